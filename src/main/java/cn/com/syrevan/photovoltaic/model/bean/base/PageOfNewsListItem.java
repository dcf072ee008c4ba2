/*
 * Read-only page of favourites: two totals plus entries that reuse the full news item shape
 * through ListBean.
 */
package cn.com.syrevan.photovoltaic.model.bean.base;

import java.util.List;

/**
 * 收藏列表的一页
 */
public class PageOfNewsListItem {
    private int count;
    private int pageTotal;
    /**
     * This is null, not empty, when the list key is absent, so check it before iterating.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * 一条收藏：收藏的那条新闻
     */
    public static class ListBean extends ItemsBean {
    }
}
