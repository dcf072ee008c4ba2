/*
 * Keeps two flags per item: tempChecked follows taps on the panel and is what the cells show,
 * while checked holds the last confirmed choice. After setData, getCheckedList, restoreState or
 * reset, the two flags agree on every item; they differ only between taps and the next commit or
 * discard. Items are read from the data field of ListBaseAdapter, so setData must run before the
 * other calls.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.CheckBean;

import java.util.ArrayList;

/**
 * 多选筛选网格. 点击只改面板上的勾选(tempChecked); getCheckedList 确定勾选并返回已选项;
 * restoreState 放弃未确定的勾选; reset 回到 setData 时的默认勾选(不限).
 */
public class FilterAdapter<T extends CheckBean> extends ListBaseAdapter<T> {
    /**
     * Items checked when setData ran; reset restores from this list, matching with contains.
     */
    private ArrayList<T> defaultChecked = new ArrayList<>();

    public FilterAdapter(Context context) {
        super(context);
    }

    /**
     * 传入时已勾选的项(checked 或 tempChecked)即为默认项
     */
    public void setData(ArrayList<T> list) {
        replaceData(list);
        defaultChecked.clear();
        for (T item : data) {
            // Either flag counts, and both are then set alike. Example: checked false and
            // tempChecked true become both true, and the item becomes a default.
            boolean checked = item.isChecked() || item.isTempChecked();
            item.setChecked(checked);
            item.setTempChecked(checked);
            if (checked) {
                defaultChecked.add(item);
            }
        }
    }

    public ArrayList<T> getCheckedList() {
        ArrayList<T> checkedList = new ArrayList<>();
        for (T item : data) {
            // Commit; no redraw is needed because the cells already show tempChecked.
            item.setChecked(item.isTempChecked());
            if (item.isChecked()) {
                checkedList.add(item);
            }
        }
        return checkedList;
    }

    public void restoreState() {
        for (T item : data) {
            item.setTempChecked(item.isChecked());
        }
        notifyDataSetChanged();
    }

    public void reset() {
        for (T item : data) {
            // Membership uses contains on the items recorded by setData.
            item.setChecked(defaultChecked.contains(item));
            item.setTempChecked(item.isChecked());
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(R.layout.item_filter, convertView, parent);
        final T item = getItem(position);
        view.setText(item.getShowName());
        view.setActivated(item.isTempChecked());
        // A new listener is set on each getView call, capturing this position's item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setTempChecked(!item.isTempChecked());
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
