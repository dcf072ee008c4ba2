/*
 * Lists the user's history records page by page through HistoryPresenter, which is given the
 * adapter and does the loading. page starts at 1: pulling down resets it to 1 and pulling up
 * increments it, and both call loadHistory. The right header image opens a confirm dialog only
 * when the adapter has items. Confirming asks the presenter to bulkDelete, and onRecordsDeleted
 * then clears the list and reloads page 1. showEmpty switches between the list and an empty
 * footer, and it first ends any pending pull animation through finishRefreshing. That method also
 * saves the last refresh time through SpUtils under "refreshTime" with this TAG.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.presenter.HistoryPresenter;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.request.tip.ExposureTracker;
import cn.com.syrevan.photovoltaic.model.bean.item.HistoryRecItem;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.view.adapter.settings.HistoryAdapter;
import cn.com.syrevan.photovoltaic.view.custom.ConfirmDialog;
import cn.com.syrevan.photovoltaic.view.news.UniversalItemDecoration;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.jakewharton.rxbinding.view.RxView;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HistoryActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogListener , PullToRefreshLayout.OnRefreshListener{

	private HistoryAdapter adapter;
	private PullToRefreshLayout refreshLayout;
	private PullRecyclerView recordList;
	private LinearLayoutManager layoutManager;
	private TextView refreshTimeText,tipText,leftText;
	private String saveTime;
	private ImageView rightImage;
	private CardView footerCard;
	private final String TAG = "HistoryActivity";
	/**
	 * This is the 1-based page sent to loadHistory; it goes back to 1 on refresh and after a
	 * deletion.
	 */
	private int page = 1;
	private static final String defaultPageSize = "2";
	private HistoryPresenter presenter;
	private int pageSize=2;
	private int count = 0;
	private List<HistoryRecItem> records = new ArrayList<>();
    private ConfirmDialog confirmDialog;
	/**
	 * refreshing starts true, so the showEmpty(true) call in onCreate runs the refresh branch of
	 * finishRefreshing. That stores and shows the current time on first display.
	 */
	private boolean refreshing=true;
	private boolean loadingMore=false;
	private int partitionType;

	public static void start(Context context,String partitionType) {
		Intent intent = new Intent(context, HistoryActivity.class);
		// partitionType is passed under EXTRA_PARAM, whose value is "param1".
		intent.putExtra(EXTRA_PARAM, partitionType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initViews();
		bindClicks();
		bindRefresh();
		// The list stays hidden behind the empty footer until data is shown; this call also uses
		// up the initial refreshing flag.
		showEmpty(true);
		presenter.loadHistory(page);
	}

	public static final String EXTRA_PARAM = "param1";

	@Override
	protected void onResume() {
		super.onResume();
		// Only the offline case is handled here; with a network, resuming changes nothing.
		if(!OkUtils.checkNetState(HistoryActivity.this)) {
			showEmpty(true);
			ToastUtils.showToast(R.mipmap.toast_warn_icon,R.string.please_check_network);
		}
	}
	
	private void initViews() {
		refreshLayout = findView(R.id.mRefreshLayout);
		recordList = findView(R.id.rv_history);
		refreshTimeText = findView(R.id.refresh_time_tv);
		tipText = findView(R.id.tip);

		leftText = findView(R.id.elec_rv_head_left_tv);
		rightImage = findView(R.id.elec_rv_head_right_img);
		rightImage.setVisibility(View.GONE);

		footerCard = this.findView(R.id.history_record_footer);

		adapter = new HistoryAdapter(HistoryActivity.this);
		// The dialog asks the user to confirm deleting all history on the current page, and its
		// button clicks come back to onDialogClick.
		confirmDialog = new ConfirmDialog(this, "确定删除本页全部历史记录？",this);
		layoutManager = new LinearLayoutManager(this);
		recordList.setLayoutManager(layoutManager);
		recordList.addItemDecoration(new UniversalItemDecoration(this));
		recordList.setAdapter(adapter);
		// The presenter is created last because it needs the adapter built above.
		presenter = new HistoryPresenter(this, adapter, subscriptions);
	}

	private Subscription rightSubscription, backSubscription;
	private void bindClicks() {
		backSubscription = RxView.clicks(leftText)
				.throttleFirst(2, TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1() {
					@Override
					public void call(Object event) {
						onClicked((Void) event);
					}

					public void onClicked(Void aVoid) {
						onBackPressed();
					}
				});

		rightSubscription = RxView.clicks(rightImage)
				.throttleFirst(2,TimeUnit.SECONDS)
				.subscribe(new rx.functions.Action1() {
					@Override
					public void call(Object event) {
						onClicked((Void) event);
					}

					public void onClicked(Void aVoid) {
						// The dialog opens only when the adapter holds records; otherwise dismiss
						// is called instead.
						if (adapter.getItems() != null && adapter.getItems().size() != 0) {
							confirmDialog.show();
						} else {
							confirmDialog.dismiss();
						}
					}
				});
	}

	private void bindRefresh() {
		refreshLayout.setOnRefreshListener(this);
	}

	private void updateRefreshTime(String tag, String tvContent) {
		// Falls back to the current time when nothing is stored under this key. The value is a
		// millisecond string that ToastUtils.formatTime turns into the label after tvContent.
		saveTime = (String) SpUtils.get("refreshTime", TAG, String.valueOf(System.currentTimeMillis()));
		DebugLog.log(TAG, tag + saveTime);
		refreshTimeText.setText(tvContent + ToastUtils.formatTime(saveTime));
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshing=true;
		// This shows the previously saved refresh time while loading; finishRefreshing later
		// replaces it with the current time.
		updateRefreshTime("TAG-->HistoryActivity16843169onRefresh--->mSaveTime--->", "最后更新: ");
		page = 1;
		presenter.loadHistory(page);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadingMore=true;
		// page is incremented before the request, so a pull-up from page 1 asks for page 2.
		page++;
		presenter.loadHistory(page);
	}

	@Override
	public void onDialogClick(View view, int clickId) {
		// clickId is the string resource id of the dialog button that was pressed.
		switch (clickId) {
		case R.string.cancel: // 取消
			confirmDialog.dismiss();
			break;
		case R.string.ensure: // 是否批量删除
            // bulkDelete gets the literal "ids". The dialog stays open until onRecordsDeleted
            // dismisses it.
            presenter.bulkDelete("ids");
			break;
		}
	}

	/**
	 * After a deletion it shows a toast, closes the dialog, empties the adapter and reloads from
	 * page 1.
	 */
	public void onRecordsDeleted() {
		ToastUtils.showToast(R.mipmap.toast_success_icon, R.string.del_record_success);
		confirmDialog.dismiss();
		adapter.clear();
		page = 1;
		presenter.loadHistory(page);
	}

	public void showEmpty(boolean show) {
		// Pending pull animations end first, whichever way visibility then goes.
		finishRefreshing();
		if (show) {
			refreshLayout.setVisibility(View.GONE);
			// The delete icon shows only while the list is visible, so it cannot be pressed on the
			// empty footer.
			rightImage.setVisibility(View.GONE);
			footerCard.setVisibility(View.VISIBLE);
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
			rightImage.setVisibility(View.VISIBLE);
			footerCard.setVisibility(View.GONE);
		}
	}

	/**
	 * The refresh branch finishes the header animation, saves the current time in milliseconds,
	 * updates the label and shows the tip. Both flags are cleared at the end so the next gesture
	 * starts fresh.
	 */
	public void finishRefreshing() {
		if(refreshing) {
			refreshLayout.refreshFinish(0);
			String saveTime = String.valueOf(System.currentTimeMillis());
			SpUtils.put("refreshTime", TAG, saveTime);
			refreshTimeText.setText("最后更新: " + ToastUtils.formatTime(saveTime));
			ExposureTracker.showTip(tipText, partitionType, TAG);
		}
		if (loadingMore) {
			refreshLayout.loadMoreFinish(0);
		}
		refreshing = false;
		loadingMore = false;
	}

	@Override
	protected void onDestroy() {
		// The null and isUnsubscribed checks let onDestroy run even if bindClicks never assigned
		// the subscriptions.
		if (backSubscription != null && !backSubscription.isUnsubscribed())
			backSubscription.unsubscribe();
		if (rightSubscription != null && !rightSubscription.isUnsubscribed())
			rightSubscription.unsubscribe();
		super.onDestroy();
	}
}
