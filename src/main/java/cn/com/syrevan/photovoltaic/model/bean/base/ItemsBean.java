/*
 * One news list entry as parsed by Gson, plus two fields of local state. Those fields have no JSON
 * source from the server but are written out and read back with cached items.
 */
package cn.com.syrevan.photovoltaic.model.bean.base;

/**
 * 新闻列表中的一条
 * jumpType: 0 详情页, 1 网页; newType: 0 新闻, 1 广告, 2 专题; showTempate >= 10 置顶
 */
public class ItemsBean {
    private int id;
    private int tid;
    private String title;
    private int jumpType;
    private int newType;
    private int showTempate;
    /**
     * imageList is a single string, not a list.
     */
    private String imageList;
    private String headImg;
    private String source;
    private int comment;
    private String indate;
    private String url;
    /**
     * Nested author object; it is null when the JSON has no user key.
     */
    private UserBean user;
    // local state, kept with the cached items
    private boolean read;
    /**
     * loadDate has a setter but no getter, so it is read back only when Gson serializes the item.
     */
    private String loadDate;

    public int getId() {
        return id;
    }

    public int getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public int getJumpType() {
        return jumpType;
    }

    public int getNewType() {
        return newType;
    }

    /**
     * Test with >= 10 for pinned entries, as the class comment gives.
     */
    public int getShowTempate() {
        return showTempate;
    }

    public String getImageList() {
        return imageList;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getSource() {
        return source;
    }

    public int getComment() {
        return comment;
    }

    public String getIndate() {
        return indate;
    }

    public String getUrl() {
        return url;
    }

    public UserBean getUser() {
        return user;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * read is not transient, so Gson writes it with the cached item and restores it on parse. An
     * item parsed without a read key starts false.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public void setLoadDate(String loadDate) {
        this.loadDate = loadDate;
    }
}
