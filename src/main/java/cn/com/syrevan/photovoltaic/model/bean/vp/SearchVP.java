/*
 * Search parameters held entirely as text, so numeric values such as pageSize and indexId must be
 * turned into strings by the caller. Unset fields stay null.
 */
package cn.com.syrevan.photovoltaic.model.bean.vp;

/**
 * 搜索的请求参数，都是文本
 */
public class SearchVP {
    private String key;
    /**
     * A string even though it names an index.
     */
    private String indexId;
    private String pageSize;
    private String isUp;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getIsUp() {
        return isUp;
    }

    public void setIsUp(String isUp) {
        this.isUp = isUp;
    }
}
