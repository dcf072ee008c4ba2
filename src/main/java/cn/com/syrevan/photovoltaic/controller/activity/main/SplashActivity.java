/*
 * Shows the splash layout, then after a 2 second timer opens GuideActivity on the first launch or
 * asks the server for a startup ad. Before any layout is set, a stored "oldVersion" value other
 * than 200 makes DataCleaner clear data and saves 200, so the clear runs once per change of that
 * value. The ad result passes through OkUtils.isActivityLive and then picks AdsActivity, carrying
 * the image URL, or MainActivity. Launches through startActivityForResult(Intent, int) and finish
 * both apply a fade, and the back key is swallowed while the splash shows.
 */
package cn.com.syrevan.photovoltaic.controller.activity.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.DataCleaner;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.NewsListItem;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.PreferenceUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Used both as the preference store name and as the key of the first-open flag; SpUtils.get
     * receives them as a pair with default true.
     */
    public static final String SP_NAME = "SplashActivity";
    public static final String KEY_FIRST_OPEN = "SplashActivity";
    /**
     * Bundle key under which the ad image URL is handed to AdsActivity.
     */
    public static final String AD_IMAGE_KEY = "AdImage";


    /**
     * The 2 second timer, held apart from the inherited subscriptions so onDestroy can cancel it.
     */
    private Subscription adSubscription;
    /**
     * Emptied when a 200 answer carries no data, set from getHeadImg otherwise.
     */
    private String adImageUrl = "";//广告图片url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int oldVersion = PreferenceUtils.getInstance(this).getIntParam("oldVersion");
        DebugLog.log(TAG, "PreferenceUtils==>过去==>" + oldVersion);
        // Example: a stored 150 triggers DataCleaner.clear() and is replaced by 200, so the next
        // launch reads 200 and skips the clear.
        if(200!=oldVersion){
            DataCleaner.clear();
            PreferenceUtils.getInstance(this).saveParam("oldVersion", 200);
        }
        DebugLog.log(TAG, "PreferenceUtils==>当前==>" + PreferenceUtils.getInstance(this).getIntParam("oldVersion"));
        setContentView(R.layout.activity_splash);
        ImageView splashImageView = (ImageView) findView(R.id.iv_splash);
        //引导页的展示
        adSubscription = Observable.timer(2L, TimeUnit.SECONDS).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1() {
            // Fires once, 2 seconds after onCreate; the wait runs on the io scheduler and the
            // callback is observed on the main thread, so the page switch below happens on the UI
            // thread.
            @Override
            public void call(Object aLong) {
                onDelayFinished((Long) aLong);
            }

            private void onDelayFinished(Long aLong) {
                // An absent flag reads as true, so a fresh install goes to GuideActivity; a stored
                // false leads to the ad request instead.
                Boolean isFirstOpen = (Boolean) SpUtils.get(SP_NAME, KEY_FIRST_OPEN, true);
                if (isFirstOpen) {
                    //跳转到引导页
                    startPage(GuideActivity.class, null);
                }else {
                    //加载广告页
                    loadStartupAd();
                }
            }
        });
    }

    /**
     * Requests the startup ad. Data leads to AdsActivity; no data, a failed answer or an error
     * leads to MainActivity.
     */
    public void loadStartupAd() {
        // 请求启动广告，根据结果跳到广告页或主activity
        HashMap<String, String> initMap = ElecApiClient.buildElecStartUpAdUrl();
        // The request runs on the io scheduler and its result is observed on the main thread
        // before the liveness filter.
        Subscription subscription = ElecApiClient.getElecAd().onElecStartUpAdResult(initMap)
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Object call(Object result) {
                        // A false from isActivityLive drops the result, so onNext does not run and
                        // no page opens; onCompleted and onError still reach the subscriber.
                        return checkActivityLive((GsonObjectResult<NewsListItem>) result);
                    }
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    private Boolean checkActivityLive(GsonObjectResult<NewsListItem> checked) {
                        return OkUtils.isActivityLive(SplashActivity.this);
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object gsonObjectResult) {
                        onStartupAdResult((GsonObjectResult<NewsListItem>) gsonObjectResult);
                    }

                    private void onStartupAdResult(GsonObjectResult<NewsListItem> gsonObjectResult) {
                        LogUtils.i(TAG,"Subscriber====>onNext===>");
                        // A null result or null status opens MainActivity without a message.
                        if (gsonObjectResult != null && gsonObjectResult.getStatus() != null) {
                            // A code other than 200 shows the server message, then opens
                            // MainActivity.
                            if (gsonObjectResult.getStatus().getCode() != 200) {
                                ToastUtils.showToast(R.mipmap.toast_warn_icon, gsonObjectResult.getStatus().getMessage());
                                MainActivity.start(SplashActivity.this, "");
                            } else {
                                // A 200 answer without data means no ad: the URL is reset and
                                // MainActivity opens.
                                if (gsonObjectResult.getData() == null) {
                                    adImageUrl = "";
                                    MainActivity.start(SplashActivity.this,"");
                                } else {
                                    // With data, getHeadImg goes to AdsActivity under
                                    // AD_IMAGE_KEY; this branch does not open MainActivity itself.
                                    adImageUrl = gsonObjectResult.getData().getHeadImg();
                                    Bundle bundle = new Bundle();
                                    bundle.putString(AD_IMAGE_KEY, adImageUrl);
                                    startPage(AdsActivity.class, bundle);
                                }
                            }
                        } else {
                            MainActivity.start(SplashActivity.this, "");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG,"Subscriber====>onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(TAG,"Subscriber====>onError===>");
                        // Any error opens MainActivity, so a failed ad request does not leave the
                        // user on the splash.
                        MainActivity.start(SplashActivity.this, "");
                    }
                });
        // 添加到订阅集合
        subscriptions.add(subscription);
    }

    /**
     * A null bundle, as the guide branch passes, leaves the intent without extras.
     */
    private void startPage(Class<?> targetActivity, Bundle bundle) {
        Intent intent = new Intent(SplashActivity.this, targetActivity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Returns true for KEYCODE_BACK, consuming the press; the || short-circuits, so super only
     * sees other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截back键
        return keyCode == KeyEvent.KEYCODE_BACK ||
                super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        System.out.println("sp--------------------->:onPause()");
        // A direct call, so the back interception in onKeyDown does not apply; it runs on every
        // pause, including the one that follows opening the next page.
        onBackPressed();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // If the splash is destroyed before the 2 seconds pass, unsubscribing stops the callback,
        // so neither the guide nor the ad request starts.
        if (adSubscription != null && !adSubscription.isUnsubscribed()) {
            adSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    //可以使用简单的动画，如淡入
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Set right after the launch call so this fade pair replaces the default animation for
        // that launch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so the closing splash uses the same fade as launches.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
