/*
 * Wraps one search string given at construction; it has no setter.
 */
package cn.com.syrevan.photovoltaic.model.bean.talentsbean;

/**
 * 职位搜索历史
 */
public class SearchHistroyBean {
    private String searchStr;

    public SearchHistroyBean(String searchStr) {
        this.searchStr = searchStr;
    }

    public String getSearchStr() {
        return searchStr;
    }
}
