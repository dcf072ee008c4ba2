/*
 * FilterAdapter's two-step multi-select behaviour, applied unchanged to FilterJobBean items.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;

import cn.com.syrevan.photovoltaic.model.bean.talentsbean.FilterJobBean;

/**
 * 工作年限/学历筛选
 */
public class JobFilterAdapter extends FilterAdapter<FilterJobBean> {

    public JobFilterAdapter(Context context) {
        super(context);
    }
}
