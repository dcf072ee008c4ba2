/*
 * Stand-in for TakePhoto's com.jph.takephoto.app.TakePhotoImpl (the library is not on Maven
 * Central). The camera and the gallery are the device's, and there is none here: the photo that
 * either one "returns" is the image file set with the static hook
 *
 *     TakePhotoImpl.setResultFile(File file)
 *
 * by whoever plays the user (a test, the phone stand-in), before the pick. It stays set until set
 * again (null = the user backs out). On a pick the listener gets, at once:
 * - takeSuccess with a TResult of one TImage (compressPath = originalPath = the file's path) when
 *   the file exists,
 * - takeFail when it is set but does not exist,
 * - takeCancel when none is set.
 * The capture Uri is not written to: the supplied file is the photo.
 */
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;

public class TakePhotoImpl implements TakePhoto {

    private static File resultFile;

    private final TakeResultListener listener;

    public TakePhotoImpl(TakeResultListener listener) {
        this.listener = listener;
    }

    public static void setResultFile(File file) {
        resultFile = file;
    }

    @Override
    public void onPickFromGallery() {
        deliver(TImage.FromType.GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        deliver(TImage.FromType.CAMERA);
    }

    private void deliver(TImage.FromType fromType) {
        File file = resultFile;
        if (file == null) {
            listener.takeCancel();
            return;
        }
        TResult result = TResult.of(TImage.of(file.getPath(), fromType));
        if (file.isFile()) {
            listener.takeSuccess(result);
        } else {
            listener.takeFail(result, "file not found: " + file.getPath());
        }
    }
}
