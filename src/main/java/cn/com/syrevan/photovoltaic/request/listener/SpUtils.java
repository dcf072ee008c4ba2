/*
 * Reads and writes single values in a named SharedPreferences file, opened in private mode through
 * the application instance. get picks the typed getter from the runtime type of the default, and
 * put picks the typed editor call from the value's type. Anything else is read or stored as a
 * String.
 */
package cn.com.syrevan.photovoltaic.request.listener;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.syrevan.photovoltaic.MyApplication;

/**
 * SharedPreferences 读写：文件名 + 键；值的类型由默认值（读）或值（写）决定
 */
public class SpUtils {

    private static SharedPreferences sp(String spName) {
        return MyApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * Reads a String, Integer, Boolean, Long or Float, as the default's type says.
     */
    public static Object get(String spName, String key, Object defaultValue) {
        SharedPreferences sp = sp(spName);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A String default, and any other type not matched above, reads as a String; a null
        // default stays null rather than becoming the text "null".
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void put(String spName, String key, Object value) {
        SharedPreferences.Editor editor = sp(spName).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString as null, which the SharedPreferences editor treats as
            // removing the key; ItemCache.clear stores null in this way.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply commits to memory at once and writes to disk in the background, so a get straight
        // after put sees the new value.
        editor.apply();
    }
}
