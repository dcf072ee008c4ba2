/*
 * A ScrollView that tells the pull-to-refresh parent, through Pullable, when a pull may start.
 * Each direction can be switched off by its flag; otherwise it depends on the scroll position
 * being at the top or the bottom.
 */
package cn.com.syrevan.photovoltaic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.com.syrevan.photovoltaic.view.pull.Pullable;

/**
 * 放在 PullToRefreshLayout 里的 ScrollView: 滚到顶部可下拉, 滚到底部可上拉, 两者都可关掉
 */
public class ObservableScrollView extends ScrollView implements Pullable {
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown && getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        // With no child it can always pull up. Otherwise it is at the bottom once scrollY reaches
        // the child's height minus the view's height, for example 1500 - 800 = 700.
        return canPullUp && (getChildCount() == 0
                || getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight());
    }
}
