/*
 * Opens a web page in the app from a URL and title passed as intent extras. start writes the
 * extras, and onCreate reads them, sets the title and enables JavaScript. It then installs a
 * client that shows the loading dialog whenever a page starts and dismisses it when the page
 * finishes, and loads the URL. onClick leaves web history before leaving the screen, and onDestroy
 * dismisses the dialog.
 */
package cn.com.syrevan.photovoltaic.controller.activity.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

/**
 * <p>App内置浏览器<p/>
 * 浏览器使用Webview加载传入的网址.
 */
public class BrowserActivity extends BaseActivity {

    private static final String TAG = "BrowserActivity";
    /**
     * These keys must match between start, which writes the extras, and onCreate, which reads
     * them.
     */
    private static final String SOURCE_URL_KEY = "sourceUrl";
    private static final String TITLE_KEY = "title";

    public static void start(Context context, String sourceUrl, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(SOURCE_URL_KEY, sourceUrl);
        intent.putExtra(TITLE_KEY, title);
        context.startActivity(intent);
    }

    /**
     * Created in initViews; shown on each page start and dismissed on each page finish and in
     * onDestroy.
     */
    private Dialog loadingDialog;

    private ImageView backButton; // 返回按钮
    private TextView titleText; // 标题
    private TextView fullScreenText; // 全屏
    private WebView webView; // webView

    // 传入参数
    private String sourceUrl; // 资讯url
    private String title; // 资讯标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        sourceUrl = getIntent().getStringExtra(SOURCE_URL_KEY); // 获取新闻url
        title = getIntent().getStringExtra(TITLE_KEY); // 获取新闻标题，显示在标题栏
        initViews(); // 初始化组装页面

        titleText.setText(title);
        //启用支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain chrome client lets the page use browser UI callbacks such as JavaScript alert
        // dialogs.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Fires for every page the view starts, so following a link brings the dialog back
                // until that page finishes.
                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });
        webView.loadUrl(sourceUrl);
    }

    private void initViews() {
        backButton = findView(R.id.back_iv);
        fullScreenText = findView(R.id.full_screen_tv);
        titleText = findView(R.id.title);
        webView = findView(R.id.webView);

        loadingDialog = ToastUtils.createLoadingDialog(this);
    }

    /**
     * Back steps through web history and leaves the screen only when no earlier page remains; the
     * full-screen text always leaves.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (webView.canGoBack()) webView.goBack(); // 后退网页
                else onBackPressed();
                break;
            case R.id.full_screen_tv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so a dialog still showing does not outlive the activity's window.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Shows a titled prompt whose confirm button only writes a debug log line.
     */
    private void showInputDialog() {
        new AlertDialog.Builder(this).setTitle("网页浏览器").setMessage("请输入要访问的网址")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DebugLog.log(TAG, "webView click positive button.");
                    }
                }).show();

    }
}
