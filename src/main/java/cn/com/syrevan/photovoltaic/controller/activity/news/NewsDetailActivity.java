/*
 * Runs the detail screen for one news item: a pull-to-refresh comment list plus a bottom bar for
 * commenting, praising, collecting and sharing, and a full-screen photo viewer that can save
 * images to storage. onCreate reads the intent extras, then builds the views, the CommentAdapter
 * and the three presenters, then attaches listeners, and that order matters because each step uses
 * fields set by the one before. NewsDetailPresenter is built around the same CommentAdapter that
 * the RecyclerView shows. The share fields are filled by bindNewsDetail and read by the share
 * buttons. The field pendingId carries state from a praise request to its result callback. Several
 * members are public so code outside this class can reach them.
 */
package cn.com.syrevan.photovoltaic.controller.activity.news;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.SwipeBackBaseActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.CommentDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.LoginActivity;
import cn.com.syrevan.photovoltaic.controller.activity.search.SearchActivity;
import cn.com.syrevan.photovoltaic.presenter.FollowsPresenter;
import cn.com.syrevan.photovoltaic.presenter.NewsDetailPresenter;
import cn.com.syrevan.photovoltaic.presenter.PointPraisePresenter;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.request.utils.ShareHelper;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.bean.base.CommentBean;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.item.DetailContentModel;
import cn.com.syrevan.photovoltaic.model.bean.item.NewsDetailItem;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.view.adapter.news.detail.CommentAdapter;
import cn.com.syrevan.photovoltaic.view.news.CommentListView;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;

import uk.co.senab.photoview.PhotoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the listener for bottom-bar and header clicks, for comment-row clicks
 * from CommentAdapter and for pull-to-refresh events, so all three kinds of event are handled by
 * methods of this class.
 */
