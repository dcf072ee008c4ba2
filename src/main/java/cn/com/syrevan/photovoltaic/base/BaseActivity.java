/*
 * Base for the app's screens. On create, each screen caches its Resources and registers for the
 * local ACTION_EXIT broadcast, which finishes it. On destroy, it unsubscribes everything in
 * subscriptions and unregisters that receiver. Subclasses call super.onCreate before using
 * resources, and they add their Rx subscriptions to subscriptions so that requests stop with the
 * screen.
 */
package cn.com.syrevan.photovoltaic.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import rx.subscriptions.CompositeSubscription;

/**
 * 所有页面的基类：查找控件、页面的订阅（onDestroy 时取消）、状态栏颜色，
 * 收到退出广播时关闭页面。
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Sent by MainActivity on a second Back; every open screen closes.
     */
    public static final String ACTION_EXIT = "cn.com.bjxelectricityheadline.exit";

    /**
     * Simple name of the concrete subclass, taken per instance, so each screen logs under its own
     * tag.
     */
    protected String TAG = getClass().getSimpleName();
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected Resources resources;

    /**
     * Registered through LocalBroadcastManager, so only broadcasts sent the same way inside this
     * app reach it.
     */
    private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getResources();
        LocalBroadcastManager.getInstance(this).registerReceiver(exitReceiver, new IntentFilter(ACTION_EXIT));
    }

    @Override
    protected void onDestroy() {
        // Once a CompositeSubscription is unsubscribed, anything added to it later is unsubscribed
        // at once, so a late request cannot outlive the screen.
        subscriptions.unsubscribe();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }

    protected void setStatusBarColor(int colorRes) {
        paintStatusBar(this, colorRes);
    }

    /**
     * Static and package-private so SwipeBackBaseActivity can paint another activity's bar; below
     * Lollipop it does nothing, since the window call needs that level.
     */
    static void paintStatusBar(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
