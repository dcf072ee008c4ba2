/*
 * Mutable parameters for one channel's news page. The caller sets each field before the request,
 * and any field left unset stays 0.
 */
package cn.com.syrevan.photovoltaic.model.bean.vp;

/**
 * News/GetNewsList 的请求参数
 */
public class GetNewsListVP {
    private int channelid;
    private int maxid;
    private int minid;
    /**
     * An int flag rather than a boolean; the caller picks the value.
     */
    private int isUp;
    private int pageSize;

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public int getMaxid() {
        return maxid;
    }

    public void setMaxid(int maxid) {
        this.maxid = maxid;
    }

    public int getMinid() {
        return minid;
    }

    public void setMinid(int minid) {
        this.minid = minid;
    }

    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
