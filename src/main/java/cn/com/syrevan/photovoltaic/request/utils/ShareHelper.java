package cn.com.syrevan.photovoltaic.request.utils;

import android.app.Activity;

/**
 * request.helper.ShareHelper under the package some callers import.
 */
public class ShareHelper extends cn.com.syrevan.photovoltaic.request.helper.ShareHelper {

    public ShareHelper(Activity activity) {
        super(activity);
    }
}
