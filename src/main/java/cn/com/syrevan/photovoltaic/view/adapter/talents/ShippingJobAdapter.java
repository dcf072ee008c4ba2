package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;

/**
 * 急聘职位列表, 与 JobListAdapter 相同
 */
public class ShippingJobAdapter extends JobListAdapter {

    public ShippingJobAdapter(Context context) {
        super(context);
    }
}
