/*
 * Detail screen for the comment id passed to start. CommentDetailsPresenter loads the comment, its
 * praisers and its replies into the CommentAdapter, and it calls back finishLoading and
 * onCommentAdded. The screen sends clicks to the presenter. Pull-down is turned off on the list
 * and pull-up loads more replies. Coming back from another screen reloads the comment and its
 * praisers. The presenter shares this screen's subscriptions, so its requests end with the screen.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.SwipeBackBaseActivity;
import cn.com.syrevan.photovoltaic.model.bean.base.CommentBean;
import cn.com.syrevan.photovoltaic.presenter.CommentDetailsPresenter;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.view.adapter.news.detail.CommentAdapter;
import cn.com.syrevan.photovoltaic.view.news.CommentListView;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

/**
 * 评论详情：一条评论、赞过它的人和它的回复；可以回复、点赞
 */
public class CommentDetailsActivity extends SwipeBackBaseActivity implements View.OnClickListener,
        CommentListView.OnCommentClickListener, PullToRefreshLayout.OnRefreshListener {

    private static final String EXTRA_ID = "id";
    public ImageView praiseView;
    public View praiseTipView;
    public EditText commentInput;
    private PullToRefreshLayout refreshLayout;
    private CommentDetailsPresenter presenter;
    private long commentId;
    /**
     * True only while a pull-up load started here is pending, so finishLoading closes the footer
     * only for loads it started.
     */
    private boolean loadingMore = false;

    public static void start(Context context, long commentId) {
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra(EXTRA_ID, commentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_details);
        setStatusBarColor(R.color.master_tone);
        // With no id extra, the presenter is given 0.
        commentId = getIntent().getLongExtra(EXTRA_ID, 0);
        praiseView = findView(R.id.comment_details_praise);
        praiseTipView = findView(R.id.comment_details_praise_tip);
        commentInput = findView(R.id.comment_details_input);
        refreshLayout = findView(R.id.mRefreshLayout);
        PullRecyclerView recyclerView = findView(R.id.comment_details_recycler_view);
        CommentAdapter adapter = new CommentAdapter(this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new CommentAdapter.SpaceItemDecoration());
        recyclerView.setAdapter(adapter);
        // Pull-down is switched off on the list; the layout's pull-up still reaches onLoadMore.
        recyclerView.setCanPullDown(false);
        refreshLayout.setOnRefreshListener(this);
        findView(R.id.comment_details_back).setOnClickListener(this);
        findView(R.id.comment_details_send).setOnClickListener(this);
        praiseView.setOnClickListener(this);
        // clickable again once the comment has loaded
        praiseView.setClickable(false);
        presenter = new CommentDetailsPresenter(subscriptions, this, adapter, commentId);
        // First load of the comment and its lists, through the same checkNetwork hook that
        // BasePresenter.loadData calls.
        presenter.checkNetwork();
    }

    /**
     * Back from another screen (a reply, the praisers), the comment and its praisers are read again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.refreshComment();
        presenter.loadPraisers(0, 15);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_details_back:
                finish();
                break;
            case R.id.comment_details_send:
                // Trimmed, so input made only of spaces counts as empty and is refused with a
                // toast.
                String content = commentInput.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.info_cannotEmpty);
                } else {
                    presenter.addComment(content);
                }
                break;
            case R.id.comment_details_praise:
                // The header praise always targets this screen's own comment, not a reply.
                presenter.praise(commentId);
                break;
        }
    }

    @Override
    public void onCommentItemClick(View v, int position, int type, CommentBean comment) {
        // Each row reports a type: type 2 is handled as a praise of that row's comment, and any
        // other type as a request to open it.
        if (type == 2) {
            presenter.praise(comment.getId());
        } else if (comment.getId() != commentId) {
            start(this, comment.getId());
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        presenter.loadComments();
    }

    public void finishLoading() {
        if (loadingMore) {
            refreshLayout.loadMoreFinish(0);
        }
        // Cleared even when no pull-up was pending, so finishes from other loads leave the footer
        // alone.
        loadingMore = false;
    }

    public void onCommentAdded() {
        // Called after a reply is posted; this screen only hides the keyboard.
        ToastUtils.hideKeyboard(this);
    }
}
