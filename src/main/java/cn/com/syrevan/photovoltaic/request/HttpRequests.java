/*
 * Builds Volley string requests for the app's HTTP calls and adds them to the shared queue from
 * MyApplication.getRequestQueue(). Each of the three senders first cancels every queued request
 * with the same tag. It then wraps the caller's RequestCallback listeners in a StringRequest, tags
 * it, sets the same retry policy and enqueues it. sendKeyValue and sendPost send form parameters
 * by POST, and sendPost and sendGet also add a fixed set of headers. sendGet carries its extra
 * values in the URL.
 */
package cn.com.syrevan.photovoltaic.request;

import android.content.Context;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过Volley框架的Http请求
 */
public class HttpRequests {
    /**
     * Every send method overwrites this, so it refers only to the last request built, whatever its
     * tag; appContext is set by sendKeyValue and sendPost but left untouched by sendGet.
     */
    public static StringRequest currentRequest;
    public static Context appContext;

    public static void sendKeyValue(final Context appContext, String url, String tag, final Map<String, String> params, RequestCallback callback) {
        HttpRequests.appContext = appContext;
        // Cancelling by tag before adding means only the latest request per tag gets its callback
        // delivered, because Volley does not deliver a cancelled request; an earlier request with
        // the same tag is dropped without calling onSuccess or onError.
        MyApplication.getRequestQueue().cancelAll(tag);
        currentRequest = new StringRequest(Request.Method.POST, url, callback.getStringListener(), callback.getResponseListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it encodes the body, and these puts write into the
                // caller's own map, replacing any entries it already has under these keys, so the
                // map passed in must be mutable.
                params.put("UserID", String.valueOf(UserSession.getUserId()));
                params.put("OperationSource", "4");//接口来源
                params.put("KeyValue", "1");//关键字Id
                params.put("KeyData", "A");//关键字
                params.put("EquipmentID", UserSession.getDeviceId());//设备唯一Id
                return params;
            }

        };
        currentRequest.setTag(tag);
        // Sets a 20 000 ms timeout, one retry and a backoff multiplier of 1.0. Volley grows the
        // timeout by timeout × multiplier on each retry, so the single retry waits up to 40 s,
        // giving at most two attempts.
        currentRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        MyApplication.getRequestQueue().add(currentRequest);
    }

    public static void sendPost(final Context appContext, String url, String tag, final Map<String, String> params, RequestCallback callback) {
        HttpRequests.appContext = appContext;
        MyApplication.getRequestQueue().cancelAll(tag);
        currentRequest = new StringRequest(Request.Method.POST, url, callback.getStringListener(), callback.getResponseListener()) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // This is the same in-place write into the caller's map as in sendKeyValue, adding
                // the device id and version 200.
                params.put("deviceId", UserSession.getDeviceId());
                params.put("version", "200");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A new header map is built on each call, so the timestamp and vtoken are read
                // when Volley asks for headers, not when the request was created.
                HashMap<String, String> heads = new HashMap<String, String>();
                heads.put("appid", "YOUR_POST_APP_ID");//表头参数
                heads.put("token", "YOUR_POST_TOKEN");//表头参数
                heads.put("timestamp", ToastUtils.getTimestamp());
                heads.put("vtoken", UserSession.getVToken());
                heads.put("sign", "sign_abc");
                heads.put("deviceId", UserSession.getDeviceId());
                return heads;
            }

        };
        currentRequest.setTag(tag);
        currentRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        MyApplication.getRequestQueue().add(currentRequest);
    }

    public static void sendGet(final Context appContext, String url, String tag, RequestCallback callback) {
        MyApplication.getRequestQueue().cancelAll(tag);
        // The values are appended with '&', so url must already carry a query string. For example,
        // ApiUrls.userInfoUrl + "7" becomes …VUserInfo?userid=7&deviceId=<id>&version=200.
        String delayUrl = url + "&deviceId=" + UserSession.getDeviceId() + "&version=200";
        currentRequest = new StringRequest(Request.Method.GET, delayUrl, callback.getStringListener(), callback.getResponseListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("deviceId", UserSession.getDeviceId());
                params.put("version", "200");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> heads = new HashMap<String, String>();
                heads.put("appid", "YOUR_GET_APP_ID");//表头参数
                heads.put("token", "YOUR_GET_TOKEN");//表头参数
                heads.put("deviceId", UserSession.getDeviceId());
                heads.put("vtoken", UserSession.getVToken());
                heads.put("timestamp", ToastUtils.getTimestamp());
                heads.put("sign", "sign_abc");
                return heads;
            }
        };
        // The log shows url as passed in, with the appended values listed after it, rather than
        // the exact delayUrl that is sent.
        LogUtils.d("LxMsg", "请求地址:" + url + "..." + "deviceId..." + UserSession.getDeviceId() + "..." + "version..." + "200");
        currentRequest.setTag(tag);
        currentRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
        MyApplication.getRequestQueue().add(currentRequest);
    }
}
