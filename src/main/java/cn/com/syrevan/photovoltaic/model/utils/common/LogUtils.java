/*
 * Thin wrappers over android.util.Log. Each turns a null message into the text "null", and
 * complete splits long text into info-level pieces.
 */
package cn.com.syrevan.photovoltaic.model.utils.common;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /**
     * Logs at debug level under the fixed tag LogUtils.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * Logs a long text in pieces of chunkLength characters, since one log line is cut short.
     */
    public static void complete(String tag, String msg, int chunkLength) {
        String text = String.valueOf(msg);
        // With 2500 characters and chunkLength 1000, the pieces are 0-1000, 1000-2000 and
        // 2000-2500. An empty message logs nothing. chunkLength must be positive.
        for (int start = 0; start < text.length(); start += chunkLength) {
            i(tag, text.substring(start, Math.min(text.length(), start + chunkLength)));
        }
    }
}
