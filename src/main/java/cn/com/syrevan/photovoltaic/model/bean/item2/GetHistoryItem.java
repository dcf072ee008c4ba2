/*
 * Adds an int count to the inherited page list and page total, so one object carries both the page
 * and a count.
 */
package cn.com.syrevan.photovoltaic.model.bean.item2;

/**
 * 浏览历史的一页
 */
public class GetHistoryItem extends SearchNewsItem {
    private int count;

    public int getCount() {
        return count;
    }
}
