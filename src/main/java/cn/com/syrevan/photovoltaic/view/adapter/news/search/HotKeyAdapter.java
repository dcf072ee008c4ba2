/*
 * Lists search suggestions in two blocks, history then hot words, each opened by a title row. Row
 * positions are computed from historyRows, which is zero when there is no history, so
 * getItemViewType, getItemCount and the index arithmetic in onBindViewHolder all shift together
 * when history changes. Each row gets a KeyClick that passes its type, word and a kind code to
 * HotKeyClickListener.
 */
package cn.com.syrevan.photovoltaic.view.adapter.news.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.item.HotKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索建议：历史搜索（可清空）和热门搜索词
 */
public class HotKeyAdapter extends RecyclerView.Adapter<HotKeyAdapter.KeyHolder> {

    private static final int TYPE_HISTORY_TITLE = 0;
    private static final int TYPE_HISTORY = 1;
    private static final int TYPE_HOT_TITLE = 2;
    private static final int TYPE_HOT = 3;

    private Context context;
    private List<String> historyList = new ArrayList<>();
    private List<HotKey> hotKeys = new ArrayList<>();
    private HotKeyClickListener listener;

    public HotKeyAdapter(Context context) {
        this.context = context;
    }

    public void setHistoryList(List<String> historyList) {
        // A null list becomes empty, which hides the whole history block.
        this.historyList = historyList == null ? new ArrayList<String>() : historyList;
        notifyDataSetChanged();
    }

    public void setHotKeys(List<HotKey> hotKeys) {
        this.hotKeys = hotKeys == null ? new ArrayList<HotKey>() : hotKeys;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(HotKeyClickListener listener) {
        this.listener = listener;
    }

    /**
     * The history block (title and entries) shows only when there is history.
     */
    private int historyRows() {
        // Example: three history words give four rows, the title plus one per word.
        return historyList.isEmpty() ? 0 : historyList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int history = historyRows();
        if (position < history) {
            return position == 0 ? TYPE_HISTORY_TITLE : TYPE_HISTORY;
        }
        // With two history words, positions 0 to 2 are the history title and words, 3 is the hot
        // title and 4 onward are hot words; with no history, position 0 is the hot title.
        return position == history ? TYPE_HOT_TITLE : TYPE_HOT;
    }

    @Override
    public int getItemCount() {
        // The hot title is always counted, so the list has at least one row even with no history
        // and no hot words.
        return historyRows() + 1 + hotKeys.size();
    }

    @Override
    public KeyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean title = viewType == TYPE_HISTORY_TITLE || viewType == TYPE_HOT_TITLE;
        return new KeyHolder(LayoutInflater.from(context).inflate(
                title ? R.layout.item_hot_key_title : R.layout.item_hot_key, parent, false));
    }

    @Override
    public void onBindViewHolder(KeyHolder holder, int position) {
        final int type = getItemViewType(position);
        switch (type) {
            case TYPE_HISTORY_TITLE:
            case TYPE_HOT_TITLE:
                ((TextView) holder.itemView.findViewById(R.id.hot_key_title)).setText(
                        type == TYPE_HISTORY_TITLE ? R.string.search_history : R.string.hot_search);
                View clear = holder.itemView.findViewById(R.id.hot_key_clear);
                clear.setVisibility(type == TYPE_HISTORY_TITLE ? View.VISIBLE : View.GONE);
                // The clear icon is shown only on the history title; both title types get a
                // listener with kind 3.
                clear.setOnClickListener(new KeyClick(type, "", 3));
                break;
            case TYPE_HISTORY:
                // Position 0 is the history title, so history word i sits at position i + 1.
                String history = historyList.get(position - 1);
                ((TextView) holder.itemView).setText(history);
                holder.itemView.setOnClickListener(new KeyClick(type, history, 1));
                break;
            default:
                // Subtracting the history rows and the hot title gives the hot word's index:
                // position 4 with two history words reads hotKeys.get(0).
                String hotKey = hotKeys.get(position - historyRows() - 1).getKey();
                ((TextView) holder.itemView).setText(hotKey);
                holder.itemView.setOnClickListener(new KeyClick(type, hotKey, 2));
                break;
        }
    }

    private class KeyClick implements View.OnClickListener {
        private final int type;
        private final String key;
        private final int kind;

        KeyClick(int type, String key, int kind) {
            this.type = type;
            this.key = key;
            this.kind = kind;
        }

        @Override
        public void onClick(View v) {
            // A click before a listener is set does nothing.
            if (listener != null) {
                listener.onClick(v, type, key, kind);
            }
        }
    }

    static class KeyHolder extends RecyclerView.ViewHolder {
        KeyHolder(View itemView) {
            super(itemView);
        }
    }

    public interface HotKeyClickListener {
        void onItemLongClick(View v, int type, String key, int kind);

        /**
         * kind: 1 a history entry, 2 a hot word, 3 the clear-history icon.
         */
        void onClick(View v, int type, String key, int kind);
    }
}
