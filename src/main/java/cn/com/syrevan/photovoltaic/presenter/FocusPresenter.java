/*
 * Loads a channel's news list into a FocusAdapter in three ways: a full reload (checkNetwork), a
 * pull for newer items placed at the top (checkNetworkState) and a load of older items appended at
 * the end (checkNetworkConnected). Offline, the full reload and the older-items load read the
 * per-channel ItemCache instead, while the pull for newer items only warns. Online, each path
 * fills the shared newsParams from maxId and minId, fetches on the io scheduler and delivers on
 * the main thread. Each good page then goes through isResultError, applyLoadDate, the adapter,
 * updateIds and ItemCache.saveItems. maxId and minId tie successive calls together, so each
 * request is made relative to the tids already seen.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.os.Build;
import android.support.annotation.RequiresApi;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.controller.mine.FocusFragment;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.Pager;
import cn.com.syrevan.photovoltaic.model.bean.vp.GetNewsListVP;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.ItemCache;
import cn.com.syrevan.photovoltaic.view.adapter.recycler.news.FocusAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;
import rx.Subscription;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FocusPresenter extends BasePresenter {
    private static final String TAG = "FocusPresenter";
    /**
     * Highest tid seen among items with newType 0, or the cached maxId after an offline reload; 0
     * until the first page. It is sent as maxid and compared with the server's maxid before newer
     * items are prepended.
     */
    public int maxId = 0;
    /**
     * Lowest tid seen among items with newType 0, or the tid of the last item read from cache;
     * sent as minid.
     */
    public int minId = 0;
    /**
     * Every request's subscription is added here, so unsubscribing this composite cancels all
     * pending loads together.
     */
    private CompositeSubscription subscriptions;
    private FocusFragment view;
    private FocusAdapter adapter;
    private FocusListener listener;
    private int channelId;
    /**
     * One request object reused by all three load paths. applyDefaultParams or applyParams
     * rewrites maxid, minid, page size and isUp before each call, so values set by an earlier call
     * do not carry into the next.
     */
    private GetNewsListVP newsParams;

    public FocusPresenter(CompositeSubscription subscriptions, FocusFragment view, FocusAdapter adapter, FocusListener focusListener, int channelId) {
        this.subscriptions = subscriptions;
        this.view = view;
        this.adapter = adapter;
        this.listener = focusListener;
        this.channelId = channelId;
        newsParams = new GetNewsListVP();
        newsParams.setChannelid(channelId);
        // Page size starts at 15; the param methods override it on every request.
        newsParams.setPageSize(15);
    }

    /**
     * Full reload that replaces the whole list: offline it falls back to the channel cache, online
     * it fetches a page with isUp 2.
     */
    @Override
    public void checkNetwork() {
        /**
         * 如果网络监测有问题（无网络情况下直接读取数据缓存数据）
         */
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            // An empty cache leaves the adapter untouched and shows the network warning instead.
            List<ItemsBean> items = ItemCache.getItems(channelId);
            if (!items.isEmpty()) {
                adapter.setItems(items);
                // maxId comes from the cache record and minId from the last cached item's tid. A
                // later online request then carries the cached page's ids rather than 0.
                maxId = ItemCache.getMaxId(channelId);
                minId = items.get(items.size() - 1).getTid();
            } else {
                ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            }
            // Runs on both offline branches, so the refresh indicator stops even when nothing was
            // shown.
            view.onRefreshComplete();
        } else {
            // Sets maxid and minid from the current ids, isUp 2 and the page size (1 to 5 on
            // channel 1001, otherwise 15) before the params map is built from newsParams.
            applyDefaultParams();
            HashMap<String, String> fetchNewsListParams =
                    ElecApiClient.buildElecGetNewsListUrl(newsParams);

            // The request runs on the io scheduler and its result is delivered on the main thread,
            // where the adapter and the view are touched.
            Subscription subscription =
                    ElecApiClient.getElecNews()
                            .onElecGetNewsListResult(fetchNewsListParams)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectResult<Pager<ItemsBean>>, Boolean>() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                                public Boolean call(
                                                        GsonObjectResult<Pager<ItemsBean>> result) {
                                                    // Results that arrive after the fragment is gone are
                                                    // dropped here, so onNext, and with it
                                                    // onRefreshComplete, never runs for them.
                                                    return OkUtils.isFragmentLive(view.getActivity(), view);
                                                }
                                            }
                            )
                            .subscribe(new Subscriber<GsonObjectResult<Pager<ItemsBean>>>() {
                                   @Override
                                   public void onNext(
                                           GsonObjectResult<Pager<ItemsBean>> result) {
                                       handleResult(result);
                                   }

                                   @Override
                                   public void onCompleted() {
                                       LogUtils.i(TAG, "onCompleted===>");
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       LogUtils.e(TAG, "onError===>" + e.getMessage());
                                       // A failure is shown and stops the refresh. The list, the
                                       // ids and the cache stay as they were.
                                       ToastUtils.showToast(R.mipmap.toast_warn_icon, e.getMessage());
                                       view.onRefreshComplete();
                                   }

                                   public void handleResult(
                                           GsonObjectResult<Pager<ItemsBean>> result) {
                                       // isResultError already ends the refresh on failure, so
                                       // this block only handles a good page.
                                       if (!isResultError(result)) {
                                           List<ItemsBean> items = result.getData().getItems();
                                           // Stamps every item with the current time in
                                           // milliseconds before it is shown and cached.
                                           applyLoadDate("2", items);
                                           adapter.setItems(items);
                                           // exposedCount tells the view how many items this load
                                           // brought in; for a full reload it is the whole page.
                                           view.exposedCount = items.size();
                                           view.onRefreshComplete();
                                           updateIds(items);
                                           // The page goes to the channel cache, which the offline
                                           // branches read back.
                                           ItemCache.saveItems(items, channelId);
                                       }
                                   }
                               }

                            );

            subscriptions.add(subscription);
        }

    }

    /**
     * Pull for newer items with isUp 2. Offline there is no cache fallback: it only warns and ends
     * the refresh.
     */
    @Override
    public void checkNetworkState() {
        /**
         * 如果网络监测有问题
         */
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            view.onRefreshComplete();
        } else {
            // isUp 2 uses the same page size rule as applyDefaultParams: 1 to 5 on channel 1001,
            // otherwise 15.
            applyParams(2);
            HashMap<String, String> fetchNewsListParams =
                    ElecApiClient.buildElecGetNewsListUrl(newsParams);
            Subscription subscription =
                    ElecApiClient.getElecNews()
                            .onElecGetNewsListResult(fetchNewsListParams)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectResult<Pager<ItemsBean>>, Boolean>() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                                public Boolean call(
                                                        GsonObjectResult<Pager<ItemsBean>> result) {
                                                    return OkUtils.isFragmentLive(view.getActivity(), view);
                                                }
                                            }
                            )
                            .subscribe(new Subscriber<GsonObjectResult<Pager<ItemsBean>>>() {
                                   @Override
                                   public void onNext(
                                           GsonObjectResult<Pager<ItemsBean>> result) {
                                       handleResult(result);
                                   }

                                   @Override
                                   public void onCompleted() {
                                       LogUtils.i(TAG, "Subscriber===>onCompleted===>");
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       LogUtils.e(TAG, "Subscriber===>onError===>" + e.getMessage());
                                       ToastUtils.showToast(R.mipmap.toast_warn_icon, e.getMessage());
                                       // A failed pull reports zero new items to the view.
                                       view.exposedCount = 0;
                                       view.onRefreshComplete();
                                   }

                                   public void handleResult(
                                           GsonObjectResult<Pager<ItemsBean>> result) {
                                       LogUtils.i(TAG, "Subscriber===>onNext===>");
                                       if (!isResultError(result)) {
                                           List<ItemsBean> items = result.getData().getItems();
                                           applyLoadDate("2", items);
                                           // The server's maxid is read before updateIds runs, so
                                           // it is compared against the highest tid known from
                                           // earlier loads.
                                           long thisTimeMaxid = result.getData().getMaxid();
                                           DebugLog.log(TAG, "maxid====>thisTimeMaxid====>" + thisTimeMaxid);
                                           for (int i = 0; i < items.size(); i++) {
                                               DebugLog.log(TAG, "maxid====>" + items.get(i).getTid());
                                           }
                                           // Items are prepended only when the server reports
                                           // something newer. For example, with maxId 500, a
                                           // server maxid of 520 prepends the page and sets
                                           // exposedCount to its size. A server maxid of 500
                                           // leaves the list as it is and reports 0.
                                           if (thisTimeMaxid > maxId) {
                                               adapter.prependItems(items);
                                               view.exposedCount = items.size();
                                           } else {
                                               view.exposedCount = 0;
                                           }
                                           view.onRefreshComplete();

                                           // updateIds and the cache save run in both cases, even
                                           // when the page was not prepended.
                                           updateIds(items);
                                           ItemCache.saveItems(items, channelId);
                                       }
                                   }
                               }

                            );

            subscriptions.add(subscription);
        }

    }

    /**
     * Load of older items with isUp 1, appended below the current list.
     */
    @Override
    public void checkNetworkConnected() {
        /**
         * 如果网络监测有问题（无网络情况下直接读取数据缓存数据）
         */
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            // Offline, it reads cached items for the channel keyed by the adapter's last id and
            // appends them. minId moves to the last cached tid, while maxId is left as it is.
            List<ItemsBean> items = ItemCache.getItems(channelId, adapter.getLastId());
            if (!items.isEmpty()) {
                adapter.appendItems(items);
                minId = items.get(items.size() - 1).getTid();
            } else {
                ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            }
            view.onRefreshComplete();
        } else {
            // isUp 1 always uses page size 15, including on channel 1001.
            applyParams(1);
            HashMap<String, String> fetchNewsListParams =
                    ElecApiClient.buildElecGetNewsListUrl(newsParams);

            Subscription subscription =
                    ElecApiClient.getElecNews()
                            .onElecGetNewsListResult(fetchNewsListParams)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectResult<Pager<ItemsBean>>, Boolean>() {
                                                @Override
                                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                                public Boolean call(
                                                        GsonObjectResult<Pager<ItemsBean>> result) {
                                                    return OkUtils.isFragmentLive(view.getActivity(), view);
                                                }
                                            }
                            )
                            .subscribe(new Subscriber<GsonObjectResult<Pager<ItemsBean>>>() {
                                   @Override
                                   public void onNext(
                                           GsonObjectResult<Pager<ItemsBean>> result) {
                                       handleResult(result);
                                   }

                                   @Override
                                   public void onCompleted() {
                                       LogUtils.i(TAG, "Subscriber===>onCompleted===>");
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       LogUtils.e(TAG, "Subscriber===>onError===>" + e.getMessage());
                                       ToastUtils.showToast(R.mipmap.toast_warn_icon, e.getMessage());
                                       view.onRefreshComplete();
                                   }

                                   public void handleResult(
                                           GsonObjectResult<Pager<ItemsBean>> result) {
                                       LogUtils.i(TAG, "Subscriber===>onNext===>");
                                       if (!isResultError(result)) {
                                           List<ItemsBean> items = result.getData().getItems();
                                           // Older items get a date formatted from their own
                                           // indate instead of the load time.
                                           applyLoadDate("1", items);
                                           adapter.appendItems(items);
                                           view.onRefreshComplete();
                                           updateIds(items);
                                           ItemCache.saveItems(items, channelId);
                                       }
                                   }
                               }

                            );

            subscriptions.add(subscription);
        }

    }

    /**
     * 对返回结果进行判断
     *
     * @param result
     */
    private boolean isResultError(GsonObjectResult<Pager<ItemsBean>> result) {
        // Returns true when the result, data or status is missing, or when the code is anything
        // other than 200. Both cases set exposedCount to 0 and end the refresh; only the non-200
        // case toasts the server's message.
        boolean isError;
        if (result == null || result.getData() == null || result.getStatus() == null) {
            view.exposedCount = 0;
            view.onRefreshComplete();
            isError = true;
        } else if (result.getStatus().getCode() != 200) {
            view.exposedCount = 0;
            view.onRefreshComplete();
            ToastUtils.showToast(R.mipmap.toast_warn_icon, result.getStatus().getMessage());
            isError = true;
        } else {
            isError = false;
            // On a good page with reset equal to 1, the channel's cache is cleared here, before
            // the caller's ItemCache.saveItems for the same page.
            if (result.getData().getReset() == 1) {
                ItemCache.clear(channelId);
            }
        }
        return isError;
    }

    /**
     * For channel 1001 the page size is random from 1 to 5, since nextInt(5) yields 0 to 4; every
     * other channel gets 15.
     */
    public void applyDefaultParams() {
        int pageSize = 15;
        if (channelId == 1001) {
            pageSize = new Random().nextInt(5) + 1;
        }
        newsParams.setMaxid(maxId);
        newsParams.setMinid(minId);
        newsParams.setPageSize(pageSize);
        newsParams.setIsUp(2);
    }

    /**
     * In the callers, isUp 1 loads older items and isUp 2 newer ones. Only isUp 2 on channel 1001
     * gets the random 1 to 5 page size.
     */
    public void applyParams(int isUp) {
        newsParams.setMaxid(maxId);
        newsParams.setMinid(minId);
        if (isUp == 2 && channelId == 1001) {
            newsParams.setPageSize(new Random().nextInt(5) + 1);
        } else {
            newsParams.setPageSize(15);
        }
        newsParams.setIsUp(isUp);
    }

    /**
     * Only items with newType 0 affect the ids; a null or empty list changes nothing.
     */
    private void updateIds(List<ItemsBean> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            ItemsBean item = items.get(i);
            if (item.getNewType() == 0) {
                // While maxId is still 0, minId is reseeded from the item before the minimum is
                // taken, so a starting 0 does not stay as the minimum. For example, from 0 and 0
                // with tids 30, 25 and 40: the first item sets minId 30 and maxId 30, the second
                // lowers minId to 25, and the third raises maxId to 40.
                if (maxId == 0) {
                    minId = item.getTid();
                }
                DebugLog.log("searchMaxIdMinId", "Tid" + "    " + item.getTid() + "   Id  " + item.getId());
                DebugLog.log("searchMaxIdMinId", item.getTitle());
                maxId = item.getTid() > maxId ? item.getTid() : maxId;
                minId = item.getTid() < minId ? item.getTid() : minId;
            }
        }
        DebugLog.log("searchMaxIdMinId", "maxid-->" + maxId + "     minid-->" + minId);
    }

    /**
     * 赋值加载时间
     *
     * @param loadSign 加载标志 2：刷新 1：加载更多
     * @param list
     */
    private void applyLoadDate(String loadSign, List<ItemsBean> list) {
        // Only "2" and "1" are handled; any other sign leaves the dates unchanged.
        switch (loadSign) {
            case "2":
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setLoadDate(String.valueOf(System.currentTimeMillis()));
                }
                break;
            case "1":
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setLoadDate(ToastUtils.formatDate(list.get(i).getIndate()));
                }
                break;
        }
    }

    /**
     * Declares no methods; an instance is only stored in the listener field.
     */
    public interface FocusListener {
    }
}
