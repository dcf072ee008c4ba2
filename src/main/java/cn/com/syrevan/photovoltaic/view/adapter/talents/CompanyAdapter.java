package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.MatchingCompBean;

import java.util.ArrayList;

/**
 * 输入联想匹配到的公司, 输入的文字高亮
 */
public class CompanyAdapter extends ListBaseAdapter<MatchingCompBean> {
    private String highlightKey;

    public CompanyAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<MatchingCompBean> list, String highlightKey) {
        this.highlightKey = highlightKey;
        replaceData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(R.layout.item_search_text, convertView, parent);
        view.setText(highlight(getItem(position).getCompanyName(), highlightKey));
        return view;
    }

    static CharSequence highlight(String text, String key) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return text;
        }
        return Html.fromHtml(TextUtils.htmlEncode(text).replace(TextUtils.htmlEncode(key),
                "<font color='#f05d36'>" + TextUtils.htmlEncode(key) + "</font>"));
    }
}
