/*
 * Shows a fixed grid of four news channels that the user taps to pick or drop during the guide
 * screens. Each tap flips the check flag on the GuideTopicItem itself and restyles its text, so
 * the caller reads the choices back from getItems once the user is done.
 */
package cn.com.syrevan.photovoltaic.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseViewHolder;
import cn.com.syrevan.photovoltaic.model.bean.item.GuideTopicItem;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的关注类别：新闻频道（id 与频道列表的 id 相同，“推荐”总是置顶所以不在其中），点击选中或取消
 */
public class GuideTopicAdapter extends RecyclerView.Adapter<GuideTopicAdapter.TopicHolder> {
    private Context context;
    /**
     * Filled once in the constructor and never replaced; getItems hands out this same list, so the
     * check flags the caller reads are the ones the clicks set.
     */
    private List<GuideTopicItem> items = new ArrayList<>();

    public GuideTopicAdapter(Context context) {
        this.context = context;
        items.add(new GuideTopicItem("1002", "北京"));
        items.add(new GuideTopicItem("1003", "重点关注"));
        items.add(new GuideTopicItem("1004", "光伏"));
        items.add(new GuideTopicItem("1005", "储能"));
    }

    public List<GuideTopicItem> getItems() {
        return items;
    }

    @Override
    public TopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R.layout.item_guide_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(final TopicHolder holder, int position) {
        final GuideTopicItem item = items.get(position);
        holder.topicText.setText(item.getName());
        holder.topicText.setSelected(item.isCheck());
        // The listener captures this bind's item, and a recycled holder gets a fresh listener on
        // its next bind, so a tap flips the item the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(!item.isCheck());
                // Only the view is restyled, with no notify call; the flag on the item is what
                // later binds read back.
                holder.topicText.setSelected(item.isCheck());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TopicHolder extends BaseViewHolder {
        TextView topicText;

        TopicHolder(View itemView) {
            super(itemView);
            topicText = findView(itemView, R.id.tv_guide_topic);
        }
    }

    /**
     * 类别之间的间距
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Converted from dp on each call; 6dp on every side gives 12dp between neighbouring
            // topics.
            int space = OkUtils.dp2px(view.getContext(), 6);
            outRect.set(space, space, space, space);
        }
    }
}
