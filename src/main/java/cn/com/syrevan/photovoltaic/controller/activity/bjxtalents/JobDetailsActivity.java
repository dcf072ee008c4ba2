/*
 * Job details screen: it hosts JobDetailsFragment under a fixed title and sends both Share and the
 * collect button to it.
 */
package cn.com.syrevan.photovoltaic.controller.activity.bjxtalents;

import android.os.Bundle;
import android.view.View;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.controller.fragment.JobDetailsFragment;

/**
 * 职位详情: JobDetailsFragment, 标题栏的分享和收藏交给它
 */
public class JobDetailsActivity extends DetailsHostActivity implements JobDetailsFragment.OnAttentionListener {

    private JobDetailsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new JobDetailsFragment();
        fragment.setListener(this);
        showFragment(getString(R.string.job_details), fragment);
        // Must come after showFragment, which sets collectView; the company screen gives this view
        // no listener, so there it only shows state.
        collectView.setOnClickListener(this);
    }

    @Override
    protected void share() {
        fragment.share();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvDetailsCollect) {
            fragment.collect();
        } else {
            super.onClick(v);
        }
    }
}
