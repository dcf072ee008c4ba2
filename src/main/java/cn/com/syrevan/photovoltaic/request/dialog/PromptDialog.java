/*
 * Builds a title-less prompt from the dialog_prompt layout with a caller-chosen title, message
 * size and colour, and one button whose listener the caller supplies. Each instance keeps one
 * Dialog: show dismisses any earlier one first, and dismiss acts only while it is showing.
 */
package cn.com.syrevan.photovoltaic.request.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;

/**
 * 提示对话框：标题、提示语和一个按钮；按钮点击交给调用者（通常由它关闭对话框）
 */
public class PromptDialog {
    private Dialog dialog;

    public void show(Activity context, String title, String message, int messageSize, int messageColor,
                     String buttonText, int buttonColor, View.OnClickListener listener) {
        dismiss();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_prompt);
        ((TextView) dialog.findViewById(R.id.prompt_title_tv)).setText(title);
        TextView messageView = (TextView) dialog.findViewById(R.id.prompt_message_tv);
        messageView.setText(message);
        // messageSize is in sp, so the text scales with the user's font setting.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, messageSize);
        messageView.setTextColor(messageColor);
        TextView button = (TextView) dialog.findViewById(R.id.prompt_button);
        button.setText(buttonText);
        button.setTextColor(buttonColor);
        // A click does not close the dialog by itself; the listener has to call dismiss.
        button.setOnClickListener(listener);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
