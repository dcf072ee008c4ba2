/*
 * FrameLayout that lays out header, content and footer one after another, shifted by pullDownY
 * (zero or more) plus pullUpY (zero or less). dispatchTouchEvent feeds each finger move to pull,
 * which moves the offsets and switches between INIT and RELEASE_TO_REFRESH or RELEASE_TO_LOAD. On
 * finger up, release turns a release state into REFRESHING or LOADING and calls the listener,
 * which must later call refreshFinish or loadMoreFinish. Those show the result, and after
 * RESULT_SHOW_MILLIS the hide runnable resets the state and both offsets.
 */
package cn.com.syrevan.photovoltaic.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;

/**
 * 下拉刷新、上拉加载的容器。内容是唯一的子控件（实现 Pullable 才能拉动）；
 * 头部（含 refresh_time_tv）和底部在加载布局时加上。也可以自己按
 * 头部、内容、底部的顺序放三个子控件。
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Result codes for refreshFinish and loadMoreFinish; any value other than SUCCEED is shown as
     * a failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    /**
     * The state decides what pull does: in REFRESHING, LOADING and DONE finger moves are not
     * treated as a pull.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    // finger travel per pixel of pull
    private static final float RATIO = 2f;
    /**
     * How long, in ms, the result text stays before hide runs.
     */
    private static final long RESULT_SHOW_MILLIS = 500;

    private OnRefreshListener listener;
    private int state = INIT;
    /**
     * pull only starts one direction while the other offset is 0, so at most one of these is
     * nonzero during a drag.
     */
    private float pullDownY;
    private float pullUpY;
    /**
     * Y of the last event; each move is measured from it.
     */
    private float lastY;
    private boolean touchAble = true;

    private View header;
    private View content;
    private View footer;
    private TextView headerStateText;
    private TextView footerStateText;

    /**
     * Returns to INIT, which also restores both prompt texts, and collapses the header and footer.
     * finish posts it; autoRefresh, finish and detaching from the window cancel a pending run.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            changeState(INIT);
            pullDownY = 0;
            pullUpY = 0;
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With only the content from XML, the header goes to index 0 and the footer to the end.
        // Otherwise the XML must already hold three children in the order header, content, footer.
        if (getChildCount() == 1) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            addView(inflater.inflate(R.layout.pull_refresh_head, this, false), 0);
            addView(inflater.inflate(R.layout.pull_load_more, this, false));
        }
        header = getChildAt(0);
        content = getChildAt(1);
        footer = getChildAt(2);
        // The header must contain refresh_state_tv and the footer load_state_tv, because both
        // texts are set without a null check.
        headerStateText = (TextView) header.findViewById(R.id.refresh_state_tv);
        footerStateText = (TextView) footer.findViewById(R.id.load_state_tv);
        changeState(INIT);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * While false, the layout and its content take no touches.
     */
    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    /**
     * Shows the header as refreshing and calls onRefresh, as if the user had pulled.
     */
    public void autoRefresh() {
        // A pending hide from an earlier finish would otherwise collapse this new refresh.
        removeCallbacks(hide);
        pullUpY = 0;
        // Opens the header to its full height. Before the header has been measured this is the
        // 60dp fallback of refreshDistance.
        pullDownY = refreshDistance();
        changeState(REFRESHING);
        requestLayout();
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * Ends the refresh: shows the result (SUCCEED 0 or FAIL) for a moment, then hides the header.
     */
    public void refreshFinish(int result) {
        // finish sets DONE, which keeps finger moves from starting a pull until hide has run.
        headerStateText.setText(result == SUCCEED ? R.string.refresh_succeed : R.string.refresh_fail);
        finish();
    }

    /**
     * Ends the load: shows the result (SUCCEED 0 or FAIL) for a moment, then hides the footer.
     */
    public void loadMoreFinish(int result) {
        footerStateText.setText(result == SUCCEED ? R.string.load_succeed : R.string.load_fail);
        finish();
    }

    private void finish() {
        state = DONE;
        // Removing before posting means two finishes in a row give one hide, 500 ms after the
        // last.
        removeCallbacks(hide);
        postDelayed(hide, RESULT_SHOW_MILLIS);
    }

    private int refreshDistance() {
        // The pull threshold is the header's measured height, or 60dp before measuring; for
        // example, density 3 gives 180 px.
        return header.getMeasuredHeight() > 0 ? header.getMeasuredHeight() : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private int loadDistance() {
        return footer.getMeasuredHeight() > 0 ? footer.getMeasuredHeight() : (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void changeState(int newState) {
        state = newState;
        switch (newState) {
            case INIT:
                headerStateText.setText(R.string.pull_to_refresh);
                footerStateText.setText(R.string.pull_up_to_load);
                break;
            case RELEASE_TO_REFRESH:
                headerStateText.setText(R.string.release_to_refresh);
                break;
            case REFRESHING:
                headerStateText.setText(R.string.refreshing);
                break;
            case RELEASE_TO_LOAD:
                footerStateText.setText(R.string.release_to_load);
                break;
            case LOADING:
                footerStateText.setText(R.string.loading);
                break;
        }
    }

    private boolean contentCanPullDown() {
        // Content that does not implement Pullable can never be pulled.
        return content instanceof Pullable && ((Pullable) content).canPullDown();
    }

    private boolean contentCanPullUp() {
        return content instanceof Pullable && ((Pullable) content).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super consumes the events, so the content gets no
        // touches.
        if (!touchAble) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Resetting lastY on down and on pointer changes stops the next move from jumping;
            // getY reads the event's first pointer.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves down.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!pull(dy)) {
                    break;
                }
                // Asks onLayout to apply the new offsets.
                requestLayout();
                // the gesture is a pull now, not a scroll or a click of the content
                ev.setAction(MotionEvent.ACTION_CANCEL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP and ACTION_CANCEL both end the drag, so a cancelled gesture also snaps
                // or triggers.
                release();
                break;
        }
        // The content still gets every event, with moves that pulled turned into cancels.
        // Returning true keeps the rest of the gesture coming to this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Moves the header or footer by the finger's travel dy; false when this is no pull.
     */
    private boolean pull(float dy) {
        // A down pull, once started, follows the finger either way. It may only start on a
        // downward move while there is no up pull and the content is at its top.
        if (state == INIT || state == RELEASE_TO_REFRESH) {
            if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && contentCanPullDown())) {
                // Finger travel is divided by RATIO and clamped at 0. For example, with
                // refreshDistance 180 px the state reaches RELEASE_TO_REFRESH after 360 px of
                // downward travel.
                pullDownY = Math.max(0, pullDownY + dy / RATIO);
                // Falling back below the threshold returns to INIT, so letting go there only
                // springs back.
                changeState(pullDownY >= refreshDistance() ? RELEASE_TO_REFRESH : INIT);
                return true;
            }
        }
        if (state == INIT || state == RELEASE_TO_LOAD) {
            if (pullUpY < 0 || (dy < 0 && pullDownY == 0 && contentCanPullUp())) {
                // Mirror of the down pull: pullUpY stays zero or less, so the clamp uses min.
                pullUpY = Math.min(0, pullUpY + dy / RATIO);
                changeState(-pullUpY >= loadDistance() ? RELEASE_TO_LOAD : INIT);
                return true;
            }
        }
        return false;
    }

    private void release() {
        if (state == RELEASE_TO_REFRESH) {
            // Snaps the header to exactly its height while the refresh runs.
            pullDownY = refreshDistance();
            changeState(REFRESHING);
            requestLayout();
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (state == RELEASE_TO_LOAD) {
            pullUpY = -loadDistance();
            changeState(LOADING);
            requestLayout();
            if (listener != null) {
                listener.onLoadMore(this);
            }
        } else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
            pullDownY = 0;
            pullUpY = 0;
            requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content moves by the sum of the offsets; the header sits right above it and the
        // footer right below. For example, pullDownY 90 with a 180 px header places the header
        // from -90 to 90 and the content top at 90.
        int offset = (int) (pullDownY + pullUpY);
        int contentBottom = offset + content.getMeasuredHeight();
        header.layout(0, offset - header.getMeasuredHeight(), header.getMeasuredWidth(), offset);
        content.layout(0, offset, content.getMeasuredWidth(), contentBottom);
        footer.layout(0, contentBottom, footer.getMeasuredWidth(), contentBottom + footer.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending hide so it does not run on a detached view.
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }

    public interface OnRefreshListener {
        /**
         * Pulled down and released: refresh, then call refreshFinish.
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * Pulled up and released: load the next page, then call loadMoreFinish.
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
