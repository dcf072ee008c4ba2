/*
 * Tab pager adapter over a FragmentManager; getCount reports 0 pages and getItem returns null for
 * any position.
 */
package cn.com.syrevan.photovoltaic.view.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Fragment tab 页面的适配器
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

}
