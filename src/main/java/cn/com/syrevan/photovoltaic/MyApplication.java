package cn.com.syrevan.photovoltaic;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import cn.com.syrevan.photovoltaic.model.config.RetrofitManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.request.target.ViewTarget;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用：Volley 请求队列、主线程 Handler 和统计的初始化
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static RequestQueue requestQueue;
    private Handler handler;

    static {
        // Screens keep their own objects in view tags (the recruit banner), so Glide uses an id.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // The server setting, when present, points every Volley request at that server.
        requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return RetrofitManager.rewriteUrl(originalUrl);
            }
        }));
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Runs the task on the main thread.
     */
    public void post(Runnable task) {
        handler.post(task);
    }
}
