/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central). There is no share
 * client (WeChat, QQ, Weibo...) on this machine, so nothing is sent anywhere: the share board's look, kept
 * and otherwise unused.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    private boolean cancelButtonVisible;
    private boolean indicatorVisible;

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    public void setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
    }
}
