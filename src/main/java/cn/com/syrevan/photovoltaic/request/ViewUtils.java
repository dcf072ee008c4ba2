package cn.com.syrevan.photovoltaic.request;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;

/**
 * 控件的图标
 */
public class ViewUtils {

    /**
     * Puts the drawable, scaled to width x height px, on the left of the text.
     */
    public static void setDrawableLeft(TextView view, int drawableRes, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableRes);
        drawable.setBounds(0, 0, width, height);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The praise icon, filled when praised is 1: left of a TextView's text at size px, or as an
     * ImageView's image.
     */
    public static void setPraiseIcon(View view, int praised, int size) {
        int icon = praised == 1 ? R.mipmap.comment_praise_selected : R.mipmap.comment_praise_normal;
        if (view instanceof TextView) {
            setDrawableLeft((TextView) view, icon, size, size);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(icon);
        }
    }

    /**
     * TextView 的图标: 设置一侧的图标并清除其他的
     */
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
