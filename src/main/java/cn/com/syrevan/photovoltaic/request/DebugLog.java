/*
 * Sends debug messages to LogUtils.d under a tag that is either the caller's own, the fixed
 * DebugLog tag, or a Context's simple class name.
 */
package cn.com.syrevan.photovoltaic.request;

import android.content.Context;

import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;

/**
 * 调试日志
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(Context context, String msg) {
        log(context.getClass().getSimpleName(), msg);
    }
}
