/*
 * Code login screen where the phone field feeds two actions, sending a code and logging in, both
 * run by AccountPresenter with this screen's subscriptions. Sending starts a 60-second countdown
 * on the send view only for a number that ToastUtils.isMobile accepts, and CODE_SENT_TOAST reports
 * the outcome. Login checks the number and the code locally, then passes a built URL to the
 * presenter. The countdown is cancelled in onDestroy.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.presenter.AccountPresenter;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.tool.SendCodeCountDown;

/**
 * 验证码登录：手机号获取验证码后登录，登录成功后关闭本页；也可转到账号密码登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeButton; // 关闭按钮
    private EditText phoneEdit; // 手机号输入框
    private EditText codeEdit; // 验证码输入框
    private TextView sendCodeText; // 获取验证码
    private TextView pwdLoginText; // 账号密码登录
    private Button loginButton; // 登录

    private SendCodeCountDown countDownTimer;
    private AccountPresenter accountPresenter;

    /**
     * Tells the user whether the code went out (NewPasswordActivity uses it too).
     */
    static final AccountPresenter.StringResultCallback CODE_SENT_TOAST = new AccountPresenter.StringResultCallback() {
        @Override
        public void onResult(GsonObjectResult<String> result) {
            // Code 200 means the code went out; any other code shows the server's message instead.
            if (result.getStatus().getCode() == 200) {
                ToastUtils.showToast(R.mipmap.toast_success_icon, R.string.verify_code_already_send);
            } else {
                ToastUtils.showToast(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
            }
        }
    };

    public static void start(Context context, String from) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Copies every extra in bundle onto the intent, for callers that pass several values at once.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        closeButton = findView(R.id.login_close);
        phoneEdit = findView(R.id.login_phone_num);
        codeEdit = findView(R.id.login_code);
        sendCodeText = findView(R.id.login_send_code);
        pwdLoginText = findView(R.id.login_by_pwd);
        loginButton = findView(R.id.login_btn);

        closeButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        // 60 seconds in ticks of one second, bound to the send view.
        countDownTimer = new SendCodeCountDown(60 * 1000L, 1000L, sendCodeText);
        accountPresenter = new AccountPresenter(subscriptions, this);
        accountPresenter.setVerifyCodeCallback(CODE_SENT_TOAST);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including Close and password login, where the value is not used.
        String phoneNumber = phoneEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login_close:
                finish();
                break;
            case R.id.login_by_pwd:
                // The password screen replaces this one rather than stacking on it.
                startActivity(new Intent(this, UserPwdActivity.class));
                finish();
                break;
            case R.id.login_send_code:
                // The presenter checks the network and the number and tells the user; the
                // countdown only runs for a number that can get a code.
                if (ToastUtils.isMobile(phoneNumber)) {
                    countDownTimer.start();
                }
                accountPresenter.sendVerifyCode(phoneNumber);
                break;
            case R.id.login_btn:
                String code = codeEdit.getText().toString().trim();
                // The number is checked first, then the code: each failure stops with a single
                // toast, so an empty code is reported only once the number passes.
                if (!ToastUtils.isMobile(phoneNumber)) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.mobile_format_incorrect);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_input_code);
                } else {
                    // On success the presenter stores the user and closes this screen.
                    accountPresenter.loginByCode(ElecApiClient.buildElecUserLoginByCodeUrl(phoneNumber, code));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so that it no longer updates the send view after the screen is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
