/*
 * Shows autocomplete suggestions as single TextView rows whose matching part is coloured with
 * CompanyAdapter.KEY_COLOR through ToastUtils.highlight. setData stores the highlight key before
 * handing the list to replaceData, so the redraw that replaceData requests already uses the new
 * key.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

import java.util.List;

/**
 * 输入联想的关键词, 输入的文字高亮
 */
public class KeywordAdapter extends ListBaseAdapter<String> {
    private String highlightKey;

    public KeywordAdapter(Context context) {
        super(context);
    }

    public void setData(List<String> keywords, String highlightKey) {
        this.highlightKey = highlightKey;
        replaceData(keywords);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so every row must come from item_search_text,
        // whose root must be a TextView for the cast to hold.
        TextView view = (TextView) inflate(R.layout.item_search_text, convertView, parent);
        view.setText(ToastUtils.highlight(getItem(position), highlightKey, CompanyAdapter.KEY_COLOR));
        return view;
    }
}
