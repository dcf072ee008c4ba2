/*
 * Shows the signed-in user's saved items in a pull-to-refresh list, with an edit mode for deleting
 * several at once. The login state decides between the list and an empty-state footer, both on
 * first display and on every onResume, and a logged-in state triggers presenter.loadData. The edit
 * button's text doubles as the mode: "编辑" means browsing with pull gestures enabled, "取消" means
 * editing with pulls disabled and the delete icon shown. Deleting collects the selected ids from
 * the adapter, asks through a ConfirmDialog, and lets CollectionPresenter report back through a
 * DeleteListener that updates the list.
 */
package cn.com.syrevan.photovoltaic.controller.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseFragment;
import cn.com.syrevan.photovoltaic.presenter.CollectionPresenter;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.tip.ExposureTracker;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.view.adapter.recycler.news.CollectionAdapter;
import cn.com.syrevan.photovoltaic.view.custom.ConfirmDialog;
import cn.com.syrevan.photovoltaic.view.news.UniversalItemDecoration;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import rx.functions.Action1;
import rx.Subscription;

/**
 * 收藏
 */
public class CollectionFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener {

    private static final String TAG = "CollectionFragment";
    public int exposedCount;
    private TextView tipView;
    private ViewGroup container;
    private PullToRefreshLayout refreshLayout;
    private PullRecyclerView recyclerView;
    private TextView refreshTimeView;//下拉刷新更新时间显示
    private String saveTime;
    private boolean isViewCreated;
    private LinearLayoutManager layoutManager;
    private CollectionAdapter adapter;
    private CollectionPresenter presenter;
    private String currentEditText;
    /**
     * Holds the ids read from the adapter when the delete icon was tapped; the dialog's confirm
     * button sends this stored value, not a fresh read.
     */
    private String selectedIds = "";
    private TextView editButton;
    private ImageView deleteIcon;
    /**
     * These two click subscriptions are kept apart from the base class's subscriptions and are
     * released in onDestroy.
     */
    private Subscription editSubscription;
    private Subscription deleteSubscription;
    private ConfirmDialog deleteDialog;
    /**
     * Starts true, so a completion before any gesture is still handled as a pull refresh.
     */
    private boolean isPullRefresh = true;//判断是否来自下拉刷新操作
    private boolean isLoadMore = false;//判断是否来自加载更多操作
    private CardView footerView;

    public static CollectionFragment newInstance(String resType, String title) {
        CollectionFragment fragment = new CollectionFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载控件，让父类来显示
        View view = inflater.inflate(R.layout.fragment_collection, container, false);
        initViews(view);
        initListeners();
        bindClickEvents();
        isViewCreated = true;
        // The fragment marks itself visible here, so initData below goes ahead as soon as the view
        // exists.
        visible = true;
        initData();
        return view;
    }

