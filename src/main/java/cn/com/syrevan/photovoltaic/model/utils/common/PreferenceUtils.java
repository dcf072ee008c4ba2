/*
 * Singleton facade over SpUtils that keeps every key in the one store named by SP_NAME.
 */
package cn.com.syrevan.photovoltaic.model.utils.common;

import android.content.Context;

import cn.com.syrevan.photovoltaic.request.listener.SpUtils;

/**
 * 应用的偏好设置（一个文件）；缺少的字符串读作 ""，缺少的整数读作 0
 */
public class PreferenceUtils {
    private static final String SP_NAME = "preferences";
    private static PreferenceUtils instance;

    private PreferenceUtils() {
    }

    /**
     * The context is not used. The first call creates the instance and later calls return it.
     */
    public static synchronized PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils();
        }
        return instance;
    }

    public int getIntParam(String key) {
        // The result is cast to Integer, so the key must hold an int.
        return (Integer) SpUtils.get(SP_NAME, key, 0);
    }

    public String getStringParam(String key) {
        return getStringParam(key, "");
    }

    public String getStringParam(String key, String defaultValue) {
        return (String) SpUtils.get(SP_NAME, key, defaultValue);
    }

    /**
     * Reads must use the getter that matches the type saved here.
     */
    public void saveParam(String key, Object value) {
        SpUtils.put(SP_NAME, key, value);
    }
}
