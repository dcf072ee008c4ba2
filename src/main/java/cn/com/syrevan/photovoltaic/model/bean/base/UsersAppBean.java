/*
 * Read-only Gson target for the signed-in user as returned at login.
 */
package cn.com.syrevan.photovoltaic.model.bean.base;

/**
 * 登录用户；vtoken 由服务端在登录时签发
 */
public class UsersAppBean {
    private int id;
    /**
     * There is no setter, so a new token means parsing a new UsersAppBean. The value is null if
     * the response had no vtoken key.
     */
    private String vtoken;
    private String openid;
    private String nickname;
    private String mobile;
    private String headImg;

    public int getId() {
        return id;
    }

    public String getVtoken() {
        return vtoken;
    }

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHeadImg() {
        return headImg;
    }
}
