/*
 * A single search keyword, parsed by Gson through the empty constructor or built from a string.
 */
package cn.com.syrevan.photovoltaic.model.bean.item;

/**
 * 热门搜索词
 */
public class HotKey {
    private String key;

    public HotKey() {
    }

    public HotKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
