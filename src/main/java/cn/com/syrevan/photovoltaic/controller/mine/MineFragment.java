/*
 * Shows the user's "mine" page as a two-column grid of entries and reacts to taps on them.
 * onCreateView inflates the layout, builds the grid and adapter, then wires the adapter's click
 * listener, which opens other activities, gates some of them behind UserSession.isLogin(), or
 * shows a photo source dialog for the portrait. Choosing camera or gallery hands the clicked view
 * and the TakePhoto instance to the shared PhotoActionHandler, and TakePhoto reports back through
 * takeSuccess, takeFail or takeCancel. On success the first image's compressed file is uploaded,
 * and the returned avatar URL is saved in UserSession and pushed into the adapter.
 */
package cn.com.syrevan.photovoltaic.controller.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.fragment.BaseFragment;
import cn.com.syrevan.photovoltaic.controller.activity.mine.CommnentActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.FollowsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MessAgeNoticeActivity;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.request.listener.FileUploader;
import cn.com.syrevan.photovoltaic.request.utils.PhotoActionHandler;
import cn.com.syrevan.photovoltaic.request.utils.AppInstallUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.model.bean.item.UpLoadBean;
import cn.com.syrevan.photovoltaic.view.adapter.fragment.mine.ElecMineRvAdapter;
import cn.com.syrevan.photovoltaic.view.custom.PhotoSelectDialog;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment is itself the TakePhoto result listener, so photo results arrive in the take
 * methods at the end of this class rather than in a separate object.
 */
public class MineFragment extends BaseFragment implements TakePhoto.TakeResultListener, InvokeListener {

    private static final String TAG = "MineFragment";

    private RecyclerView recyclerView;
    private ElecMineRvAdapter adapter;
    private PhotoActionHandler actionHandler;
    private PhotoSelectDialog photoDialog;

    //TakePhoto
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Compressed path of the most recently taken image, set in takeSuccess just before it is
     * uploaded.
     */
    private String compressPath;

