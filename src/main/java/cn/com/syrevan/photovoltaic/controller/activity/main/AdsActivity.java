/*
 * Shows a splash ad with a countdown on its skip button, then opens MainActivity. A one-second
 * interval, limited to countdownSeconds ticks, is mapped to remaining seconds and drawn on the
 * main thread; its completion opens MainActivity and finishes this screen. A throttled click on
 * skip first cancels the countdown, so completion cannot open MainActivity a second time, and then
 * opens it itself. onDestroy unsubscribes whatever is still live.
 */
package cn.com.syrevan.photovoltaic.controller.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.request.DebugLog;

import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;
import rx.Observer;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏广告页面
 * 3秒倒计时，提供“跳过”按钮提前跳转到MainActivity
 */

public class AdsActivity extends BaseActivity {
    private ImageView adImageView;//显示广告内容的
    private TextView skipTextView;//跳过的按钮

    /**
     * Used both as the number of ticks taken and as the base for the remaining time; onCreate sets
     * it to 3 before startCountdown reads it.
     */
    private int countdownSeconds;//倒计时时间

    private Subscription skipSubscription;//RxBindings订阅
    private Subscription countdownSubscription;//倒计时订阅
    private static final String TAG = "AdsActivity";
    /**
     * SplashActivity opens this screen only for an ad, so the countdown starts. While this is
     * false, startCountdown never runs and both subscriptions stay null, which is why onDestroy
     * checks them for null.
     */
    private boolean adEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);
        countdownSeconds = 3;//设置从3开始倒数，也就是3秒
        initViews();
        if (adEnabled) {//如果广告有效的话
            startCountdown();//开始倒计时
        }
    }

    private void initViews() {
        adImageView = (ImageView) findView(R.id.iv_ads_content);
        skipTextView = (TextView) findView(R.id.btn_skip_ads);
    }

    /**
     * 开始进行倒计时
     */
    private void startCountdown() {
        // throttleFirst passes the first click and drops any others within two seconds, so
        // repeated taps cannot start MainActivity more than once in that window.
        skipSubscription = RxView.clicks(skipTextView).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onSkipClicked(aVoid);
            }

            //点击跳过按钮，解注册订阅和直接跳转到MainActivity
            public void onSkipClicked(Void aVoid) {
                // Cancelling here stops onCompleted from running; without it, the countdown would
                // start MainActivity again.
                countdownSubscription.unsubscribe();//解注册
                MainActivity.start(AdsActivity.this, null);//跳转到MainActivity页面
                onBackPressed();
            }
        });
        // interval(0, 1s) emits 0 at once, then 1 and 2 one second apart; take(3) keeps those
        // three and then completes; map turns them into 3, 2 and 1.
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).take(countdownSeconds).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return computeCountdown(aLong);
            }

            //倒计时显示
            public Long computeCountdown(Long aLong) {
                return countdownSeconds - aLong;
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {
                DebugLog.log("rx----->:", "onCompleted() ");
                // Runs right after the third item, so from the first tick to this call takes about
                // two seconds.
                MainActivity.start(AdsActivity.this, null);
                AdsActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                showCountdown(aLong);
            }

            public void showCountdown(Long aLong) {
                DebugLog.log(TAG, "rx----->: " + aLong);
                // Shows, for example, "3s" on one line with the skip label below it.
                skipTextView.setText(String.valueOf(aLong) + "s" + "\n" + getResources().getString(R.string.skip));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the ad can be left only by skipping or by the countdown ending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Starting another screen and finishing this one both use a fade instead of the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // Either subscription can still be live here, for example when the screen is destroyed
        // mid-countdown; checking isUnsubscribed skips a second unsubscribe after skip.
        if (countdownSubscription != null && !countdownSubscription.isUnsubscribed()) {
            countdownSubscription.unsubscribe();
        }
        if (skipSubscription != null && !skipSubscription.isUnsubscribed()) {
            skipSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
