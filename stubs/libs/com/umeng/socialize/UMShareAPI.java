/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central). There is no share
 * client (WeChat, QQ, Weibo...) on this machine, so nothing is sent anywhere: the SDK's entry point.
 * It keeps the config; with no share client, no activity result ever comes back for it.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
