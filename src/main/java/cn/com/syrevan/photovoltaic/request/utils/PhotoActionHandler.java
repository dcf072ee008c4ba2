/*
 * Routes a click in the photo chooser to the matching TakePhoto call, for the camera view or the
 * gallery view. It goes through a lazily created shared instance, and the picked image comes back
 * through TakePhoto, not through this class.
 */
package cn.com.syrevan.photovoltaic.request.utils;

import android.net.Uri;
import android.view.View;

import cn.com.syrevan.photovoltaic.R;

import com.jph.takephoto.app.TakePhoto;

import java.io.File;

/**
 * 按选择框里被点的控件拍照或从相册选图，结果由 TakePhoto 交回
 */
public class PhotoActionHandler {
    private static PhotoActionHandler instance;

    public static synchronized PhotoActionHandler getInstance() {
        if (instance == null) {
            instance = new PhotoActionHandler();
        }
        return instance;
    }

    public void onClick(View view, TakePhoto takePhoto) {
        switch (view.getId()) {
            case R.id.photo_camera_tv:
                // Each capture gets a new file in the app cache directory, named with the current
                // millis, so earlier shots are not overwritten.
                File file = new File(view.getContext().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
                takePhoto.onPickFromCapture(Uri.fromFile(file));
                break;
            case R.id.photo_gallery_tv:
                takePhoto.onPickFromGallery();
                break;
        }
    }
}
