/*
 * Company details screen. It reads the job bean passed as "key_s_data" only to title the bar with
 * the company name, falling back to a fixed string. It then hosts CompDetailsFragment and forwards
 * the Share button to it.
 */
package cn.com.syrevan.photovoltaic.controller.activity.bjxtalents;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.controller.fragment.CompDetailsFragment;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;

/**
 * 企业详情: CompDetailsFragment, 标题为传入的企业名, 标题栏的分享交给它
 */
public class CompDetailsActivity extends DetailsHostActivity implements CompDetailsFragment.OnAttentionListener {

    private CompDetailsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItemJobBean bean = (ItemJobBean) getIntent().getSerializableExtra("key_s_data");
        fragment = new CompDetailsFragment();
        fragment.setListener(this);
        // A missing bean or an empty company name gives the generic title.
        showFragment(bean != null && !TextUtils.isEmpty(bean.getCompanyName())
                ? bean.getCompanyName() : getString(R.string.comp_details), fragment);
    }

    @Override
    protected void share() {
        fragment.share();
    }
}
