/*
 * Adapts Volley's response and error listeners to two abstract hooks, onSuccess and onError, which
 * callers implement for each request. HttpRequests calls both getters while building each request,
 * and each getter returns a fresh listener bound to this instance.
 */
package cn.com.syrevan.photovoltaic.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 数据请求的回调
 *
 */
public abstract class RequestCallback {
    public Context context;
    /**
     * These fields are static, so all instances share them. The constructor stores the given
     * listeners here, and each getter call replaces them, leaving the fields holding the listeners
     * of whichever callback ran a getter last.
     */
    public static Response.Listener<String> stringListener;
    public static Response.ErrorListener responseListener;

    public RequestCallback(Context context, Response.Listener<String> mListener, Response.ErrorListener mErrorListener) {
        this.context = context;
        this.responseListener = mErrorListener;
        this.stringListener = mListener;
    }

    public Response.Listener<String> getStringListener() {
        // Volley receives this forwarding listener, which passes the response string to onSuccess
        // of this instance.
        stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                onSuccess(s);
            }

        };
        return stringListener;
    }

    public Response.ErrorListener getResponseListener() {
        responseListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onError(volleyError);
            }

        };
        return responseListener;
    }

    abstract public void onSuccess(String response);

    //请求出错
    abstract public void onError(VolleyError volleyError);
}
