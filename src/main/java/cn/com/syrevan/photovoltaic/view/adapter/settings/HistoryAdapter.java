/*
 * Binds news items to a row of title, a source-and-date line and a check box, greying the titles
 * of read items. The list lives in the protected items field, which subclasses read and change
 * directly. setItems replaces it with a copy, appendItems adds to it and clear empties it, each
 * followed by a full refresh. The check box is looked up here but its visibility is left to
 * subclasses.
 */
package cn.com.syrevan.photovoltaic.view.adapter.settings;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseViewHolder;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史的适配器：一行一条新闻（标题，来源和时间）；已读的标题为灰色
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.NewsRowHolder> {

    protected Context context;
    /**
     * Null until the first setItems.
     */
    protected List<ItemsBean> items;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> list) {
        // Copying lets the caller's list change later without altering the rows; null gives an
        // empty list.
        items = list == null ? new ArrayList<ItemsBean>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void appendItems(List<ItemsBean> list) {
        // With nothing to add there is no refresh either.
        if (list == null || list.size() == 0) return;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        if (items != null) {
            // items stays null if it was never set; the refresh still runs.
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public NewsRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsRowHolder(LayoutInflater.from(context).inflate(R.layout.item_news_row, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsRowHolder holder, int position) {
        ItemsBean item = items.get(position);
        holder.title.setText(item.getTitle());
        // The title color is picked from the read state at each bind, so a row changes color once
        // its item is marked read and rebound.
        holder.title.setTextColor(ContextCompat.getColor(context, item.isRead() ? R.color.gray_898989 : R.color.black));
        // Without a source only the date shows; otherwise the source, two spaces, then the date.
        holder.info.setText(item.getSource() == null ? item.getIndate() : item.getSource() + "  " + item.getIndate());
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class NewsRowHolder extends BaseViewHolder {
        public TextView title;
        public TextView info;
        public CheckBox check;

        public NewsRowHolder(View itemView) {
            super(itemView);
            title = findView(itemView, R.id.news_row_title);
            info = findView(itemView, R.id.news_row_info);
            check = findView(itemView, R.id.news_row_check);
        }
    }
}
