/*
 * Applies FilterAdapter's two-step multi-select behaviour unchanged to IndustryBean items.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;

import cn.com.syrevan.photovoltaic.model.bean.talentsbean.IndustryBean;

/**
 * 行业/公司性质筛选
 */
public class IndustryFilterAdapter extends FilterAdapter<IndustryBean> {

    public IndustryFilterAdapter(Context context) {
        super(context);
    }
}
