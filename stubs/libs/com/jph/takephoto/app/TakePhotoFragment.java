/*
 * Stand-in for TakePhoto's com.jph.takephoto.app.TakePhotoFragment (the library is not on Maven
 * Central): a support Fragment that owns a TakePhoto delivering to itself. Its result callbacks
 * only log; subclasses override them. Permissions are not asked here (see TakePhotoImpl).
 */
package com.jph.takephoto.app;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;

public class TakePhotoFragment extends Fragment implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = TakePhotoFragment.class.getName();

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhotoImpl(this);
        }
        return takePhoto;
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        return PermissionManager.TPermissionType.GRANTED;
    }

    @Override
    public void takeSuccess(TResult result) {
        Log.i(TAG, "takeSuccess:" + result.getImages().get(0).getCompressPath());
    }

    @Override
    public void takeFail(TResult result, String msg) {
        Log.i(TAG, "takeFail:" + msg);
    }

    @Override
    public void takeCancel() {
        Log.i(TAG, "takeCancel");
    }
}
