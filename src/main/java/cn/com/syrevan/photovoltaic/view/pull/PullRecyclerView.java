/*
 * RecyclerView that tells PullToRefreshLayout it may be pulled down only at its top and up only at
 * its bottom, each direction switchable by a flag.
 */
package cn.com.syrevan.photovoltaic.view.pull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that can be pulled (down at its top, up at its bottom) inside PullToRefreshLayout
 */
public class PullRecyclerView extends RecyclerView implements Pullable {
    private boolean canPullDown = true;
    private boolean canPullUp = true;

    public PullRecyclerView(Context context, AttributeSet attrs) {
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
        // canScrollVertically(-1) is false when nothing lies above. A list too short to scroll is
        // at both ends, so it allows both pulls.
        return canPullDown && !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        return canPullUp && !canScrollVertically(1);
    }
}
