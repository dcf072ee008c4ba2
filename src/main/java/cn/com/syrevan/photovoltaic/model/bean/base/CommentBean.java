/*
 * One comment as sent by the server. The like flag and the like count are its only mutable fields,
 * so a displayed comment can be updated in place.
 */
package cn.com.syrevan.photovoltaic.model.bean.base;

/**
 * 一条评论；ispointpraise 为 1 表示当前用户已赞
 */
public class CommentBean {
    private long id;
    private int ispointpraise;
    private int pointPraise;
    private String body;
    private String nickname;
    private String headImg;
    private String dateCreated;

    public long getId() {
        return id;
    }

    public int getIspointpraise() {
        return ispointpraise;
    }

    /**
     * Setting this does not change pointPraise. Code that changes one of them must update the
     * other itself.
     */
    public void setIspointpraise(int ispointpraise) {
        this.ispointpraise = ispointpraise;
    }

    public int getPointPraise() {
        return pointPraise;
    }

    public void setPointPraise(int pointPraise) {
        this.pointPraise = pointPraise;
    }

    public String getBody() {
        return body;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getDateCreated() {
        return dateCreated;
    }
}
