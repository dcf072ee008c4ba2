/*
 * Second step of binding a phone number: it reads the number passed by BindMobile1Activity, shows
 * it in a tip and starts a 60 second send-code countdown at once, because the previous page
 * already requested a code. The user may resend the code, then enters the code and a password; a
 * tap on the bind button sends them through AccountPresenter.modifyMobile. Code 200 stores the
 * number with UserSession and opens SettingsActivity with it, and any other code shows the server
 * message in a dialog. The presenter holds two callbacks, one for resend results and one for the
 * bind result, both set in onCreate before any tap can send a request.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.presenter.AccountPresenter;
import cn.com.syrevan.photovoltaic.request.dialog.PromptDialog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.tool.SendCodeCountDown;

import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

/**
 * 文件描述：绑定手机
 * <p>
 */
public class BindMobile2Activity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "BindMobile2Activity";
    /**
     * Extra key shared by start and readMobileExtra.
     */
    private static final String EXTRA_MOBILE = "mobile";

    private String mobileNumber;
    private EditText verifyCodeInput, passwordInput;
    private ImageView backImage, clearButton;
    private TextView sendCodeButton, verifyCodeError, mobileNumTip;
    private Button bindButton;
    private SendCodeCountDown countDownTimer;
    private AccountPresenter accountPresenter;
    private Subscription sendCodeSubscription, bindSubscription;
    private PromptDialog dialogHelper;

    /**
     * @param context 入口
     */
    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, BindMobile2Activity.class);
        intent.putExtra(EXTRA_MOBILE, mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile2);
        setStatusBarColor(R.color.white);
        // Must come before initViews, which writes mobileNumber into the tip text.
        readMobileExtra();
        initViews();
        setupTextWatchers();
        setupClickHandlers();
        // Created after initViews because it is bound to sendCodeButton; 60 * 1000L gives a 60000
        // ms span with a 1000 ms interval.
        countDownTimer = new SendCodeCountDown(60 * 1000L, 1000L, sendCodeButton);
        countDownTimer.start();
        // Created last, but the click handlers and presenter callbacks only read dialogHelper when
        // a tap or result arrives, after onCreate has returned.
        dialogHelper = new PromptDialog();
    }

    private void readMobileExtra() {
        mobileNumber = getIntent().getStringExtra(EXTRA_MOBILE);
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.backImg);
        verifyCodeInput = (EditText) findViewById(R.id.verify_code_et);
        sendCodeButton = (TextView) findViewById(R.id.send_verifycode);
        passwordInput = (EditText) findViewById(R.id.newPassword);
        clearButton = (ImageView) findView(R.id.clearIcon);
        clearButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        verifyCodeError = (TextView) findViewById(R.id.verificationCodeError);
        bindButton = (Button) findViewById(R.id.bindMobile);
        mobileNumTip = (TextView) findViewById(R.id.mobileNumTv);
        mobileNumTip.setText("已向手机号" + mobileNumber + "发送验证码");
        accountPresenter = new AccountPresenter(subscriptions, this);
    }

    private void setupTextWatchers() {
        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hides the error once any code text exists; emptying the field does not bring it
                // back, only a bind tap with an empty code does.
                if (!TextUtils.isEmpty(editable.toString())) {
                    verifyCodeError.setVisibility(View.INVISIBLE);
                }
            }

        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String psd = editable.toString();
                if (TextUtils.isEmpty(psd)) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Example: 5 characters keep the light background and 6 switch to dark; the bind
                // tap itself only rejects an empty password, so this length sets the look only.
                if (psd.length() < 6) {
                    bindButton.setBackgroundResource(R.drawable.blue_light_bg_round);
                } else {
                    bindButton.setBackgroundResource(R.drawable.blue_dark_bg_round);
                }
            }

        });

        accountPresenter.setVerifyCodeCallback(new AccountPresenter.StringResultCallback() {
            @Override
            public void onResult(GsonObjectResult<String> gsonObjectResult) {
                // Result of a resend; on a non-200 code the server message is toasted while the
                // countdown restarted on tap keeps running.
                if (gsonObjectResult.getStatus().getCode() == 200) {
                    ToastUtils.showToast(R.mipmap.toast_success_icon, R.string.verify_code_already_send);
                } else {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, gsonObjectResult.getStatus().getMessage());
                }
            }
        });

        accountPresenter.setMobileCallback(new AccountPresenter.BooleanResultCallback() {
            @Override
            public void onResult(GsonObjectResult<Boolean> gsonObjectResult) {
                // The number is saved locally only after the server accepts the bind, then the
                // settings page opens with it.
                if (gsonObjectResult.getStatus().getCode() == 200) {
                    UserSession.saveMobile(BindMobile2Activity.this, mobileNumber);
                    SettingsActivity.start(BindMobile2Activity.this, mobileNumber);
                } else {
                    String message = gsonObjectResult.getStatus().getMessage();
                    dialogHelper.show(BindMobile2Activity.this,
                            resources.getString(R.string.prompt),
                            message, 14,
                            resources.getColor(R.color.black),
                            resources.getString(R.string.ensure),
                            resources.getColor(R.color.master_tone),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismiss();
                                }
                            });
                }
            }
        });
    }

    private void setupClickHandlers() {

        // Each accepted tap restarts the countdown before asking the presenter for a new code;
        // throttleFirst drops further taps within 2 seconds of the first.
        sendCodeSubscription = RxView.clicks(sendCodeButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1() {
            @Override
            public void call(Object aVoid) {
                onSendCodeClicked((Void) aVoid);
            }

            private void onSendCodeClicked(Void aVoid) {
                countDownTimer.start();
                accountPresenter.sendVerifyCode(mobileNumber);
            }

        });

        bindSubscription = RxView.clicks(bindButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1() {
            @Override
            public void call(Object aVoid) {
                onBindClicked((Void) aVoid);
            }

            private void onBindClicked(Void aVoid) {
                // Checks run in order: an empty code shows the inline error and stops, an empty
                // password shows a dialog, and only when both are present is the request sent.
                if (TextUtils.isEmpty(verifyCodeInput.getText().toString())) {
                    verifyCodeError.setVisibility(View.VISIBLE);
                } else {
                    if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                        dialogHelper.show(BindMobile2Activity.this,
                                resources.getString(R.string.prompt),
                                resources.getString(R.string.password_cannot_empty), 14,
                                resources.getColor(R.color.black),
                                resources.getString(R.string.ensure),
                                resources.getColor(R.color.master_tone),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogHelper.dismiss();
                                    }
                                });
                    } else {
                        // The code and password go out as typed, without trimming, together with
                        // the number from the intent.
                        accountPresenter.modifyMobile(ElecApiClient.buildElecModifyMobileUrl(
                                mobileNumber,
                                verifyCodeInput.getText().toString(),
                                passwordInput.getText().toString()));
                    }
                }
            }

        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearIcon:
                // Replaces the password with the R.string.none text; the password watcher then
                // restyles the clear icon and the bind button for it.
                passwordInput.setText(R.string.none);
                break;
            case R.id.backImg:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both click streams and the countdown are released so no handler runs after destroy.
        countDownTimer.cancel();
        if (sendCodeSubscription != null && !sendCodeSubscription.isUnsubscribed()) {
            sendCodeSubscription.unsubscribe();
        }
        if (bindSubscription != null && !bindSubscription.isUnsubscribed()) {
            bindSubscription.unsubscribe();
        }
        super.onDestroy();
    }


}
