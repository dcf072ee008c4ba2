/*
 * Read-only Gson target for a user. PraisedBean.DataBean.ItemsBean subclasses it, and news items
 * and news details embed it.
 */
package cn.com.syrevan.photovoltaic.model.bean.base;

/**
 * 用户（作者、点赞人、关注的人）
 */
public class UserBean {
    private int id;
    private String headImg;
    private String nickname;
    /**
     * isVip is an int flag, not a boolean, and stays 0 when the key is absent.
     */
    private int isVip;
    private String introduce;

    public int getId() {
        return id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNickname() {
        return nickname;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getIntroduce() {
        return introduce;
    }
}
