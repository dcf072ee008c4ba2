/*
 * Shows one news channel, picked by a numeric type string, as a pull-to-refresh list. onCreate
 * reads the type and title from the arguments, and onCreateView builds the adapter and a
 * NewsTabPresenter around them and asks for an automatic refresh while data is missing. Pull and
 * load-more gestures set the isPullRefresh or isLoadMore flag before calling the presenter, and
 * onRefreshComplete uses those flags to close the matching indicator, then clears both. The last
 * refresh time is kept in SpUtils under "refreshTime" with the key TAG plus type, so each channel
 * keeps its own time.
 */
package cn.com.syrevan.photovoltaic.controller.fragment.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseFragment;
import cn.com.syrevan.photovoltaic.controller.activity.mine.CityListActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.presenter.NewsTabPresenter;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.tip.ExposureTracker;
import cn.com.syrevan.photovoltaic.request.listener.ItemCache;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.view.adapter.recycler.news.NewsAdapter;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;

/**
 * 资讯页Tab子项fragment
 */
public class NewsTabFragment extends BaseFragment implements NewsTabPresenter.NewsCallback, PullToRefreshLayout.OnRefreshListener {
    /**
     * Also forms the first part of the per-channel preference key, for example
     * "NewsTabFragment1002" for type "1002".
     */
    private static final String TAG = "NewsTabFragment";//用来区分下拉刷新的是哪个数据
    public PullRecyclerView newsRecycler;
    public NewsAdapter adapter;
    public List<ItemsBean> items;
    /**
     * Recomputed on every card click by comparing the adapter's row count with the size of its
     * item list.
     */
    public boolean hasHeader;//当前资讯是否有Header
    /**
     * Passed to ExposureTracker.showTip after a completed pull refresh; this class never changes
     * it.
     */
    public int exposedCount;

    private static final String ARG_ID_TYPE = "id_type";
    private static final String ARG_NEWS_TITLE = "newsTitle";

    private String type;//资讯类型
    private String title = "本地";//资讯标题
    /**
     * True only when the type is 1002; such a channel reloads through the presenter on every
     * onResume.
     */
    private boolean isSpecialType;//是否为特殊队列
    private PullToRefreshLayout refreshLayout;
    private TextView refreshTimeView;//下拉刷新更新时间显示
    private String saveTime;
    private NewsTabPresenter presenter;
    private boolean isViewCreated;//判断当前控件是否加载
    /**
     * Starts true, so a completion that arrives before any onRefresh or onLoadMore call is still
     * handled as a pull refresh, which finishes the header and stores a new time.
     */
    private boolean isPullRefresh = true;//判断是否来自下拉刷新操作
    private boolean isLoadMore = false;//判断是否来自加载更多操作

    public String getType() {
        return type;
    }

    private TextView tipView;

