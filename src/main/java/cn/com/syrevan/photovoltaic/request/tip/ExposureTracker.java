/*
 * Shows a tip view for two seconds and then hides it; showTip logs the count, sets the update
 * text, and hands the view to track.
 */
package cn.com.syrevan.photovoltaic.request.tip;

import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.request.DebugLog;

/**
 * 刷新后短暂显示的提示（“为您更新了 N 条内容”），也用于点赞后的 +1 提示
 */
public class ExposureTracker {
    private static final long SHOW_MILLIS = 2000;

    /**
     * Shows the tip view for a moment, then hides it.
     */
    public static void track(final View tipView) {
        tipView.setVisibility(View.VISIBLE);
        // postDelayed runs the hide on the UI thread. Each call schedules its own hide, so after a
        // second call within two seconds the first call's timer still hides the view early.
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.GONE);
            }
        }, SHOW_MILLIS);
    }

    public static void showTip(TextView tip, int count, String tag) {
        DebugLog.log(tag, "exposedCount--->" + count);
        tip.setText(count > 0 ? "为您更新了" + count + "条内容" : "暂无更新内容");
        track(tip);
    }
}
