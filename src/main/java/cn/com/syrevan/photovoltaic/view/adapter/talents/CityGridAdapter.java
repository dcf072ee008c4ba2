/*
 * Fills a grid of city cells from HotCityBean names and marks the selected city's cell through the
 * view's activated state.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.HotCityBean;

import java.util.ArrayList;

/**
 * 城市筛选网格, 选中的城市高亮
 */
public class CityGridAdapter extends ListBaseAdapter<HotCityBean> {
    /**
     * Compared by reference in getView, so only the same object taken from this adapter's data is
     * marked, not an equal copy.
     */
    private HotCityBean selectedCity;

    public CityGridAdapter(Context context, int mode) {
        super(context);
    }

    public void setData(ArrayList<HotCityBean> list) {
        replaceData(list);
    }

    /**
     * 传入null时不选中任何城市
     */
    public void setSelectedCity(HotCityBean city) {
        selectedCity = city;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(R.layout.item_filter, convertView, parent);
        view.setText(getItem(position).getCityName());
        // Reference comparison; a null selection matches no cell, and every other cell is set
        // inactive.
        view.setActivated(getItem(position) == selectedCity);
        return view;
    }
}
