/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central). There is no share
 * client (WeChat, QQ, Weibo...) on this machine, so nothing is sent anywhere: the share settings,
 * which nothing here uses.
 */
package com.umeng.socialize;

public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean needAuthOnGetUserInfo) {
    }

    public void isOpenShareEditActivity(boolean openShareEditActivity) {
    }

    public void setSinaAuthType(int sinaAuthType) {
    }
}
