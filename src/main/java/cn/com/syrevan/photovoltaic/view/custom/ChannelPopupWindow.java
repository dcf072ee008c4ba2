/*
 * Full-screen popup that shows two grids over the caller's own top and normal channel lists.
 * Tapping a top channel reports its id to the listener. Tapping a normal channel moves it to the
 * end of the top list, marks it as top, saves top-then-normal through DataCleaner.saveTypes and
 * redraws both grids. The finish button dismisses the popup and reports "finish". typeAdded is
 * cleared whenever the popup is shown through the two overridden show methods.
 */
package cn.com.syrevan.photovoltaic.view.custom;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.item.GetTypesItem;
import cn.com.syrevan.photovoltaic.request.listener.DataCleaner;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理弹窗：上面是置顶频道（当前频道高亮，点击切换到该频道），下面是其余频道
 * （点击加入置顶，随频道缓存保存），“完成”关闭弹窗。
 */
public class ChannelPopupWindow extends PopupWindow {
    /**
     * Adapter of the top grid. It is public so callers that change topTypes can notify it.
     */
    public BaseAdapter adapter;
    private BaseAdapter normalAdapter;
    /**
     * The same list object that the top grid shows; pinning a channel appends to it.
     */
    private List<GetTypesItem> topTypes;
    private OnPopupActionListener listener;
    /**
     * Set by pinning a channel; cleared by showAtLocation and showAsDropDown(View).
     */
    private boolean typeAdded;

    /**
     * Keeps the two lists themselves: the caller fills them and the popup moves channels between
     * them.
     */
    public ChannelPopupWindow(Context context, final List<GetTypesItem> topTypes, final List<GetTypesItem> normalTypes) {
        // The layout is inflated with a null parent and sized to match the parent in both
        // directions.
        super(LayoutInflater.from(context).inflate(R.layout.popup_channel, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.topTypes = topTypes;
        View view = getContentView();
        GridView topGrid = (GridView) view.findViewById(R.id.channel_top_grid);
        GridView normalGrid = (GridView) view.findViewById(R.id.channel_normal_grid);
        adapter = new ChannelAdapter(topTypes);
        normalAdapter = new ChannelAdapter(normalTypes);
        topGrid.setAdapter(adapter);
        normalGrid.setAdapter(normalAdapter);
        topGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    // Passes the tapped channel's id as typeId, together with the live top list.
                    listener.onPopupAction(v, "typeId", topTypes.get(position).getId(), topTypes);
                }
            }
        });
        normalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Removing and appending change the lists the two adapters read, so refresh must
                // follow to keep the grids in step.
                GetTypesItem item = normalTypes.remove(position);
                item.setIsTop(1);
                topTypes.add(item);
                typeAdded = true;
                // The saved order is all top channels, then the rest. For example, top [A, B] and
                // normal [C, D]: tapping C gives top [A, B, C], normal [D], and saves [A, B, C,
                // D].
                List<GetTypesItem> allTypes = new ArrayList<>(topTypes);
                allTypes.addAll(normalTypes);
                DataCleaner.saveTypes(allTypes);
                refresh();
            }
        });
        view.findViewById(R.id.channel_finish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, so the listener sees it already
                // closed.
                dismiss();
                if (listener != null) {
                    listener.onPopupAction(v, "finish", 0, topTypes);
                }
            }
        });
    }

    public void setOnPopupActionListener(OnPopupActionListener listener) {
        this.listener = listener;
    }

    public List<GetTypesItem> getTopTypes() {
        return topTypes;
    }

    /**
     * Whether a channel was pinned since the popup was last shown.
     */
    public boolean isTypeAdded() {
        return typeAdded;
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        normalAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only this override and showAsDropDown(View) clear the flag before the popup appears.
        typeAdded = false;
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void showAsDropDown(View anchor) {
        typeAdded = false;
        super.showAsDropDown(anchor);
    }

    /**
     * Grid adapter over a list it does not own. Its ids are the channel ids, not positions.
     */
    private static class ChannelAdapter extends BaseAdapter {
        private List<GetTypesItem> types;

        ChannelAdapter(List<GetTypesItem> types) {
            this.types = types;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return types.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView title = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false));
            GetTypesItem item = types.get(position);
            title.setText(item.getTitle());
            // The colour is set on every bind, because a recycled view would otherwise keep the
            // colour of the row it showed before.
            title.setTextColor(ContextCompat.getColor(parent.getContext(), item.isTxtBlue() ? R.color.master_tone : R.color.black));
            return title;
        }
    }

    public interface OnPopupActionListener {
        /**
         * resultFlag "finish" (the popup closed itself) or "typeId" (the channel typeId was
         * tapped).
         */
        void onPopupAction(View v, String resultFlag, int typeId, List<GetTypesItem> topTypes);
    }
}
