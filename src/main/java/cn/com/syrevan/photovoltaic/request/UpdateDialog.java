/*
 * Shows an update prompt built on ConfirmDialog. The constructor composes the message from the
 * version found and fixes the target address, and onCreate relabels the confirm button. onClick
 * dismisses on any button but opens the address only for confirm. Without a version, or when its
 * URL is empty, the target is this package's market page.
 */
package cn.com.syrevan.photovoltaic.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.bean.item.AppVersionItem;
import cn.com.syrevan.photovoltaic.view.custom.ConfirmDialog;

/**
 * 版本更新提示：新版本号和更新说明，“立即更新”打开下载地址（没有地址时打开应用市场），“取消”关闭
 */
public class UpdateDialog extends ConfirmDialog {
    private final String url;

    public UpdateDialog(Context context) {
        this(context, null);
    }

    public UpdateDialog(Context context, AppVersionItem version) {
        super(context, buildMessage(context, version), null);
        url = version != null && !TextUtils.isEmpty(version.getUrl()) ? version.getUrl()
                : "market://details?id=" + context.getPackageName();
    }

    private static String buildMessage(Context context, AppVersionItem version) {
        if (version == null) {
            return context.getString(R.string.update_found);
        }
        // The message is the found text plus the version number, with the release notes on a
        // second line only when they are present.
        String message = context.getString(R.string.update_found) + " " + version.getVersionNo();
        return TextUtils.isEmpty(version.getContent()) ? message : message + "\n" + version.getContent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Button) findViewById(R.id.confirm_ensure_btn)).setText(R.string.update_now);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.confirm_ensure_btn) {
            // ACTION_VIEW handles either a download link or the market URI, and NEW_TASK lets the
            // dialog's context start it even when that context is not an Activity.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
