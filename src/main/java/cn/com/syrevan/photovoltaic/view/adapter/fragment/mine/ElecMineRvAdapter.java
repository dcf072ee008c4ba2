/*
 * Builds the "mine" tab as one list: row 0 is the user's avatar and rows 1 to 9 are fixed entries
 * taken in order from ENTRIES. Clicks from every row come back to onClick, which tells the avatar
 * apart by view id and the entries by the string id stored as each title's tag. A few entries open
 * a screen here and the rest are handed to the OnItemClickListener, so that listener must be set
 * before the user can tap. SpaceItemDecoration spaces rows by the same positions.
 */
package cn.com.syrevan.photovoltaic.view.adapter.fragment.mine;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseViewHolder;
import cn.com.syrevan.photovoltaic.controller.activity.mine.AboutUsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.FeedbackActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.HistoryActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.SettingsActivity;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

/**
 * “我的”页签：第 0 行是头像，其后是各个入口（第 1、2 行并排）。
 * 头像报 "portrait"，我的主页报 R.string.go_media_detial，消息通知、我的评论、我的关注、评价我们
 * 报入口的文字；浏览历史、意见反馈、关于我们、设置由这里直接打开。
 */
public class ElecMineRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int TYPE_HEAD = 0, TYPE_ENTRY = 1;
    /**
     * Row n shows ENTRIES[n - 1], so this order is the on-screen order below the avatar; rows 1
     * and 2 are the notice and comment entries.
     */
    private static final int[] ENTRIES = {R.string.mine_notice, R.string.mine_comment, R.string.mine_follows,
            R.string.go_media_detial, R.string.mine_history, R.string.advice_feedback, R.string.about_us,
            R.string.rate_us, R.string.setting};

    private Context context;
    /**
     * Null until setAvatar runs; ImageLoader gets whatever is here on each bind of row 0.
     */
    private String avatar;
    private OnItemClickListener listener;

    public ElecMineRvAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * An empty url shows the avatar stored in UserSession.
     */
    public void setAvatar(String url) {
        avatar = TextUtils.isEmpty(url) ? UserSession.getUserHead() : url;
        // Only row 0 is rebound, so the entries are not redrawn when the avatar changes.
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_ENTRY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(inflater.inflate(R.layout.mine_item_head, parent, false));
        }
        return new EntryHolder(inflater.inflate(R.layout.mine_item_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            HeadHolder head = (HeadHolder) holder;
            ImageLoader.displayAvatar(context, head.avatarView, avatar);
            head.avatarView.setOnClickListener(this);
        } else {
            EntryHolder entry = (EntryHolder) holder;
            entry.titleView.setText(ENTRIES[position - 1]);
            // The tag holds the R.string id, not the text, so onClick can switch on it whatever
            // language is displayed.
            entry.titleView.setTag(ENTRIES[position - 1]);
            entry.titleView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mine_avatar_iv) {
            listener.onClick(v, "portrait");
            return;
        }
        // Every other clickable view here is an entry title whose tag was set in onBindViewHolder,
        // so the cast is to that Integer.
        int textId = (Integer) v.getTag();
        switch (textId) {
            case R.string.go_media_detial:
                listener.onClick(v, textId);
                break;
            case R.string.mine_history:
                HistoryActivity.start(context, "");
                break;
            case R.string.advice_feedback:
                FeedbackActivity.start(context, "");
                break;
            case R.string.about_us:
                AboutUsActivity.start(context, "");
                break;
            case R.string.setting:
                SettingsActivity.start(context, UserSession.getMobile());
                break;
            default:
                // Covers notice, comments, follows and rate-us: the listener receives the entry's
                // resolved text rather than its id.
                listener.onClick(v, context.getString(textId));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Nine entries plus the avatar row gives 10 rows.
        return ENTRIES.length + 1;
    }

    /**
     * The two overloads carry different keys: a String for the avatar ("portrait") and the text
     * entries, an int id for the media page entry.
     */
    public interface OnItemClickListener {
        void onClick(View view, String key);

        void onClick(View view, int id);
    }

    private static class HeadHolder extends BaseViewHolder {
        private ImageView avatarView;

        HeadHolder(View itemView) {
            super(itemView);
            avatarView = findView(itemView, R.id.mine_avatar_iv);
        }
    }

    private static class EntryHolder extends BaseViewHolder {
        private TextView titleView;

        EntryHolder(View itemView) {
            super(itemView);
            titleView = findView(itemView, R.id.mine_entry_tv);
        }
    }

    /**
     * A wide gap under the head and under the two side-by-side entries, a thin line under the
     * others and between the two.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example: position 0 (head) and positions 1 and 2 get an 8dp bottom gap, position 3
            // onward 1dp; position 1 also gets a 1dp right gap that separates it from position 2.
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = OkUtils.dp2px(parent.getContext(), position <= 2 ? 8 : 1);
            if (position == 1) {
                outRect.right = OkUtils.dp2px(parent.getContext(), 1);
            }
        }
    }
}
