package cn.com.syrevan.photovoltaic.presenter;

import android.os.Bundle;
import android.support.annotation.ae;
import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.base.LoggingSubscriber;
import cn.com.syrevan.photovoltaic.controller.activity.mine.LoginActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApi_2;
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

import d.d.p;
import d.d.s;
import d.h_2;
import d.o;

import java.util.HashMap;
import java.util.List;

/**
 * Loads and updates one news article's detail, its ad, its comment pages and the user's collection
 * state, and pushes the results into the activity's views and the comment adapter.
 */
public class NewsDetailPresenter extends BasePresenter {
    private static final String TAG = "NewsDetailPresenter";
    private d.l.b_2 subscriptions;
    private CommentAdapter view;
    private NewsDetailActivity activity;
    /**
     * Author id from the last detail load, or 0 when the article carries no user bean.
     */
    public int userId;
    private long newsId;
    public NewsDetailItem detailItem;
    /**
     * Set to false once a comment page comes back empty; nothing in this class sets it back to
     * true.
     */
    private boolean hasMoreComments = true;
    public int commentCount;
    private Pager<CommentBean> comments;
    private NewsListItem newsAd;
    /**
     * Collection flag from the first combined load; it is unboxed in onNext.
     */
    private Boolean collected;
    private GsonObjectResult<NewsDetailItem> detailResult;
    private boolean follows;
    /**
     * Highest comment id seen so far, sent with each comment request. It only ever grows between
     * first loads: with 120 stored, a page reporting 95 leaves it at 120.
     */
    private long maxCommentId = 0;

    /**
     * newsId 0 makes checkNetwork do nothing.
     */
    public NewsDetailPresenter(NewsDetailActivity activity,
                               d.l.b_2 subscriptions, CommentAdapter view,
                               long newsId) {
        this.activity = activity;
        this.subscriptions = subscriptions;
        this.view = view;
        this.newsId = newsId;
    }

