/*
 * Base for tab fragments that load lazily: the user-visible hint drives initData, and the
 * fragment's Rx subscriptions are dropped in onDestroy.
 */
package cn.com.syrevan.photovoltaic.base;

import android.support.v4.app.Fragment;
import android.view.View;

import rx.subscriptions.CompositeSubscription;

/**
 * 页签碎片的基类：查找控件、碎片的订阅（onDestroy 时取消），
 * 对用户可见时调用 initData（懒加载）。
 */
public abstract class BaseFragment extends Fragment {
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // Runs on every switch to visible, so initData must cope with being called again; the hint
        // can also arrive before the fragment's views exist.
        if (visible) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    protected <T extends View> T findView(View root, int id) {
        return root.findViewById(id);
    }

    protected abstract void initData();
}
