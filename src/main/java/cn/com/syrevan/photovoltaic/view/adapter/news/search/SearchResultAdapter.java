/*
 * Shows one search's results and highlights the keyword in each title. The caller sets the keyword
 * and the first page with setDatas, appends later pages with addDatas and empties the list with
 * clear; each row's click reports the item's id and news type to ResultClickListener.
 */
package cn.com.syrevan.photovoltaic.view.adapter.news.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

import java.util.List;

/**
 * 搜索结果，标题里的关键词高亮
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ResultHolder> {

    private Context context;
    /**
     * Null until the first page of a search.
     */
    private List<ItemsBean> datas;
    /**
     * Read on every bind, so setting it alone does not restyle rows already shown.
     */
    private String keyword;
    private ResultClickListener listener;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ResultClickListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<ItemsBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ItemsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<ItemsBean> list) {
        // Appends to the list given to setDatas, so it needs a prior setDatas with a non-null
        // list.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        // Going back to null makes getItemCount report zero rows.
        datas = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResultHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, final int position) {
        final ItemsBean item = datas.get(position);
        // The title, keyword and master tone color are handed to ToastUtils.highlight, whose
        // result is set as the title.
        holder.title.setText(ToastUtils.highlight(item.getTitle(), keyword, ContextCompat.getColor(context, R.color.master_tone)));
        // Source and date are joined by two spaces, and a null part is left out.
        holder.info.setText((item.getSource() == null ? "" : item.getSource() + "  ")
                + (item.getIndate() == null ? "" : item.getIndate()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The id goes out as a string and the news type fills the listener's
                    // newsCateId parameter.
                    listener.onClick(v, position, String.valueOf(item.getId()), item.getNewType());
                }
            }
        });
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView info;

        ResultHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.search_result_title);
            info = (TextView) itemView.findViewById(R.id.search_result_info);
        }
    }

    public interface ResultClickListener {
        void onItemLongClick(View itemView, int position, String newsId, int newsCateId);

        void onClick(View itemView, int position, String newsId, int newsCateId);
    }
}
