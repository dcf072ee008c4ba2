/*
 * Shows the user agreement page in a web view, with a loading overlay and a throttled back button.
 * onCreate finds the views and enables JavaScript. It binds the back click, then installs a client
 * that swaps the overlay and the page as loading starts, finishes or hits an HTTP error, and
 * finally loads a fixed page. The back-click subscription is kept in a field so onDestroy can end
 * it.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;

import com.jakewharton.rxbinding.view.RxView;

import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class UserAgreementActivity extends BaseActivity {

    private ImageView backView;
    private WebView contentWebView;
    private RelativeLayout progressBar;

    /**
     * Kept so onDestroy can unsubscribe from the back-button click stream once the screen goes
     * away.
     */
    private Subscription backClickSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        initViews();
        bindBackClick();
        if (contentWebView != null) {
            contentWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // While a page loads, the overlay replaces the web view; onPageFinished or an
                    // HTTP error swaps them back.
                    showLoading(true);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    showLoading(false);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded inside this same web view; returning true tells WebView
                    // that the host has handled the URL.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    // An HTTP error status also clears the overlay, so the page area is shown
                    // again.
                    showLoading(false);
                }
            });
            contentWebView.loadUrl("http://mobileapi.powerportal.example/rules.html");
        }
    }

    @Override
    protected void onDestroy() {
        if (backClickSubscription != null && !backClickSubscription.isUnsubscribed()) {
            backClickSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void showLoading(boolean show) {
        // With show set to true the overlay is visible and the page is GONE, and false does the
        // reverse, so exactly one of the two is on screen.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        contentWebView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        backView = findView(R.id.iv_user_agreement_back);
        contentWebView = findView(R.id.wv_user_agreement_content);
        progressBar = findView(R.id.rl_progress_bar);

        contentWebView.getSettings().setJavaScriptEnabled(true);
    }

    // Throttled back-button clicks
    private void bindBackClick() {
        // throttleFirst lets only the first click in each 500 ms window through. Taps at 0 ms and
        // 300 ms give one onBackPressed call, and a tap at 600 ms gives another.
        backClickSubscription = RxView.clicks(backView)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object event) {
                        onBackPressed();
                    }
                });
    }

    public static void start(Context context) {
        // Starts the screen with no extras, since the page address is fixed in onCreate.
        context.startActivity(new Intent(context, UserAgreementActivity.class));
    }
}
