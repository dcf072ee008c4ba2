package cn.com.syrevan.photovoltaic.request;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * TextView 的图标: 设置一侧的图标并清除其他的
 */
public class ViewUtils2 {

    public static void setDrawableLeft(TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(getDrawable(textView, resId), null, null, null);
    }

    public static void setDrawableRight(TextView textView, int resId) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(textView, resId), null);
    }

    private static Drawable getDrawable(TextView textView, int resId) {
        return ContextCompat.getDrawable(textView.getContext(), resId);
    }
}
