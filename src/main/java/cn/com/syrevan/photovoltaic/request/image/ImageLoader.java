package cn.com.syrevan.photovoltaic.request.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.com.syrevan.photovoltaic.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 图片加载（Glide；SimpleDraweeView 用自己的 setImageURI）
 */
public class ImageLoader {

    public static void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
    }

    public static void loadUrl(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadResource(Context context, ImageView view, int resId) {
        Glide.with(context).load(resId).into(view);
    }

    /**
     * scaleType is an ImageView.ScaleType in camel case, e.g. "centerInside"; the image is shown
     * that way, untransformed.
     */
    public static void display(Context context, ImageView view, String url, String scaleType) {
        view.setScaleType(ImageView.ScaleType.valueOf(scaleType.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(Locale.US)));
        Glide.with(context).load(url).dontTransform().into(view);
    }

    public static void display(Context context, ImageView view, String url, int placeholderRes, int errorRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(view);
    }

    /**
     * Loads the image resized to width x height px.
     */
    public static void displayResized(Context context, ImageView view, String url, int placeholderRes, int width, int height) {
        Glide.with(context).load(url).placeholder(placeholderRes).override(width, height).into(view);
    }

    /**
     * A user's avatar cut to a circle, the default head while loading or when there is none.
     */
    public static void displayAvatar(Context context, ImageView view, String url) {
        Glide.with(context).load(url)
                .placeholder(R.mipmap.my_head_normal)
                .error(R.mipmap.my_head_normal)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(view);
    }
}
