/*
 * Sends follow and unfollow requests for an id and hands each outcome to a callback set by the
 * caller. addFollow reports through the AddCallback and delFollow through the DelCallback, so the
 * matching setter must be called before the request; the offline branch calls it at once. Each
 * request runs on the io scheduler, is delivered on the main thread and is added to the shared
 * CompositeSubscription. A response is dropped if the Activity behind the context is no longer
 * live, and then no callback runs. Otherwise a callback gets the result only when checkResult
 * finds no error, and null in every other case.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.base.BasePresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;

public class FollowsPresenter extends BasePresenter {
    private static final String TAG = "FollowsPresenter";
    /**
     * Used for the network check and cast to Activity in the filters, so it must be an Activity.
     */
    private Context context;
    private CompositeSubscription subscriptions;
    /**
     * Set through setAddCallback; addFollow calls it on every path that is not filtered out.
     */
    private AddCallback addCallback;
    /**
     * Set through setDelCallback; delFollow calls it on every path that is not filtered out.
     */
    private DelCallback delCallback;

    public FollowsPresenter(CompositeSubscription subscriptions, Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
    }

    /**
     * Offline it only shows a toast and sends no request. On any failure the callback gets null.
     */
    public void addFollow(int oid) {
        if (!OkUtils.checkNetState(context)) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            addCallback.onResult(null);
        } else {
            HashMap<String, String> addFollowsParams =
                    ElecApiClient.buildElecAddFollowsUrl(oid);
            Subscription subscription =
                    ElecApiClient.getElecFollows()
                            .onElecAddFollowsResult(addFollowsParams)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectResult<Boolean>, Boolean>() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                                public Boolean call(
                                                        GsonObjectResult<Boolean> result) {
                                                    // A response is dropped once the Activity is no
                                                    // longer live, and then the callback is never
                                                    // called.
                                                    return OkUtils.isActivityLive((Activity) context);
                                                }
                                            }
                            )
                            .subscribe(new Subscriber<GsonObjectResult<Boolean>>() {
                                   @Override
                                   public void onNext(
                                           GsonObjectResult<Boolean> result) {
                                       handleResult(result);
                                   }

                                   @Override
                                   public void onCompleted() {
                                       LogUtils.i(TAG, "Subscriber====>onCompleted===>");
                                   }

                                   // Errors show the slow-network toast, and the callback gets
                                   // null, so the caller can close what it opened.
                                   @Override
                                   public void onError(Throwable e) {
                                       LogUtils.i(TAG, "Subscriber====>onError===>");
                                       ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                                       addCallback.onResult(null);
                                   }

                                   public void handleResult(
                                           GsonObjectResult<Boolean> result) {
                                       LogUtils.i(TAG, "Subscriber====>onNext===>");
                                       // The callback gets the result only when checkResult reports
                                       // no error, otherwise null. It must be set through
                                       // setAddCallback before the response arrives.
                                       if (!checkResult(result)) {
                                           addCallback.onResult(result);
                                       } else {
                                           addCallback.onResult(null);
                                       }
                                   }
                               }

                            );

            // Added to the shared composite so it can be cancelled together with the caller's
            // other requests.
            subscriptions.add(subscription);
        }

    }

    public void setAddCallback(AddCallback callback) {
        addCallback = callback;
    }

    /**
     * Same flow as addFollow, but against the delete endpoint and reporting to delCallback.
     * setDelCallback must come first, since even the offline path calls the callback at once.
     */
    public void delFollow(int oid) {
        if (!OkUtils.checkNetState(context)) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            delCallback.onResult(null);
        } else {
            HashMap<String, String> delFollowsParams =
                    ElecApiClient.buildElecDelFollowsUrl(oid);
            Subscription subscription =
                    ElecApiClient.getElecFollows()
                            .onElecDelFollowsResult(delFollowsParams)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectResult<Boolean>, Boolean>() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                                public Boolean call(
                                                        GsonObjectResult<Boolean> result) {
                                                    return OkUtils.isActivityLive((Activity) context);
                                                }
                                            }
                            )
                            .subscribe(new Subscriber<GsonObjectResult<Boolean>>() {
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
                                       // Any error, not only a slow network, shows the
                                       // slow-network toast before the callback gets null.
                                       ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                                       delCallback.onResult(null);
                                   }

                                   public void handleResult(
                                           GsonObjectResult<Boolean> result) {
                                       LogUtils.i(TAG, "Subscriber====>onNext===>");

                                       // checkResult returning true means an error, so only a
                                       // result that passes it is handed on; anything else becomes
                                       // null.
                                       if (!checkResult(result)) {
                                           delCallback.onResult(result);
                                       } else {
                                           delCallback.onResult(null);
                                       }
                                   }
                               }

                            );

            subscriptions.add(subscription);
        }

    }

    public void setDelCallback(DelCallback callback) {
        delCallback = callback;
    }

    /**
     * Receives the server result, or null when offline, on error, or when checkResult reports an
     * error.
     */
    public interface AddCallback {
        void onResult(GsonObjectResult<Boolean> result);
    }

    /**
     * Same contract as AddCallback, used by delFollow.
     */
    public interface DelCallback {
        void onResult(GsonObjectResult<Boolean> result);
    }

}
