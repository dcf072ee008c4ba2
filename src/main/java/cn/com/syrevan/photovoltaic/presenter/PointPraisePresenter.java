/*
 * Sends praise requests and loads the users who praised a comment, handing each successful result
 * to a listener registered through its setter. Both calls check the network first, run the request
 * on an IO thread and deliver on the main thread, dropping the result once the activity is no
 * longer live. Each subscription is added to the shared CompositeSubscription passed to the
 * constructor. The context must be an Activity, since the liveness filters cast it to one, and the
 * listener must be set before its request returns.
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
import cn.com.syrevan.photovoltaic.model.bean.base.UserBean;
import cn.com.syrevan.photovoltaic.model.bean.item2.PagedDataItem;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongIntIntVP;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongLongIntVP;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.ToastUtils;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;

public class PointPraisePresenter extends BasePresenter {
    private static final String TAG = "PointPraisePresenter";
    /**
     * Cast to Activity in both liveness filters, so a non-Activity context makes those filters
     * throw.
     */
    private Context context;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private PraiseListener praiseListener;
    private CommentPraisesListener commentListener;



    /**
     * The subscription set is owned by the caller, who decides when the pending requests are
     * unsubscribed.
     */
    public PointPraisePresenter(rx.subscriptions.CompositeSubscription subscriptions,
                                Context context) {
        this.subscriptions = subscriptions;
        this.context = context;
    }

    /**
     * The three arguments go unchanged into the request body built by buildElecAddPraiseUrl.
     */
    public void addPraise(long id, int type,int typeid){
        // Offline, only a warning is shown and the listener is never called.
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }
        LongIntIntVP postVP = ElecApiClient.buildElecAddPraiseUrl(id,type,typeid);
        Subscription subscription =  ElecApiClient.getElecPointPraises().onElecAddPraise(postVP)
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Object call(Object o) {
                        return checkLive((GsonObjectResult)o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean checkLive(GsonObjectResult<Boolean> result){
                        // Returning false drops the result, so the listener is not called once the
                        // activity is no longer live.
                        return OkUtils.isActivityLive((Activity)context);
                    }
                })
        .subscribe(new Subscriber() {

            @Override
            public void onNext(Object result) {
                handleResult((GsonObjectResult)result);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showToast(R.mipmap.toast_warn_icon, e.getMessage());
                LogUtils.e(TAG, e.getMessage());
            }

            public void handleResult(GsonObjectResult<Boolean> result){
                // A true result from checkResult ends handling here, and the listener does not
                // hear of that response.
                if (checkResult(result)){
                    return;
                }
                // Called on the main thread, after the liveness filter.
                praiseListener.onPraiseResult(result);
            }
        });
        subscriptions.add(subscription);
    }

    public void setPraiseListener(PraiseListener praiseListener){
        this.praiseListener = praiseListener;
    }

    public interface PraiseListener{
        void onPraiseResult(GsonObjectResult<Boolean> result);
    }

    /**
     * The ids and number in vp are turned into query parameters by buildElecGetCommentPraisesUrl.
     */
    public void loadCommentPraises(LongLongIntVP vp){
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }
        HashMap<String,String> map = ElecApiClient.buildElecGetCommentPraisesUrl(vp);
        // Same flow as addPraise, except that success and error each go to their own Action1
        // instead of a Subscriber.
        Subscription subscription = ElecApiClient.getElecPointPraises().onElecGetCommentPraises(map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Object call(Object o) {
                        return checkLive((GsonObjectResult) o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean checkLive(GsonObjectResult<PagedDataItem<UserBean>> result) {
                        return OkUtils.isActivityLive((Activity) context);
                    }
                })
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleResult((GsonObjectResult)o);
                    }

                    public void handleResult(GsonObjectResult<PagedDataItem<UserBean>> result){
                        // Responses that checkResult rejects never reach the comment listener.
                        if (checkResult(result)){
                            return;
                        }
                        commentListener.onCommentPraises(result);
                    }
                }, new rx.functions.Action1() {
                    // The error action only logs and shows a toast; no listener method is called
                    // on failure.
                    @Override
                    public void call(Object o) {
                        handleError((Throwable)o);
                    }

                    public void handleError(Throwable err){
                        LogUtils.e(TAG,err.getMessage());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, err.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Must be set before loadCommentPraises returns a result, since the success handler calls it
     * without a check.
     */
    public void setCommentListener(CommentPraisesListener listener){
        this.commentListener = listener;
    }

    public interface CommentPraisesListener{
        void onCommentPraises(GsonObjectResult<PagedDataItem<UserBean>> result);
    }
}
