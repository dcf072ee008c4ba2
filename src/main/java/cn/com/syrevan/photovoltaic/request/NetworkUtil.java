/*
 * Performs blocking HTTP GETs on the shared client from RetrofitManager; requestString decodes the
 * bytes from downloadBytes as UTF-8, and both return null on failure.
 */
package cn.com.syrevan.photovoltaic.request;

import cn.com.syrevan.photovoltaic.model.config.RetrofitManager;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 阻塞的 HTTP GET，只在子线程调用；失败时返回 null
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    public static String requestString(String baseUrl, String urlPart) {
        byte[] body = downloadBytes(baseUrl + urlPart);
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static byte[] downloadBytes(String url) {
        try (Response response = RetrofitManager.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx status or a missing body gives null, the same as an I/O error, and
            // try-with-resources closes the response either way.
            return response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
        } catch (IOException | IllegalArgumentException e) {
            DebugLog.log(TAG, url + "--->" + e.getMessage());
            return null;
        }
    }
}
