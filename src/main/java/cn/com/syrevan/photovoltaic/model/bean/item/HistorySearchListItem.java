/*
 * List of search history entries, turned into a JSON string and back for storage in preferences.
 * The item class must be passed both ways, because the list's element type is erased at runtime.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

import cn.com.syrevan.photovoltaic.request.GsonParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 搜索历史，以 JSON 存在偏好设置里
 */
public class HistorySearchListItem<T> {
    private List<T> historySearchList;

    /**
     * Constructor for Gson; the list stays null until Gson or setHistorySearchList fills it.
     */
    public HistorySearchListItem() {
    }

    public HistorySearchListItem(List<T> historySearchList) {
        this.historySearchList = historySearchList;
    }

    public List<T> getHistorySearchList() {
        return historySearchList;
    }

    public void setHistorySearchList(List<T> historySearchList) {
        this.historySearchList = historySearchList;
    }

    /**
     * itemClass tells GsonParser the element type, so entries are written with their own fields.
     */
    public String toJson(Class<T> itemClass) {
        return GsonParser.toJson(this, itemClass);
    }

    /**
     * Rebuilds HistorySearchListItem<itemClass> so elements come back as itemClass rather than as
     * maps. Gson returns null for null input.
     */
    public static <T> HistorySearchListItem<T> fromJson(String json, Class<T> itemClass) {
        return new Gson().fromJson(json, TypeToken.getParameterized(HistorySearchListItem.class, itemClass).getType());
    }
}
