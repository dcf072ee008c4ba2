package cn.com.syrevan.photovoltaic.request.listener;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 各频道新闻的离线缓存和已读标记。每个频道保存最新的 MAX_ITEMS 条，按 tid 从新到旧；
 * 已读标记按频道记录新闻 id。
 */
public class ItemCache {
    static final String SP_NAME = "item_cache";
    private static final String ITEMS = "items_";
    private static final String READ = "read_";
    private static final int PAGE_SIZE = 15;
    private static final int MAX_ITEMS = 300;

    /**
     * Every cached item of the channel, newest first, with its read flag; empty, never null.
     */
    public static List<ItemsBean> getItems(int channel) {
        String json = (String) SpUtils.get(SP_NAME, ITEMS + channel, "");
        List<ItemsBean> items = json.isEmpty() ? null
                : new Gson().<List<ItemsBean>>fromJson(json, new TypeToken<List<ItemsBean>>() {}.getType());
        if (items == null) {
            return new ArrayList<>();
        }
        applyReadFlags(items, channel);
        return items;
    }

    /**
     * The page of cached items that follows the item with id lastId; empty if it is not cached.
     */
    public static List<ItemsBean> getItems(int channel, int lastId) {
        List<ItemsBean> items = getItems(channel);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == lastId) {
                return new ArrayList<>(items.subList(i + 1, Math.min(items.size(), i + 1 + PAGE_SIZE)));
            }
        }
        return new ArrayList<>();
    }

    public static List<ItemsBean> getOlderItems(int channel, ItemsBean last) {
        return getItems(channel, last.getId());
    }

    /**
     * The next cached page after the items already shown (the first page when none are).
     */
    public static List<ItemsBean> getCachedItems(int channel, List<ItemsBean> shown) {
        if (shown == null || shown.isEmpty()) {
            List<ItemsBean> items = getItems(channel);
            return new ArrayList<>(items.subList(0, Math.min(items.size(), PAGE_SIZE)));
        }
        return getItems(channel, shown.get(shown.size() - 1).getId());
    }

    /**
     * Highest tid cached for the channel, 0 when empty.
     */
    public static int getMaxId(int channel) {
        List<ItemsBean> items = getItems(channel);
        return items.isEmpty() ? 0 : items.get(0).getTid();
    }

    /**
     * Lowest tid cached for the channel, 0 when empty.
     */
    public static int getMinId(int channel) {
        List<ItemsBean> items = getItems(channel);
        return items.isEmpty() ? 0 : items.get(items.size() - 1).getTid();
    }

    /**
     * Merges the items into the channel's cache (a newer copy replaces one with the same id) and
     * sets the read flag of those already read.
     */
    public static void saveItems(List<ItemsBean> items, int channel) {
        if (items == null) {
            return;
        }
        applyReadFlags(items, channel);
        Map<Integer, ItemsBean> merged = new LinkedHashMap<>();
        for (ItemsBean item : getItems(channel)) {
            merged.put(item.getId(), item);
        }
        for (ItemsBean item : items) {
            merged.put(item.getId(), item);
        }
        List<ItemsBean> all = new ArrayList<>(merged.values());
        Collections.sort(all, new Comparator<ItemsBean>() {
            @Override
            public int compare(ItemsBean a, ItemsBean b) {
                return Integer.compare(b.getTid(), a.getTid());
            }
        });
        SpUtils.put(SP_NAME, ITEMS + channel, new Gson().toJson(all.subList(0, Math.min(all.size(), MAX_ITEMS))));
    }

    public static void clear(int channel) {
        SpUtils.put(SP_NAME, ITEMS + channel, null);
    }

    public static void markRead(int itemId, int channel) {
        Set<String> read = readIds(channel);
        read.add(String.valueOf(itemId));
        SpUtils.put(SP_NAME, READ + channel, new Gson().toJson(read));
    }

    /**
     * Called from a list row, which knows its adapter position but not its channel: the item is
     * marked read in every channel whose cache holds it.
     */
    public static void markAsRead(int itemId, int position) {
        for (String key : MyApplication.getInstance().getSharedPreferences(SP_NAME, 0).getAll().keySet()) {
            if (key.startsWith(ITEMS)) {
                int channel = Integer.parseInt(key.substring(ITEMS.length()));
                for (ItemsBean item : getItems(channel)) {
                    if (item.getId() == itemId) {
                        markRead(itemId, channel);
                        break;
                    }
                }
            }
        }
    }

    private static Set<String> readIds(int channel) {
        String json = (String) SpUtils.get(SP_NAME, READ + channel, "");
        Set<String> read = json.isEmpty() ? null
                : new Gson().<Set<String>>fromJson(json, new TypeToken<HashSet<String>>() {}.getType());
        return read == null ? new HashSet<String>() : read;
    }

    private static void applyReadFlags(List<ItemsBean> items, int channel) {
        Set<String> read = readIds(channel);
        for (ItemsBean item : items) {
            if (read.contains(String.valueOf(item.getId()))) {
                item.setRead(true);
            }
        }
    }
}
