/*
 * Static helpers: a connectivity check, checks that a screen can still take a result, and a
 * dp-to-pixel conversion.
 */
package cn.com.syrevan.photovoltaic.model.utils.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;

/**
 * 网络状态、界面存活和尺寸换算
 */
public class OkUtils {

    public static boolean checkNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether a result may still be shown in the activity: neither finishing nor destroyed.
     */
    public static boolean isActivityLive(Activity activity) {
        // Activity.isDestroyed exists from API 17, so this must not run below that level.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isFragmentLive(Activity activity, Fragment fragment) {
        // A fragment counts as live only while it is added and its activity is live; a null
        // fragment is not live.
        return isActivityLive(activity) && fragment != null && fragment.isAdded();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.0, so the result is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
