/*
 * Second step of password recovery. It reads the phone number from the "phone_code" extra,
 * displays it, and can send a verification code to it. It then submits that code with a new
 * password through AccountPresenter.modifyPassword. Tapping send starts a 60-second
 * SendCodeCountDown bound to sendCodeText and requests the code. The presenter's password callback
 * toasts the outcome; on status 200 it opens UserPwdActivity and finishes this screen. onDestroy
 * cancels the countdown.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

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
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.presenter.AccountPresenter;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.tool.SendCodeCountDown;

/**
 * 找回密码第二步：向 FindCodeActivity 传来的手机号（"phone_code"）发送验证码，凭验证码设置新密码，
 * 成功后回到账号密码登录
 */
public class NewPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText codeEdit, passwordEdit;
    private TextView sendCodeText;
    private Button ensureButton;

    private String phoneCode;
    private SendCodeCountDown countDownTimer;
    private AccountPresenter accountPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        // Read once here and used unchanged both for display and for every request. If the extra
        // is missing it stays null.
        phoneCode = getIntent().getStringExtra("phone_code");
        initViews();
    }

    private void initViews() {
        backButton = findView(R.id.new_pwd_back);
        TextView phoneText = findView(R.id.new_pwd_phone_tv);
        codeEdit = findView(R.id.new_pwd_code);
        sendCodeText = findView(R.id.new_pwd_send_code);
        passwordEdit = findView(R.id.new_pwd_password);
        ensureButton = findView(R.id.new_pwd_ensure);
        phoneText.setText(phoneCode);

        backButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        ensureButton.setOnClickListener(this);

        // 60 * 1000L is 60 000 ms in total with a 1000 ms tick interval, so the countdown spans 60
        // ticks.
        countDownTimer = new SendCodeCountDown(60 * 1000L, 1000L, sendCodeText);
        accountPresenter = new AccountPresenter(subscriptions, this);
        // The send-code reply is handled by the same shared CODE_SENT_TOAST callback that
        // LoginActivity uses.
        accountPresenter.setVerifyCodeCallback(LoginActivity.CODE_SENT_TOAST);
        accountPresenter.setPasswordCallback(new AccountPresenter.UserResultCallback() {
            @Override
            public void onResult(GsonObjectResult<UsersAppBean> result) {
                // Only the status code decides success. The message is not compared, unlike the
                // praise list on the notice screen.
                if (result.getStatus().getCode() == 200) {
                    ToastUtils.showToast(R.mipmap.toast_success_icon, R.string.password_modified);
                    startActivity(new Intent(NewPasswordActivity.this, UserPwdActivity.class));
                    finish();
                } else {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_pwd_back:
                onBackPressed();
                break;
            case R.id.new_pwd_send_code:
                // The countdown starts before the request is sent, and its start does not depend
                // on how the send-code reply turns out.
                countDownTimer.start();
                accountPresenter.sendVerifyCode(phoneCode);
                break;
            case R.id.new_pwd_ensure:
                // Both inputs are trimmed, so a password of only spaces counts as empty. The code
                // is checked first, so when both are empty only the code warning appears.
                String code = codeEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_input_code);
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.password_cannot_empty);
                } else {
                    // Sends the displayed phone number with the trimmed code and password as the
                    // ModifyPassword body.
                    accountPresenter.modifyPassword(ElecApiClient.buildElecModifyPasswordUrl(phoneCode, code, password));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown when the screen is destroyed, before the base class's own teardown
        // runs.
        countDownTimer.cancel();
        super.onDestroy();
    }
}
