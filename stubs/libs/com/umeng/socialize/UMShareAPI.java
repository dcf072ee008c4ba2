/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, not on Maven Central). There is no share
 * client (WeChat, QQ, Weibo...) on this machine, so nothing is sent anywhere: the SDK's entry point.
 * With no share client, it has no config to use and no activity result ever comes back for it.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
