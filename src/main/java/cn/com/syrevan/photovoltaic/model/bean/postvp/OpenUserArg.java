/*
 * Request body that code only writes through setters. accountType is an int code chosen by the
 * caller, and any field left unset stays 0 or null.
 */
package cn.com.syrevan.photovoltaic.model.bean.postvp;

/**
 * 第三方账号登录 / 绑定的请求体：{accountType, openid, nickname, headImg}
 */
public class OpenUserArg {
    private int accountType;
    private String openid;
    private String nickname;
    private String headImg;

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }
}
