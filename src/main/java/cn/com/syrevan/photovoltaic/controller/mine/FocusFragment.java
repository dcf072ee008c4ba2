/*
 * Shows the focus feed, a list fixed to type id 1003, with pull-to-refresh and load-more. The view
 * loads through FocusPresenter while the adapter has no list, and a load-more first tries items
 * held in ItemCache for that type before asking the presenter. Taps on site news mark the row
 * read, record it in ItemCache and open the detail screen. Refresh times are kept in SpUtils under
 * "refreshTime" with the key "FocusFragment1003".
 */
package cn.com.syrevan.photovoltaic.controller.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseFragment;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.presenter.FocusPresenter;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.tip.ExposureTracker;
import cn.com.syrevan.photovoltaic.request.listener.ItemCache;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.view.adapter.recycler.news.FocusAdapter;
import cn.com.syrevan.photovoltaic.view.news.UniversalItemDecoration;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import java.util.List;

/**
 * 焦点页
 */
public class FocusFragment extends BaseFragment implements FocusPresenter.FocusListener, PullToRefreshLayout.OnRefreshListener {
    private static final String TAG = "FocusFragment";
    public int exposedCount;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared by the adapter, the presenter, ItemCache, the detail launch and the refresh-time key,
     * so all of them address the same feed.
     */
    private static final int FOCUS_TYPE_ID = 1003;
    private PullToRefreshLayout refreshLayout;
    private PullRecyclerView recyclerView;
    private TextView refreshTimeView;//下拉刷新更新时间显示
    private String saveTime;
    public FocusAdapter adapter;
    private String firstParam;
    private String secondParam;
    public List<ItemsBean> items;
    private boolean isViewCreated = false; //判断当前控件是否加载
    private FocusPresenter presenter;
    /**
     * Starts true, so a completion before any gesture is still handled as a pull refresh.
     */
    private boolean isPullRefresh = true;//判断是否来自下拉刷新操作
    private boolean isLoadMore = false;//判断是否来自加载更多操作
    private TextView tipView;

    public FocusFragment() {
        // Required empty public constructor
    }

    public static FocusFragment newInstance(String param1, String param2) {
        FocusFragment fragment = new FocusFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, param1);
        bundle.putString(ARG_PARAM2, param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstParam = getArguments().getString(ARG_PARAM1);
            secondParam = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_focus, container, false);
        initViews(view);
        bindItemClick();
        setRefreshListener();
        isViewCreated = true;
        // The fragment marks itself visible, so initData goes ahead as soon as the view exists.
        visible = true;
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {
        DebugLog.log(TAG, "userid--->" + UserSession.getUserId());
        if (isViewCreated && visible) {
            // Only a null list starts the load; an empty list counts as already loaded.
            if (adapter.getItems() == null) {
                // Posted so presenter.loadData runs on the UI queue after onCreateView returns.
                refreshLayout.post(new Runnable() {//(真正显示view的时候)加载数据
                    @Override
                    public void run() {
                        presenter.loadData();
                    }
                });
            }
        }
    }

    private void initViews(View view) {
        TextView tvTitle = (TextView) findView(view, R.id.elec_rv_head_mid_tv);
        TextView tvEdit = (TextView) findView(view, R.id.elec_rv_head_right_tv);
        tvTitle.setText(R.string.focus);
        // The shared header's right-hand edit button is hidden on this screen.
        tvEdit.setVisibility(View.GONE);
        refreshLayout = (PullToRefreshLayout) findView(view, R.id.mRefreshLayout);
        recyclerView = (PullRecyclerView) findView(view, R.id.elec_fragment_focus_recycler_view);
        refreshTimeView = (TextView) findView(view, R.id.refresh_time_tv);
        tipView = (TextView) findView(view, R.id.tip);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new UniversalItemDecoration(getActivity()));
        adapter = new FocusAdapter(getActivity(), FOCUS_TYPE_ID);
        recyclerView.setAdapter(adapter);
        presenter = new FocusPresenter(subscriptions, this, adapter, this, FOCUS_TYPE_ID);
    }

    private void bindItemClick() {
        adapter.setOnFocusItemClickListener(new FocusAdapter.OnFocusItemClickListener() {
            @Override
            public void onClick(View view, int position, String url, int id) {
                // Only the site-news url acts: the row is marked read in the adapter and in
                // ItemCache, then the detail screen opens with source 0 and type "1003". Any other
                // url is ignored.
                switch (url) {
                    case "news/GetNewsBySite":
                        adapter.setItemRead(position);
                        ItemCache.markRead(id, FOCUS_TYPE_ID);
                        NewsDetailActivity.launchBySource(getActivity(), 0, String.valueOf(FOCUS_TYPE_ID), String.valueOf(id));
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
        saveTime = (String) SpUtils.get("refreshTime", TAG + FOCUS_TYPE_ID, String.valueOf(System.currentTimeMillis()));
        // The read above falls back to the current time, so a first refresh shows "now";
        // onRefreshComplete then replaces the stored time.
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
        // Marks a pull refresh so onRefreshComplete closes the header and stores the new time.
        isPullRefresh = true;
        updateRefreshTime("TAG-->" + TAG + FOCUS_TYPE_ID + "onRefresh--->" + "mSaveTime--->", "最后更新: ");
        presenter.refresh();
    }

    /**
     * 加载更多
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isLoadMore = true;
        // With a null list, nothing is requested and the footer is finished at once.
        if (adapter.getItems() != null) {
            int maxId = ItemCache.getMaxId(FOCUS_TYPE_ID);
            int minId = ItemCache.getMinId(FOCUS_TYPE_ID);
            // The cache is used only when the presenter's minId lies in (cached min, cached max]:
            // with cached ids from 100 to 200, a minId of 150 reads the cache, while 100 or 201
            // goes to the presenter.
            if (presenter.minId <= maxId && presenter.minId > minId) { //如果参数id在最大值和最小值之间，从缓存获取数据
                List<ItemsBean> list = ItemCache.getCachedItems(FOCUS_TYPE_ID, adapter.getItems());
                if (!list.isEmpty()) {
                    adapter.appendItems(list);
                    // The last appended item's tid becomes the new minId, so the next load
                    // continues past it; the footer is closed at once because no request was made.
                    presenter.minId = list.get(list.size() - 1).getTid(); //更新缓存参数
                    onRefreshComplete();
                } else {
                    // An empty cache result falls back to the presenter's loadMore.
                    presenter.loadMore();
                }
            } else {
                presenter.loadMore();
            }
        } else {
            onRefreshComplete();
        }
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Each flag closes only its own indicator; only a pull refresh stores the time under
        // "FocusFragment1003" and shows the exposure tip, and both flags are cleared after every
        // call.
        if (isPullRefresh) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            String newTimeStr = String.valueOf(System.currentTimeMillis());
            SpUtils.put("refreshTime", TAG + FOCUS_TYPE_ID, newTimeStr);
            refreshTimeView.setText("最后更新: " + ToastUtils.formatTime(newTimeStr));
            ExposureTracker.showTip(tipView, exposedCount, TAG);
        }
        if (isLoadMore) {
            refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
        }
        isPullRefresh = false;
        isLoadMore = false;
    }

}
