/*
 * Lists company names matched against the typed text, each passed to ToastUtils.highlight with the
 * key and a fixed color.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.MatchingCompBean;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

import java.util.ArrayList;

/**
 * 输入联想匹配到的公司, 输入的文字高亮
 */
public class CompanyAdapter extends ListBaseAdapter<MatchingCompBean> {
    /**
     * Parsed once from the hex string and shared by all rows.
     */
    static final int KEY_COLOR = Color.parseColor("#f05d36");
    private String highlightKey;

    public CompanyAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<MatchingCompBean> list, String highlightKey) {
        // Stored before replaceData, so any redraw it causes already uses the new key.
        this.highlightKey = highlightKey;
        replaceData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(R.layout.item_search_text, convertView, parent);
        view.setText(ToastUtils.highlight(getItem(position).getCompanyName(), highlightKey, KEY_COLOR));
        return view;
    }
}
