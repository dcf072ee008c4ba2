/*
 * ListView that can be PullToRefreshLayout content and also reports scroll speed. It installs its
 * own OnScrollListener on super. That listener keeps the scroll state, the last first-visible row
 * and the time, and each time the first visible row changes it passes the speed to ScrollListener.
 */
package cn.com.syrevan.photovoltaic.view.pull;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that can be pulled inside PullToRefreshLayout, and that reports its scroll speed
 */
public class PullableListView extends ListView implements Pullable {
    private boolean canPullDown = true;
    private ScrollListener scrollListener;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ListView holds one OnScrollListener, so setting another on this view replaces this one
        // and stops speed reports.
        super.setOnScrollListener(new OnScrollListener() {
            private int scrollState;
            private int lastFirst;
            private long lastTime;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reports come only when the first visible row changes, not on every pixel.
                if (scrollListener == null || firstVisibleItem == lastFirst) {
                    return;
                }
                long now = SystemClock.uptimeMillis();
                // rows per second, positive toward later rows
                double speed = (firstVisibleItem - lastFirst) * 1000.0 / Math.max(1, now - lastTime);
                lastFirst = firstVisibleItem;
                lastTime = now;
                scrollListener.onScrollSpeedChanged(PullableListView.this, scrollState, speed);
            }
        });
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean canPullDown() {
        return canPullDown && !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        // Unlike pull-down, pull-up has no switch and is allowed whenever the list is at its
        // bottom.
        return !canScrollVertically(1);
    }

    public interface ScrollListener {
        /**
         * speed in rows per second: positive when scrolling toward later rows.
         */
        void onScrollSpeedChanged(PullableListView view, int scrollState, double speed);
    }
}
