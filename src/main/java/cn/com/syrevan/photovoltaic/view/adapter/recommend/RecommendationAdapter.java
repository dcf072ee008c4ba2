package cn.com.syrevan.photovoltaic.view.adapter.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.request.utils.AppInstallUtils;

/**
 * 精品推荐列表: 内容来自资源 recommendation_titles/recommendation_packages, 点击打开该应用的下载页
 */
public class RecommendationAdapter extends RecyclerView.Adapter<RecommendationAdapter.ViewHolder> {
    private Context context;
    private String[] titles;
    private String[] packages;

    public RecommendationAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.recommendation_titles);
        packages = context.getResources().getStringArray(R.array.recommendation_packages);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recommendation, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.titleView.setText(titles[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppInstallUtils.goToDownload(context, packages[position], "");
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvRecommendTitle);
        }
    }
}
