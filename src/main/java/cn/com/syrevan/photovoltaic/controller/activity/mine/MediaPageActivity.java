/*
 * A user's published news, loaded in pages of 10. A refresh loads page 1, and pull-up loads
 * pageIndex + 1 until pageTotal is reached. Each page is fetched on the io thread, handled on the
 * main thread and checked with checkResult. Page 1 replaces the list and later pages are appended.
 * finishLoad then closes the refresh header or the load-more footer, whichever matches the page
 * that was asked for.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.LoggingSubscriber;
import cn.com.syrevan.photovoltaic.base.SimpleBaseActivity;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.item2.GetNewsDetailItem;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.view.adapter.recycler.news.NewsAdapter;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 用户主页：该用户发布的新闻，上拉加载下一页。不带 userId 打开时是自己的主页。
 */
public class MediaPageActivity extends SimpleBaseActivity implements PullToRefreshLayout.OnRefreshListener {
    protected static final String EXTRA_USER_ID = "userId";
    private static final int PAGE_SIZE = 10;

    protected int userId;
    protected TextView titleTv;
    private PullToRefreshLayout refreshLayout;
    private NewsAdapter adapter;
    /**
     * Last page loaded successfully, 0 before the first; together with pageTotal it decides
     * whether a pull-up asks for more.
     */
    private int pageIndex;
    private int pageTotal;

    public static void start(Context context, int userId) {
        Intent intent = new Intent(context, MediaPageActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_page);
        // Without the extra, the signed-in user's id, which UserSession holds as a string, is
        // parsed and used.
        userId = getIntent().getIntExtra(EXTRA_USER_ID, Integer.valueOf(UserSession.getUserId()));
        titleTv = findView(R.id.media_title_tv);
        findView(R.id.media_back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView newsRecycler = findView(R.id.media_recycler_view);
        newsRecycler.setLayoutManager(new LinearLayoutManager(this));
        newsRecycler.addItemDecoration(new NewsAdapter.SpaceItemDecoration(this));
        adapter = new NewsAdapter(this, 0);
        newsRecycler.setAdapter(adapter);
        refreshLayout = findView(R.id.media_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        loadNews(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // For example, with pageIndex 2 and pageTotal 3 a pull-up asks for page 3; at 3 of 3 the
        // footer closes as a success with no request.
        if (pageIndex < pageTotal) {
            loadNews(pageIndex + 1);
        } else {
            refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    private void loadNews(final int index) {
        if (!OkUtils.checkNetState(this)) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            // Closes whichever indicator matches the requested page, marked as failed.
            finishLoad(index, PullToRefreshLayout.FAIL);
            return;
        }
        Subscription subscription = ElecApiClient.getElecNews()
                .onElecGetMyNewsListResult(ElecApiClient.buildElecGetNewsListUrl(userId, index, PAGE_SIZE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<GsonObjectResult<GetNewsDetailItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network or parse errors close the indicator as failed without touching
                        // pageIndex.
                        finishLoad(index, PullToRefreshLayout.FAIL);
                    }

                    @Override
                    public void onNext(GsonObjectResult<GetNewsDetailItem> result) {
                        super.onNext(result);
                        if (checkResult(result)) {
                            finishLoad(index, PullToRefreshLayout.FAIL);
                            return;
                        }
                        // Set only after the result passes, so a failed load-more leaves pageIndex
                        // alone and the next pull-up asks for the same page.
                        pageIndex = index;
                        // Taken from every page, so the last page follows the server's latest
                        // count.
                        pageTotal = result.getData().getPageTotal();
                        if (index == 1) {
                            // Page 1 goes to setItems, with an empty ItemsBean list as its first
                            // argument, while later pages go to appendItems; refresh and load-more
                            // therefore take separate paths.
                            adapter.setItems(new ArrayList<ItemsBean>(), result.getData().getList());
                        } else {
                            adapter.appendItems(result.getData().getList());
                        }
                        finishLoad(index, PullToRefreshLayout.SUCCEED);
                    }
                });
        subscriptions.add(subscription);
    }

    private void finishLoad(int index, int result) {
        // Page 1 always belongs to the refresh header and any other page to the footer, whichever
        // action started the load.
        if (index == 1) {
            refreshLayout.refreshFinish(result);
        } else {
            refreshLayout.loadMoreFinish(result);
        }
    }
}
