package cn.com.syrevan.photovoltaic.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ae;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApi_2;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.base.BasePresenter;

import d.a.b.a_2;
import d.d.p;
import d.i.c_2;
import d.l.b_2;
import d.n;
import d.o;

import java.util.HashMap;

/**
 * Sends follow and unfollow requests for an oid and passes successful results to the registered
 * callback. The context must be an Activity, because the liveness check casts it.
 */
public class FollowsPresenter extends BasePresenter {
    private static final String TAG = "FollowsPresenter";
    private Context context;
    private b_2 subscriptions;
    private AddCallback addCallback;
    private DelCallback delCallback;

    public FollowsPresenter(b_2 subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
    }

    /**
     * Offline it only shows a toast. No request is sent and the callback is not called.
     */
    public void addFollow(int oid) {
        if (!OkUtils.checkNetState(context)) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
        } else {
            HashMap<String, String> addFollowsParams =
                    ElecApi_2.buildElecAddFollowsUrl(oid);
            o subscription =
                    ElecApi_2.getElecFollows()
                            .onElecAddFollowsResult(addFollowsParams)
                            .d(c_2.e())
                            .a(a_2.a())
                            .l(new p<GsonObjectResult<Boolean>, Boolean>() {
                                                @Override
                                                @ae(b = 17)
                                                public Boolean call(
                                                        GsonObjectResult<Boolean> result) {
                                                    return OkUtils.isActivityLive((Activity) context);
                                                }
                                            }
                            )
                            .b(new n<GsonObjectResult<Boolean>>() {
                                   @Override
                                   public void onNext(
                                           GsonObjectResult<Boolean> result) {
                                       handleResult(result);
                                   }

                                   @Override
                                   public void onCompleted() {
                                       LogUtils.i(TAG, "Subscriber====>onCompleted===>");
                                   }

                                   // Errors are only logged. The callback is not called and no
                                   // toast is shown, so the caller gets no signal of the failure.
                                   @Override
                                   public void onError(Throwable e) {
                                       LogUtils.i(TAG, "Subscriber====>onError===>");
                                   }

                                   public void handleResult(
                                           GsonObjectResult<Boolean> result) {
                                       LogUtils.i(TAG, "Subscriber====>onNext===>");
                                       // The callback runs only when checkResult reports no error.
                                       // It must be set through setAddCallback before the response
                                       // arrives, or this call throws NullPointerException.
                                       if (!checkResult(result)) {
                                           addCallback.onResult(result);
                                       }
                                   }
                               }

                            );

            subscriptions.a(subscription);
        }

    }

    /**
     * Replaces any earlier callback, so only the latest one receives results.
     */
    public void setAddCallback(AddCallback callback) {
        addCallback = callback;
    }

    public void delFollow(int oid) {
        if (!OkUtils.checkNetState(context)) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
        } else {
            HashMap<String, String> delFollowsParams =
                    ElecApi_2.buildElecDelFollowsUrl(oid);
            o subscription =
                    ElecApi_2.getElecFollows()
                            .onElecDelFollowsResult(delFollowsParams)
                            .d(c_2.e())
                            .a(a_2.a())
                            .l(new p<GsonObjectResult<Boolean>, Boolean>() {
                                                @Override
                                                @ae(b = 17)
                                                public Boolean call(
                                                        GsonObjectResult<Boolean> result) {
                                                    return OkUtils.isActivityLive((Activity) context);
                                                }
                                            }
                            )
                            .b(new n<GsonObjectResult<Boolean>>() {
                                   @Override
                                   public void onNext(
                                           GsonObjectResult<Boolean> result) {
                                       handleResult(result);
                                   }

                                   @Override
                                   public void onCompleted() {
                                       LogUtils.i(TAG, "Subscriber====>onCompleted===>");
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       LogUtils.i(TAG, "Subscriber====>onError===>");
                                   }

                                   public void handleResult(
                                           GsonObjectResult<Boolean> result) {
                                       LogUtils.i(TAG, "Subscriber====>onNext===>");

                                       // Same rule as in addFollow: setDelCallback must have been
                                       // called before this response arrives.
                                       if (!checkResult(result)) {
                                           delCallback.onResult(result);
                                       }
                                   }
                               }

                            );

            subscriptions.a(subscription);
        }

    }

    public void setDelCallback(DelCallback callback) {
        delCallback = callback;
    }

    public interface AddCallback {
        void onResult(GsonObjectResult<Boolean> result);
    }

    public interface DelCallback {
        void onResult(GsonObjectResult<Boolean> result);
    }

}
