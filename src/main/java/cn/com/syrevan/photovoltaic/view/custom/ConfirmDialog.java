/*
 * Title-less dialog with one message and cancel and ensure buttons. Each click goes to a single
 * listener as R.string.ensure or R.string.cancel. The message is kept from construction and placed
 * in the layout in onCreate. Closing the dialog is left to the listener.
 */
package cn.com.syrevan.photovoltaic.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;

/**
 * 确认对话框：一句提示和“取消”“确定”两个按钮。按钮点击交给监听者，
 * id 为按钮文字的 R.string.cancel 或 R.string.ensure；对话框不自己关闭。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private final String message;
    private final ConfirmDialogListener listener;

    public ConfirmDialog(Context context, int messageRes, ConfirmDialogListener listener) {
        // The string resource is resolved once, when the dialog is built.
        this(context, context.getString(messageRes), listener);
    }

    public ConfirmDialog(Context context, String message, ConfirmDialogListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.confirm_message_tv)).setText(message);
        findViewById(R.id.confirm_cancel_btn).setOnClickListener(this);
        findViewById(R.id.confirm_ensure_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the ensure button counts as cancel. The listener is called without a
        // null check, so it must be given.
        listener.onDialogClick(v, v.getId() == R.id.confirm_ensure_btn ? R.string.ensure : R.string.cancel);
    }

    public interface ConfirmDialogListener {
        /**
         * id is R.string.cancel or R.string.ensure.
         */
        void onDialogClick(View v, int id);
    }
}
