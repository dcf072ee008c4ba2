/*
 * Runs the phone-and-password login screen. Every view click goes to onClick. There, navigation
 * ids close this screen or swap it for the login or find-password screen. The login button
 * validates the trimmed inputs and posts them to the login API. On success, the reply is parsed
 * into a user record that UserSession stores before the screen closes. Otherwise a toast shows the
 * server message or a network warning.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.model.bean.item.UserInfoBean;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;

public class UserPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton; // 返回按钮
    private ImageView closeButton; // 关闭按钮
    private EditText phoneEdit; // 手机号输入框
    private EditText codeEdit; // 密码输入框
    private TextView findCodeText; // 找回密码
    private TextView loginText; // 登录
    private Button loginButton; // 登录
    private ImageView weixinLoginImage; // 微信登陆
    private ImageView qqLoginImage; // QQ登录
    private ImageView weiboLoginImage; // 微博登录

    /**
     * Set only when the login button is pressed, from the trimmed phone field.
     */
    private String phoneNumber; // 手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userpwd);

        initViews();
    }

    private void initViews() {
        backButton = findView(R.id.user_pwd_login_back);
        closeButton = findView(R.id.user_pwd_login_close);
        phoneEdit = findView(R.id.user_pwd_phone_num);
        codeEdit = findView(R.id.user_pwd_code);
        findCodeText = findView(R.id.find_code);
        loginText = findView(R.id.user_pwd_login);
        loginButton = findView(R.id.user_pwd_login_btn);
        weixinLoginImage = findView(R.id.wexin_login_image2);
        qqLoginImage = findView(R.id.qq_login_image2);
        weiboLoginImage = findView(R.id.webo_login_image2);

        // 添加事件
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        codeEdit.setOnClickListener(this);
        findCodeText.setOnClickListener(this);
        loginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        weixinLoginImage.setOnClickListener(this);
        qqLoginImage.setOnClickListener(this);
        weiboLoginImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids with no case here, including the two input fields and the three social-login images,
        // do nothing when clicked.
        switch (v.getId()) {
            case R.id.user_pwd_login_back:
                // finish only schedules teardown, so the login screen started on the next line
                // still opens and takes this screen's place.
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.user_pwd_login_close:
                // Closes the screen without opening another one.
                finish();
                break;
            case R.id.user_pwd_login:
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.find_code:
                // Opens the find-password screen first, then closes this one so back does not
                // return here.
                startActivity(new Intent(UserPwdActivity.this, FindCodeActivity.class));
                finish();
                break;
            case R.id.user_pwd_login_btn:
                phoneNumber = phoneEdit.getText().toString().trim();
                String loginPwd = codeEdit.getText().toString().trim();
                // Checks run in order: empty phone, then empty password, then phone format. The
                // first one that fails shows its toast, and nothing is sent.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.pleaseInputCorrectMobile);
                } else if (TextUtils.isEmpty(loginPwd)) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.pwd_isEmpty);
                } else if (ToastUtils.isMobile(phoneNumber) || (phoneNumber.length() >= 2 &&
                        TextUtils.equals(phoneNumber.substring(0, phoneNumber.length() - 2), "100100000"))) {
                    /*
                    * 发送登录请求
                    * */
                    final HashMap<String, String> params = new HashMap<>();
                    // The form is posted with the keys mobile and password.
                    params.put("mobile", phoneNumber);
                    params.put("password", loginPwd);

                    // onSuccess receives the raw response string, and onError receives the Volley
                    // failure.
                    HttpRequests.sendPost(UserPwdActivity.this, "https://api.newsapp.example/api/User/UserLogin", "post", params, new RequestCallback(
                            this, RequestCallback.stringListener, RequestCallback.responseListener) {

                        @Override
                        public void onSuccess(String response) {
                            Log.d("LxMsg", "账号密码登陆成功回调：" + response.toString());
                            Gson gson = new Gson();
                            // The same reply is parsed twice: as a result wrapping a UsersAppBean
                            // for the success path, and as a UserInfoBean for the failure message.
                            GsonObjectResult result = GsonObjectResult.fromJson(response, UsersAppBean.class);
                            UserInfoBean userInfoBean = gson.fromJson(response, UserInfoBean.class);
                            // Success needs both status code 200 and this exact message text. If
                            // either differs, the else branch shows the server's own message.
                            if (result.getStatus().getCode() == 200 && result.getStatus().getMessage().equals("操作成功")) {

                                // The user is stored before finish, so the screen the user returns
                                // to can read the session.
                                UserSession.saveUser((UsersAppBean) result.getData());

                                finish();

                            } else {
                                ToastUtils.showToast(R.mipmap.toast_fail_icon, userInfoBean.getStatus().getMessage());
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.d("LxMsg", "账号密码登陆失败回调：" + error.toString());
                            // Any request failure shows the same network-check toast, whatever the
                            // cause.
                            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
                        }
                    });
                } else {
                    // Both fields are filled, but the phone matched neither format rule.
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.mobile_format_incorrect);
                }
                break;
        }
    }

}
