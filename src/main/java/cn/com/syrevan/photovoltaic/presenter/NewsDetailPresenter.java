/*
 * Loads and manages the data behind a news article screen: the article, a related ad, pages of
 * comments and whether the user has collected the article. checkNetwork starts the first load by
 * zipping four requests. It stores each result in fields, and onNext then pushes those fields into
 * the activity and the comment adapter; only the detail request can fail the whole load. Later
 * calls page more comments, post a comment, reload the ad, and add, remove or check the
 * collection, keeping the activity's collect icon and its tag in step. maxCommentId is shared by
 * these calls: checkNetwork resets it to 0 and the others only raise it. Every request drops its
 * result once the activity is no longer live, and its subscription is added to the shared
 * CompositeSubscription.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.base.LoggingSubscriber;
import cn.com.syrevan.photovoltaic.controller.activity.mine.LoginActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.CommentBean;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.NewsListItem;
import cn.com.syrevan.photovoltaic.model.bean.base.Pager;
import cn.com.syrevan.photovoltaic.model.bean.item.DetailContentModel;
import cn.com.syrevan.photovoltaic.model.bean.item.NewsDetailItem;
import cn.com.syrevan.photovoltaic.model.bean.postvp.IdsVP;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongIntStringVP;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.GsonParser;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.view.adapter.news.detail.CommentAdapter;

import rx.functions.Func1;
import rx.functions.Func4;
import rx.Observable;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;

/**
 * Presenter for the news detail screen; it holds the activity and adapter it was built with and
 * writes to the activity's views directly from the request callbacks.
 */
public class NewsDetailPresenter extends BasePresenter {
    private static final String TAG = "NewsDetailPresenter";
    /**
     * Each request's Subscription is added here, so whoever owns this composite can unsubscribe
     * them all in one call.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private CommentAdapter adapter;
    private NewsDetailActivity activity;
    /**
     * Id of the article's author, taken from the detail's user bean, or 0 when the detail has no
     * user.
     */
    public int userId;
    private long newsId;
    public NewsDetailItem detailItem;
    /**
     * Set to false when a comment request returns an empty page.
     */
    private boolean hasMoreComments = true;
    /**
     * Comment total as reported by the detail on the first load.
     */
    public int commentCount;
    /**
     * First page of comments from the first load; it stays null when that request failed or
     * returned no data.
     */
    private Pager<CommentBean> comments;
    private NewsListItem newsAd;
    /**
     * Boxed so the first load can leave it null when the collection check fails.
     */
    private Boolean collected;
    /**
     * Written by the zip function and read by handleDetailResult on the main thread.
     */
    private GsonObjectResult<NewsDetailItem> detailResult;
    private boolean follows;
    /**
     * Largest comment id seen so far, sent with each comment request. Each update keeps the larger
     * value: with 57 stored and a server maxid of 40, it stays 57.
     */
    private long maxCommentId = 0;

    /**
     * A newsId of 0 makes checkNetwork do nothing, so no request is made for such a screen.
     */
    public NewsDetailPresenter(NewsDetailActivity activity,
                               rx.subscriptions.CompositeSubscription subscriptions, CommentAdapter adapter,
                               long newsId) {
        this.activity = activity;
        this.subscriptions = subscriptions;
        this.adapter = adapter;
        this.newsId = newsId;
    }