public class NewsDetailActivity extends SwipeBackBaseActivity implements View
        .OnClickListener, CommentListView.OnCommentClickListener,
        PullToRefreshLayout.OnRefreshListener {

    private static final String TAG = "NewsDetailActivity";
    /**
     * These extra keys are shared by both launchers and by readIntentExtras, so a key changed in
     * one place must be changed in all three.
     */
    private static final String EXTRA_NEWS_ID = "newsId";
    private static final String EXTRA_NEWS_TYPE = "newsType";
    private static final String EXTRA_NEWS_SOURCE = "newsSource";
    private static final int REQUEST_LOGIN = 110;
    /**
     * onActivityResult compares this value against the result code, not the request code, so a
     * screen that finishes with this result triggers addCollection.
     */
    public static final int REQUEST_COLLECT = 345;
    private ImageView headRightImageOne;
    private ShareHelper shareHelper;
    private String shareThumb;
    private String shareWebUrl;
    private String shareDescription;
    private String shareTitle;
    private RelativeLayout commentLayout;
    private RelativeLayout bottomLayout;
    private TextView commentTextView;
    private ImageView praiseImage;
    private ImageView shareImage;

    private RelativeLayout tempNewsDetailLayout;
    private RelativeLayout selfCommentLayout;
    private EditText selfCommentEdit;
    private Button ascertainButton;
    private PopupWindow popupWindow;
    private ViewPager photoViewPager;
    /**
     * Rebuilt each time the photo popup opens, in the same order as the image URL list. Each
     * view's tag is the string "true" while its image can still be saved and "false" once a save
     * has started.
     */
    private ArrayList<PhotoView> photoViews;
    private List<String> imageUrls;
    private View popupView;
    /**
     * Index into photoViews of the page the viewer shows. The save button reads it, and
     * onPageScrolled updates it.
     */
    private int currentPhotoIndex;
    public NewsDetailItem newsDetailItem;
    public Dialog loadingDialog;
    public TextView commentAmountText;
    public ImageView collectImage;
    private String newsId;
    private String newsType;
    private int newsSource;

    private PullToRefreshLayout refreshLayout;

    private PullRecyclerView recyclerView;
    private CommentAdapter detailAdapter;
    private PointPraisePresenter praisePresenter;
    /**
     * Holds 1 for a praise, 0 for a trample, or a comment id for a comment praise. The praise
     * result callback reads it later to decide which adapter state to update.
     */
    private long pendingId;
    /**
     * Starts true, so the first finishRefreshing call also ends the refresh animation even if
     * onRefresh never ran.
     */
    private boolean refreshPending = true;
    private boolean loadMorePending = false;
    private NewsDetailPresenter newsPresenter;
    private FollowsPresenter attentionPresenter;
    private LinearLayoutManager layoutManager;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called from a
     * Context that is not an Activity. That lets this launcher be used from a service or the
     * application context.
     */
    public static void launchByType(Context context, String newsType, String
            newsId, int newsSource) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_NEWS_TYPE, newsType);
        intent.putExtra(EXTRA_NEWS_ID, newsId);
        intent.putExtra(EXTRA_NEWS_SOURCE, newsSource);
        context.startActivity(intent);
    }

    /**
     * Same extras as launchByType but with no task flag, so the context is expected to be an
     * Activity. Note the parameter order: the source comes second.
     */
    public static void launchBySource(Context context, int sourceId, String
            newsType, String newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(EXTRA_NEWS_ID, newsId);
        intent.putExtra(EXTRA_NEWS_TYPE, newsType);
        intent.putExtra(EXTRA_NEWS_SOURCE, sourceId);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setStatusBarColor(R.color.master_tone);
        readIntentExtras();
        setupHeader();
        bindViews();
        setListeners();
        shareHelper=new ShareHelper(this);
        loadingDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log(TAG, "LifeCircle-->onResume--->");
        // Runs on every return to the screen, not only the first, so the presenter's network check
        // is repeated after other activities close.
        newsPresenter.checkNetwork();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ToastUtils.toast != null) {
            ToastUtils.toast.cancel();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        DebugLog.log(TAG, "LifeCircle-->onWindowFocusChanged--->" + hasFocus +
                "item==>" + newsDetailItem);
        // While no detail item has been stored, each time the window regains focus the network
        // check is retried.
        if (hasFocus && newsDetailItem == null) {
            newsPresenter.checkNetwork();
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        newsId = intent.getStringExtra(EXTRA_NEWS_ID);
        newsType = intent.getStringExtra(EXTRA_NEWS_TYPE);
        // A missing source extra becomes 0, which matches no case in setupHeader's switch and
        // leaves the default left header text.
        newsSource = intent.getIntExtra(EXTRA_NEWS_SOURCE, 0);
        DebugLog.log(TAG, "newsDetail--->onCreate--->newsId--->" + newsId +
                "   newsType--->" + newsType);
    }

    private void bindViews() {
        commentLayout = (RelativeLayout) findViewById(R.id
                .news_detail_commnent_RelativeLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id
                .news_detail_bottom_RelativeLayout);
        commentTextView = (TextView) findViewById(R.id
                .news_detail_commnent_TextView);
        praiseImage = (ImageView) findViewById(R.id
                .news_detail_commnent_details_praise);
        collectImage = (ImageView) findViewById(R.id
                .news_detail_commnent_details_collect);
        shareImage = (ImageView) findViewById(R.id
                .news_detail_commnent_details_share);
        tempNewsDetailLayout = (RelativeLayout) findViewById(R.id
                .temp_news_detail_RelativeLayout);
        selfCommentLayout = (RelativeLayout) findViewById(R.id
                .news_detail_selfdom_commnent_RelativeLayout);
        selfCommentEdit = (EditText) findViewById(R.id
                .news_detail_selfdom_commnent_Edit);
        ascertainButton = (Button) findViewById(R.id
                .news_detail_ascertain_Btn);
        commentAmountText = (TextView) findViewById(R.id
                .commnent_amount_tv);

        commentTextView.setOnClickListener(this);
        tempNewsDetailLayout.setOnClickListener(this);
        ascertainButton.setOnClickListener(this);
        praiseImage.setOnClickListener(this);
        collectImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        LogUtils.e(TAG, "newsId-->" + newsId);
    refreshLayout=(PullToRefreshLayout) findView(R.id.mRefreshLayout);
        recyclerView= (PullRecyclerView) findView(R.id.elec_act_news_detail_recycler_view);
        detailAdapter = new CommentAdapter(this, this);
        layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new CommentAdapter
                .SpaceItemDecoration());
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setCanPullDown(false);
        recyclerView.setAdapter(detailAdapter);
        // Long.parseLong throws NumberFormatException for a null or non-numeric id, so both
        // launchers must pass newsId as a decimal long string. The same id is parsed again for
        // each praise request.
        newsPresenter = new NewsDetailPresenter(this, subscriptions,
                detailAdapter, Long.parseLong(newsId));
        praisePresenter = new PointPraisePresenter(subscriptions, this);
        attentionPresenter = new FollowsPresenter(subscriptions, this);
        // The dialog is created here rather than in onCreate, and setListeners, onBackPressed and
        // the follow callbacks all use it, so bindViews must run before any of them.
        loadingDialog = ToastUtils.createLoadingDialog(this);
    }

    private void setListeners() {
        tempNewsDetailLayout.addOnLayoutChangeListener(new View
                .OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                DebugLog.log(TAG, "oldBottom+bottom+keyHeight--" +
                        oldBottom + "===" + bottom + "===" + thirdHeight);
                // Only a growth in the layout's bottom edge larger than thirdHeight, with both
                // edges nonzero, reaches the hiding branch. For example, oldBottom 1000 and bottom
                // 1600 with thirdHeight 400 is a growth of 600, so the layer is hidden. A zero
                // edge or a shrink does nothing.
                if ((oldBottom == 0 || bottom == 0) || (oldBottom - bottom >
                        thirdHeight)) {
                } else if (oldBottom != 0 && bottom != 0 && bottom -
                        oldBottom > thirdHeight) {
                    // soft keyboard closed: hide the input layer
                    tempNewsDetailLayout.setVisibility(View.GONE);
                }
            }
        });
        detailAdapter.setItemClickListener(new CommentAdapter
                .ItemClickListener() {
            @Override
            public void onClick(View view, int position,
                                int layoutId, String title,
                                String content) {
                // The adapter reports which action was tapped by passing a string resource id as
                // layoutId, so each case matches a resource id rather than a layout. title and
                // content carry the data for that action.
                switch (layoutId) {
                    case R.string.advertisement:
                        WebViewActivity.start(NewsDetailActivity.this, content,
                                title);
                        break;
                    case R.string.news_detail_key_to_search:
                        SearchActivity.start(NewsDetailActivity.this,
                                layoutId,
                                title);
                        break;
                    case R.string.news_detail_to_original_text:
                        DebugLog.log(TAG, "sourceUrl--->" + content.trim());
                        BrowserActivity.start(
                                NewsDetailActivity.this,
                                content.trim(),
                                title.trim());
                        break;
                    case R.string.news_detail_to_photoViewer:

                        // showPhotoPopup builds a new popup each time, so popupWindow is always
                        // fresh here before showAtLocation. The status bar turns black only if the
                        // popup actually showed, and the dismiss listener restores it.
                        showPhotoPopup(title);
                        popupWindow.showAtLocation(view, Gravity.CENTER, 0,
                                0);
                        if (popupWindow.isShowing()) {
                            applyStatusBarColor(NewsDetailActivity.this,
                                    R.color.black);
                        }
                        break;
                    case R.string.praise:
                        // pendingId is set before the request so the result callback can tell a
                        // praise (1) from a trample (0). The same value is passed to addPraise as
                        // its last argument, with 1001 as the second.
                        pendingId = 1;
                        praisePresenter.addPraise(Long.parseLong(newsId),
                                1001, (int) pendingId);
                        break;
                    case R.string.trample:
                        pendingId =0;
                        praisePresenter.addPraise(Long.parseLong(newsId),
                                1001, (int) pendingId);
                        break;
                    case R.string.attention:
                        loadingDialog.show();
                        // The id of the user to follow comes from the presenter's userId, not from
                        // this activity. The dialog opened here is dismissed in the matching add
                        // or delete callback.
                        attentionPresenter.addFollow(newsPresenter.userId);
                        break;
                    case R.string.already_attention:
                        loadingDialog.show();
                        attentionPresenter.delFollow(newsPresenter.userId);
                        break;
                    case R.string.content_detial:
                        // Opens another detail screen with source 0, passing the row's content as
                        // the news type and its title as the news id. That id must then be a
                        // parseable long for the new screen's bindViews.
                        launchBySource(NewsDetailActivity.this, 0, content,
                                title);
                        break;
                }
            }
        });

        praisePresenter.setPraiseListener(new PointPraisePresenter
                .PraiseListener() {
            @Override
            public void onPraiseResult(GsonObjectResult<Boolean> result) {
                // pendingId is 1 for praise, 0 for trample, or a comment id. The two states go to
                // updatePraiseState, and a comment id goes to markPraised.
                if (result.getData()) {
                    if (pendingId == 0 || pendingId == 1) {
                        detailAdapter.updatePraiseState((int)pendingId);
                    } else {
                        detailAdapter.markPraised(pendingId);
                    }

                } else {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon,
                            result.getStatus().getMessage());
                }
            }
        });

        // The dialog is dismissed before the null check, so a null result still clears the spinner
        // but changes nothing else. A true result marks the author as followed.
        attentionPresenter.setAddCallback(new FollowsPresenter.AddCallback() {
            @Override
            public void onResult(GsonObjectResult<Boolean> result) {
                loadingDialog.dismiss();
                if (result == null) return;
                if (result.getData()) {
                    detailAdapter.updateAttentionState(result.getData());
                } else {
                    ToastUtils.showToast(
                            R.mipmap.toast_fail_icon,
                            R.string.attentionFail);
                }
            }
        });
        attentionPresenter.setDelCallback(new FollowsPresenter.DelCallback() {
            @Override
            public void onResult(GsonObjectResult<Boolean> result) {
                loadingDialog.dismiss();
                if (result == null) return;
                // On a successful unfollow, the data is true, and negating it passes false to
                // updateAttentionState.
                if (result.getData()) {
                    detailAdapter.updateAttentionState(
                            !result.getData());
                } else {
                    ToastUtils.showToast(
                            R.mipmap.toast_fail_icon,
                            R.string.cancelAttentionFail);
                }
            }
        });

        selfCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int
                    count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int
                    before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button's background reflects only whether the text is empty;
                // whitespace-only text still counts as non-empty here, and the send handler trims
                // it later.
                if (!TextUtils.isEmpty(s.toString())) {
                    ascertainButton.setBackgroundResource(R.drawable
                            .shape_ascertain_btn_blue);
                } else {
                    ascertainButton.setBackgroundResource(R.drawable
                            .shape_ascertain_btn_bg);
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        if (ToastUtils.toast != null) {
            ToastUtils.toast.cancel();
        }
        // Dismissing the dialog before finishing keeps a spinner that is still showing from
        // outliving the screen.
        loadingDialog.dismiss();
        super.onBackPressed();
    }


    private void setupHeader() {
        TextView leftText = (TextView) findView(R.id.elec_rv_head_left_tv);
        TextView midText = (TextView) findView(R.id.elec_rv_head_mid_tv);
        headRightImageOne = (ImageView) findView(R.id
                .elec_rv_head_right_img_1);
        headRightImageOne.setVisibility(View.GONE);
        ImageView rightImageTwo = (ImageView) findView(R.id
                .elec_rv_head_right_img_2);
        // newsSource is compared with a string resource id, so only a launcher that passed
        // R.string.search as the source gets the search label on the left header text.
        switch (newsSource) {
            case R.string.search:
                leftText.setText(R.string.search);
                break;
        }
        leftText.setOnClickListener(this);
        midText.setText(R.string.content_detial);
        headRightImageOne.setOnClickListener(this);
        rightImageTwo.setOnClickListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout root) {
        // Only flags the refresh. finishRefreshing later ends the animation when it sees the flag.
        refreshPending = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout root) {
        loadMorePending = true;
        // The flag is set before loadComments so that finishRefreshing, when it runs after the
        // load, ends the load-more animation.
        newsPresenter.loadComments();
    }

    /**
     * Each pending animation is ended with code 0, and both flags are cleared. A later call
     * therefore finishes nothing until onRefresh or onLoadMore sets a flag again.
     */
    public void finishRefreshing() {
        if (refreshPending) {
            refreshLayout.refreshFinish(0);
        }

        if (loadMorePending) {
            refreshLayout.loadMoreFinish(0);
        }
        refreshPending = false;
        loadMorePending = false;
    }

    public void bindNewsDetail(NewsDetailItem detailItem) {

        // A null item leaves all four share fields unchanged. The url and title are trimmed, so
        // both must be non-null when the item is not null.
        if (detailItem!=null){
        shareWebUrl = detailItem.getUrl().trim();
        // The first image, trimmed, is used as the share thumbnail. An empty image list gives an
        // empty string.
        shareThumb = detailItem.getImgs().size() == 0 ? "" : detailItem
                .getImgs().get(0).trim();
        shareTitle = detailItem.getTitle().trim();
        List<DetailContentModel> contents = detailItem.getContents();
        for (int i = 0; i < contents.size(); i++) {
            DetailContentModel model = contents.get(i);
            if (model.getType() == 0) {
                String description = model.getContent();
                // The description is taken from the first content block of type 0 only. Text of 30
                // or more characters is cut to its first 28, so 30 characters become 28, while 29
                // characters are kept whole.
                shareDescription = description.length() >= 30 ? description
                        .substring(0, 28) : description;
                break;
            }
        }

        // When no type-0 block gave text, or the text was empty, the first 28 characters of a
        // built-in fixed text, trimmed, are used. Otherwise the chosen description is trimmed.
        shareDescription = TextUtils.isEmpty(shareDescription) ?
                ("晨曦能源网创立于1999年12月，一直专注于电力领域，为电力行业人士" +
                        "提供最新最全的行业资讯、政策解读、技术交流、人才招聘和电子商务等服务。-----来自晨曦能源快讯")
                        .substring(0, 28).trim() : shareDescription.trim();
        DebugLog.log(TAG,"initShareParam===>shareWebUrl====>"+shareWebUrl+"\n"+
                "shareThumb====>"+shareThumb+"\n"+"shareTitle====>"+shareTitle+"\n"+
                "shareDescription====>"+shareDescription+"\n");
    }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.news_detail_commnent_TextView:
                // A logged-out user is sent to login. Otherwise the input layer is shown and the
                // edit field is made focusable and focused before the keyboard is requested,
                // because showSoftInput acts on the view that has focus.
                if (!UserSession.isLogin()) {
                    LoginActivity.start(this, "");
                } else {
                    tempNewsDetailLayout.setVisibility(View.VISIBLE);
                    selfCommentEdit.setFocusable(true);
                    selfCommentEdit.setFocusableInTouchMode(true);
                    selfCommentEdit.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)
                            selfCommentEdit
                                    .getContext().
                                    getSystemService(Context
                                            .INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(selfCommentEdit, 0);
                }
                break;
            case R.id.news_detail_commnent_details_praise:
                if (detailAdapter.praiseList != null && detailAdapter
                        .commentList != null) {
                    // The target row is the praise list size plus the comment list size plus a
                    // fixed 7. For example, 3 praises and 10 comments give position 20. Nothing
                    // scrolls until the adapter has both lists.
                    int position = detailAdapter.praiseList.size() + 1 + 5 +
                            detailAdapter.commentList.size() + 1;
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    // After the scroll, the layout manager is switched to stack from the end, and
                    // that setting stays on for the rest of the screen's life.
                    layoutManager.setStackFromEnd(true);
                }
                break;
            case R.id.news_detail_commnent_details_collect:
                if (!UserSession.isLogin()) {
                    LoginActivity.start(this, new Bundle());
                } else {
                    if (!OkUtils.checkNetState(MyApplication.getInstance())) {
                        ToastUtils.showToast(R.mipmap.toast_warn_icon,
                                R.string.please_check_network);
                        return;
                    }
                    // The collect icon's tag decides the action: the tag "already_collection"
                    // removes the collection, and any other tag, including none, adds it. The
                    // network is checked first so that no request starts while offline.
                    if (TextUtils.equals((String) collectImage.getTag(), "already_collection")) {
                        newsPresenter.bulkRemoveCollections();
                    } else {
                        newsPresenter.addCollection();
                    }

                }
                break;
            case R.id.news_detail_commnent_details_share:
                // Shares whatever bindNewsDetail last stored, so before it runs the four share
                // fields are still null.
                shareHelper.share(shareTitle, shareWebUrl, shareThumb, shareDescription);
                break;
            case R.id.temp_news_detail_RelativeLayout:
                // Closing the input layer discards the typed draft and resets the send button,
                // matching the send path below.
                tempNewsDetailLayout.setVisibility(View.GONE);
                selfCommentEdit.setText("");
                ascertainButton.setBackgroundResource(R.drawable.shape_ascertain_btn_bg);
                hideSoftInput();
                break;
            case R.id.news_detail_ascertain_Btn:
                // The text is trimmed before the empty check, so a comment of only spaces is
                // rejected with a warning. Accepted text is handed to the presenter together with
                // the comment-count view for it to update.
                String content = selfCommentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    newsPresenter.addComment(commentAmountText, content);
                    tempNewsDetailLayout.setVisibility(View.GONE);
                    selfCommentEdit.setText("");
                    ascertainButton.setBackgroundResource(R.drawable.shape_ascertain_btn_bg);
                    ToastUtils.cancelToast(this);
                } else {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string
                            .info_cannotEmpty);
                }
                break;
            case R.id.elec_rv_head_left_tv:
                onBackPressed();
                break;
            case R.id.elec_rv_head_right_img_2:
                shareHelper.share(shareTitle, shareWebUrl, shareThumb, shareDescription);
                break;
        }
    }

    /**
     * Scrolls so that position ends at the top when it is already visible. Positions before or
     * after the visible range are passed to scrollToPosition, which only brings them into view.
     */
    public static void scrollToPosition(LinearLayoutManager layoutManager,
                                        RecyclerView recyclerView, int position) {

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstVisibleItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            // getChildAt counts attached children from the first visible one. For example, with
            // rows 3 to 8 visible and position 5, child 2 is scrolled up by its top offset so that
            // it reaches the top edge.
            int movePosition = position - firstVisibleItem;
            View view = recyclerView.getChildAt(movePosition);
            int top = view.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result first, so its share callbacks complete whatever the
        // request code is.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The result code is tested, not the request code, so any screen that finishes with
        // REQUEST_COLLECT as its result causes a collection to be added.
        if (resultCode == REQUEST_COLLECT) {
            newsPresenter.addCollection();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The share board is refreshed after a rotation or other configuration change.
        shareHelper.refreshShareBoard();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share SDK is released on destroy, and the dialog is dismissed only if bindViews ever
        // created it.
        UMShareAPI.get(this).release();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a new popup and a new list of PhotoViews on each call, opens on the page whose URL
     * matches curImgUrl, and wires up the page counter and save button. The caller shows the popup
     * afterwards.
     */
    private void showPhotoPopup(String curImgUrl) {
        photoViews = new ArrayList<>();
        imageUrls = newsPresenter.detailItem.getImgs();
        //创建popupwindow
        popupView = LayoutInflater.from(this).inflate(R.layout
                .popup_layout_photoview, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The popup gets a transparent oval background, so nothing is drawn behind the photo
        // content.
        popupWindow.setBackgroundDrawable(createOvalBackground());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(popupView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                applyStatusBarColor(NewsDetailActivity.this, R.color
                        .master_tone);
            }
        });
        photoViewPager = (ViewPager) popupView.findViewById(R.id
                .viewPager);
        final TextView numText = (TextView) popupView.findViewById(R.id
                .img_num);
        final ImageView saveImage = (ImageView) popupView.findViewById(R.id
                .img_save);
        // The pages come from newsDetailItem, so this field must be set before the viewer opens,
        // and the index of each page matches this list.
        final List<String> imageList = newsDetailItem.getImgs();
        currentPhotoIndex=0;
        for (int i = 0; i < imageList.size(); i++) {
            DebugLog.log(TAG, "initPopupWindow===>" + imageList.get(i));
            PhotoView photoView = new PhotoView(this);
            ImageLoader.display(this,
                    photoView, imageList.get(i), "centerInside");
            photoViews.add(photoView);
            photoView.setTag("true");
            // URLs are compared after trimming, and the loop does not stop at the first match, so
            // with duplicates the last one wins. For example, URLs [a, b, a] opened on a start at
            // page 2. With no match, it stays at 0.
            if (TextUtils.equals(curImgUrl.trim(),imageList.get(i).trim())){
                currentPhotoIndex=i;
            }
        }
        photoViewPager.setAdapter(new PhotoPagerAdapter(this));
        photoViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
                // Each scroll event sets the index, then sets the save button from that page's tag
                // and the counter text; for example, page index 1 of 5 shows "2/5".
                currentPhotoIndex = position;
                if (TextUtils.equals((CharSequence) photoViews.get(currentPhotoIndex)
                        .getTag(), "false")) {
                    saveImage.setImageResource(R.mipmap.save_over_gray);
                    saveImage.setClickable(false);
                } else {
                    saveImage.setImageResource(R.mipmap.save_begin_white);
                    saveImage.setClickable(true);
                }
                numText.setText((position + 1) + "/" + imageList.size());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled and the page is tagged "false" before the worker starts,
                // so the same image cannot be queued twice.
                saveImage.setImageResource(R.mipmap.save_over_gray);
                v.setClickable(false);
                photoViews.get(currentPhotoIndex).setTag("false");
                // The worker saves the image tapped, even if the pager moves on before it runs.
                final int index = currentPhotoIndex;
                new Thread() {
                    @Override
                    public void run() {
                        Bitmap bitmap;
                        try {
                            // load the image at its original size
                            bitmap = Glide.with(MyApplication.getInstance())
                                    .load(imageList.get(index).trim())
                                    .asBitmap().into(Integer.MIN_VALUE,
                                            Integer.MIN_VALUE).get();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When loading fails, the app's launcher icon is decoded and saved
                            // instead. The user then sees a success toast even though a different
                            // image was stored.
                            bitmap = BitmapFactory.decodeResource(NewsDetailActivity.this.getResources(), R.mipmap.elec_launcher);
                        }
                        // The save runs on the worker thread, and only the toast is posted back to
                        // the UI thread, because showing a toast needs the main thread.
                        final boolean saved = saveBitmapToGallery(NewsDetailActivity.this, bitmap);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(saved ? R.mipmap.toast_success_icon : R.mipmap.toast_fail_icon,
                                        saved ? R.string.img_save_success : R.string.img_save_fail);
                            }
                        });
                    }
                }.start();
            }
        });
        photoViewPager.setCurrentItem(currentPhotoIndex);
    }

    private boolean saveBitmapToGallery(Context context, Bitmap
            bitmap) {
        // Images go into a folder under the external storage root, which is created together with
        // any missing parent folders on first use.
        String dirPath = Environment.getExternalStorageDirectory() + "/ElecPower";
        File appDir = new File(dirPath);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The file name is the current time in milliseconds, so each save gets a new file name
        // unless two saves happen within the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Written as JPEG at quality 100. If opening or writing fails, the trace is printed
            // and false is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the file so it appears in the gallery.
        context.sendBroadcast(new Intent(Intent
                .ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file
                .getPath()))));
        return true;
    }

    private Drawable createOvalBackground() {
        // The popup gets a drawable with a transparent paint as its background.
        ShapeDrawable ovalDrawable = new ShapeDrawable(new OvalShape());
        ovalDrawable.getPaint().setColor(Color.TRANSPARENT);
        return ovalDrawable;
    }

    @Override
    public void onCommentItemClick(View view, final int position, int type,
                                   CommentBean comment) {
        // The type says which part of a comment row was tapped: 1 opens the comment details, and 2
        // praises the comment. Any other type is ignored.
        switch (type) {
            case 1:
                CommentDetailsActivity.start(this, comment.getId());
                break;
            case 2:
                pendingId = comment.getId();
                // For a comment praise, pendingId is set to the comment id so the result callback
                // calls markPraised. The request sends 1002 and a fixed 1.
                praisePresenter.addPraise(comment.getId(),
                        1002, 1);
                break;
        }

    }

    /**
     * Pages the prebuilt photoViews list rather than creating views, so the page count and the
     * order of pages both follow that list.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private Context context;

        public PhotoPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return photoViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is the view itself, so matching is by identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The PhotoView for this position is added to the container and also returned as its
            // key, which is why isViewFromObject can compare by identity.
            container.addView(photoViews.get(position));
            return photoViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object
                object) {
            container.removeView(photoViews.get(position));
        }
    }

    private void hideSoftInput() {
        // peekDecorView returns null if the window's decor view has not been created yet. In that
        // case there is no window token, and the keyboard is left as it is.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
