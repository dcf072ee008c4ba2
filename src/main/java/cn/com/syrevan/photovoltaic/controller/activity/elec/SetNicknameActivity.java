/*
 * Lets the user change their nickname. The confirm button trims the typed text, rejects an empty
 * value with a warning toast, and posts the new value to the user-info endpoint. If the reply's
 * data flag is true and its status message matches the fixed success text, the nickname is written
 * to UserSession and the screen closes. Any other reply shows the server's message and keeps the
 * screen open. The presenter reports through this activity as its view, and its showError path
 * stores the given text as the nickname and goes back.
 */
package cn.com.syrevan.photovoltaic.controller.activity.elec;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.base.MessageView;
import cn.com.syrevan.photovoltaic.controller.activity.mine.SettingsActivity;
import cn.com.syrevan.photovoltaic.model.bean.UpdateUserInfoBean;
import cn.com.syrevan.photovoltaic.presenter.EditNickNamePresenter;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * @describe：修改用户名的Activity
 */

public class SetNicknameActivity extends BaseActivity implements View.OnClickListener, MessageView {

    private TextView backView;
    /**
     * Built in initViews with the shared subscriptions and this activity as its view, so errors
     * from the presenter reach showError.
     */
    private EditNickNamePresenter nicknamePresenter;
    private EditText nicknameEditText;
    private Button ensureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_nickname);
        // initViews must run before the listeners are set because it assigns backView and
        // ensureButton; in the other order setOnClickListener would be called on null.
        initViews();
        //监听回退的控件
        backView.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
    }

    private void initViews() {
        backView = (TextView) findView(R.id.elec_rv_head_left_tv);
        TextView titleView = (TextView) findView(R.id.elec_rv_head_mid_tv);
        titleView.setText("");
        nicknameEditText = (EditText) findView(R.id.nickname_et);
        ensureButton = (Button) findView(R.id.ensure_btn);
        nicknamePresenter = new EditNickNamePresenter(subscriptions,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ensure_btn:
                // Trimming makes whitespace-only input count as empty; for example, three spaces
                // become an empty string and reach the warning below.
                final String nickname = nicknameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {//用户名不能为空
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.username_cannot_be_empty);
                    return;
                }
                // The endpoint takes the field name in "fields" and its new value in "values", so
                // this request changes only the nickname.
                HashMap<String, String> params = new HashMap<>();
                params.put("fields", "nickname");
                params.put("values", nickname);
                HttpRequests.sendPost(this, "https://api.service.example/api/User/ModifyInfo", "post", params, new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String result) {
                        UpdateUserInfoBean updateUserInfoBean = new Gson().fromJson(result, UpdateUserInfoBean.class);
                        // Both checks must pass. A true data flag alone, or the success text
                        // alone, still leads to the failure toast with whatever message the server
                        // sent.
                        if (updateUserInfoBean.isData() && updateUserInfoBean.getStatus().getMessage().equals("操作成功")) {
                            ToastUtils.showToast(R.mipmap.toast_success_icon, updateUserInfoBean.getStatus().getMessage());
                            // The local copy changes only after the server confirms, so a rejected
                            // name never reaches UserSession.
                            UserSession.saveNickname(nickname);
                            finish();
                        } else {
                            ToastUtils.showToast(R.mipmap.toast_fail_icon, updateUserInfoBean.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failed request is logged and told; the screen stays open.
                        Log.d("LxMsg", "修改用户名的Activity失败:" + error.toString());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
                    }
                });
                break;
            case R.id.elec_rv_head_left_tv:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void showError(String errorMsg) {
        // The text passed in is stored as the session nickname before the screen leaves through
        // the back path.
        UserSession.saveNickname(errorMsg);
        onBackPressed();
    }
    /**
     * Starts this screen from the settings screen with request code 0 and puts the current
     * nickname in the intent under the "nickname" key.
     */
    public static void launch(SettingsActivity from, String nickname) {
        Intent intent = new Intent(from, SetNicknameActivity.class);
        intent.putExtra("nickname",nickname);
        from.startActivityForResult(intent, 0);
    }

}
