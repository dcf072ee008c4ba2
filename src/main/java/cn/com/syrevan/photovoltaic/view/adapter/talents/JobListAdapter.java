/*
 * Shows jobs in a list, replaced with setData or extended page by page with addData. Each row is
 * filled by the static bindJob, which ExpandableJobAdapter also uses for its child rows.
 */
package cn.com.syrevan.photovoltaic.view.adapter.talents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;

import java.util.ArrayList;

/**
 * 职位列表: 职位名, 薪资, 地点|经验|学历, 公司名
 */
public class JobListAdapter extends ListBaseAdapter<ItemJobBean> {

    public JobListAdapter(Context context) {
        super(context);
    }

    public void setData(ArrayList<ItemJobBean> list) {
        replaceData(list);
    }

    public void addData(ArrayList<ItemJobBean> list) {
        // A null page is ignored and no refresh happens.
        if (list != null) {
            data.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflate(R.layout.item_job, convertView, parent);
        bindJob(view, getItem(position));
        return view;
    }

    /**
     * Expects a view inflated from item_job, as both callers pass. The info line joins address,
     * work years and education with " | ", for example "A | 3 | B".
     */
    static void bindJob(View view, ItemJobBean bean) {
        ((TextView) view.findViewById(R.id.tvJobName)).setText(bean.getJobName());
        ((TextView) view.findViewById(R.id.tvPayValue)).setText(bean.getPayValue());
        ((TextView) view.findViewById(R.id.tvJobInfo)).setText(bean.getWorkAddressShowName() + " | "
                + bean.getWorkYear() + " | " + bean.getJobEducationName());
        ((TextView) view.findViewById(R.id.tvCompanyName)).setText(bean.getCompanyName());
    }
}
