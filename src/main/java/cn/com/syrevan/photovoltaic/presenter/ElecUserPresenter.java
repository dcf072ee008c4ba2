/*
 * Runs three user-account server calls: open-id login, loading the binding list and binding a
 * user. Each call is an RxJava chain that sends the request on the io scheduler and delivers the
 * result on the main thread. The chain drops any result that arrives after OkUtils.isActivityLive
 * reports the activity is no longer live. Every subscription goes into the caller's
 * CompositeSubscription, so unsubscribing that composite cancels pending requests. Binding results
 * reach the screen through the BindingCallback given to setListener, while a login result saves
 * the session user and finishes the activity.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonListResult;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.UserBindingsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.model.bean.postvp.OpenUserArg;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Subscription;

/**
 * 用户信息 绑定 查询
 */
public class ElecUserPresenter extends BasePresenter {
    /**
     * Uses the runtime class's simple name as the DebugLog tag, so a subclass logs under its own
     * name.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Supplied and owned by the caller; this presenter only adds to it and never unsubscribes it.
     */
    private CompositeSubscription subscriptions;
    /**
     * Used for the liveness filter, the network check in loadBindings and the finish after a
     * successful login.
     */
    private Activity activity;

    /**
     * Only status-200 results of loadBindings and bindUser reach it, so it must be set before
     * either call delivers one.
     */
    private BindingCallback listener;

    public ElecUserPresenter(CompositeSubscription subscriptions, Activity activity) {
        this.subscriptions = subscriptions;
        this.activity = activity;
    }

    /**
     * Replaces any earlier listener; results delivered afterwards go to the new one.
     */
    public void setListener(BindingCallback listener) {
        this.listener = listener;
    }


    /**
     * 开放登录账户
     */
    public void loginByOpenId(OpenUserArg arg) {
        // Because of subscribeOn(io) and observeOn(mainThread), the request runs off the UI thread
        // and the subscriber's callbacks run on it, where toasts and finish() are allowed.
        Subscription subscription = ElecApiClient.getElecUser().onElecUserLoginByOpenidResult(arg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Object call(Object o) {
                        // The raw Func1 returns a boxed Boolean, which filter uses as its
                        // predicate. The result object only passes through the cast; a false value
                        // drops the item, so onNext never runs against a dead activity.
                        return checkActivityLive((GsonObjectResult<UsersAppBean>) o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean checkActivityLive(GsonObjectResult<UsersAppBean> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new Subscriber<GsonObjectResult<UsersAppBean>>() {
                    @Override
                    public void onCompleted() {
                        DebugLog.log(tag, "onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the error message is logged, not the stack trace.
                        DebugLog.log(tag, e.getMessage());
                        // Every request failure, whatever its cause, gets the same slow-network
                        // toast.
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                    }

                    @Override
                    public void onNext(GsonObjectResult<UsersAppBean> result) {
                        handleLoginResult(result);
                    }


                    // A result that checkResult rejects (a toast of the server message) leaves the
                    // screen open; otherwise its data becomes the session user, and the activity is then finished.
                    public void handleLoginResult(GsonObjectResult<UsersAppBean> result) {
                        DebugLog.log(tag, result.toJson(UsersAppBean.class));
                        if (checkResult(result)) {
                            return;
                        }
                        UserSession.saveUser(result.getData());
                        activity.finish();
                    }
                });
        // Adding the subscription ties this request to the caller's composite, so clearing that
        // composite stops delivery.
        subscriptions.add(subscription);
    }


    /**
     * 用户绑定list 查询
     */
    public void loadBindings() {

        // Without network the method does nothing: no request, no toast and no callback.
        if (OkUtils.checkNetState(activity)) {
            Subscription subscription = ElecApiClient.getElecUser().onElecGetBingResult()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1() {
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                        @Override
                        public Object call(Object o) {
                            // Same liveness predicate as in loginByOpenId; it only inspects the
                            // activity, never the list.
                            return checkBindingsLive((GsonListResult<UserBindingsBean>) o);
                        }

                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                        public Boolean checkBindingsLive(GsonListResult<UserBindingsBean> result) {
                            return OkUtils.isActivityLive(activity);
                        }
                    })
                    .subscribe(new Subscriber<GsonListResult<UserBindingsBean>>() {
                        @Override
                        public void onNext(GsonListResult<UserBindingsBean> result) {
                            // Every item that passes the filter is handed on, whether or not its
                            // status says success.
                            handleBindings(result);
                        }

                        @Override
                        public void onCompleted() {

                        }

                        // Request errors show the slow-network toast.
                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                        }

                        public void handleBindings(GsonListResult<UserBindingsBean> result) {
                            // A null result or a missing status is dropped silently, with neither
                            // a toast nor a callback.
                            if (result != null && result.getStatus() != null) {
                                // A status code of exactly 200 goes to the listener; any other
                                // code, for example 500, shows the server's own message as a toast
                                // instead.
                                if (result.getStatus().getCode() != 200) {
                                    ToastUtils.show(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
                                } else {
                                    listener.onBindingsLoaded(result);
                                }
                            }

                        }
                    });
            subscriptions.add(subscription);

        }
    }


    /**
     * 用户绑定动作
     */
    public void bindUser(OpenUserArg arg) {
        // Same chain shape as loginByOpenId, but the payload is a Boolean wrapped in
        // GsonObjectResult.
        Subscription subscription = ElecApiClient.getElecUser().onElecSetBingResult(arg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Object call(Object o) {
                        return checkActivityLive((GsonObjectResult<Boolean>) o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean checkActivityLive(GsonObjectResult<Boolean> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new Subscriber<GsonObjectResult<Boolean>>() {
                    @Override
                    public void onNext(GsonObjectResult<Boolean> result) {
                        handleBindResult(result);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike loginByOpenId, a failure here is not logged; it only shows the
                        // toast.
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                    }


                    public void handleBindResult(GsonObjectResult<Boolean> result) {
                        // The same rules as in handleBindings apply: a null result or status is
                        // ignored, status 200 calls the listener, and anything else toasts the
                        // server message.
                        if (result != null && result.getStatus() != null) {
                            if (result.getStatus().getCode() != 200) {
                                ToastUtils.show(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
                            } else {
                                listener.onBindingChanged(result);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }


    /**
     * Implemented by the screen that shows bindings; the presenter calls it on the main thread,
     * after the liveness filter.
     */
    public interface BindingCallback {

        void onBindingsLoaded(GsonListResult<UserBindingsBean> result);

        void onBindingsCleared();

        /**
         * Receives the whole result, status included, so the implementer reads the Boolean from
         * its data.
         */
        void onBindingChanged(GsonObjectResult<Boolean> result);
    }
}
