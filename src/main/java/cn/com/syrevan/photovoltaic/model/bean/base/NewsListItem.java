/*
 * Read-only Gson target for an ad. It shares key names such as jumpType and newType with the news
 * list ItemsBean, but has no comment count, user or local read state.
 */
package cn.com.syrevan.photovoltaic.model.bean.base;

/**
 * 广告（启动页广告、详情页广告）
 */
public class NewsListItem {
    private int id;
    private String title;
    private String headImg;
    private String url;
    private int jumpType;
    private int newType;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getUrl() {
        return url;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getNewType() {
        return newType;
    }
}
