/*
 * Shell for the job and company detail screens. showFragment inflates the shared layout, wires
 * Back and Share, keeps the collect view and puts the given fragment in the container. Subclasses
 * must call showFragment in onCreate before touching collectView, which is null until then.
 */
package cn.com.syrevan.photovoltaic.controller.activity.bjxtalents;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;

/**
 * 职位/企业详情的外壳: 标题栏(返回, 分享, 收藏状态)和放详情 fragment 的容器. 职位或企业由 Intent 的
 * "key_s_data"(ItemJobBean) 传入, 由 fragment 读取.
 */
public abstract class DetailsHostActivity extends BaseActivity implements View.OnClickListener {
    protected TextView collectView;

    protected void showFragment(CharSequence title, Fragment fragment) {
        setContentView(R.layout.activity_talents_details);
        ((TextView) findViewById(R.id.tvDetailsTitle)).setText(title);
        findViewById(R.id.tvDetailsBack).setOnClickListener(this);
        findViewById(R.id.tvDetailsShare).setOnClickListener(this);
        collectView = (TextView) findViewById(R.id.tvDetailsCollect);
        // replace swaps out any fragment already in the container; the commit runs later, so the
        // fragment's views are not ready on return.
        getSupportFragmentManager().beginTransaction().replace(R.id.flDetailsContent, fragment).commit();
    }

    protected abstract void share();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDetailsBack:
                finish();
                break;
            case R.id.tvDetailsShare:
                share();
                break;
        }
    }

    /**
     * 详情加载后 fragment 告知是否已收藏/关注
     */
    public void onAttentionChanged(boolean attention) {
        // The activated state marks the collected look; this needs showFragment to have run so
        // that collectView is set.
        collectView.setActivated(attention);
    }
}
