package cn.com.syrevan.photovoltaic.request.listener;

import android.content.Context;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.model.bean.item.GetTypesItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表的缓存，以及升级后清空缓存的数据
 */
public class DataCleaner {
    private static final String SP_NAME = "types_cache";
    private static final String KEY_TYPES = "types";

    /**
     * The cached channels with their pinned and highlight flags; empty, never null, before any
     * save.
     */
    public static List<GetTypesItem> getTypes() {
        String json = (String) SpUtils.get(SP_NAME, KEY_TYPES, "");
        List<GetTypesItem> types = json.isEmpty() ? null
                : new Gson().<List<GetTypesItem>>fromJson(json, new TypeToken<List<GetTypesItem>>() {}.getType());
        return types == null ? new ArrayList<GetTypesItem>() : types;
    }

    public static void saveTypes(List<GetTypesItem> types) {
        SpUtils.put(SP_NAME, KEY_TYPES, new Gson().toJson(types));
    }

    /**
     * Wipes the cached channels and every channel's cached news and read flags.
     */
    public static void clear() {
        MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        MyApplication.getInstance().getSharedPreferences(ItemCache.SP_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
