/*
 * Four int paging parameters with getters and no setters, so code never fills them.
 * GetNewsBySiteVP extends this with a type.
 */
package cn.com.syrevan.photovoltaic.model.bean.vp;

/**
 * 旧版接口 Activity/Get 的请求参数
 */
public class ActivityGetVP {
    private int maxid;
    private int minid;
    private int isUp;
    private int pageSize;

    public int getMaxid() {
        return maxid;
    }

    public int getMinid() {
        return minid;
    }

    public int getIsUp() {
        return isUp;
    }

    public int getPageSize() {
        return pageSize;
    }
}
