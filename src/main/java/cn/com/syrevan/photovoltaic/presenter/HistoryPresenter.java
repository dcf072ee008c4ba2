/*
 * Loads the signed-in user's click history page by page into a HistoryAdapter and deletes history
 * records in bulk. loadHistory checks the network and login first, keeps the server's page total
 * in pageTotal and refuses pages past it. Page 1 replaces the list and later pages append.
 * bulkDelete sends the ids of every item in the adapter as one comma-separated string. Both
 * requests run on the io scheduler, come back on the main thread, are dropped once the activity is
 * no longer live, and are added to the shared CompositeSubscription.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.controller.activity.mine.HistoryActivity;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.item2.GetHistoryItem;
import cn.com.syrevan.photovoltaic.model.bean.postvp.IdsVP;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.view.adapter.settings.HistoryAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;

public class HistoryPresenter extends BasePresenter {
    private static final String TAG = "HistoryPresenter";
    /**
     * Page count from the last good response; it stays 0 until then, and loadHistory treats 0 as
     * unknown and lets any page through.
     */
    public int pageTotal;

    private HistoryActivity activity;
    private HistoryAdapter adapter;
    private CompositeSubscription subscriptions;

    public HistoryPresenter(HistoryActivity activity, HistoryAdapter adapter, CompositeSubscription subscriptions) {
        this.activity = activity;
        this.adapter = adapter;
        this.subscriptions = subscriptions;
    }

    /**
     * Offline or signed out, it shows the empty view and a toast and sends nothing;
     * finishRefreshing is not called on these paths.
     */
    public void loadHistory(final int page) {
        if (!OkUtils.checkNetState(activity)) {
            activity.showEmpty(true);
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }

        if (!UserSession.isLogin()) {
            activity.showEmpty(true);
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.user_not_login);
            return;
        }

        // For example, with pageTotal 3, page 3 is fetched and page 4 only ends the refresh. With
        // pageTotal 0, any page is fetched.
        if (page <= pageTotal || pageTotal == 0) {
            HashMap<String, String> getHistoryParams =
                    ElecApiClient.buildElecGetHistoryUrl(String.valueOf(page));
            Subscription subscription =
                    ElecApiClient.getElecClickHistory()
                            .onElecGetHistoryResult(getHistoryParams)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectResult<GetHistoryItem>, Boolean>() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                                public Boolean call(
                                                        GsonObjectResult<GetHistoryItem> result) {
                                                    return OkUtils.isActivityLive(activity);
                                                }
                                            }
                            )
                            .subscribe(new Action1<GsonObjectResult<GetHistoryItem>>() {

                                   @Override
                                   public void call(
                                           GsonObjectResult<GetHistoryItem> result) {
                                       handleResult(result);
                                   }

                                   public void handleResult(
                                           GsonObjectResult<GetHistoryItem> result) {
                                       // A missing result or data only ends the refresh; the list
                                       // and pageTotal are kept.
                                       if (result == null || result.getData() == null) {
                                           activity.finishRefreshing();
                                       } else if (result.getStatus().getCode() != 200) {
                                           activity.showEmpty(true);
                                           ToastUtils.showToast(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
                                       } else {
                                           DebugLog.log(TAG, "result.toJson(GetHistoryItem.class)--->" + result.toJson(GetHistoryItem.class));
                                           DebugLog.log(TAG, "result.getData()--->" + String.valueOf(result.getData()));
                                           // pageTotal is refreshed from every good page, so the
                                           // next call's bounds check uses the newest count.
                                           pageTotal = result.getData().getPageTotal();
                                           List<ItemsBean> items = result.getData().getList();
                                           // Page 1 replaces the list and shows the empty view
                                           // when it has no items; later pages only append.
                                           if (page == 1) {
                                               adapter.setItems(items);
                                               activity.showEmpty(items == null || items.size() == 0);
                                           } else {
                                               adapter.appendItems(items);
                                           }
                                           LogUtils.d(TAG, "mAdapter.getItems().size()--->" + String.valueOf(adapter.getItems().size()) + "\nresult.getData().getCount()---->" + result.getData().getCount());
                                           activity.finishRefreshing();
                                       }
                                   }
                               }

                                    , new Action1<Throwable>() {
                                        // The second action receives request errors: it ends the
                                        // refresh and shows the empty view, even when earlier
                                        // pages are already on screen.
                                        @Override
                                        public void call(Throwable throwable) {
                                            handleError(throwable);
                                        }

                                        public void handleError(Throwable e) {
                                            LogUtils.e(TAG, e.getMessage());
                                            ToastUtils.showToast(R.mipmap.toast_warn_icon, e.getMessage());
                                            activity.finishRefreshing();
                                            activity.showEmpty(true);
                                        }
                                    }
                            );
            subscriptions.add(subscription);
        } else {
            // A page past pageTotal sends no request and only ends the refresh.
            activity.finishRefreshing();
        }

    }

    public void bulkDelete(String links) {
        if (!OkUtils.checkNetState(activity)) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
        } else {
            // The ids come from every item currently in the adapter. For example, ids 7, 9 and 12
            // give "7,9,12", and an empty adapter gives an empty string.
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < adapter.getItems().size(); i++) {
                int id = adapter.getItems().get(i).getId();
                // The last id gets no trailing comma, so neighbouring ids are separated by exactly
                // one comma.
                if (i == adapter.getItems().size() - 1) {
                    temp.append("" + id);
                } else {
                    temp.append(id + ",");
                }
            }
            IdsVP bulkDelsParams = ElecApiClient.buildElecBulkDelsUrl(temp.toString());
            Subscription subscription =
                    ElecApiClient.getElecClickHistory()
                            .onElecBulkDelsResult(bulkDelsParams)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectResult<Integer>, Boolean>() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                                public Boolean call(
                                                        GsonObjectResult<Integer> result) {
                                                    return OkUtils.isActivityLive(activity);
                                                }
                                            }
                            )
                            .subscribe(new Action1<GsonObjectResult<Integer>>() {

                                   @Override
                                   public void call(
                                           GsonObjectResult<Integer> result) {
                                       handleResult(result);
                                   }

                                   public void handleResult(
                                           GsonObjectResult<Integer> result) {
                                       LogUtils.d(TAG, result.toString());
                                       // Only code 200 tells the activity the records were
                                       // deleted; other codes show nothing.
                                       if (result.getStatus().getCode() == 200) {
                                           activity.onRecordsDeleted();
                                       }
                                       LogUtils.d(TAG, "mAdapter.getItems().size()--->" + String.valueOf(adapter.getItems().size()));
                                   }
                               }

                                    , new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            handleError(throwable);
                                        }

                                        public void handleError(Throwable e) {
                                            LogUtils.e(TAG, e.getMessage());
                                            // Errors show the slow-network toast rather than the
                                            // exception message, and the list is not touched.
                                            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                                        }
                                    }
                            );
            subscriptions.add(subscription);
        }

    }
}