    @Override
    protected void initData() {
        if (isViewCreated && visible) {
            // Loads only when the adapter holds no items; an empty list counts the same as null.
            if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                // Posted to the UI queue so the login check runs after onCreateView returns; a
                // logged-out user gets the empty footer and no request.
                refreshLayout.post(new Runnable() {//(真正显示view的时候)加载数据
                    @Override
                    public void run() {
                        if (!UserSession.isLogin()) {
                            setEmptyState(true);
                        } else {
                            setEmptyState(false);
                            presenter.loadData();
                        }
                    }
                });
            }
        }
    }

    private void initViews(View view) {
        //刷新Layout
        refreshLayout = (PullToRefreshLayout) findView(view, R.id.mRefreshLayout);
        recyclerView = (PullRecyclerView) findView(view, R.id.rv_collection);
        refreshTimeView = (TextView) findView(view, R.id.refresh_time_tv);
        tipView = (TextView) findView(view, R.id.tip);
        editButton = (TextView) findView(view, R.id.elec_rv_head_right_tv);
        deleteIcon = (ImageView) findView(view, R.id.delete_icon);
        // Both controls start hidden; setEmptyState later shows the edit button for a logged-in
        // user.
        editButton.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);

        container = (ViewGroup) findView(view, R.id.collection_container);
        footerView = (CardView) findView(view, R.id.history_record_footer);
        ImageView topImg = (ImageView) findView(view, R.id.elec_rv_foot_top_img);
        TextView midTv = (TextView) findView(view, R.id.elec_rv_foot_mid_tv);
        TextView bottomTv = (TextView) findView(view, R.id.elec_rv_foot_bottom_tv);
        // Fills the footer card with the empty-collection image and texts; setEmptyState(true) is
        // what shows it.
        topImg.setImageResource(R.mipmap.collection_nocontent_normal);
        midTv.setText(R.string.collection_no_record);
        bottomTv.setText(R.string.collection_click_to_collect);
        adapter = new CollectionAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new UniversalItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        // The presenter is given the edit button as well as the adapter.
        presenter = new CollectionPresenter(subscriptions, this, adapter, editButton);
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(this);
        deleteDialog = new ConfirmDialog(getActivity(), R.string.ensureClearCollection, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onDialogClick(View v, int resId) {
                switch (resId) {
                    case R.string.cancel:
                        deleteDialog.dismiss();
                        break;
                    // Confirm sends the ids captured at the delete tap; the dialog stays open
                    // until the presenter reports success or failure, and both paths dismiss it.
                    case R.string.ensure:
                        presenter.deleteCollections(selectedIds); //调用接口删除多条收藏
                        break;
                }
            }
        });
        editButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps pull gestures in step with the button text, so any code that sets the text
                // also switches pulling; any other text leaves pulling as it was.
                switch (s.toString()) {
                    case "编辑"://非编辑状态(可以下拉刷新)
                        recyclerView.setCanPullDown(true);
                        recyclerView.setCanPullUp(true);
                        break;
                    case "取消"://编辑状态(不能下拉刷新)
                        recyclerView.setCanPullDown(false);
                        recyclerView.setCanPullUp(false);
                        break;
                }
            }
        });
        presenter.setListener(new CollectionPresenter.DeleteListener() {
            @Override
            public void onDeleteSuccess() {
                //删除成功
                deleteDialog.dismiss();
                // Drops the selected rows locally once the delete has succeeded; if none remain,
                // the empty footer replaces the list.
                adapter.removeSelected();
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    setEmptyState(true);
                }
                ToastUtils.show(R.mipmap.toast_success_icon, R.string.deleteSuccess);
            }

            @Override
            public void onDeleteFailed() {
                //删除失败
                deleteDialog.dismiss();
            }
        });
    }

    private void bindClickEvents() {
        /* 编辑 */
        editSubscription = com.jakewharton.rxbinding.view.RxView.clicks(editButton).subscribe(new Action1() {
            @Override
            public void call(Object aVoid) {
                // Without a network connection the mode does not change.
                if (!OkUtils.checkNetState(MyApplication.getInstance())) {
                    ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
                    return;
                }
                currentEditText = editButton.getText().toString();
                // The current text is the state: "编辑" switches to editing and shows the delete
                // icon, and any other text switches back. Each text change also fires the watcher
                // that sets the pull gestures.
                if (currentEditText.equals("编辑")) {
                    editButton.setText("取消");
                    deleteIcon.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                } else {
                    editButton.setText("编辑");
                    deleteIcon.setVisibility(View.GONE);
                    adapter.setEditMode(false);
                }
            }
        });

        /* 删除收藏 */
        deleteSubscription = com.jakewharton.rxbinding.view.RxView.clicks(deleteIcon).subscribe(new Action1() {
            @Override
            public void call(Object aVoid) {
                selectedIds = adapter.getSelectedIds();
                // A null or empty id string means nothing is selected, so a warning is shown and
                // the dialog never opens.
                if (selectedIds == null || selectedIds.length() == 0) {
                    ToastUtils.show(R.mipmap.toast_warn_icon, R.string.pleaseChoose);
                    return;
                }
                deleteDialog.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("collection-----", "onResume==>其他界面回到MainActivity.");
        // Runs on every return to the screen, so a logged-in user reloads even when initData
        // already loaded, and a logged-out user sees the empty footer.
        if (!UserSession.isLogin()) {
            setEmptyState(true);
        } else {
            setEmptyState(false);
            presenter.loadData(); //其他界面进入后刷新数据
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * true shows only the empty footer; false shows the list and the edit button, hides the delete
     * icon and resets the text to "编辑", which through the watcher re-enables pulling.
     */
    public void setEmptyState(boolean hidden) {
        if (hidden) {
            container.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            editButton.setText("编辑");
            footerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The checks skip a subscription that was never made or is already released.
        if (editSubscription != null && !editSubscription.isUnsubscribed()) {
            editSubscription.unsubscribe();
        }
        if (deleteSubscription != null && !deleteSubscription.isUnsubscribed()) {
            deleteSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * 更新刷新时间
     *
     * @param ui 需要显示的UI，后接读到的时间
     */
    private void updateRefreshTime(String ui) {
        //读取上次刷新时间
        saveTime = (String) SpUtils.get("refreshTime", TAG, String.valueOf(System.currentTimeMillis()));
        // The read above falls back to the current time, so a first refresh shows "now"; the time
        // is kept under the single key "CollectionFragment".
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
        updateRefreshTime("最后更新: ");
        presenter.refresh();
    }

    /**
     * 加载更多
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The footer closes when the presenter calls onRefreshComplete.
        isLoadMore = true;
        presenter.loadMore();
    }

    /**
     * 刷新完成
     */
    public void onRefreshComplete() {
        // Each flag closes only its own indicator; only a pull refresh stores and shows the new
        // time and the exposure tip, and both flags are cleared after every call.
        if (isPullRefresh) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            String newTimeStr = String.valueOf(System.currentTimeMillis());
            SpUtils.put("refreshTime", TAG, newTimeStr);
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