    /**
     * First load: fetches detail, ad, the first comment page and the collection flag together, and
     * fills the screen when all four have answered.
     */
    @Override
    public void checkNetwork() {
        // An article id of 0 means there is nothing to load, so neither the loading dialog nor
        // refreshing is ended here.
        if (this.newsId != 0) {

            if (!OkUtils.checkNetState(MyApplication.getInstance())) {

                // Without a network, the spinner and dialog are closed before the toast so the
                // screen does not stay busy.
                activity.finishRefreshing();
                activity.loadingDialog.dismiss();
                ToastUtils.show(R.mipmap.toast_warn_icon,
                        R.string.please_check_network);
            } else {
                //第一次加载重置MaxId

                maxCommentId = 0;
                // maxCommentId was just reset, so the comment request below asks for the first
                // page.
                HashMap<String, String> detailUrl = ElecApi_2
                        .buildElecGetNewsDetailUrl(newsId);
                h_2<GsonObjectResult<NewsDetailItem>> newsDetailObservable = ElecApi_2
                        .getElecNews().onElecGetNewsDetailResult(detailUrl);

                HashMap<String, String> adUrl = ElecApi_2.buildElecNewsDetailAdUrl(this.newsId);
                h_2<GsonObjectResult<NewsListItem>> newsDetailAdObservable = ElecApi_2.getElecAd().onElecNewsDetailAdResult(adUrl);

                //加载评论数据
                HashMap<String, String> commentsUrl = ElecApi_2.buildElecGetArticleCommentUrl(newsId, maxCommentId);
                h_2<GsonObjectResult<Pager<CommentBean>>> commentsObservable = ElecApi_2.getElecComments().onElecGetArticleCommentResult(commentsUrl);
                //是否已经收藏
                HashMap<String, String> collectionUrl = ElecApi_2.buildElecExistCollectionUrl(newsId);
                h_2<GsonObjectResult<Boolean>> collectionObservable = ElecApi_2.getElecCollection().onElecExistCollectionResult(collectionUrl);

                // The combining callback only stores the four answers in fields. The view work is
                // left to onNext, which reads those fields.
                o subscription = h_2
                        .b(newsDetailObservable, newsDetailAdObservable, commentsObservable, collectionObservable, new s<GsonObjectResult<NewsDetailItem>, GsonObjectResult<NewsListItem>, GsonObjectResult<Pager<CommentBean>>, GsonObjectResult<Boolean>, Object>() {

                            @Override
                            public Object a(GsonObjectResult<NewsDetailItem> newsDetailObjectResult, GsonObjectResult<NewsListItem> newsDetailAdResult, GsonObjectResult<Pager<CommentBean>> commentsResult, GsonObjectResult<Boolean> collectionResult) {

                                detailResult = newsDetailObjectResult;

                                // The ad may be null here; setData receives it as it is.
                                newsAd = newsDetailAdResult.getData();

                                // A missing comment page leaves the previous comments and
                                // maxCommentId untouched.
                                if (commentsResult != null && commentsResult.getData() != null) {
                                    // An empty first page means later loadComments calls have
                                    // nothing to fetch.
                                    if (commentsResult.getData().getItems().size() == 0) {
                                        hasMoreComments = false;
                                    }

                                    // Keeps the larger of the stored id and the page's maxid,
                                    // matching loadComments and addComment.
                                    maxCommentId = commentsResult.getData().getMaxid() > maxCommentId ? commentsResult.getData().getMaxid() : maxCommentId;

                                    comments = commentsResult.getData();
                                }

                                // Stored even when false, so onNext can pick the matching collect
                                // icon.
                                collected = collectionResult.getData();

                                // The value itself is not used; onNext only logs it and reads the
                                // fields set above.
                                return "Mint";
                            }
                        })
                        .l(new p<Object, Boolean>() {
                            @ae(b = 17)
                            @Override
                            public Boolean call(Object object) {
                                // Answers whether the activity is still live, since every handler
                                // below touches its views.
                                return OkUtils.isActivityLive(activity);
                            }
                        })
                        .d(d.i.c_2.e())
                        .a(d.a.b.a_2.a())
                        .b(new LoggingSubscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                            }

                            // On failure the loading UI is closed and the collect icon shows the
                            // not-collected state. Its tag is left as it was.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                                activity.loadingDialog.dismiss();
                                activity.finishRefreshing();
                                activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                            }

                            @Override
                            public void onNext(Object object) {
                                super.onNext(object);
                                // handleDetailResult binds the detail and returns false on
                                // success; only then is the rest of the screen filled.
                                if (!handleDetailResult()) {

                                    DebugLog.log(TAG,
                                            "onNext===>" + object);

                                    // Uses the comments stored by the combining callback for this
                                    // load.
                                    view.setData(detailItem, newsAd, comments.getItems());
                                    DebugLog.log(TAG,
                                            "mItem--->" + detailItem.toString());

                                    commentCount = detailItem.getComment();

                                    // A count of 0 hides the label but still writes "0" into it,
                                    // so addComment can parse the text later.
                                    if (commentCount == 0) {
                                        activity.commentAmountText.setVisibility(View.GONE);
                                    } else {
                                        activity.commentAmountText.setVisibility(View.VISIBLE);
                                    }
                                    activity.commentAmountText.setText(String.valueOf(commentCount));

                                    // Without an author bean the author id falls back to 0.
                                    if (detailItem.getUserBean() != null) {
                                        userId = detailItem.getUserBean().getId();
                                    } else {
                                        userId = 0;
                                    }

                                    follows = detailItem.isFollows();
                                    activity.loadingDialog.dismiss();
                                    activity.finishRefreshing();

                                    // The "already_collection" tag is written only on the
                                    // collected branch. The other branch changes just the image.
                                    if (collected) {
                                        activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect_true);
                                        activity.collectImage.setTag("already_collection");
                                    } else {
                                        activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                    }
                                }
                            }
                        });
                subscriptions.a(subscription);
            }
        }
    }

    // Returns true when the detail result is missing or failed
    private boolean handleDetailResult() {
        boolean failed = true;

        DebugLog.log(TAG,
                "initDataForFirstLoad--->start---->");

        // A null result or null status counts as failure and shows no toast.
        if (detailResult != null && detailResult.getStatus() != null) {
            // Any server code other than 200 shows the server's message and reports failure.
            if (detailResult.getStatus().getCode() != 200) {

                ToastUtils.showText(R.mipmap.toast_fail_icon,
                        detailResult.getStatus().getMessage());
                failed = true;
            } else {

                DebugLog.log(TAG,
                        "initDataForFirstLoad--->end---->");
                detailItem = detailResult.getData();

                DebugLog.log(TAG,
                        "jsonProto--------->"
                                + detailResult
                                .toJson(NewsDetailItem.class));
                LogUtils.complete("jsonProto",
                        detailResult.getData().getContent(), 150);

                // Splits the article content and its image list into the models the detail view
                // renders, and stores them on the item before binding.
                List<DetailContentModel> detailContentList = GsonParser.parseContents(
                        detailResult.getData().getContent(), detailResult
                                .getData().getImgs());

                detailItem.setContents(detailContentList);

                // The activity gets the item before bindNewsDetail runs, so code reached from
                // binding can read it from the field.
                activity.newsDetailItem = detailItem;

                activity.bindNewsDetail(detailItem);
                failed = false;
            }
        }
        return failed;
    }

    //评论
    public void loadComments() {

        // Requests the page after maxCommentId. The first load resets that id to 0, so calling
        // this before checkNetwork asks for the first page.
        HashMap<String, String> commentsUrl = ElecApi_2.buildElecGetArticleCommentUrl(newsId, maxCommentId);

        o subscription = ElecApi_2.getElecComments()
                .onElecGetArticleCommentResult(commentsUrl)
                .d(d.i.c_2.e())
                .a(d.a.b.a_2.a())
                .l(new p<GsonObjectResult<Pager<CommentBean>>, Boolean>() {
                    @Override
                    @ae(b = 17)
                    public Boolean call(GsonObjectResult<Pager<CommentBean>> pagerGsonObjectResult) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .b(new d.d.c_2<GsonObjectResult<Pager<CommentBean>>>() {
                    @Override
                    public void call(GsonObjectResult<Pager<CommentBean>> pagerGsonObjectResult) {

                        // A null result, null page, null item list or empty list all count as "no
                        // more comments".
                        if (pagerGsonObjectResult != null
                                && pagerGsonObjectResult.getData() != null
                                && pagerGsonObjectResult.getData().getItems() != null
                                && pagerGsonObjectResult.getData().getItems().size() != 0) {

                            // Comments are appended to the adapter, and the id advances only after
                            // a non-empty page.
                            view.addComments(pagerGsonObjectResult.getData());

                            maxCommentId = pagerGsonObjectResult.getData().getMaxid() > maxCommentId ? pagerGsonObjectResult.getData().getMaxid() : maxCommentId;

                            activity.finishRefreshing();
                        } else {
                            // Refreshing is ended on both branches, so the pull-to-load control
                            // never stays spinning.
                            activity.finishRefreshing();
                            hasMoreComments = false;
                        }
                    }
                }, new d.d.c_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network error keeps hasMoreComments as it was, so the same page can be
                        // requested again.
                        LogUtils.i(TAG, "getArticleComment-->" + throwable.getMessage());
                        ToastUtils.showText(R.mipmap.toast_warn_icon, throwable.getMessage());
                        activity.finishRefreshing();
                    }
                });
        subscriptions.a(subscription);
    }


    //添加评论
    public void addComment(final TextView commentCountTextView, String content) {
        // Builds the post body for this article with the fixed value 1001 and the typed text.
        LongIntStringVP longIntStringVP = ElecApi_2.buildElecAddCommentUrl(newsId, 1001, content);
        o subscription = ElecApi_2.getElecComments().onElecAddCommentResult(longIntStringVP)
                .d(d.i.c_2.e())
                .a(d.a.b.a_2.a())
                .l(new p<GsonObjectResult<CommentBean>, Boolean>() {
                    @Override
                    @ae(b = 17)
                    public Boolean call(GsonObjectResult<CommentBean> commentBeanGsonObjectResult) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .b(new d.d.c_2<GsonObjectResult<CommentBean>>() {
                    @Override
                    public void call(GsonObjectResult<CommentBean> commentBeanGsonObjectResult) {
                        // A null body, null data or null status silently does nothing: no toast,
                        // no count change.
                        if (commentBeanGsonObjectResult != null
                                && commentBeanGsonObjectResult.getData() != null
                                && commentBeanGsonObjectResult.getStatus() != null) {
                            if (commentBeanGsonObjectResult.getStatus().getCode() != 200) {
                                ToastUtils.showText(R.mipmap.toast_warn_icon, commentBeanGsonObjectResult.getStatus().getMessage());
                            } else {
                                CommentBean comments = commentBeanGsonObjectResult.getData();

                                // Counting the posted comment's own id keeps the next loadComments
                                // from returning it again as a new comment.
                                maxCommentId = comments.getId() > maxCommentId ? comments.getId() : maxCommentId;

                                // The label may have been hidden for a count of 0. It is shown
                                // again and its current text parsed and bumped, e.g. "0" becomes
                                // "1", "7" becomes "8".
                                commentCountTextView.setVisibility(View.VISIBLE);
                                int commentCount = Integer.parseInt(commentCountTextView.getText().toString());
                                commentCountTextView.setText(String.valueOf(commentCount + 1));

                                // The new comment goes into the adapter directly, without
                                // reloading the list.
                                view.addComment(commentBeanGsonObjectResult.getData());
                            }
                        }
                    }
                }, new d.d.c_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.showText(R.mipmap.toast_warn_icon, throwable.getMessage());
                    }
                });
        subscriptions.a(subscription);
    }

    //相关广告
    public void loadNewsAds() {

        // Reloads only the ad for this article; the result goes to the adapter through setAd.
        HashMap<String, String> adUrl = ElecApi_2.buildElecNewsDetailAdUrl(newsId);
        //请求相关数据
        o subscription = ElecApi_2.getElecAd().onElecNewsDetailAdResult(adUrl)
                .d(d.i.c_2.e())
                .a(d.a.b.a_2.a())
                .l(new p<GsonObjectResult<NewsListItem>, Boolean>() {
                    @Override
                    @ae(b = 17)
                    public Boolean call(GsonObjectResult<NewsListItem> newsListItemGsonObjectResult) {
                        return OkUtils.isActivityLive(activity);
                    }
                })
                .b(new d.d.c_2<GsonObjectResult<NewsListItem>>() {
                    @Override
                    public void call(GsonObjectResult<NewsListItem> newsListItemGsonObjectResult) {

                        LogUtils.i(TAG, "getNewsAds-->" + newsListItemGsonObjectResult.toJson(NewsListItem.class));
                        // A null ad keeps the previously stored newsAd and does not touch the
                        // adapter.
                        if (newsListItemGsonObjectResult.getData() != null) {

                            newsAd = newsListItemGsonObjectResult.getData();
                            view.setAd(newsAd);
                        }
                    }
                }, new d.d.c_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An ad failure only shows the slow-network toast, with no change to other
                        // UI.
                        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                        LogUtils.i(TAG, "getNewsAds-->" + throwable.getMessage());
                    }
                }, new d.d.b_2() {
                    @Override
                    public void call() {

                    }
                });
        subscriptions.a(subscription);
    }

    /**
     * Marks this article as collected for the logged-in user.
     */
    public void addCollection() {

        // Logged-out users are sent to login, and no request is made.
        if (!UserSession.isLoggedIn()) {
            LoginActivity.start(activity, new Bundle());
        } else {

            // Offline, the loading dialog is dismissed after the toast, in case a caller showed
            // it.
            if (!OkUtils.checkNetState(MyApplication.getInstance())) {
                ToastUtils.show(R.mipmap.toast_warn_icon,
                        R.string.please_check_network);
                activity.loadingDialog.dismiss();
            } else {
                HashMap<String, String> url = ElecApi_2.buildElecAddCollectionUrl(newsId);
                o subscription =
                        ElecApi_2.getElecCollection().onElecAddCollectionResult(url)
                                .d(d.i.c_2.e())
                                .a(d.a.b.a_2.a())
                                .l(new p<GsonObjectResult<Boolean>, Boolean>() {
                                    @Override
                                    @ae(b = 17)
                                    public Boolean call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                        return OkUtils.isActivityLive(activity);
                                    }
                                })
                                .b(new d.d.c_2<GsonObjectResult<Boolean>>() {
                                    @Override
                                    public void call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                        DebugLog.print("result-->" + booleanGsonObjectResult.toJson(Boolean.class));

                                        // data is unboxed; true means the server accepted the
                                        // collection.
                                        if (booleanGsonObjectResult.getData()) {
                                            // Sets the "do_collect" preference only on a
                                            // successful collect; this class never clears it.
                                            SpUtils.putBoolean(
                                                    "DO_COLLECT",
                                                    "do_collect", true);
                                            ToastUtils.show(R.mipmap.toast_success_icon,
                                                    R.string.collect_success);

                                            activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect_true);
                                            // The tag records the collected state on the shared
                                            // icon view, next to the filled image.
                                            activity.collectImage.setTag("already_collection");
                                        } else {
                                            ToastUtils.show(R.mipmap.toast_fail_icon,
                                                    R.string.collect_fail);
                                        }
                                    }
                                }, new d.d.c_2<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                        LogUtils.e(TAG, throwable.getMessage());
                                        // On error the icon falls back to not collected, whatever
                                        // the state was before.
                                        activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                                    }
                                });
                subscriptions.a(subscription);
            }
        }
    }

    /**
     * Removes this article from the user's collection. It has the same login and network gates as
     * addCollection.
     */
    public void removeCollection() {

        if (!UserSession.isLoggedIn()) {
            LoginActivity.start(activity, new Bundle());
        } else {

            if (!OkUtils.checkNetState(MyApplication.getInstance())) {
                ToastUtils.show(R.mipmap.toast_warn_icon,
                        R.string.please_check_network);
                activity.loadingDialog.dismiss();
            } else {

                HashMap<String, String> url = ElecApi_2.buildElecDelCollectionUrl(newsId);

                o subscription = ElecApi_2.getElecCollection()
                        .onElecDelCollectionResult(url)
                        .d(d.i.c_2.e())
                        .a(d.a.b.a_2.a())
                        .l(new p<GsonObjectResult<Boolean>, Boolean>() {
                            @Override
                            @ae(b = 17)
                            public Boolean call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                return OkUtils.isActivityLive(activity);
                            }
                        })
                        .b(new d.d.c_2<GsonObjectResult<Boolean>>() {
                            @Override
                            public void call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                DebugLog.print("result-->" + booleanGsonObjectResult.toJson(Boolean.class));
                                booleanGsonObjectResult.getStatus();
                                // data is unboxed; true means the server removed the collection.
                                // The status code is not checked on this path.
                                if (booleanGsonObjectResult.getData()) {
                                    ToastUtils.show(R.mipmap.toast_success_icon,
                                            R.string.cancelSuccess);
                                    activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                    // Success sets the tag to "no_collection", matching the
                                    // unfilled icon.
                                    activity.collectImage.setTag("no_collection");
                                } else {
                                    ToastUtils.show(R.mipmap.toast_fail_icon,
                                            R.string.cancelFail);
                                }
                            }
                        }, new d.d.c_2<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtils.e(TAG, throwable.getMessage());
                                activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                            }
                        });
                subscriptions.a(subscription);

            }
        }

    }

    /**
     * Removes the collection through the bulk endpoint, sending only this article's id as the id
     * list.
     */
    public void bulkRemoveCollections() {
        // The list holds a single id, e.g. newsId 5021 gives "5021".
        String ids = String.valueOf(newsId);

        // This path has no login gate; it checks only the network.
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {

            ToastUtils.show(R.mipmap.toast_warn_icon,
                    R.string.please_check_network);
        } else {
            IdsVP idsVP = ElecApi_2.buildElecBulkDelsCollectionUrl(ids);

            o subscription =
                    ElecApi_2.getElecCollection().onElecBulkDelsResult(idsVP)
                            .d(d.i.c_2.e())
                            .a(d.a.b.a_2.a())
                            .l(new p<GsonObjectResult<Integer>, Boolean>() {
                                @Override
                                @ae(b = 17)
                                public Boolean call(GsonObjectResult<Integer> integerGsonObjectResult) {
                                    return OkUtils.isActivityLive(activity);
                                }
                            })
                            .b(new d.d.c_2<GsonObjectResult<Integer>>() {
                                @Override
                                public void call(GsonObjectResult<Integer> integerGsonObjectResult) {

                                    // A null body, null data or null status shows the
                                    // cancel-failed toast.
                                    if (integerGsonObjectResult != null
                                            && integerGsonObjectResult.getData() != null
                                            && integerGsonObjectResult.getStatus() != null) {
                                        // Success is decided by status code 200 here, not by the
                                        // returned integer.
                                        if (integerGsonObjectResult.getStatus().getCode() != 200) {
                                            ToastUtils.show(R.mipmap.toast_fail_icon,
                                                    R.string.cancelFail);
                                        } else {


                                            if (integerGsonObjectResult.getStatus().getCode() == 200) {
                                                ToastUtils.show(R.mipmap.toast_success_icon,
                                                        R.string.cancelSuccess);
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
                            }, new d.d.c_2<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LogUtils.e(TAG, throwable.getMessage());
                                    activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                }
                            });
            subscriptions.a(subscription);
        }
    }

    /**
     * Refreshes the collect icon from the server.
     */
    public void checkCollectionState() {
        // Logged-out users get no request and no toast, so the icon keeps its current image.
        if (UserSession.isLoggedIn()) {

            if (!OkUtils.checkNetState(MyApplication.getInstance())) {
                ToastUtils.show(R.mipmap.toast_warn_icon,
                        R.string.please_check_network);
                activity.loadingDialog.dismiss();
            } else {

                HashMap<String, String> url = ElecApi_2.buildElecExistCollectionUrl(newsId);

                o subscription =
                        ElecApi_2.getElecCollection().onElecExistCollectionResult(url)
                                .d(d.i.c_2.e())
                                .a(d.a.b.a_2.a())
                                .l(new p<GsonObjectResult<Boolean>, Boolean>() {
                                    @Override
                                    @ae(b = 17)
                                    public Boolean call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                        return OkUtils.isActivityLive(activity);
                                    }
                                })
                                .b(new d.d.c_2<GsonObjectResult<Boolean>>() {
                                    @Override
                                    public void call(GsonObjectResult<Boolean> booleanGsonObjectResult) {
                                        DebugLog.print("result-->" + booleanGsonObjectResult.toJson(Boolean.class));
                                        // data is unboxed; false shows the unfilled icon and
                                        // leaves the tag as it was.
                                        if (booleanGsonObjectResult.getData()) {
                                            activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect_true);
                                            activity.collectImage.setTag("already_collection");
                                        } else {
                                            activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);
                                        }
                                    }
                                }, new d.d.c_2<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {

                                        LogUtils.e(TAG, throwable.getMessage());
                                        // On error the icon falls back to not collected, and the
                                        // slow-network toast is shown.
                                        activity.collectImage.setImageResource(R.mipmap.news_detail_comment_collect);

                                        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                                    }
                                });
                subscriptions.a(subscription);
            }
        }
    }
}
