package cn.com.syrevan.photovoltaic.base;

import android.app.Activity;
import android.os.Bundle;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 可以从左边缘右滑关闭的页面
 */
public abstract class SwipeBackBaseActivity extends BaseActivity {
    /**
     * A third of the screen height, in pixels: a layout change larger than this is taken as the
     * soft keyboard opening or closing.
     */
    protected int thirdHeight;
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thirdHeight = getResources().getDisplayMetrics().heightPixels / 3;
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    protected void applyStatusBarColor(Activity activity, int colorRes) {
        paintStatusBar(activity, colorRes);
    }
}
