/*
 * Downloads an image off the main thread and shows it in one ImageView. The first execute argument
 * is the URL. When the download returns no bytes, the app launcher icon is decoded instead, and
 * onPostExecute sets the resulting bitmap on the view on the main thread.
 */
package cn.com.syrevan.photovoltaic.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.NetworkUtil;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private static final String TAG = "ImageTask";

    private Context context;
    private ImageView imageView;

    public ImageLoadTask(Context context, ImageView imageView) {
        super();
        this.context = context;
        this.imageView = imageView;
    }

    //在子线程中执行
    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected Bitmap loadBitmap(String... params) {
        String url = params[0];
        Bitmap bitmap = null;
        byte[] data = NetworkUtil.downloadBytes(url);
        if (data == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        } else {
            DebugLog.log(TAG, "data.length------>" + data.length);
            // decodeByteArray returns null for bytes that are not a decodable image, so the view
            // is then cleared rather than showing the launcher icon.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bit) {
        super.onPostExecute(bit);
        imageView.setImageBitmap(bit);
    }
}
