/*
 * Stores JSON strings in the private SharedPreferences file "data_cache", under keys the caller
 * chooses. getData wraps a stored string in a DBJsonBean, or returns null when the key is absent.
 */
package cn.com.syrevan.photovoltaic.db;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.syrevan.photovoltaic.model.bean.talentsbean.DBJsonBean;

/**
 * 数据缓存: 以请求地址(或地址加分类id)为键保存返回的json
 */
public class DataCache {
    private static final String CACHE_NAME = "data_cache";
    private SharedPreferences preferences;

    public DataCache(Context context) {
        preferences = context.getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有缓存时返回null
     */
    public DBJsonBean getData(String key) {
        String json = preferences.getString(key, null);
        return json == null ? null : new DBJsonBean(json);
    }

    public void saveData(String key, String json) {
        // apply() writes to disk asynchronously, but a later getData in the same process already
        // sees the new value.
        preferences.edit().putString(key, json).apply();
    }
}
