/*
 * Stand-in for TakePhoto's com.jph.takephoto.app.TakePhoto (the library is not on Maven Central):
 * pick a photo from the gallery or take one with the camera; the result goes to the
 * TakeResultListener. Here the photo is a file the caller supplies (see TakePhotoImpl).
 */
package com.jph.takephoto.app;

import android.net.Uri;

import com.jph.takephoto.model.TResult;

public interface TakePhoto {

    void onPickFromGallery();

    void onPickFromCapture(Uri outPutUri);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