    /**
     * Runs the first load (and any reload): it resets the comment cursor, then fetches the detail,
     * ad, first comment page and collection state together.
     */
    @Override
    public void checkNetwork() {
        // Without an article id there is nothing to load, and the loading UI is left as it is.
        if (this.newsId != 0) {

            // With no network the refresh indicator and dialog are closed at once, so the screen
            // does not wait on a request that was never sent.
            if (!OkUtils.checkNetState(MyApplication.getInstance())) {

                activity.finishRefreshing();
                activity.loadingDialog.dismiss();
                ToastUtils.show(R.mipmap.toast_warn_icon,
                        R.string.please_check_network);
            } else {
                //第一次加载重置MaxId

                maxCommentId = 0;
                // The detail request is the only one not wrapped in orEmpty below, so its failure
                // alone sends the zip to onError.
                HashMap<String, String> detailUrl = ElecApiClient
                        .buildElecGetNewsDetailUrl(newsId);
                Observable<GsonObjectResult<NewsDetailItem>> newsDetailObservable = ElecApiClient
                        .getElecNews().onElecGetNewsDetailResult(detailUrl);

                // The ad, comment and collection requests are built up front because zip
                // subscribes to all four together.
                HashMap<String, String> adUrl = ElecApiClient.buildElecNewsDetailAdUrl(this.newsId);
                Observable<GsonObjectResult<NewsListItem>> newsDetailAdObservable = ElecApiClient.getElecAd().onElecNewsDetailAdResult(adUrl);

                //加载评论数据
                HashMap<String, String> commentsUrl = ElecApiClient.buildElecGetArticleCommentUrl(newsId, maxCommentId);
                Observable<GsonObjectResult<Pager<CommentBean>>> commentsObservable = ElecApiClient.getElecComments().onElecGetArticleCommentResult(commentsUrl);
                //是否已经收藏
                HashMap<String, String> collectionUrl = ElecApiClient.buildElecExistCollectionUrl(newsId);
                Observable<GsonObjectResult<Boolean>> collectionObservable = ElecApiClient.getElecCollection().onElecExistCollectionResult(collectionUrl);

                // zip waits for one item from each of the four sources and then calls the function
                // once. The function's return value only signals completion; onNext reads the
                // fields that the function set.
                Subscription subscription = Observable
                        .zip(newsDetailObservable, orEmpty(newsDetailAdObservable), orEmpty(commentsObservable), orEmpty(collectionObservable), new Func4<GsonObjectResult<NewsDetailItem>, GsonObjectResult<NewsListItem>, GsonObjectResult<Pager<CommentBean>>, GsonObjectResult<Boolean>, Object>() {

                            @Override
                            public Object call(GsonObjectResult<NewsDetailItem> newsDetailObjectResult, GsonObjectResult<NewsListItem> newsDetailAdResult, GsonObjectResult<Pager<CommentBean>> commentsResult, GsonObjectResult<Boolean> collectionResult) {

                                // Kept raw here and checked later in handleDetailResult, which
                                // also reports a non-200 status.
                                detailResult = newsDetailObjectResult;

                                // With an orEmpty fallback result this takes whatever getData
                                // returns for an empty result.
                                newsAd = newsDetailAdResult.getData();

                                if (commentsResult != null && commentsResult.getData() != null) {
                                    // An empty first page means there are no comments to page
                                    // through.
                                    if (commentsResult.getData().getItems().size() == 0) {
                                        hasMoreComments = false;
                                    }

                                    // Since maxCommentId was just reset to 0, any positive maxid
                                    // from the first page becomes the new cursor, for example 0
                                    // and 57 give 57.
                                    maxCommentId = commentsResult.getData().getMaxid() > maxCommentId ? commentsResult.getData().getMaxid() : maxCommentId;

                                    comments = commentsResult.getData();
                                }

                                // Stored even when false, so onNext can pick the matching collect
                                // icon. A failed check leaves it null, read as not collected.
                                collected = collectionResult.getData();

                                return "Mint";
                            }
                        })
                        .filter(new Func1<Object, Boolean>() {
                            // The API annotation reflects the liveness check's use of a newer
                            // Activity call.
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                            @Override
                            public Boolean call(Object object) {
                                // Drops the result when the activity is no longer live, so neither
                                // onNext nor the views it touches run for a closed screen.
                                return OkUtils.isActivityLive(activity);
                            }
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new LoggingSubscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            // Reached when the detail request fails or the zip function throws;
                            // the other three requests cannot fail the zip.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                activity.loadingDialog.dismiss();
                                activity.finishRefreshing();
                                // Shows the uncollected icon, since the collection state is
                                // unknown after a failure.
                                activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                            }

                            @Override
                            public void onNext(Object object) {
                                super.onNext(object);
                                // handleDetailResult returns false on success; by then it has set
                                // detailItem and bound the detail to the activity.
                                if (!handleDetailResult()) {

                                    DebugLog.log(TAG,
                                            "onNext===>" + object);

                                    // A missing comment page is passed on as a null list rather
                                    // than being dereferenced.
                                    adapter.setData(detailItem, newsAd, comments == null ? null : comments.getItems());
                                    DebugLog.log(TAG,
                                            "mItem--->" + detailItem.toString());

                                    // The count comes from the detail, not from the size of the
                                    // comment page.
                                    commentCount = detailItem.getComment();

                                    // A zero count hides the label. The text is still set to "0",
                                    // because addComment parses this label as an integer and adds
                                    // one.
                                    if (commentCount == 0) {
                                        activity.commentAmountText.setVisibility(View.GONE);
                                    } else {
                                        activity.commentAmountText.setVisibility(View.VISIBLE);
                                    }
                                    activity.commentAmountText.setText(String.valueOf(commentCount));

                                    // An article with no author bean leaves userId at 0 rather
                                    // than keeping the value from an earlier load.
                                    if (detailItem.getUserBean() != null) {
                                        userId = detailItem.getUserBean().getId();
                                    } else {
                                        userId = 0;
                                    }

                                    // Kept for the follow state of the author; set from the detail
                                    // on each successful load.
                                    follows = detailItem.isFollows();
                                    // The loading UI is closed only after the adapter and labels
                                    // are filled.
                                    activity.loadingDialog.dismiss();
                                    activity.finishRefreshing();

                                    // The tag follows the image, so a tap after a reload acts on
                                    // the state shown.
                                    if (Boolean.TRUE.equals(collected)) {
                                        activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect_true);
                                        activity.collectImage.setTag("already_collection");
                                    } else {
                                        activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                        activity.collectImage.setTag("no_collection");
                                    }
                                } else {
                                    // A refused or missing detail also ends the loading UI.
                                    activity.loadingDialog.dismiss();
                                    activity.finishRefreshing();
                                }
                            }
                        });
                subscriptions.add(subscription);
            }
        }
    }

    /**
     * A request of the first load besides the detail: its failure gives an empty result, so the
     * article that did come back is still shown.
     */
    private static <T> Observable<GsonObjectResult<T>> orEmpty(Observable<GsonObjectResult<T>> request) {
        // onErrorReturn replaces the error with a single fallback item. Because of this zip still
        // receives a value from each source and does not abort.
        return request.onErrorReturn(new Func1<Throwable, GsonObjectResult<T>>() {
            @Override
            public GsonObjectResult<T> call(Throwable throwable) {
                // The failure is only logged; no toast is shown for these side requests.
                LogUtils.e(TAG, "first load--->" + throwable.getMessage());
                return new GsonObjectResult<T>();
            }
        });
    }

    // Returns true when the detail result is missing or failed
    private boolean handleDetailResult() {
        // Starts as true, so a null result or a null status counts as a failure without any
        // message.
        boolean failed = true;

        DebugLog.log(TAG,
                "initDataForFirstLoad--->start---->");

        if (detailResult != null && detailResult.getStatus() != null) {
            // A non-200 code shows the server's own message and leaves detailItem as it was.
            if (detailResult.getStatus().getCode() != 200) {

                ToastUtils.showToast(R.mipmap.toast_fail_icon,
                        detailResult.getStatus().getMessage());
                failed = true;
            } else {

                DebugLog.log(TAG,
                        "initDataForFirstLoad--->end---->");
                // detailItem is shared with onNext and with the public field the activity reads.
                detailItem = detailResult.getData();

                DebugLog.log(TAG,
                        "jsonProto--------->"
                                + detailResult
                                .toJson(NewsDetailItem.class));
                LogUtils.complete("jsonProto",
                        detailResult.getData().getContent(), 150);

                // Splits the raw content and its image list into the content models that the
                // detail view renders.
                List<DetailContentModel> detailContentList = GsonParser.parseContents(
                        detailResult.getData().getContent(), detailResult
                                .getData().getImgs());

                // The parsed contents must be set before the item is given to the activity,
                // because bindNewsDetail works on this same object.
                detailItem.setContents(detailContentList);

                activity.newsDetailItem = detailItem;

                activity.bindNewsDetail(detailItem);
                // Only this branch reports success, so onNext fills the adapter only after a
                // bound, status-200 detail.
                failed = false;
            }
        }
        return failed;
    }

    //评论
    public void loadComments() {

        // Reads the cursor at call time, so the page requested follows whatever the first load or
        // earlier pages have set.
        HashMap<String, String> commentsUrl = ElecApiClient.buildElecGetArticleCommentUrl(newsId, maxCommentId);

        Subscription subscription = ElecApiClient.getElecComments()
                .onElecGetArticleCommentResult(commentsUrl)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<Pager<CommentBean>>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<Pager<CommentBean>> pagerGsonObjectResult) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonObjectResult<Pager<CommentBean>>>() {
                    @Override
                    public void call(GsonObjectResult<Pager<CommentBean>> pagerGsonObjectResult) {

                        // A null result, null data, null items or an empty item list all count as
                        // the end of the comments.
                        if (pagerGsonObjectResult != null
                                && pagerGsonObjectResult.getData() != null
                                && pagerGsonObjectResult.getData().getItems() != null
                                && pagerGsonObjectResult.getData().getItems().size() != 0) {

                            adapter.addComments(pagerGsonObjectResult.getData());

                            // Raises the cursor to the page's maxid only when it is larger, for
                            // example 57 stored and 63 received gives 63.
                            maxCommentId = pagerGsonObjectResult.getData().getMaxid() > maxCommentId ? pagerGsonObjectResult.getData().getMaxid() : maxCommentId;

                            // The refresh indicator is stopped on every path, including the error
                            // handler, so it never stays spinning.
                            activity.finishRefreshing();
                        } else {
                            activity.finishRefreshing();
                            hasMoreComments = false;
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error keeps the cursor and hasMoreComments unchanged, so a
                        // later call retries the same page.
                        LogUtils.i(TAG, "getArticleComment-->" + throwable.getMessage());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, throwable.getMessage());
                        activity.finishRefreshing();
                    }
                });
        subscriptions.add(subscription);
    }


    //添加评论
    public void addComment(final TextView commentCountTextView, String content) {
        // The second argument is a fixed value passed through to the request body.
        LongIntStringVP longIntStringVP = ElecApiClient.buildElecAddCommentUrl(newsId, 1001, content);
        Subscription subscription = ElecApiClient.getElecComments().onElecAddCommentResult(longIntStringVP)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<CommentBean>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<CommentBean> commentBeanGsonObjectResult) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonObjectResult<CommentBean>>() {
                    @Override
                    public void call(GsonObjectResult<CommentBean> commentBeanGsonObjectResult) {
                        // A result with no data or no status is ignored silently; only a non-200
                        // status shows the server message.
                        if (commentBeanGsonObjectResult != null
                                && commentBeanGsonObjectResult.getData() != null
                                && commentBeanGsonObjectResult.getStatus() != null) {
                            if (commentBeanGsonObjectResult.getStatus().getCode() != 200) {
                                ToastUtils.showToast(R.mipmap.toast_warn_icon, commentBeanGsonObjectResult.getStatus().getMessage());
                            } else {
                                CommentBean comments = commentBeanGsonObjectResult.getData();

                                // The new comment's id raises the cursor, so it is not counted
                                // twice when later pages are loaded.
                                maxCommentId = comments.getId() > maxCommentId ? comments.getId() : maxCommentId;

                                // The label may be hidden from a zero count on the first load, so
                                // it is shown before the increment.
                                commentCountTextView.setVisibility(View.VISIBLE);
                                // Relies on the label holding a plain integer, as set by
                                // checkNetwork; for example "4" becomes "5".
                                int commentCount = Integer.parseInt(commentCountTextView.getText().toString());
                                commentCountTextView.setText(String.valueOf(commentCount + 1));

                                adapter.addComment(commentBeanGsonObjectResult.getData());
                            }
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, throwable.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    //相关广告
    public void loadNewsAds() {

        HashMap<String, String> adUrl = ElecApiClient.buildElecNewsDetailAdUrl(newsId);
        //请求相关数据
        Subscription subscription = ElecApiClient.getElecAd().onElecNewsDetailAdResult(adUrl)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<NewsListItem>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<NewsListItem> newsListItemGsonObjectResult) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonObjectResult<NewsListItem>>() {
                    @Override
                    public void call(GsonObjectResult<NewsListItem> newsListItemGsonObjectResult) {

                        // The whole result is logged before data is checked.
                        LogUtils.i(TAG, "getNewsAds-->" + newsListItemGsonObjectResult.toJson(NewsListItem.class));
                        // A result without data keeps the current ad in place.
                        if (newsListItemGsonObjectResult.getData() != null) {

                            newsAd = newsListItemGsonObjectResult.getData();
                            adapter.setAd(newsAd);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure only shows a slow-network toast and leaves the current ad
                        // shown.
                        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                        LogUtils.i(TAG, "getNewsAds-->" + throwable.getMessage());
                    }
                }, new rx.functions.Action0() {
                    @Override
                    public void call() {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Collects the article for the logged-in user. A guest is sent to the login screen instead,
     * and no request is made.
     */
    public void addCollection() {

        if (!UserSession.isLogin()) {
            LoginActivity.start(activity, new Bundle());
        } else {

            // Dismisses the activity's loading dialog when offline, in case the caller opened it
            // before this call.
            if (!OkUtils.checkNetState(MyApplication.getInstance())) {
                ToastUtils.show(R.mipmap.toast_warn_icon,
                        R.string.please_check_network);
                activity.loadingDialog.dismiss();
            } else {
                HashMap<String, String> url = ElecApiClient.buildElecAddCollectionUrl(newsId);
                Subscription subscription =
                        ElecApiClient.getElecCollection().onElecAddCollectionResult(url)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .filter(new Func1<GsonObjectResult<Boolean>, Boolean>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    public Boolean call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                        return OkUtils.isActivityLive(activity);
                                    }
                                })
                                .subscribe(new rx.functions.Action1<GsonObjectResult<Boolean>>() {
                                    @Override
                                    public void call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                        DebugLog.log("result-->" + booleanGsonObjectResult.toJson(Boolean.class));

                                        // The server returns true when the collection was added;
                                        // anything else shows a failure toast and leaves the icon
                                        // unchanged.
                                        if (booleanGsonObjectResult.getData()) {
                                            // Records a preference flag that a collect has
                                            // happened, for readers of that preference elsewhere.
                                            SpUtils.put(
                                                    "DO_COLLECT",
                                                    "do_collect", true);
                                            ToastUtils.show(R.mipmap.toast_success_icon,
                                                    R.string.collect_success);

                                            // Icon and tag change together, so a later tap sees
                                            // the collected state.
                                            activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect_true);
                                            activity.collectImage.setTag("already_collection");
                                        } else {
                                            ToastUtils.show(R.mipmap.toast_fail_icon,
                                                    R.string.collect_fail);
                                        }
                                    }
                                }, new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                        LogUtils.e(TAG, throwable.getMessage());
                                        // On error the unfilled icon is shown, and the tag is not
                                        // changed.
                                        activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                                    }
                                });
                subscriptions.add(subscription);
            }
        }
    }

    /**
     * Removes this article from the user's collection. It mirrors addCollection: guests go to
     * login, and offline shows a toast and closes the dialog.
     */
    public void removeCollection() {

        if (!UserSession.isLogin()) {
            LoginActivity.start(activity, new Bundle());
        } else {

            if (!OkUtils.checkNetState(MyApplication.getInstance())) {
                ToastUtils.show(R.mipmap.toast_warn_icon,
                        R.string.please_check_network);
                activity.loadingDialog.dismiss();
            } else {

                HashMap<String, String> url = ElecApiClient.buildElecDelCollectionUrl(newsId);

                Subscription subscription = ElecApiClient.getElecCollection()
                        .onElecDelCollectionResult(url)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .filter(new Func1<GsonObjectResult<Boolean>, Boolean>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                            public Boolean call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                return OkUtils.isActivityLive(activity);
                            }
                        })
                        .subscribe(new rx.functions.Action1<GsonObjectResult<Boolean>>() {
                            @Override
                            public void call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                DebugLog.log("result-->" + booleanGsonObjectResult.toJson(Boolean.class));
                                booleanGsonObjectResult.getStatus();
                                // True from the server means the article was removed, so the icon
                                // and tag switch to uncollected.
                                if (booleanGsonObjectResult.getData()) {
                                    ToastUtils.show(R.mipmap.toast_success_icon,
                                            R.string.cancelSuccess);
                                    activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                    activity.collectImage.setTag("no_collection");
                                } else {
                                    ToastUtils.show(R.mipmap.toast_fail_icon,
                                            R.string.cancelFail);
                                }
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtils.e(TAG, throwable.getMessage());
                                // A failed request shows the unfilled icon without a toast.
                                activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                            }
                        });
                subscriptions.add(subscription);

            }
        }

    }

    /**
     * Removes this article through the bulk-delete endpoint, sending its id alone as the id
     * string. This method has no login check.
     */
    public void bulkRemoveCollections() {
        // The bulk endpoint takes ids as one string; here it holds just this article's id, for
        // example "42".
        String ids = String.valueOf(newsId);

        if (!OkUtils.checkNetState(MyApplication.getInstance())) {

            ToastUtils.show(R.mipmap.toast_warn_icon,
                    R.string.please_check_network);
        } else {
            IdsVP idsVP = ElecApiClient.buildElecBulkDelsCollectionUrl(ids);

            Subscription subscription =
                    ElecApiClient.getElecCollection().onElecBulkDelsResult(idsVP)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectResult<Integer>, Boolean>() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                public Boolean call(GsonObjectResult<Integer> integerGsonObjectResult) {
                                    return OkUtils.isActivityLive(activity);
                                }
                            })
                            .subscribe(new rx.functions.Action1<GsonObjectResult<Integer>>() {
                                @Override
                                public void call(GsonObjectResult<Integer> integerGsonObjectResult) {

                                    // Success needs non-null data and status and a status code of
                                    // 200; every other outcome shows the cancel-failed toast.
                                    if (integerGsonObjectResult != null
                                            && integerGsonObjectResult.getData() != null
                                            && integerGsonObjectResult.getStatus() != null) {
                                        if (integerGsonObjectResult.getStatus().getCode() != 200) {
                                            ToastUtils.show(R.mipmap.toast_fail_icon,
                                                    R.string.cancelFail);
                                        } else {


                                            if (integerGsonObjectResult.getStatus().getCode() == 200) {
                                                ToastUtils.show(R.mipmap.toast_success_icon,
                                                        R.string.cancelSuccess);
                                                // On success the icon and tag both switch to
                                                // uncollected, as in removeCollection.
                                                activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                                activity.collectImage.setTag("no_collection");
                                            } else {
                                                ToastUtils.show(R.mipmap.toast_fail_icon,
                                                        R.string.cancelFail);
                                            }
                                        }
                                    } else {
                                        ToastUtils.show(R.mipmap.toast_fail_icon,
                                                R.string.cancelFail);
                                    }
                                }
                            }, new rx.functions.Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtils.e(TAG, throwable.getMessage());
                                    // On error only the icon is reset; no toast is shown.
                                    activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                }
                            });
            subscriptions.add(subscription);
        }
    }

    /**
     * Refreshes the collect icon and tag from the server, for example after returning from login.
     * It does nothing for a guest.
     */
    public void checkCollectionState() {
        if (UserSession.isLogin()) {

            // Offline, the icon is left as it is, and the toast and dialog dismissal match the
            // other collection calls.
            if (!OkUtils.checkNetState(MyApplication.getInstance())) {
                ToastUtils.show(R.mipmap.toast_warn_icon,
                        R.string.please_check_network);
                activity.loadingDialog.dismiss();
            } else {

                HashMap<String, String> url = ElecApiClient.buildElecExistCollectionUrl(newsId);

                Subscription subscription =
                        ElecApiClient.getElecCollection().onElecExistCollectionResult(url)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .filter(new Func1<GsonObjectResult<Boolean>, Boolean>() {
                                    @Override
                                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                    public Boolean call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                        return OkUtils.isActivityLive(activity);
                                    }
                                })
                                .subscribe(new rx.functions.Action1<GsonObjectResult<Boolean>>() {
                                    @Override
                                    public void call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                        DebugLog.log("result-->" + booleanGsonObjectResult.toJson(Boolean.class));
                                        // data is unboxed; false shows the unfilled icon and
                                        // the matching tag.
                                        if (booleanGsonObjectResult.getData()) {
                                            activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect_true);
                                            activity.collectImage.setTag("already_collection");
                                        } else {
                                            activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                            activity.collectImage.setTag("no_collection");
                                        }
                                    }
                                }, new rx.functions.Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                        LogUtils.e(TAG, throwable.getMessage());
                                        // On failure the unfilled icon is shown while the tag
                                        // keeps its earlier value, and a slow-network toast is
                                        // shown.
                                        activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);

                                        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                                    }
                                });
                subscriptions.add(subscription);
            }
        }
    }
}
