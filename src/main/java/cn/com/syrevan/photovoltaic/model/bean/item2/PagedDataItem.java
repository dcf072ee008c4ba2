/*
 * Generic over the item type, so one class serves every paged list. Both fields have getters only
 * and are filled from the response.
 */
package cn.com.syrevan.photovoltaic.model.bean.item2;

import java.util.List;

/**
 * 一页数据：items 以及下一页请求用的 maxid
 */
public class PagedDataItem<T> {
    private List<T> items;
    private long maxid;

    public List<T> getItems() {
        return items;
    }

    public long getMaxid() {
        return maxid;
    }
}
