/*
 * Keeps the logged-in user's fields and a per-install device id in the "user_session" preferences
 * file through SpUtils. saveUser writes the fields from the login response, and isLogin reports
 * logged in whenever a non-empty vtoken is stored. The string getters go through getString, so a
 * missing key comes back as "" rather than null. getUserId instead reads the id with an int
 * default of 0.
 */
package cn.com.syrevan.photovoltaic.request.listener;

import android.content.Context;
import android.text.TextUtils;

import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;

import java.util.UUID;

/**
 * 当前用户和设备。登录后保存服务端签发的 vtoken，有 vtoken 即为已登录；
 * 未登录时 userId 为 "0"，其余为 ""。
 */
public class UserSession {
    private static final String SP_NAME = "user_session";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_VTOKEN = "vtoken";
    private static final String KEY_OPEN_ID = "openid";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_HEAD_IMG = "headImg";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * Stores the user the server returned at login; a null user changes nothing.
     */
    public static void saveUser(UsersAppBean user) {
        if (user == null) {
            return;
        }
        SpUtils.put(SP_NAME, KEY_USER_ID, user.getId());
        SpUtils.put(SP_NAME, KEY_VTOKEN, user.getVtoken());
        SpUtils.put(SP_NAME, KEY_OPEN_ID, user.getOpenid());
        SpUtils.put(SP_NAME, KEY_NICKNAME, user.getNickname());
        SpUtils.put(SP_NAME, KEY_MOBILE, user.getMobile());
        SpUtils.put(SP_NAME, KEY_HEAD_IMG, user.getHeadImg());
    }

    public static boolean isLogin() {
        // TextUtils.isEmpty treats both null and "" as logged out.
        return !TextUtils.isEmpty(getVToken());
    }

    /**
     * The numeric user id as text, "0" when logged out, so Integer.valueOf always works.
     */
    public static String getUserId() {
        // The Integer default 0 makes SpUtils call getInt, and String.valueOf turns the result
        // into text, so a session with no stored id reads "0".
        return String.valueOf(SpUtils.get(SP_NAME, KEY_USER_ID, 0));
    }

    public static String getVToken() {
        return getString(KEY_VTOKEN);
    }

    public static String getOpenId() {
        return getString(KEY_OPEN_ID);
    }

    public static String getUserName() {
        return getString(KEY_NICKNAME);
    }

    public static String getUserHead() {
        return getString(KEY_HEAD_IMG);
    }

    public static void saveNickname(String nickname) {
        SpUtils.put(SP_NAME, KEY_NICKNAME, nickname);
    }

    public static void saveMobile(Context context, String mobile) {
        SpUtils.put(SP_NAME, KEY_MOBILE, mobile);
    }

    public static String getMobile() {
        return getString(KEY_MOBILE);
    }

    public static void setAvatar(Context context, String url) {
        SpUtils.put(SP_NAME, KEY_HEAD_IMG, url);
    }

    /**
     * This installation's id, made once and kept.
     */
    public static synchronized String getDeviceId() {
        // synchronized so that two first calls cannot each generate and store a different id.
        String deviceId = getString(KEY_DEVICE_ID);
        if (deviceId.isEmpty()) {
            // A random UUID with its dashes removed gives a 32-character hex id, stored so later
            // calls return the same value.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            SpUtils.put(SP_NAME, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    private static String getString(String key) {
        String value = (String) SpUtils.get(SP_NAME, key, "");
        // Guards against a null from SpUtils.get, so each getter returns a non-null string.
        return value == null ? "" : value;
    }
}
