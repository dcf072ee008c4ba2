/*
 * Shows replies to the user's comments, one row each with avatar, nickname, time, reply body and
 * subject, and reports row taps to a listener with their position. The list is the caller's own
 * object held by reference, so that position indexes the same list the caller passed. The adapter
 * extends the raw RecyclerView.Adapter type, so onBindViewHolder casts each holder to
 * ReplyViewHolder; the cast holds because onCreateViewHolder creates no other kind.
 */
package cn.com.syrevan.photovoltaic.view.adapter.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.ReplyBean;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;

import java.util.List;

/**
 * 回复我的评论的适配器
 */
public class ReplyAdapter extends RecyclerView.Adapter {

    /**
     * Null until setItems, and getItemCount gives 0 meanwhile.
     */
    private List<ReplyBean.DataBean.ItemsBean> items;
    private Context context;
    private OnReplyClickListener listener;

    public ReplyAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list and shows it again.
     */
    public void setItems(List<ReplyBean.DataBean.ItemsBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ReplyViewHolder replyHolder = (ReplyViewHolder) holder;
        ReplyBean.DataBean.ItemsBean item = items.get(position);
        ImageLoader.displayAvatar(context, replyHolder.avatar, item.getHeadImg());
        replyHolder.nickname.setText(item.getNickname());
        // The creation date goes through ToastUtils.formatDate, and that result through
        // formatTime, before display.
        replyHolder.time.setText(ToastUtils.formatTime(ToastUtils.formatDate(item.getDateCreated())));
        replyHolder.body.setText(item.getBody());
        replyHolder.subject.setText(item.getSubject());
        replyHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position was fixed at bind time; setItems refreshes every row, so after a
                    // new list each row reports its new index.
                    listener.onClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Views are looked up once per created row, not on each bind.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nickname;
        TextView time;
        TextView body;
        TextView subject;

        public ReplyViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(R.id.reply_item_avatar);
            nickname = (TextView) view.findViewById(R.id.reply_item_nickname);
            time = (TextView) view.findViewById(R.id.reply_item_time);
            body = (TextView) view.findViewById(R.id.reply_item_body);
            subject = (TextView) view.findViewById(R.id.reply_item_subject);
        }
    }

    public interface OnReplyClickListener {
        /**
         * position indexes the list given to setItems.
         */
        void onClick(View v, int position);
    }
}
