/*
 * Generic news page that adds a second list and a reset flag to PagedDataItem.
 */
package cn.com.syrevan.photovoltaic.model.bean.base;

import cn.com.syrevan.photovoltaic.model.bean.item2.PagedDataItem;

import java.util.List;

/**
 * 新闻列表的一页：频道新闻在 items 中，地区新闻在 list 中；reset 为 1 时客户端须清空缓存
 */
public class Pager<T> extends PagedDataItem<T> {
    private List<T> list;
    /**
     * Stays 0 when the key is absent, which per the class comment means the cache is kept.
     */
    private int reset;

    public List<T> getList() {
        return list;
    }

    public int getReset() {
        return reset;
    }
}
