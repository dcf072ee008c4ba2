/*
 * Drives a comment-detail screen: one comment, its praise list and its reply list, plus paging,
 * replying and praising. checkNetwork zips three requests and stores the comment, praisers and
 * replies in fields; the other methods update those fields and re-render through adapter.setData
 * or its add and mark methods. Two parameter objects are reused for every page request. The max-id
 * fields act as paging cursors and are read when a request is built.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.controller.activity.mine.CommentDetailsActivity;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.ViewUtils;
import cn.com.syrevan.photovoltaic.request.tip.ExposureTracker;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.CommentBean;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.UserBean;
import cn.com.syrevan.photovoltaic.model.bean.item2.PagedDataItem;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongIntIntVP;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongIntStringVP;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongLongIntVP;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.view.adapter.news.detail.CommentAdapter;

import rx.functions.Func1;
import rx.functions.Func3;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;

public class CommentDetailsPresenter extends BasePresenter {

    private static final String TAG = "CommentDetailsPresenter";

    private rx.subscriptions.CompositeSubscription subscriptions;
    private CommentDetailsActivity activity;
    private CommentAdapter adapter;
    /**
     * Id of the comment shown; used as the target of the detail, list, reply and praise requests.
     */
    private long commentId;

    /**
     * Cached so that refreshComment and loadPraisers can redraw all three sections when only one
     * of them changes.
     */
    private List<UserBean> praisers;
    private List<CommentBean> comments;
    private CommentBean comment;

    /**
     * Built once in initParams and changed in place before each request: long p2 holds the max-id
     * cursor and int p1 holds the page size.
     */
    private LongLongIntVP praiseListParams;
    /**
     * Cursor sent with the next praise-list request; starts at 0 and is replaced by each
     * response's max id.
     */
    private long praiseMaxId;
    private int praisePageSize;

    private LongLongIntVP commentListParams;
    /**
     * Cursor for the reply list; moved by checkNetwork, by non-empty loadComments pages and by
     * addComment.
     */
    private long commentMaxId;
    private int commentPageSize;

    public CommentDetailsPresenter(rx.subscriptions.CompositeSubscription subscriptions,
                                   CommentDetailsActivity activity, CommentAdapter adapter, long commentId) {
        this.subscriptions = subscriptions;
        this.activity = activity;
        this.adapter = adapter;
        this.commentId = commentId;
        // Must run before any load method, since those call setters on the two parameter objects
        // it creates.
        initParams();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        commentListParams = new LongLongIntVP(commentId);
        praiseListParams = new LongLongIntVP(commentId);

        praiseMaxId = 0;
        praisePageSize = 15;

        commentMaxId = 0;
        commentPageSize = 15;
    }

    /**
     * 同时加载评论详情、点赞列表和回复列表
     */
    @Override
    public void checkNetwork() {
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            activity.finishLoading();
            return;
        }
        // The three observables are only built here; none of them runs until zip is subscribed
        // below.
        HashMap<String, String> params = ElecApiClient.buildElecGetCommentDetailUrl(commentId);
        rx.Observable<GsonObjectResult<CommentBean>> commentObs = ElecApiClient.getElecComments()
                .onElecGetCommentDetailResult(params);

        // Writes the current cursor and page size into the shared field object before the URL map
        // is built from it.
        praiseListParams.setLongP2(praiseMaxId);
        praiseListParams.setIntP1(praisePageSize);
        // This local map shadows the field of the same name, so the field object is reached
        // through `this`.
        HashMap<String, String> praiseListParams = ElecApiClient.buildElecGetCommentPraisesUrl(this.praiseListParams);

        rx.Observable<GsonObjectResult<PagedDataItem<UserBean>>> praisersObs = ElecApiClient.getElecPointPraises()
                .onElecGetCommentPraises(praiseListParams);

        commentListParams.setLongP2(commentMaxId);
        commentListParams.setIntP1(commentPageSize);
        HashMap<String, String> commentListParams = ElecApiClient.buildElecGetCommentListUrl(this.commentListParams);
        rx.Observable<GsonObjectResult<PagedDataItem<CommentBean>>> commentsObs = ElecApiClient.getElecComments()
                .onElecGetCommentListResult(commentListParams);

        // zip waits for one response from each of the three requests and combines them; an error
        // in any one of them goes to onError, and the fields are left unchanged.
        Subscription subscription = rx.Observable.zip(commentObs, praisersObs, commentsObs,
                new Func3<GsonObjectResult<CommentBean>,
                        GsonObjectResult<PagedDataItem<UserBean>>,
                        GsonObjectResult<PagedDataItem<CommentBean>>,
                        Object>() {
                    @Override
                    public Object call(GsonObjectResult<CommentBean> commentResult,
                                    GsonObjectResult<PagedDataItem<UserBean>> praiseResult,
                                    GsonObjectResult<PagedDataItem<CommentBean>> commentListResult) {
                        DebugLog.log(TAG, commentResult.toJson(CommentBean.class));
                        // Runs on the io scheduler and writes all five fields; onNext later reads
                        // them on the main thread.
                        comment = commentResult.getData();
                        praisers = praiseResult.getData().getItems();
                        comments = commentListResult.getData().getItems();
                        // Both cursors move to the max ids of these pages, so the next
                        // loadComments or praise request continues after them.
                        praiseMaxId = praiseResult.getData().getMaxid();
                        commentMaxId = commentListResult.getData().getMaxid();
                        // The value returned is never read; the emission only tells onNext that
                        // the fields are filled.
                        return "abc";
                    }
                })
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(Object o1) {
                        // The combined result is dropped if the activity is no longer live, so
                        // onNext does not touch its views.
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        DebugLog.log(TAG, "onCompleted--->");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the loading indicator is finished, the user is told, and
                        // praiseView is left as it was.
                        DebugLog.log(TAG, "onError--->" + e.getMessage());
                        activity.finishLoading();
                        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Redraws the detail, praise and reply sections together from the fields
                        // the zip function just set.
                        adapter.setData(comment, praisers, comments);/** 刷新评论详情 **/
                        comment.getIspointpraise();/** 是否赞 **/
                        activity.finishLoading();
                        // Sets the header praise icon from the comment's praise flag at size 40,
                        // and only then makes praiseView clickable, so it cannot be tapped before
                        // the detail has loaded.
                        ViewUtils.setPraiseIcon(activity.praiseView, comment.getIspointpraise(), 40);
                        activity.praiseView.setClickable(true);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 加载评论列表
     */
    public void loadComments() {
        /** 检测网络连通性 **/
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            activity.finishLoading();
            return;
        }

        // Continues from the current reply cursor; with the initial values the request is max id
        // 0, page size 15.
        commentListParams.setLongP2(commentMaxId);
        commentListParams.setIntP1(commentPageSize);
        HashMap<String, String> params = ElecApiClient.buildElecGetCommentListUrl(commentListParams);
        Subscription commentsS = ElecApiClient.getElecComments().onElecGetCommentListResult(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<PagedDataItem<CommentBean>>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<PagedDataItem<CommentBean>> objectResult) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonObjectResult<PagedDataItem<CommentBean>>>() {
                    @Override
                    public void call(GsonObjectResult<PagedDataItem<CommentBean>> result) {
                        // checkResult comes from BasePresenter; when it rejects the result, only
                        // the loading indicator is ended.
                        if (checkResult(result)) {
                            activity.finishLoading();
                            return;
                        }
                        List<CommentBean> list = result.getData().getItems();
                        // An empty page leaves both the cursor and the adapter as they are, so the
                        // next call repeats the same request.
                        if (list != null && list.size() != 0) {
                            commentMaxId = result.getData().getMaxid();
                            adapter.addComments(list);
                        }
                        activity.finishLoading();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e(TAG, throwable.getMessage());
                        ToastUtils.show(R.mipmap.toast_warn_icon, throwable.getMessage());
                        activity.finishLoading();
                    }
                });
        subscriptions.add(commentsS);
    }

    /**
     * 添加评论
     *
     * @param commentContent 评论content
     */
    public void addComment(String commentContent) {
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }

        // Sends the reply text for this comment with the fixed code 1002; the same code is used
        // for praise requests.
        LongIntStringVP params = ElecApiClient.buildElecAddCommentUrl(commentId, 1002, commentContent);
        Subscription addComment = ElecApiClient.getElecComments().onElecAddCommentResult(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<CommentBean>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<CommentBean> objectResult) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new Subscriber<GsonObjectResult<CommentBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(R.mipmap.toast_fail_icon, e.getMessage());
                        LogUtils.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(GsonObjectResult<CommentBean> result) {
                        // Rejected results return before the success toast, so the input keeps its
                        // text.
                        if (checkResult(result)) {
                            return;
                        }
                        ToastUtils.show(R.mipmap.toast_success_icon, "评论成功");
                        CommentBean data = result.getData();
                        // Keeps the larger id. Example: cursor 100 and new reply id 120 give 120;
                        // a reply id of 90 leaves 100.
                        commentMaxId = data.getId() > commentMaxId ? data.getId() : commentMaxId;
                        adapter.addComment(data);
                        activity.commentInput.setText("");
                        activity.onCommentAdded();
                    }
                });
        subscriptions.add(addComment);
    }

    /**
     * 点赞某条评论
     */
    public void praise(final long praiseId) {
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }
        // Builds a praise request for praiseId with the fixed values 1002 and 1; praiseId may be
        // the main comment or one of its replies.
        LongIntIntVP commentInfo = ElecApiClient.buildElecAddPraiseUrl(praiseId, 1002, 1);
        Subscription subscription = ElecApiClient.getElecPointPraises().onElecAddPraise(commentInfo)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<Boolean>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<Boolean> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new Subscriber<GsonObjectResult<Boolean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(R.mipmap.toast_warn_icon, e.getMessage());
                        LogUtils.e(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(GsonObjectResult<Boolean> result) {
                        if (checkResult(result)) {
                            return;
                        }
                        // A true result means the praise was recorded; false shows a warning toast
                        // and changes nothing.
                        if (result.getData()) {
                            // Praising the main comment also switches the header icon to praised
                            // at size 36 and records an exposure of praiseTipView; a reply is only
                            // marked in the adapter.
                            if (praiseId == commentId) {
                                adapter.markPraised(commentId);
                                ViewUtils.setPraiseIcon(activity.praiseView, 1, 36);
                                ExposureTracker.track(activity.praiseTipView);
                            } else {
                                adapter.markPraised(praiseId);
                            }
                        } else {
                            ToastUtils.show(R.mipmap.toast_warn_icon, "您已经赞过");
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 加载评论
     */
    public void refreshComment() {
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }
        HashMap<String, String> params = ElecApiClient.buildElecGetCommentDetailUrl(commentId);
        Subscription subscription = ElecApiClient.getElecComments().onElecGetCommentDetailResult(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<CommentBean>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<CommentBean> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonObjectResult<CommentBean>>() {
                    @Override
                    public void call(GsonObjectResult<CommentBean> result) {
                        // Does not go through checkResult: a non-200 status shows the server
                        // message, and a null result is ignored.
                        if (result != null && result.getStatus().getCode() != 200) {
                            ToastUtils.show(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
                        } else if (result != null) {
                            comment = result.getData();
                            // Only the comment detail is replaced; the cached praisers and replies
                            // are drawn again unchanged.
                            adapter.setData(comment, praisers, comments);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e(TAG, throwable.getMessage());
                        ToastUtils.show(R.mipmap.toast_warn_icon, throwable.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 加载点赞列表
     */
    public void loadPraisers(long praiseMaxId, int praisePageSize) {
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }

        // The parameters shadow the fields of the same names: the page asked for replaces the
        // praisers shown, and its max id is kept.
        praiseListParams.setLongP2(praiseMaxId);
        praiseListParams.setIntP1(praisePageSize);
        HashMap<String, String> params = ElecApiClient.buildElecGetCommentPraisesUrl(praiseListParams);
        Subscription subscription = ElecApiClient.getElecPointPraises().onElecGetCommentPraises(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<PagedDataItem<UserBean>>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<PagedDataItem<UserBean>> result) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonObjectResult<PagedDataItem<UserBean>>>() {
                    @Override
                    public void call(GsonObjectResult<PagedDataItem<UserBean>> result) {
                        if (checkResult(result)) {
                            return;
                        }
                        // Qualified with the outer instance so the field is updated, not the
                        // shadowing parameter.
                        CommentDetailsPresenter.this.praiseMaxId = result.getData().getMaxid();
                        // The new page replaces the cached praisers list instead of being appended
                        // to it.
                        praisers = result.getData().getItems();
                        adapter.setData(comment, praisers, comments);
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e(TAG, throwable.getMessage());
                        ToastUtils.show(R.mipmap.toast_warn_icon, throwable.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

}
