/*
 * Title-less dialog that offers camera, gallery or cancel; onClick sends each button to the
 * matching listener method. It neither closes itself nor opens the camera or gallery; the listener
 * does both.
 */
package cn.com.syrevan.photovoltaic.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.com.syrevan.photovoltaic.R;

/**
 * 选择头像来源：拍照、相册或取消。点击交给监听者，传入的是被点的控件
 * （R.id.photo_camera_tv、R.id.photo_gallery_tv、R.id.photo_cancel_tv）。
 */
public class PhotoSelectDialog extends Dialog implements View.OnClickListener {
    private final OnPhotoSelectListener listener;

    public PhotoSelectDialog(Context context, OnPhotoSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_photo_select);
        findViewById(R.id.photo_camera_tv).setOnClickListener(this);
        findViewById(R.id.photo_gallery_tv).setOnClickListener(this);
        findViewById(R.id.photo_cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_camera_tv:
                listener.onCameraClick(v);
                break;
            case R.id.photo_gallery_tv:
                listener.onGalleryClick(v);
                break;
            // Every other id, photo_cancel_tv included, goes to the listener's onCancel. That is
            // not the Dialog's own cancel, so the dialog stays open unless the listener closes it.
            default:
                listener.onCancel(v);
                break;
        }
    }

    public interface OnPhotoSelectListener {
        void onCameraClick(View view);

        void onGalleryClick(View view);

        void onCancel(View view);
    }
}
