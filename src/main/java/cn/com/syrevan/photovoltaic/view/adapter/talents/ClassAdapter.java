/*
 * Lists class names in a column and marks one row, chosen by position, through the view's
 * activated state.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.GetClassBean;

import java.util.ArrayList;

/**
 * 招聘左侧分类列表, 选中项高亮
 */
public class ClassAdapter extends ListBaseAdapter<GetClassBean> {
    /**
     * Starts at 0, so the first class is marked before any tap; being a position, it stays at the
     * same index when setData replaces the list.
     */
    private int selected = 0;

    public ClassAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<GetClassBean> list) {
        replaceData(list);
    }

    public void setSelected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(R.layout.item_class, convertView, parent);
        view.setText(getItem(position).getClassName());
        // Every other row is set inactive, which clears the mark on reused views.
        view.setActivated(position == selected);
        return view;
    }
}
