/*
 * Lists recommendation titles read once from a string array resource, one row per entry, with no
 * click handling.
 */
package cn.com.syrevan.photovoltaic.view.adapter.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;

/**
 * 精品推荐列表: 内容来自资源 recommendation_titles
 */
public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.ViewHolder> {
    private Context context;
    private String[] titles;

    public RecommendationAdapter(Context context) {
        this.context = context;
        // Loaded only in the constructor, so the list does not change after creation.
        titles = context.getResources().getStringArray(R.array.recommendation_titles);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommendation, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position maps straight to the array index, which getItemCount keeps in range.
        holder.titleView.setText(titles[position]);
    }

    @Override
    public int getItemCount() {
        // An empty array gives an empty list.
        return titles.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once in the constructor, so binds only set text.
         */
        TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvRecommendTitle);
        }
    }
}
