/*
 * Opens an article or activity link in a web view, and can add a share board. The static start
 * methods set the class-wide fromActivityItem flag, and activityItem for activity links, before
 * launching with URL and title extras. initViews reads that flag, so it must be set before the
 * activity is created. With the flag set, the share button appears and initShare builds the board
 * from the activity's image, link, title and description. The board has five platforms plus
 * open-in-browser and copy-link buttons. Share results come back through ShareListener, and
 * onDestroy releases the share API and destroys the web view.
 */
package cn.com.syrevan.photovoltaic.controller.activity.news;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.item.ActivityGetItem;
import cn.com.syrevan.photovoltaic.view.custom.ProgressWebView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;

/**
 * <p>App内置浏览器<p/>
 * 打开资讯文章，使用WebView加载页面.
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener, DownloadListener {

    /**
     * Passed to requestPermissions when sharing and matched in handlePermissionResult.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 110;

    private static final String SOURCE_URL_KEY = "sourceUrl";
    private static final String TITLE_KEY = "title";

    /**
     * Static, so its value comes from whichever start method ran last, and it is shared by every
     * instance of this screen.
     */
    private static boolean fromActivityItem; // 是否由活动信息打开（可分享）
    private static ActivityGetItem activityItem; // 活动信息

    private ImageView backButton; // 返回按钮
    private TextView titleText; // 标题
    private TextView closeText; // 关闭
    private ImageView shareButton; // 分享按钮
    private ProgressWebView webView; // WebView

    // 传入参数
    private String sourceUrl; // 资讯url
    private String title; // 资讯标题

    private String imageUrl; // 图片资源路径
    private String linkUrl; // 链接资源路径
    private String description; // 资讯描述
    private String shareTitle; // 分享模块中的资讯标题

    private UMShareListener shareListener; // 友盟分享监听回调
    private ShareAction shareAction; // 友盟分享

    private ShareBoardConfig shareBoardConfig; // 分享面板配置

    public static void startWithActivityItem(Context context, ActivityGetItem activityItem) {
        Intent startIntent = new Intent(context, WebViewActivity.class);

        // The item goes into static fields rather than the intent, so initViews and the share
        // board read it from here.
        WebViewActivity.activityItem = activityItem;
        fromActivityItem = true;

        startIntent.putExtra(SOURCE_URL_KEY, activityItem.getLinkURL());
        startIntent.putExtra(TITLE_KEY, activityItem.getTitle());
        context.startActivity(startIntent);
    }

    public static void startWithItem(Context context, ItemsBean itemsBean) {
        Intent startIntent = new Intent(context, WebViewActivity.class);

        fromActivityItem = false;

        startIntent.putExtra(SOURCE_URL_KEY, String.valueOf(itemsBean.getUrl()));
        startIntent.putExtra(TITLE_KEY, itemsBean.getTitle());
        context.startActivity(startIntent);
    }

    public static void start(Context context, String url, String title) {
        Intent startIntent = new Intent(context, WebViewActivity.class);

        // Clearing the flag keeps an earlier activity launch from showing the share button on a
        // plain page.
        fromActivityItem = false;

        startIntent.putExtra(SOURCE_URL_KEY, url);
        startIntent.putExtra(TITLE_KEY, title);
        context.startActivity(startIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_webview);
        sourceUrl = getIntent().getStringExtra(SOURCE_URL_KEY); // 获取新闻url
        title = getIntent().getStringExtra(TITLE_KEY); // 获取新闻标题，显示在标题栏
        DebugLog.log(TAG, "url==>" + sourceUrl + "\ntitle==>" + title);
        initViews(); // 初始化组装页面
    }

    private void initViews() {
        backButton = findView(R.id.back_iv);
        closeText = findView(R.id.close_tv);
        titleText = findView(R.id.title);
        shareButton = findView(R.id.share_img);

        backButton.setOnClickListener(this);
        closeText.setOnClickListener(this);

        // Sharing is wired only for activity launches; otherwise the share button stays GONE and
        // shareAction is never built.
        if (fromActivityItem) {
            shareButton.setVisibility(View.VISIBLE);

            // 初始化分享数据及配置
            imageUrl = activityItem.getImgURL();
            linkUrl = activityItem.getLinkURL();
            description = activityItem.getDescription();
            shareTitle = activityItem.getTitle();
            initShare();

            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this);

        // With an empty URL, the web view field is never assigned and stays null, which is why
        // onClick and onDestroy check it.
        if (!TextUtils.isEmpty(sourceUrl)) {
            if (TextUtils.isEmpty(title)) {
                // A missing title becomes empty text, so the title bar shows nothing.
                title = "";
            }
            titleText.setText(title);

            webView = findView(R.id.webView);

            WebSettings settings = webView.getSettings();
            // Zoom controls, a wide viewport and overview mode together let the page load zoomed
            // out to fit the screen and be scaled freely.
            settings.setBuiltInZoomControls(true); //显示放大缩小 controler
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setUseWideViewPort(true); //可任意比例缩放
            settings.setLoadWithOverviewMode(true);

            settings.setSavePassword(true);
            settings.setSaveFormData(true); //保存表单数据
            settings.setJavaScriptEnabled(true);
            settings.setGeolocationEnabled(true); //启用地理定位
            // Geolocation data is kept under the app's private files directory.
            settings.setGeolocationDatabasePath(getFilesDir().getPath()); // 设置定位的数据库路径
            settings.setDomStorageEnabled(true); // 开启 DOM storage API 功能

            webView.requestFocus();
            webView.requestFocusFromTouch();

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same view; returning true tells WebView that
                    // the host handled it.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    // Returning true stops the web view from handling key events, so they go to
                    // the activity instead of the page.
                    return true;
                }
            });

            // Downloads are sent to onDownloadStart instead of being handled by the web view.
            webView.setDownloadListener(this);
            webView.loadUrl(sourceUrl);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        // Only http and https URLs are handed to an external ACTION_VIEW handler; any other scheme
        // or null is ignored.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                // webView is null when no URL was passed, so back then just leaves the screen.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack(); // 后退网页
                } else {
                    onBackPressed();
                }
                break;
            case R.id.close_tv:
                onBackPressed();
                break;
            case R.id.share_img:
                //权限
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                }
                shareAction.open(shareBoardConfig);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        handlePermissionResult(requestCode, grantResults);
    }

    /**
     * 权限返回处理
     */
    private void handlePermissionResult(int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // An interrupted request can return an empty grant array, so the length is checked
                // before reading the first entry. Either way the result is only logged.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.log(TAG, "Permission Granted");
                } else {
                    DebugLog.log(TAG, "Permission Denied");
                }
                break;
        }
    }

    private void initShare() {
        // The board shows a cancel button and hides its page indicator.
        shareBoardConfig = new ShareBoardConfig();
        shareBoardConfig.setCancelButtonVisibility(true);
        shareBoardConfig.setIndicatorVisibility(false);

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        config.isOpenShareEditActivity(true);
        config.setSinaAuthType(1);
        // The config is applied through the share API for this context before any share starts.
        UMShareAPI.get(this).setShareConfig(config);

        //分享监听回调
        shareListener = new ShareListener(this);

        shareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .addButton("bjx_open_in_browser", "bjx_open_in_browser", "login_logo_normal", "login_logo_normal")
                .addButton("bjx_copyurl", "bjx_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        // Open-in-browser and copy-link both use the activity's own link, so they
                        // need activityItem to still be set.
                        if (snsPlatform.mShowWord.equals("bjx_open_in_browser")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);    //设置Intent action属性
                            Uri data = Uri.parse(activityItem.getLinkURL());
                            intent.setData(data);    //设置Intent data属性
                            startActivity(intent);    //启动intent对应的Activity

                        } else if (snsPlatform.mShowWord.equals("bjx_copyurl")) {
                            ToastUtils.copyToClipboard(activityItem.getLinkURL().trim());
                            Toast.makeText(WebViewActivity.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();

                        } else {
                            // Each empty field falls back to a fixed default: a site address for
                            // the link, the app logo for the thumbnail, and fixed text for the
                            // title and description.
                            UMWeb web = new UMWeb(TextUtils.isEmpty(linkUrl) ? "http://www.powerportal.example/" : linkUrl); // 连接地址
                            web.setThumb(TextUtils.isEmpty(imageUrl) ? new UMImage(WebViewActivity.this, R.mipmap.login_logo_normal) : new UMImage(WebViewActivity.this, imageUrl)); // 缩略图
                            web.setTitle(TextUtils.isEmpty(shareTitle) ? "示例快讯" : shareTitle); // 标题
                            web.setDescription(TextUtils.isEmpty(description) ? "示例能源平台创立于1999年12月，一直专注于电力领域，为电力行业人士提供最新最全的行业资讯、政策解读、技术交流、人才招聘和电子商务等服务。-----来自示例快讯" : description); // 描述
                            // A new ShareAction shares the built web card to the platform that was
                            // tapped, reporting to shareListener.
                            new ShareAction(WebViewActivity.this)
                                    .withMedia(web)
                                    .setPlatform(share_media)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share API, which needs it to finish shares that went
        // through platform screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the share board when the configuration changes, such as on rotation.
        shareAction.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's hold on this activity, then destroys the web view if one was
        // created.
        UMShareAPI.get(this).release();
        if (webView != null) {
            webView.destroy();
        }
    }

    private static class ShareListener implements UMShareListener {

        private WeakReference<WebViewActivity> activityRef;

        private ShareListener(WebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A WeChat favorite is reported as saved; a share to MORE shows no toast, and every
            // other platform shows a success message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                if (platform != SHARE_MEDIA.MORE) {
                    Toast.makeText(activityRef.get(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                }
            }

            // Among the listed platforms, only SINA triggers extra work; the other cases do
            // nothing.
            switch (platform.name()) {
                case "WEIXIN":
                    break;
                case "QQ":
                    break;
                case "QZONE":
                    break;
                case "WEIXIN_CIRCLE":
                    break;
                case "SINA":
                    //构建UMPlatformData对象
                    UMPlatformData info = new UMPlatformData(UMPlatformData.UMedia.SINA_WEIBO, UserSession.getUserId());
                    info.setGender(UMPlatformData.GENDER.MALE);
                    info.setWeiboId("weiboId");
                    // context建议传入应用的applicationContext
                    MobclickAgent.onSocialEvent(MyApplication.getInstance(), info);
                    break;
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failures on any platform except MORE show a toast, and the error message is logged
            // when a throwable is given.
            if (platform != SHARE_MEDIA.MORE) {
                Toast.makeText(activityRef.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    Log.d("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }

}
