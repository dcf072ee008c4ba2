/*
 * Fills a grid with one cell per hot company, loading its logo from the bean's path through
 * ImageLoader and setting the company name text.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.GetHotCompanyDataBean;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;

import java.util.ArrayList;

/**
 * 热门公司网格: logo 和公司名
 */
public class HotJobAdapter extends ListBaseAdapter<GetHotCompanyDataBean> {

    public HotJobAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<GetHotCompanyDataBean> list) {
        replaceData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are found by id on every call; the cell keeps no holder.
        View view = inflate(R.layout.item_hot_company, convertView, parent);
        GetHotCompanyDataBean bean = getItem(position);
        ImageLoader.loadUrl(context, (ImageView) view.findViewById(R.id.ivCompanyLogo), bean.getCompanyLogoPath());
        ((TextView) view.findViewById(R.id.tvCompanyName)).setText(bean.getCompanyName());
        return view;
    }
}
