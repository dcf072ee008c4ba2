/*
 * Pairs one page of ItemsBean entries with the total page count. GetHistoryItem and
 * GetNewsDetailItem reuse this shape, and the list stays null when the response lacks it.
 */
package cn.com.syrevan.photovoltaic.model.bean.item2;

import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;

import java.util.List;

/**
 * 搜索结果的一页
 */
public class SearchNewsItem {
    private List<ItemsBean> list;
    private int pageTotal;

    public List<ItemsBean> getList() {
        return list;
    }

    public int getPageTotal() {
        return pageTotal;
    }
}