    @NonNull
    public static MineFragment newInstance(String param1, String param2) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initViews must run before setupListeners, because setupListeners registers its click
        // listener on the adapter created in initViews; in the other order adapter would still be
        // null.
        initViews(view);
        setupListeners();
        return view;
    }

    private void initViews(View view) {
        actionHandler = PhotoActionHandler.getInstance();

        recyclerView = (RecyclerView) findView(view, R.id.elec_fragment_mine_recycler_view);

        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // these rows take the full width of the two-column grid
                boolean isFullSpan = (position == 0)||(position == 8)||(position == 9)
                        ||(position == 3)||(position == 4)||(position == 5)||(position == 6)
                        ||(position == 7);
                // Only positions 1 and 2 share a row, and any position from 10 on also takes one
                // column. For example, position 2 returns 1 and position 3 returns 2.
                return isFullSpan ? 2 : 1;
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ElecMineRvAdapter.SpaceItemDecoration());
        adapter = new ElecMineRvAdapter(getActivity());
        recyclerView.setAdapter(adapter);

    }

    private void setupListeners() {
        photoDialog = new PhotoSelectDialog(getActivity(), new PhotoSelectDialog.OnPhotoSelectListener() {
            @Override
            public void onCameraClick(View view) {
                // Camera and gallery make the same call; only the clicked view passed in differs
                // between the two.
                actionHandler.onClick(view, getTakePhoto());
                photoDialog.dismiss();
            }

            @Override
            public void onGalleryClick(View view) {
                actionHandler.onClick(view, getTakePhoto());
                photoDialog.dismiss();
            }

            @Override
            public void onCancel(View view) {
                photoDialog.dismiss();
            }
        });
        adapter.setOnItemClickListener(new ElecMineRvAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, @NonNull String key) {
                // Keys are compared as literal strings; any key not listed falls to default and
                // does nothing.
                switch (key) {
                    case "portrait":
                        photoDialog.show();
                        break;
                    // The notification and my-comments entries require login; without it only a
                    // warning toast is shown.
                    case "消息通知":
                        if (UserSession.isLogin()) {
                            Intent mNoticeIntent = new Intent(getActivity(), MessAgeNoticeActivity.class);
                            startActivity(mNoticeIntent);
                        } else {
                            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.first_login);
                        }
                        break;
                    case "我的评论":
                        if (UserSession.isLogin()) {
                            Intent mIntent = new Intent(getActivity(), CommnentActivity.class);
                            startActivity(mIntent);
                        } else {
                            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.first_login);
                        }
                        break;
                    // The my-follows entry opens without a login check.
                    case "我的关注":
                        Intent mAttentionIntent = new Intent(getActivity(), FollowsActivity.class);
                        startActivity(mAttentionIntent);
                        break;

                    case "评价我们":
                        // Opens the app details page for this app's own package name; the third
                        // argument is passed empty.
                        AppInstallUtils.launchAppDetail(getActivity(), MyApplication.getInstance().getPackageName(), "");
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onClick(View view, int id) {
                // Only the media-detail string resource id is handled; other ids are ignored.
                switch (id) {
                    case R.string.go_media_detial:
                        Intent mediaIntent = new Intent(getActivity(), MediaPageActivity.class);
                        startActivity(mediaIntent);
                        break;

                }
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume before super.onResume, including on return from the camera or
        // gallery screens; a later successful upload calls setAvatar again with the returned URL.
        adapter.setAvatar("");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Uploads the file at the given path, and on success expects the response to be a JSON string
     * whose data field is the new avatar URL.
     */
    private void uploadImage(String compressPath) {
        File file = new File(compressPath);
        //上传图片
        FileUploader.upload(file, "http://api.upload.example/api/User/Upload", "", new FileUploader.UploadCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast assumes the uploader hands back the body as a String; any other type
                // would throw ClassCastException.
                String json = (String) response;
                Log.d("LxMsg", "成功.........ElecMineRvAdapter" + json);
                Gson gson = new Gson();
                UpLoadBean upLoadBean = gson.fromJson(json, UpLoadBean.class);

                // Gson returns null for an empty body, and in that case nothing is stored or
                // shown.
                if (upLoadBean != null) {
                    final String avatarUrl = upLoadBean.getData();
                    // The URL is saved to UserSession first, then the adapter update is handed to
                    // MyApplication.post instead of being run inside the callback.
                    UserSession.setAvatar(getActivity(), avatarUrl);
                    MyApplication.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.setAvatar(avatarUrl);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object response) {
                Log.d("LxMsg", "失败.....ElecMineRvAdapter" + response);
                // The failure toast goes through MyApplication.post in the same way as the success
                // update.
                MyApplication.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(R.mipmap.toast_fail_icon, R.string.uploadFail);
                    }
                });
            }
        });
    }

    /**
     * TakePhoto 拍照结果回调
     */
    @Override
    public void takeSuccess(@NonNull TResult result) {
        // Only the first image is used, so the result must hold at least one; an empty list would
        // throw at get(0).
        ArrayList<TImage> images = result.getImages();
        DebugLog.log(TAG, "path====>originalPath====>" + images.get(0).getOriginalPath());
        DebugLog.log(TAG, "path====>compressPath====>" + images.get(0).getCompressPath());
        DebugLog.log(TAG, "path====>fromType====>" + images.get(0).getFromType());
        // Stores the compressed path, not the original, so the file uploaded is the compressed
        // copy.
        compressPath = result.getImages().get(0).getCompressPath();
        uploadImage(compressPath);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        // The base class's handling runs first, then a failure toast is shown.
        super.takeFail(result, msg);
        ToastUtils.show(R.mipmap.toast_fail_icon, R.string.uploadFail);

    }

    @Override
    public void takeCancel() {
        // A cancelled pick shows the warning icon instead of the failure icon, and no upload is
        // attempted.
        super.takeCancel();
        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.uploadCancel);

    }
}
