/*
 * Loads the user's collection list page by page into a list adapter, and bulk-deletes collections.
 * Three entry points set the shared `page` and `refreshing` fields and then call loadCollections,
 * which reads them when the response arrives. A page-1 result either replaces the adapter data or
 * refreshes it; later pages are appended. `loadedPage` records the last page that was applied.
 * Delete results go to the DeleteListener given through setListener.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.controller.mine.CollectionFragment;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.PageOfNewsListItem;
import cn.com.syrevan.photovoltaic.model.bean.postvp.IdsVP;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.view.adapter.recycler.news.CollectionAdapter;

import rx.functions.Func1;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;

public class CollectionPresenter extends BasePresenter {
    private static final String TAG = "CollectionPresenter";
    /**
     * Owned by the caller; each request's Subscription is added here so that unsubscribing the
     * composite cancels pending requests.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    /**
     * Page number the next loadCollections call asks for; 1 means the list starts over.
     */
    private int page;
    /**
     * Last page whose data reached the adapter; stays 0 until the first success.
     */
    private int loadedPage;
    /**
     * Chooses how a page-1 result is applied: true replaces the adapter data and sets the empty
     * state, false calls refreshData.
     */
    private boolean refreshing;
    private CollectionFragment fragment;
    private CollectionAdapter adapter;
    private TextView tipView;

    public CollectionPresenter(rx.subscriptions.CompositeSubscription subscriptions, CollectionFragment fragment, CollectionAdapter adapter, TextView tipView) {
        this.subscriptions = subscriptions;
        this.fragment = fragment;
        this.adapter = adapter;
        this.tipView = tipView;
    }


    @Override
    public void checkNetwork() {
        // Starts over from page 1 in replace mode, so an empty result shows the empty state.
        refreshing = true;
        page = 1;
        loadCollections();
    }

    @Override
    public void checkNetworkState() {
        // Also reloads page 1, but the result goes through adapter.refreshData instead of setData.
        refreshing = false;
        page = 1;
        loadCollections();
    }

    /**
     * Asks for the page after the last one that arrived, so an offline or failed request is asked
     * for again next time.
     */
    @Override
    public void checkNetworkConnected() {
        // Example: checkNetwork succeeds, so loadedPage becomes 1, and this call asks for page 2.
        page = loadedPage + 1;
        loadCollections();
    }

    /**
     * Returns true when the result must be dropped; in that case it has already zeroed the
     * fragment's exposed count and ended its refresh indicator.
     */
    public boolean checkCollectionResult(GsonObjectResult objectResult) {
        if (objectResult == null || objectResult.getData() == null || objectResult.getStatus() == null) {
            fragment.exposedCount = 0;
            fragment.onRefreshComplete();
            return true;
        }
        if (objectResult.getStatus().getCode() != 200) {
            fragment.exposedCount = 0;
            fragment.onRefreshComplete();
            // Only a non-200 status shows a toast, with the server's message; a null result or
            // missing data or status is dropped without one.
            ToastUtils.show(R.mipmap.toast_warn_icon, objectResult.getStatus().getMessage());
            return true;
        }
        return false;
    }

    /**
     * 加载我的收藏列表
     */
    public void loadCollections() {
        /** 检测网络连通性 **/
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            // The count is only cleared for a first-page request; a failed later page leaves the
            // count of rows already shown alone.
            if (page == 1) {
                fragment.exposedCount = 0;
            }
            fragment.onRefreshComplete();
            return;
        }

        // Reads `page` here, when the request is built; the success callback reads it again later.
        HashMap<String, String> params = ElecApiClient.buildElecGetCollectionUrl(page);
        Subscription collectionsS = ElecApiClient.getElecCollection().onElecGetCollectionResult(params)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<PageOfNewsListItem>, Boolean>() {
                    // Marks this callback as needing API level 17 (JELLY_BEAN_MR1) or later.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public Boolean call(GsonObjectResult<PageOfNewsListItem> result) {
                        // Results that arrive after the fragment is no longer live are dropped
                        // here, so the callbacks below never touch its views.
                        return OkUtils.isFragmentLive(fragment.getActivity(), fragment);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonObjectResult<PageOfNewsListItem>>() {//订阅
                    @Override
                    public void call(GsonObjectResult<PageOfNewsListItem> result) {
                        if (checkCollectionResult(result)) {
                            return;
                        }
                        PageOfNewsListItem collections = result.getData();
                        DebugLog.log(TAG, "---count--->" + collections.getCount() + "---pageTotal--->" + collections.getPageTotal());
                        final List<PageOfNewsListItem.ListBean> list = result.getData().getList();
                        // Uses the current `page` field, so the mode set by the latest entry-point
                        // call decides how this response is applied.
                        if (page == 1) {
                            if (refreshing) {
                                if (list == null || list.size() == 0) {
                                    fragment.setEmptyState(true);
                                } else {
                                    adapter.setEmptyState(false);
                                }
                                // setData's return value becomes the fragment's exposed count;
                                // appended pages leave that count unchanged.
                                fragment.exposedCount = adapter.setData(list);
                            } else {
                                fragment.exposedCount = adapter.refreshData(list);
                            }
                        } else {
                            adapter.addData(list);
                        }
                        // Set only after the data has been applied, so an offline return, a
                        // rejected result or an error keeps the previous value for
                        // checkNetworkConnected.
                        loadedPage = page;
                        fragment.onRefreshComplete();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a request error only the refresh indicator is ended; `page` and
                        // `loadedPage` stay as they were.
                        DebugLog.log(TAG, throwable.getMessage());
                        fragment.onRefreshComplete();
                    }
                });
        this.subscriptions.add(collectionsS);
    }

    /**
     * Sends the given ids to the bulk-delete call. Offline, it shows a toast and calls neither
     * listener method.
     */
    public void deleteCollections(String idsJson) {
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }
        IdsVP idsVP = ElecApiClient.buildElecBulkDelsCollectionUrl(idsJson);
        Subscription bulk = ElecApiClient.getElecCollection().onElecBulkDelsResult(idsVP)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonObjectResult<Integer>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<Integer> result) {
                        return OkUtils.isFragmentLive(fragment.getActivity(), fragment);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonObjectResult<Integer>>() {
                    @Override
                    public void call(GsonObjectResult<Integer> result) {
                        // A null result or missing data or status shows the failure toast but does
                        // not call the listener.
                        if (result == null || result.getData() == null || result.getStatus() == null) {
                            ToastUtils.show(R.mipmap.toast_fail_icon, R.string.deleteFail);
                            return;
                        }
                        if (result.getStatus().getCode() != 200) {
                            ToastUtils.show(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
                            return;
                        }
                        // setListener must be called before a response arrives, because both the
                        // success and error paths call the listener directly.
                        listener.onDeleteSuccess();
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Only a request error reaches onDeleteFailed; a non-200 status shows the
                        // server message instead.
                        listener.onDeleteFailed();
                        ToastUtils.show(R.mipmap.toast_fail_icon, R.string.deleteFail);
                    }
                });
        this.subscriptions.add(bulk);
    }

    private DeleteListener listener;

    /**
     * 删除监听器
     */
    public interface DeleteListener {
        /**
         * 删除成功
         */
        void onDeleteSuccess();

        /**
         * 删除失败
         */
        void onDeleteFailed();
    }

    /**
     * 设置删除监听器
     */
    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

}