    /**
     * Stores type and title as arguments so that onCreate reads them back; type must be a decimal
     * integer string, because onCreate and initViews both parse it with Integer.valueOf.
     */
    public static NewsTabFragment newInstance(String type, String title) {
        NewsTabFragment fragment = new NewsTabFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID_TYPE, type);
        args.putString(ARG_NEWS_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置fragment的资讯id和标题
     *
     * @param type
     * @param title
     */
    public void setTypeAndTitle(int type, String title) {
        // The fields change at once, for a page that the pager re-attaches without a new onCreate.
        // If there are no arguments, only the fields change, and a null title is stored in the
        // arguments as the text "null".
        this.type = String.valueOf(type);
        this.title = title;
        // Recomputed here so that the reload in onResume follows the new type.
        isSpecialType = type == 1002;
        Bundle args = getArguments();
        if (args != null) {
            args.putString(ARG_ID_TYPE, String.valueOf(type));
            args.putString(ARG_NEWS_TITLE, String.valueOf(title));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取fragment的参数
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString(ARG_ID_TYPE);
            title = args.getString(ARG_NEWS_TITLE);
            // Integer.valueOf throws NumberFormatException when the stored type is not numeric;
            // the Integer is unboxed, so the comparison is by value.
            isSpecialType = Integer.valueOf(type) == 1002;//判断是否为特殊类型资讯
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.log("NewsTabFragment", "LifeCircle---->onCreateView()--->type--->" + type);
        View view = inflater.inflate(R.layout.fragment_news_tab, container, false);
        initViews(view);
        setItemClickListener();
        setRefreshListener();
        // Set before initData, which starts no refresh until the view exists.
        isViewCreated = true;
        initData();
        return view;
    }

    @Override
    protected void initData() {
        DebugLog.log("NewsTabFragment", "LifeCircle---->lazyLoad()-->type--->" + type);
        // Refreshes only when the view exists, the fragment is visible, and either the header data
        // or the item list is still null, so returning to a filled channel does not reload it.
        if (isViewCreated && visible && (adapter.getHeaderData() == null || adapter.getItems() == null)) {
            // Posting moves autoRefresh onto the UI message queue, so it runs after onCreateView
            // has returned the view rather than inside it.
            refreshLayout.post(new Runnable() {//用于手动刷新
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter is built in initViews during onCreateView, which the fragment lifecycle runs
        // before onResume.
        if (isSpecialType) {
            presenter.loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 110 is the request code used when the switch-city item opens CityListActivity; only a
        // confirmed result passes the chosen city to the presenter.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            String addressKeyword = bundle.getString("addressKeyword");
            DebugLog.log(TAG, "城市名称===>" + addressKeyword + "requestCode===>" + requestCode + "resultCode===>" + resultCode);
            presenter.setAddress(addressKeyword);
        }
    }

    private void initViews(View view) {
        refreshLayout = (PullToRefreshLayout) findView(view, R.id.mRefreshLayout);
        newsRecycler = (PullRecyclerView) findView(view, R.id.elec_fragment_newstab_recycler_view);
        refreshTimeView = (TextView) findView(view, R.id.refresh_time_tv);
        tipView = (TextView) findView(view, R.id.tip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        newsRecycler.setLayoutManager(layoutManager);
        newsRecycler.addItemDecoration(new NewsAdapter.SpaceItemDecoration(MyApplication.getInstance()));
        // The adapter and the presenter receive the type as an int, fixed when the view is built.
        adapter = new NewsAdapter(getActivity(), Integer.valueOf(type));
        newsRecycler.setAdapter(adapter);
        // The fragment is passed twice, as host and as NewsCallback; the presenter shares the base
        // class's subscriptions and this adapter.
        presenter = new NewsTabPresenter(subscriptions, this, adapter, this, Integer.valueOf(type), title);
    }

    private void setItemClickListener() {
        adapter.setOnItemClickListener(new NewsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, int type, int itemId, String itemType) {
                // The int type parameter here is the clicked view-holder kind, a string resource
                // id, and it hides the channel type field, so NewsTabFragment.this.type is used
                // below.
                switch (type) {
                    case R.string.cardNoImgVH:
                    case R.string.cardVH:
                        // A row count above the item count means row 0 is a header, so positions
                        // shift by one: with a header and 10 items the count is 11, and a click on
                        // row 3 marks item index 2 as read.
                        hasHeader = adapter.getItemCount() > adapter.getItems().size();
                        if (hasHeader) {
                            adapter.getItems().get(position - 1).setRead(true);
                        } else {
                            adapter.getItems().get(position).setRead(true);
                        }
                        // Redraws all rows to show the read state, then records the item in
                        // ItemCache under this channel's type.
                        adapter.notifyDataSetChanged();
                        ItemCache.markRead(itemId, Integer.parseInt(NewsTabFragment.this.type));
                        break;
                    case R.string.bannerVH:
                        // Every jump type takes the default branch, which opens the detail screen
                        // with the click's itemType and itemId.
                        switch (adapter.getHeaderData().get(position).getJumpType()) {
                            default:
                                NewsDetailActivity.launchBySource(getActivity(), R.string.news_tab, itemType, itemId + "");
                                break;
                        }
                        break;
                    case R.string.switchCity:
                        Intent intent = new Intent(getActivity(), CityListActivity.class);
                        // An empty bundle is attached; the chosen city comes back in
                        // onActivityResult under request code 110.
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 110);
                        break;
                }
            }
        });
    }

    private void setRefreshListener() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 更新刷新时间
     *
     * @param log 打印的日志，后接读到的时间
     * @param ui  需要显示的UI，后接读到的时间
     */
    private void updateRefreshTime(String log, String ui) {
        //读取上次刷新时间
        saveTime = (String) SpUtils.get("refreshTime", TAG + type, String.valueOf(System.currentTimeMillis()));
        // The read above falls back to the current time, so a channel that has never finished a
        // refresh shows "now"; while the new refresh runs, the previous time is shown, and
        // onRefreshComplete overwrites it.
        DebugLog.log(TAG, log + saveTime);
        refreshTimeView.setText(ui + ToastUtils.formatTime(saveTime));
    }

    /**
     * 下拉刷新
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Marks this request as a pull refresh before the presenter runs, so onRefreshComplete
        // closes the header.
        isPullRefresh = true;
        updateRefreshTime("TAG-->" + TAG + type + "onRefresh--->" + "mSaveTime--->", "最后更新: ");
        presenter.refresh();
    }

    private void loadTestData() {
        if (!OkUtils.checkNetState(getContext())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }

        final HashMap<String, String> map = ElecApiClient.buildElecTestUrl();
        Subscription subscription = ElecApiClient.getElecTest()
                .onElecTestResult(map)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Object call(Object o) {
                        GsonObjectResult<Integer> newGsonObjectResult = (GsonObjectResult<Integer>) o;
                        return isFragmentLive(newGsonObjectResult);
                    }

                    /**
                     * Fragment是否仍存活
                     *
                     * @param result
                     * @return
                     */
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    private Boolean isFragmentLive(GsonObjectResult<Integer> result) {
                        return OkUtils.isFragmentLive(getActivity(), NewsTabFragment.this);
                    }
                }).subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG, "onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(TAG, "onError");
                    }

                    @Override
                    public void onNext(Object o) {
                        GsonObjectResult<Integer> newGsonObjectResult = (GsonObjectResult<Integer>) o;
                        onElecTestSuccess(newGsonObjectResult);
                    }

                    private void onElecTestSuccess(GsonObjectResult<Integer> model) {
                        LogUtils.i(TAG, "onNext");
                        onRefreshComplete();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 加载更多
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Only the flag is set here; the footer closes when the presenter calls onRefreshComplete.
        isLoadMore = true;
        presenter.loadMore();
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Each flag closes only its own indicator; a pull refresh also stores the current time
        // under the channel key, shows it, and shows the exposure tip.
        if (isPullRefresh) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            String newTimeStr = String.valueOf(System.currentTimeMillis());
            SpUtils.put("refreshTime", TAG + type, newTimeStr);
            DebugLog.log(TAG, "TAG-->" + TAG + type + "onRefresh--->" + "newTime----->" + newTimeStr);
            refreshTimeView.setText("最后更新: " + ToastUtils.formatTime(newTimeStr));
            ExposureTracker.showTip(tipView, exposedCount, TAG);
        }
        if (isLoadMore) {
            refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
        }
        // Both flags are cleared on every call, so a second completion without a new gesture
        // closes nothing.
        isPullRefresh = false;
        isLoadMore = false;
    }
}
