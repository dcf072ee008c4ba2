/*
 * Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView. The real Fresco 1.13.0 cannot run
 * on the JVM (Robolectric), on x86 or Arm: Fresco.initialize starts SoLoader, and loading an
 * image needs its native libimagepipeline.so, built for Android only. So this is an ImageView whose
 * setImageURI hands the image to Glide 3, and nothing needs Fresco.initialize.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        Glide.with(getContext()).load(uri).into(this);
    }
}
