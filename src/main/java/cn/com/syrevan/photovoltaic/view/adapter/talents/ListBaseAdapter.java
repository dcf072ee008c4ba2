/*
 * Base for list adapters whose rows live in an ArrayList that is never null. It supplies count,
 * item and position-based ids, and a helper that reuses recycled row views. Subclasses fill the
 * list through replaceData, which also notifies the view, and build rows with inflate.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 招聘页面列表适配器的公共部分: 数据列表(不为null)和行布局的复用
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected ArrayList<T> data = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * 传入null时清空
     */
    protected void replaceData(List<T> list) {
        // The caller's list is copied, so later edits to it do not reach the adapter without a
        // notify. A null list becomes an empty one.
        data = list == null ? new ArrayList<T>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; editing it skips notifyDataSetChanged.
     */
    public ArrayList<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids do not follow an item when the list changes.
        return position;
    }

    protected View inflate(int layoutId, View convertView, ViewGroup parent) {
        // attachToRoot is false so the parent's layout params are used without adding the view. A
        // recycled view is returned unchanged, so it must come from the same layout.
        return convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
