/*
 * First step of binding a phone number: the user types a number, a tap on the next button
 * validates it, and AccountPresenter is asked to send a verification code to it. The number is
 * kept in mobileNumber at tap time and read again in the presenter callback, which on code 200
 * opens BindMobile2Activity with it and otherwise toasts the server message. The TextWatcher only
 * restyles the clear icon and the next button; validation is repeated on each tap. initViews must
 * run first, since the later setup steps use the views, presenter and dialog it creates.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;

import com.jakewharton.rxbinding.view.RxView;

import rx.functions.Action1;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

/**
 * 文件描述：绑定手机
 * <p>
 */
public class BindMobile1Activity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "BindMobile1Activity";

    /**
     * Trimmed input captured on the last accepted tap; the verify-code callback forwards this
     * value, not the live text.
     */
    private String mobileNumber;
    private EditText mobileInput;
    private TextView leftTitleView, midTitleView;
    private Button nextButton;
    private AccountPresenter accountPresenter;
    private PromptDialog dialogHelper;
    private Subscription nextSubscription;
    private ImageView clearButton;

    /**
     * @param context 入口
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BindMobile1Activity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile1);
        initViews();
        bindNextClick();
        setupWatchers();
    }


    private void initViews() {
        leftTitleView = (TextView) findViewById(R.id.titlebar_head_left_tv);
        midTitleView = (TextView) findViewById(R.id.titlebar_head_mid_tv);
        leftTitleView.setText(R.string.setting);
        midTitleView.setText(R.string.bindMobile);

        mobileInput = (EditText) findViewById(R.id.inputMobileEt);
        clearButton = (ImageView) findView(R.id.clearIcon);
        clearButton.setOnClickListener(this);
        leftTitleView.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.nextBtn);
        // Shares the inherited subscriptions with the presenter; setupWatchers registers the
        // callback later, so this construction has to come first.
        accountPresenter = new AccountPresenter(subscriptions, this);
        dialogHelper = new PromptDialog();

    }


    private void bindNextClick() {
        // throttleFirst keeps the first tap in each 2 second window: taps at 0 s, 1 s and 2.5 s
        // run the handler at 0 s and 2.5 s only.
        nextSubscription = RxView.clicks(nextButton).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1() {
            @Override
            public void call(Object aVoid) {
                onNextClicked((Void) aVoid);
            }

            private void onNextClicked(Void aVoid) {
                mobileNumber = mobileInput.getText().toString().trim();
                // Whitespace-only input trims to empty and gets the please-input prompt rather
                // than the format check.
                if (TextUtils.isEmpty(mobileNumber)) {
                    dialogHelper.show(BindMobile1Activity.this,
                            resources.getString(R.string.friendlyPrompt),
                            resources.getString(R.string.please_input_mobile), 14,
                            ContextCompat.getColor(BindMobile1Activity.this, R.color.black),
                            resources.getString(R.string.ensure),
                            ContextCompat.getColor(BindMobile1Activity.this, R.color.master_tone),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogHelper.dismiss();
                                }
                            });
                } else {
                    // Only a number accepted by ToastUtils.isMobile reaches the presenter;
                    // anything else shows the correct-number prompt.
                    if (ToastUtils.isMobile(mobileNumber)) {
                        accountPresenter.sendVerifyCode(mobileNumber);
                    } else {
                        dialogHelper.show(BindMobile1Activity.this,
                                resources.getString(R.string.prompt),
                                resources.getString(R.string.please_input_correct_mobile), 14,
                                ContextCompat.getColor(BindMobile1Activity.this, R.color.black),
                                resources.getString(R.string.ensure),
                                ContextCompat.getColor(BindMobile1Activity.this, R.color.master_tone),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogHelper.dismiss();
                                    }
                                });
                    }
                }
            }

        });
    }

    private void setupWatchers() {
        mobileInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable.toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                // Dark background when the current text passes isMobile, light otherwise; the
                // button stays clickable either way, which is why the tap handler checks again.
                if (ToastUtils.isMobile(editable.toString())) {
                    nextButton.setBackgroundResource(R.drawable.blue_dark_bg_round);
                } else {
                    nextButton.setBackgroundResource(R.drawable.blue_light_bg_round);
                }
            }

        });
        accountPresenter.setVerifyCodeCallback(new AccountPresenter.StringResultCallback() {
            @Override
            public void onResult(GsonObjectResult<String> result) {
                // Code 200 means the code was sent, so the second step opens with the number
                // captured at tap time.
                if (result.getStatus().getCode() == 200) {
                    BindMobile2Activity.start(BindMobile1Activity.this, mobileNumber);
                } else {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearIcon:
                // Setting the text runs the watcher above, which restyles the clear icon and the
                // button for the new content.
                mobileInput.setText(R.string.none);
                break;
            case R.id.titlebar_head_left_tv:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // nextSubscription is not among the inherited subscriptions, so it is released here to
        // stop taps after destroy.
        if (nextSubscription != null && !nextSubscription.isUnsubscribed()) {
            nextSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
