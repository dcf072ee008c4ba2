/*
 * Builds and opens a share board for one web page. share fills a UMWeb with the given title, url,
 * thumbnail and description, falling back to DefaultContent or the app logo when any of them is
 * empty. It also registers a board click callback: the two added buttons are handled in place
 * (open in a browser, copy the url), and any other platform gets a fresh ShareAction with the same
 * web media, whose result shetListener reports as a toast. The last opened ShareAction is kept so
 * that refreshShareBoard can close it.
 */
package cn.com.syrevan.photovoltaic.request.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.api.elec.DefaultContent;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * 分享面板：微信、朋友圈、QQ、QQ空间、微博，以及“在浏览器打开”和“复制链接”。
 * 空的标题、链接、描述用 DefaultContent 的默认内容。
 */
public class ShareHelper {
    private final Activity activity;
    private final ShareBoardConfig boardConfig;
    private ShareAction shareAction;

    public ShareHelper(Activity activity) {
        this.activity = activity;
        // One board config is reused for every share: the cancel button is shown and the page
        // indicator is hidden.
        boardConfig = new ShareBoardConfig();
        boardConfig.setCancelButtonVisibility(true);
        boardConfig.setIndicatorVisibility(false);
    }

    /**
     * Opens the share board for the page.
     */
    public void share(String title, String webUrl, String thumbUrl, String description) {
        // url is final so that the callback opens or copies the same address that is shared.
        final String url = TextUtils.isEmpty(webUrl) ? DefaultContent.url : webUrl;
        final UMWeb web = new UMWeb(url);
        web.setThumb(TextUtils.isEmpty(thumbUrl) ? new UMImage(activity, R.mipmap.login_logo_normal) : new UMImage(activity, thumbUrl));
        web.setTitle(TextUtils.isEmpty(title) ? DefaultContent.title : title);
        web.setDescription(TextUtils.isEmpty(description) ? DefaultContent.text : description);
        // The board action only displays the platforms and the two custom buttons; addButton takes
        // the show word, key, icon and gray icon names.
        shareAction = new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .addButton("bjx_open_in_browser", "bjx_open_in_browser", "login_logo_normal", "login_logo_normal")
                .addButton("bjx_copyurl", "bjx_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
                        // Custom buttons are told apart by the show word given to addButton, which
                        // keeps these two from being sent to a share platform.
                        if ("bjx_open_in_browser".equals(snsPlatform.mShowWord)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } else if ("bjx_copyurl".equals(snsPlatform.mShowWord)) {
                            ToastUtils.copyToClipboard(url.trim());
                            Toast.makeText(activity, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                        } else {
                            // The board's action carries no media, so the actual share goes
                            // through a new ShareAction that carries web and shareListener.
                            new ShareAction(activity)
                                    .withMedia(web)
                                    .setPlatform(platform)
                                    .setCallback(shareListener)
                                    .share();
                        }
                    }
                });
        shareAction.open(boardConfig);
    }

    /**
     * Closes the board, e.g. on rotation, so it is not left drawn for the old size.
     */
    public void refreshShareBoard() {
        // Null until share has been called at least once.
        if (shareAction != null) {
            shareAction.close();
        }
    }

    /**
     * Start and cancel do nothing; only success and failure show a toast naming the platform.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
