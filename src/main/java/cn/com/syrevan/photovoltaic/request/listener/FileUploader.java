package cn.com.syrevan.photovoltaic.request.listener;

import android.text.TextUtils;

import cn.com.syrevan.photovoltaic.model.config.RetrofitManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传文件（multipart/form-data）。回调在网络线程上，界面的更新由调用者切回主线程。
 */
public class FileUploader {

    /**
     * @param fileKey the form field of the file; empty means "file"
     */
    public static void upload(File file, String url, String fileKey, final UploadCallback callback) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(TextUtils.isEmpty(fileKey) ? "file" : fileKey, file.getName(),
                        RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // enqueue returns at once, and the callbacks run later on an OkHttp worker thread.
        RetrofitManager.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked, so a failed response still hands
                // its text to onFailure.
                String text = response.body().string();
                if (response.isSuccessful()) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(text);
                }
            }
        });
    }

    /**
     * upload passes a String to both methods, typed here as Object.
     */
    public interface UploadCallback {
        void onSuccess(Object response);

        void onFailure(Object response);
    }
}
