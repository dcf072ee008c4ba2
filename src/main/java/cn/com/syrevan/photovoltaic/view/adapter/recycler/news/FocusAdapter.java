/*
 * Lists a focus channel's news rows with the plain row layout. Refresh results are inserted at the
 * top by prependItems, and later pages are added at the bottom through appendItems; getLastId
 * gives the bottom row's id. A tap on a row goes to the listener with the fixed url and the row's
 * id, and setItemRead then greys that row's title.
 */
package cn.com.syrevan.photovoltaic.view.adapter.recycler.news;

import android.content.Context;
import android.view.View;

import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.view.adapter.settings.HistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 重点关注频道的新闻列表：刷新到的新新闻放在最前，加载更多的接在最后；点一行交给监听者打开详情
 */
public class FocusAdapter extends HistoryAdapter {
    /**
     * The url handed to the listener for a news row.
     */
    private static final String NEWS_URL = "news/GetNewsBySite";
    private OnFocusItemClickListener listener;

    /**
     * typeId is the channel; the rows look the same in every channel.
     */
    public FocusAdapter(Context context, int typeId) {
        super(context);
    }

    public void prependItems(List<ItemsBean> list) {
        if (list == null || list.size() == 0) return;
        if (items == null) {
            items = new ArrayList<>();
        }
        // Index 0 keeps the new batch in its own order above the old rows. Example: shown 4,3 and
        // new 6,5 give 6,5,4,3.
        items.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * Id of the last item shown, 0 when there is none.
     */
    public int getLastId() {
        return items == null || items.isEmpty() ? 0 : items.get(items.size() - 1).getId();
    }

    public void setItemRead(int position) {
        items.get(position).setRead(true);
        // Rebinds only this row; the base binding turns read titles gray.
        notifyItemChanged(position);
    }

    public void setOnFocusItemClickListener(OnFocusItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(final NewsRowHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, not bind time, so rows shifted by prependItems still report
                // their current index; -1 means the row is no longer in the adapter.
                int position = holder.getAdapterPosition();
                if (listener != null && position != -1) {
                    listener.onClick(v, position, NEWS_URL, items.get(position).getId());
                }
            }
        });
    }

    public interface OnFocusItemClickListener {
        void onClick(View view, int position, String url, int id);
    }
}
