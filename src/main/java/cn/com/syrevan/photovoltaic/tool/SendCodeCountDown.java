/*
 * A CountDownTimer bound to the send-code button: each tick disables the button and shows the
 * remaining whole seconds, and onFinish re-enables it with the resend text.
 */
package cn.com.syrevan.photovoltaic.tool;

import android.os.CountDownTimer;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;

/**
 * 获取验证码的倒计时：计时中按钮不能点，显示剩余秒数；结束后可以重新发送
 */
public class SendCodeCountDown extends CountDownTimer {
    private TextView button;

    public SendCodeCountDown(long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division drops the fraction, so 59,600 ms left shows 59.
        button.setText(button.getContext().getString(R.string.send_code_countdown, millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(R.string.resend_code);
    }
}
