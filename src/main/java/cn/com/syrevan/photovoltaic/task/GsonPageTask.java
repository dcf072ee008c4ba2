/*
 * Fetches one paged JSON result off the main thread and hands it to a PageCallback. doInBackground
 * passes the first execute argument and the stored baseUrl to NetworkUtil.requestString and reads
 * the status code from the reply. Only for code 200 does it build a GsonInterfaceResultPage typed
 * by dataClass and pageClass. onPostExecute runs on the main thread and forwards that result, or
 * null for any other code, to the callback together with both classes, so one callback can tell
 * requests apart.
 */
package cn.com.syrevan.photovoltaic.task;

import android.content.Context;
import android.os.AsyncTask;

import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.GsonParser;
import cn.com.syrevan.photovoltaic.request.NetworkUtil;
import cn.com.syrevan.photovoltaic.model.bean.GsonInterfaceResultPage;
import cn.com.syrevan.photovoltaic.model.bean.Status;
import cn.com.syrevan.photovoltaic.model.bean.item.ActivityGetItem;

public class GsonPageTask extends AsyncTask<String, Void, GsonInterfaceResultPage> {
    private Context context;
    private PageCallback callback;
    private Class dataClass;
    private String baseUrl;
    private Class pageClass;

    /**
     * The values are fixed per instance, and an AsyncTask executes only once, so each page needs a
     * new task.
     */
    public GsonPageTask(Context context, PageCallback callback, Class dataClass, String baseUrl, Class pageClass) {
        this.context = context;
        this.callback = callback;
        this.dataClass = dataClass;
        this.baseUrl = baseUrl;
        this.pageClass = pageClass;
    }

    //在子线程中执行
    @Override
    protected GsonInterfaceResultPage doInBackground(String... params) {
        return fetchPage(params);
    }

    @Override
    protected void onPostExecute(GsonInterfaceResultPage result) {
        deliverPage(result);
    }

    @Override
    protected void onProgressUpdate(Void[] values) {
        handleProgress(values);
    }

    //在子线程中执行
    protected GsonInterfaceResultPage fetchPage(String... params) {
        GsonInterfaceResultPage gip = null;

        // Only params[0] is read; executing with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String url = params[0];
        String jsonStr = NetworkUtil.requestString(baseUrl, url);
        cn.com.syrevan.photovoltaic.model.bean.Status resultStatus = GsonParser.parseStatus(jsonStr);
        int resultCode = resultStatus.getCode();

        //返回200时gip不为空
        if (resultCode != 200) {
            String msg = resultStatus.getMessage();
        } else {
            DebugLog.log("OrdinaryTask4GsonPage", dataClass.toString() + "----->jsonStr--->" + jsonStr);

            if (dataClass.equals(ActivityGetItem.class)) {

            }

            gip = GsonInterfaceResultPage.fromJson(jsonStr, dataClass, pageClass);
        }

        return gip;
    }

    protected void handleProgress(Void[] values) {
        super.onProgressUpdate(values);
    }

    protected void deliverPage(GsonInterfaceResultPage gip) {
        super.onPostExecute(gip);
        // Called even when gip is null, so the callback must handle a non-200 reply.
        callback.onPageLoaded(gip, dataClass, pageClass);
    }

    public  interface PageCallback {
        void onPageLoaded(GsonInterfaceResultPage gip, Class dataClass, Class pageClass);
    }
}
