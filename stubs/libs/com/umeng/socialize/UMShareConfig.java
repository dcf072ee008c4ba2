/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central). There is no share
 * client (WeChat, QQ, Weibo...) on this machine, so nothing is sent anywhere: the share settings,
 * kept by UMShareAPI.setShareConfig and otherwise unused.
 */
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;
    private boolean openShareEditActivity;
    private int sinaAuthType;

    public void isNeedAuthOnGetUserInfo(boolean needAuthOnGetUserInfo) {
        this.needAuthOnGetUserInfo = needAuthOnGetUserInfo;
    }

    public void isOpenShareEditActivity(boolean openShareEditActivity) {
        this.openShareEditActivity = openShareEditActivity;
    }

    public void setSinaAuthType(int sinaAuthType) {
        this.sinaAuthType = sinaAuthType;
    }
}
