/*
 * Handles the first step of password recovery: the user types a mobile number, and Next passes it
 * on to NewPasswordActivity. The back, close, clear and next views all share one onClick, which
 * switches on the view id. Back returns to UserPwdActivity, close only finishes, and the clear
 * icon empties the field.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

public class FindCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backBtn,closeBtn,deleteCodeBtn;
    private EditText phoneEdit;
    private Button nextButton;
    /**
     * Holds the trimmed number read when Next is pressed; it is sent on as the "phone_code" extra.
     */
    private String phoneCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_code);
        initViews();
    }

    private void initViews() {
        backBtn = (ImageView) findViewById(R.id.find_user_pwd_back);
        closeBtn = (ImageView) findViewById(R.id.find_user_pwd_close);
        phoneEdit = (EditText) findViewById(R.id.find_phone_num);
        deleteCodeBtn = (ImageView) findViewById(R.id.delete_code);
        nextButton = (Button) findViewById(R.id.next_btn);

        backBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        deleteCodeBtn.setOnClickListener(this);
        nextButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_user_pwd_back:
                // This screen is finished before UserPwdActivity starts, so it does not stay on
                // the back stack.
                finish();
                startActivity(new Intent(FindCodeActivity.this, UserPwdActivity.class));
                break;
            case R.id.find_user_pwd_close:
                finish();
                break;
            case R.id.delete_code:
                phoneEdit.setText("");
                break;
            case R.id.next_btn:
                phoneCode = phoneEdit.getText().toString().trim();
                // Both checks must pass to move on. Empty input or input that isMobile rejects
                // shows the format warning and keeps the user here.
                if(ToastUtils.isMobile(phoneCode) && !TextUtils.isEmpty(phoneCode)) {
                    Intent intent = new Intent(FindCodeActivity.this, NewPasswordActivity.class);
                    intent.putExtra("phone_code", phoneCode);
                    startActivity(intent);
                    finish();//关闭掉本activity
                }else {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.mobile_format_incorrect);
                }
                break;
        }
    }
}
