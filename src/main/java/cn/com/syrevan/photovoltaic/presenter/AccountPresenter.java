/*
 * Drives the account requests of one screen: code login, open-id login, sending a verification
 * code, and changing the password or mobile number. Every request follows the same chain. The
 * ElecApiClient call runs on the io scheduler and results are delivered on the Android main
 * thread. A filter drops any result that arrives once OkUtils reports the activity not live, and a
 * Subscriber handles the result or shows the slow-network toast on error. Each Subscription is
 * added to the CompositeSubscription passed in by the caller, so unsubscribing that holder stops
 * delivery. The two logins save the user and finish the activity themselves; the other three hand
 * results to a callback that must be set beforehand through its setter.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.model.bean.postvp.CodeLoginArgs;
import cn.com.syrevan.photovoltaic.model.bean.postvp.ModifyPasswordArgs;
import cn.com.syrevan.photovoltaic.model.bean.postvp.OpenUserArg;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;

public class AccountPresenter extends BasePresenter {
    /**
     * Tag for DebugLog, taken from the runtime class name, so a subclass would log under its own
     * name.
     */
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Supplied by the caller; this presenter only adds subscriptions to it and never unsubscribes
     * it itself.
     */
    private CompositeSubscription subscriptionHolder;
    /**
     * Used both for the liveness check in every filter and for finish() after a successful login.
     */
    private Activity activity;

    public AccountPresenter(CompositeSubscription subscriptionHolder, Activity activity) {
        this.subscriptionHolder = subscriptionHolder;
        this.activity = activity;
    }

    public void loginByCode(CodeLoginArgs postVP) {
        // Logs in with a verification code. The user data from the result is stored in UserSession
        // and the activity is then finished. A result that checkResult rejects (a toast of the
        // server message) leaves the screen open.
        Subscription subscription = ElecApiClient.getElecUser().onElecUserLoginByCodeResult(postVP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).filter(new Func1() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Boolean call(Object o) {
                        // The result itself is not inspected here; returning false just discards
                        // it, so a result arriving after the activity is gone causes no toast,
                        // save or finish.
                        return checkActivityLive((GsonObjectResult<UsersAppBean>) o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    private Boolean checkActivityLive(GsonObjectResult<UsersAppBean> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                }).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        DebugLog.log(LOG_TAG, "onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors show the slow-network toast, and the activity stays open.
                        DebugLog.log(LOG_TAG, e.getMessage());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber receives Object, so the item is cast to the result
                        // type the login call emits.
                        handleResult((GsonObjectResult<UsersAppBean>) o);
                    }

                    private void handleResult(GsonObjectResult<UsersAppBean> result) {
                        DebugLog.log(LOG_TAG, result.toJson(UsersAppBean.class));
                        if (checkResult(result)) {
                            return;
                        }
                        // Reached only when checkResult returned false; whatever getData() returns
                        // is what gets saved.
                        cn.com.syrevan.photovoltaic.request.listener.UserSession.saveUser(result.getData());
                        activity.finish();
                    }
                });
        // Adding to the holder ties this request to it: unsubscribing the holder stops delivery to
        // the subscriber above.
        subscriptionHolder.add(subscription);
    }

    /**
     * Same flow as loginByCode, only against the open-id endpoint. A result that checkResult
     * rejects leaves the screen open; otherwise the user is saved in UserSession and the activity
     * finishes.
     */
    public void loginByOpenId(OpenUserArg postVP) {
        Subscription subscription = ElecApiClient.getElecUser().onElecUserLoginByOpenidResult(postVP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).filter(new Func1() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Boolean call(Object o) {
                        return checkActivityLive((GsonObjectResult<UsersAppBean>) o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    private Boolean checkActivityLive(GsonObjectResult<UsersAppBean> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                }).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        DebugLog.log(LOG_TAG, "onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.log(LOG_TAG, e.getMessage());
                        // Any error from the call ends the stream here: nothing is saved and the
                        // activity stays open.
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((GsonObjectResult<UsersAppBean>) o);
                    }

                    private void handleResult(GsonObjectResult<UsersAppBean> result) {
                        DebugLog.log(LOG_TAG, result.toJson(UsersAppBean.class));
                        if (checkResult(result)) {
                            return;
                        }
                        cn.com.syrevan.photovoltaic.request.listener.UserSession.saveUser(result.getData());
                        activity.finish();
                    }
                });
        subscriptionHolder.add(subscription);
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: first the
     * network, then the mobile format. With no network, the format is never checked. A null mobile
     * returns silently, with no toast and no request. The request is built and sent only after
     * both checks pass.
     */
    public void sendVerifyCode(String mobile) {
        if (mobile != null) {
            Context context = MyApplication.getInstance();
            if (!OkUtils.checkNetState(context)) {
                ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            } else if (!ToastUtils.isMobile(mobile)) {
                ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.pleaseInputCorrectMobile);
            } else {
                // The parameter map is built by ElecApiClient from the mobile number alone.
                HashMap<String, String> map = ElecApiClient.buildElecSendCodeUrl(mobile);
                Subscription subscription = ElecApiClient.getElecUser().onElecSendCodeResult(map).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).filter(new Func1() {
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                            @Override
                            public Boolean call(Object o) {
                                return checkActivityLive((GsonObjectResult<String>) o);
                            }

                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                            private Boolean checkActivityLive(GsonObjectResult<String> result) {
                                return OkUtils.isActivityLive(activity);
                            }
                        }).subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {
                                DebugLog.log(LOG_TAG, "onCompleted===>");
                            }

                            @Override
                            public void onError(Throwable e) {
                                DebugLog.log(LOG_TAG, "onError===>" + e.getMessage());
                                ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((GsonObjectResult<String>) o);
                            }

                            private void handleResult(GsonObjectResult<String> result) {
                                DebugLog.log(LOG_TAG, result.toJson(String.class));
                                // Unlike the logins, the return value of checkResult is ignored. A
                                // rejected result still gets its toast from checkResult and is
                                // then passed to the callback whenever it has a status, so the
                                // callback must judge the status itself.
                                checkResult(result);
                                if (result != null && result.getStatus() != null) {
                                    // stringCallback is called without a null check, so
                                    // setVerifyCodeCallback must be called before a result can
                                    // arrive.
                                    stringCallback.onResult(result);
                                }
                            }
                        });
                subscriptionHolder.add(subscription);
            }
        }
    }

    /**
     * Receives send-code results; set through setVerifyCodeCallback and replaced by each later
     * call.
     */
    private StringResultCallback stringCallback;

    public void setVerifyCodeCallback(StringResultCallback callback) {
        this.stringCallback = callback;
    }

    /**
     * Unlike the logins, no checkResult runs here and nothing is saved or finished. Every result
     * with a non-null status, success or not, goes to the callback set through
     * setPasswordCallback.
     */
    public void modifyPassword(ModifyPasswordArgs postVP) {
        Subscription subscription = ElecApiClient.getElecUser().onElecModifyPasswordResult(postVP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).filter(new Func1() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Boolean call(Object o) {
                        return checkActivityLive((GsonObjectResult<UsersAppBean>) o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    private Boolean checkActivityLive(GsonObjectResult<UsersAppBean> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                }).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        DebugLog.log(LOG_TAG, "onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.log(LOG_TAG, "onError===>" + e.getMessage());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((GsonObjectResult<UsersAppBean>) o);
                    }

                    private void handleResult(GsonObjectResult<UsersAppBean> result) {
                        DebugLog.log(LOG_TAG, result.toJson(UsersAppBean.class));
                        // A result whose status is null is dropped without any toast or callback.
                        if (result != null && result.getStatus() != null) {
                            // userCallback is called without a null check, so setPasswordCallback
                            // must run before the response arrives.
                            userCallback.onResult(result);
                        }

                    }
                });
        subscriptionHolder.add(subscription);
    }

    /**
     * Set only through setPasswordCallback; modifyMobile reports through booleanCallback instead.
     */
    private UserResultCallback userCallback;

    public void setPasswordCallback(UserResultCallback callback) {
        this.userCallback = callback;
    }

    /**
     * Takes the same ModifyPasswordArgs type as modifyPassword but calls the mobile-change
     * endpoint, whose data is a Boolean. Like modifyPassword, it skips checkResult and leaves
     * judging the status to the callback.
     */
    public void modifyMobile(ModifyPasswordArgs postVP) {
        Subscription subscription = ElecApiClient.getElecUser().onElecModifyMobileResult(postVP).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).filter(new Func1() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Boolean call(Object o) {
                        return checkActivityLive((GsonObjectResult<Boolean>) o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    private Boolean checkActivityLive(GsonObjectResult<Boolean> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                }).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        DebugLog.log(LOG_TAG, "onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.log(LOG_TAG, "onError===>" + e.getMessage());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((GsonObjectResult<Boolean>) o);
                    }

                    private void handleResult(GsonObjectResult<Boolean> result) {
                        DebugLog.log(LOG_TAG, result.toJson(Boolean.class));
                        if (result != null && result.getStatus() != null) {
                            // booleanCallback is called without a null check, so setMobileCallback
                            // must run before the response arrives.
                            booleanCallback.onResult(result);
                        }

                    }
                });
        subscriptionHolder.add(subscription);
    }

    /**
     * Receives mobile-change results; set through setMobileCallback and replaced by each later
     * call.
     */
    private BooleanResultCallback booleanCallback;

    public void setMobileCallback(BooleanResultCallback callback) {
        this.booleanCallback = callback;
    }

    /**
     * The three callback interfaces differ only in the payload type of GsonObjectResult, matching
     * the send-code, password and mobile endpoints in turn.
     */
    public interface StringResultCallback {
        void onResult(GsonObjectResult<String> result);
    }

    public interface UserResultCallback {
        void onResult(GsonObjectResult<UsersAppBean> result);
    }

    public interface BooleanResultCallback {
        void onResult(GsonObjectResult<Boolean> result);
    }


}
