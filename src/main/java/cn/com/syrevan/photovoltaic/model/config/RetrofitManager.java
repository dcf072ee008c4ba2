package cn.com.syrevan.photovoltaic.model.config;

import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.request.urls.ApiUrls;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 实例：接口返回 rx.Observable，用 Gson 解析。所有实例共用一个 OkHttp 客户端，
 * 它带上与 HttpRequests 的 GET 相同的请求头。
 */
public class RetrofitManager {
    /**
     * System property naming the server (scheme://host:port) that every request goes to instead
     * of the code's own hosts; unset, the hosts stand.
     */
    public static final String SERVER_SETTING = "photovoltaic.server";
    private static final String TEST_HOST = "http://api.service.example/";

    private static OkHttpClient client;
    private static Retrofit elecHost;
    private static Retrofit elecHeadlineWithVersion;
    private static Retrofit testHost;

    /**
     * The REST API (ElecApiClient): paths resolve under {@code <news api host>/api/}.
     */
    public static synchronized Retrofit getElecHost() {
        if (elecHost == null) {
            elecHost = build(ApiUrls.newsApiHost + "api/");
        }
        return elecHost;
    }

    /**
     * The older form-POST API (ElecApi), on the same host.
     */
    public static synchronized Retrofit getElecHeadlineWithVersion() {
        if (elecHeadlineWithVersion == null) {
            elecHeadlineWithVersion = build(ApiUrls.newsApiHost + "api/");
        }
        return elecHeadlineWithVersion;
    }

    public static synchronized Retrofit getTestHost() {
        if (testHost == null) {
            testHost = build(TEST_HOST);
        }
        return testHost;
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            return chain.proceed(request.newBuilder()
                                    .url(rewriteUrl(request.url().toString()))
                                    .header("appid", "YOUR_GET_APP_ID")
                                    .header("token", "YOUR_GET_TOKEN")
                                    .header("deviceId", UserSession.getDeviceId())
                                    .header("vtoken", UserSession.getVToken())
                                    .header("timestamp", ToastUtils.getTimestamp())
                                    .header("sign", "sign_abc")
                                    .build());
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * With the setting, the url's scheme, host and port are replaced by the setting's, keeping
     * path and query; without it (or for an unparsable url) the url is returned unchanged.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty(SERVER_SETTING);
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        HttpUrl original = url == null ? null : HttpUrl.parse(url);
        if (target == null || original == null) {
            return url;
        }
        return original.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }
}
