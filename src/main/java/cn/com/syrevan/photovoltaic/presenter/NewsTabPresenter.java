/*
 * Loads and pages the news list of one channel for a fragment, pulling a carousel list and a page
 * of news from the network and falling back to a per-channel cache when offline. The first screen
 * (checkNetwork), pull-to-refresh (checkNetworkState) and load-more (checkNetworkConnected) all
 * build request parameters from the shared maxId, minId and page state, and subscribe on an IO
 * thread. Results reach the main thread only while the fragment is alive. Each successful response
 * stamps its items, hands them to the adapter, widens the id range and saves the items to the
 * cache. isResultError both validates a page response and unpacks its items into loadedItems, so
 * it must run before the items are read.
 */
package cn.com.syrevan.photovoltaic.presenter;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BasePresenter;
import cn.com.syrevan.photovoltaic.base.LoggingSubscriber;
import cn.com.syrevan.photovoltaic.controller.fragment.news.NewsTabFragment;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonListResult;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.Pager;
import cn.com.syrevan.photovoltaic.model.bean.vp.GetNewsListVP;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.ItemCache;
import cn.com.syrevan.photovoltaic.view.adapter.recycler.news.NewsAdapter;

import rx.functions.Func1;
import rx.functions.Func2;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NewsTabPresenter extends BasePresenter {
    private static final String TAG = "NewsTabPresenter";

    // 最大id
    public int maxId = 0;
    // 最小id
    public int minId = 0;
    // 起始页
    public int startPage = 1;

    /**
     * Channel whose news is requested; 1002 switches every request to the address endpoint, and
     * 1001 gets a random page size on refresh.
     */
    private int channelId;
    /**
     * True only for channel 1002; picks both the address endpoint and the list field read from its
     * responses.
     */
    private boolean isAddressMode;
    /**
     * The city of the local channel (1002): the tab title, then the one setAddress gives.
     */
    private String address;
    /**
     * Page number sent only to the address endpoint: 1 on first load or refresh, one higher on
     * each load-more.
     */
    private int page;
    private rx.subscriptions.CompositeSubscription subscriptions;
    private NewsTabFragment fragment;
    private NewsAdapter adapter;
    private NewsCallback callback;
    private GetNewsListVP newsListVp;
    /**
     * Items of the latest news page, filled by isResultError; stamped, shown, used to widen the id
     * range and cached.
     */
    private List<ItemsBean> loadedItems;
    /**
     * Carousel items from the roll-picture response, or an empty list when that response is
     * missing or not code 200.
     */
    private List<ItemsBean> newItems;
    /**
     * Written by the zip combiner and read by handleResult once the combined emission reaches the
     * main thread.
     */
    private GsonListResult<ItemsBean> listResult;
    private GsonObjectResult<Pager<ItemsBean>> pagerResult;


    /**
     * The channel fixes the mode for the presenter's lifetime, while the address may later change
     * through setAddress.
     */
    public NewsTabPresenter(rx.subscriptions.CompositeSubscription subscriptions, NewsTabFragment fragment, NewsAdapter adapter, NewsCallback callback, int channelId, String address) {
        this.subscriptions = subscriptions;
        this.fragment = fragment;
        this.adapter = adapter;
        this.channelId = channelId;
        this.address = address;
        if (channelId == 1002) {
            this.isAddressMode = true;
        } else {
            this.isAddressMode = false;
        }
        newsListVp = new GetNewsListVP();
        newsListVp.setChannelid(channelId);
        // Default page size; resetPaging and prepareRequest overwrite it before each request.
        newsListVp.setPageSize(15);
    }

    /**
     * Only the address channel, 1002, reloads at once, with the id range of the old city dropped.
     */
    public void setAddress(String address) {
        // Other channels only store the address, since no request of theirs uses it.
        this.address = address;
        if (channelId == 1002) {
            maxId = 0;
            minId = 0;
            checkNetwork();
        }
    }


    // 加载首屏数据（轮播图和新闻列表），无网络时读取缓存
    @Override
    public void checkNetwork() {
        // Offline: show the cached items of this channel instead of making a request.
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            List<ItemsBean> news = ItemCache.getItems(channelId);
            if (!news.isEmpty()) {
                adapter.setItems(new ArrayList<ItemsBean>(), news);
                maxId = ItemCache.getMaxId(channelId);
                // minId is the tid of the last cached item, as updateIdRange tracks it.
                minId = news.get(news.size() - 1).getTid();
            } else {
                // Nothing cached, so only a warning is shown and the adapter keeps whatever it
                // had.
                ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            }
            // Ends the refresh indicator on both offline branches, since no request follows.
            fragment.onRefreshComplete();
            return;
        }
        // 重置请求参数
        resetPaging();
        // Overrides the size resetPaging chose, so the first screen asks for 15 items on every
        // channel.
        newsListVp.setPageSize(15);
        ElecApiClient.OnNews elecNews = ElecApiClient.getElecNews();
        // zip emits once, only after both the carousel request and the news request have each
        // emitted; if either fails, onError runs and nothing is shown.
        Subscription subscription = Observable.zip(
                elecNews.onElecGetRollPicResult(ElecApiClient
                        .buildElecGetRollPicUrl(channelId)),
                isAddressMode ? elecNews
                        .onElecAddressNewsResult(ElecApiClient
                                .buildElecAddressNewsUrl(address, page)) : elecNews
                        .onElecGetNewsListResult(ElecApiClient
                                .buildElecGetNewsListUrl(newsListVp)),
                new Func2<GsonListResult<ItemsBean>, GsonObjectResult<Pager<ItemsBean>>, Object>() {
                    @Override
                    public Object call(GsonListResult<ItemsBean> itemsBeanGsonListResult,
                                    GsonObjectResult<Pager<ItemsBean>> pagerGsonObjectResult) {
                        // Both results go into fields, and the combiner returns a fixed marker
                        // string that handleResult compares against.
                        listResult = itemsBeanGsonListResult;
                        pagerResult = pagerGsonObjectResult;
                        return "加载成功";
                    }
                })
                .filter(new Func1() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Object call(Object o) {
                        return checkLive(o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean checkLive(Object item){
                        // Returning false drops the emission, so no adapter or fragment call is
                        // made after the fragment is gone; this filter runs before observeOn, on
                        // the IO scheduler.
                        return OkUtils.isFragmentLive(fragment.getActivity(), fragment);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LogUtils.i(TAG, "Subscriber===>onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.e(TAG, "Subscriber===>onError===>" + e.getMessage());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, e.getMessage());
                        fragment.onRefreshComplete();
                    }

                    @Override
                    public void onNext(Object result) {
                        super.onNext(result);
                        LogUtils.i(TAG, "Subscriber===>onNext===>");
                        handleResult(result);

                    }
                    public void handleResult(Object result) {
                        // Only the marker from the combiner counts as success; any other value
                        // just ends the refresh.
                        if (TextUtils.equals(String.valueOf(result), "加载成功")) {
                            // A failed page response has already ended the refresh inside
                            // isResultError; on success it has filled loadedItems.
                            if (isResultError(pagerResult)){
                                return;
                            }
                            // A missing or failing carousel response does not block the news list;
                            // the carousel is simply shown empty.
                            if (listResult == null || listResult.getData() == null || listResult.getStatus() == null) {
                                newItems = new ArrayList<>();
                            } else if (listResult.getStatus().getCode() != 200) {
                                newItems = new ArrayList<>();
                            } else {
                                newItems = listResult.getData();
                            }
                            DebugLog.log(TAG, "Robin===>" + new com.google.gson.Gson().toJson(pagerResult));
                            // Mode "2" stamps every item with the current time in milliseconds as
                            // its load date.
                            stampLoadDate("2", loadedItems);
                            adapter.setItems(newItems, loadedItems);
                            // On the first screen every loaded item counts as exposed.
                            fragment.exposedCount = loadedItems.size();
                            fragment.onRefreshComplete();
                            // Runs after the adapter is filled, so the next refresh or load-more
                            // sends the range of what is now on screen.
                            updateIdRange(loadedItems);
                            ItemCache.saveItems(loadedItems, channelId);
                        } else {
                            fragment.onRefreshComplete();
                        }
                    }

                });
        subscriptions.add(subscription);
    }

    // 刷新：同时请求轮播图和最新新闻
    @Override
    public void checkNetworkState() {
        // With no data shown yet, a refresh behaves as a first load.
        if (adapter.getData() == null) {
            checkNetwork();
            return;
        }
        // Unlike the first load, a refresh never falls back to the cache.
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            fragment.onRefreshComplete();
            return;
        }
        // 准备请求数据
        prepareRequest(2);
        // Same zip of carousel and news requests as checkNetwork, but the parameters come from
        // prepareRequest(2), which keeps the current maxId and minId.
        ElecApiClient.OnNews elecNews = ElecApiClient.getElecNews();
        Subscription subscription = Observable.zip(
                elecNews.onElecGetRollPicResult(ElecApiClient
                        .buildElecGetRollPicUrl(channelId)),
                isAddressMode ? elecNews
                        .onElecAddressNewsResult(ElecApiClient
                                .buildElecAddressNewsUrl(address, page)) : elecNews
                        .onElecGetNewsListResult(ElecApiClient
                                .buildElecGetNewsListUrl(newsListVp)),
                new Func2<GsonListResult<ItemsBean>, GsonObjectResult<Pager<ItemsBean>>, Object>() {
                    @Override
                    public Object call(GsonListResult<ItemsBean> itemsBeanGsonListResult,
                                    GsonObjectResult<Pager<ItemsBean>> pagerGsonObjectResult) {
                        listResult = itemsBeanGsonListResult;
                        pagerResult = pagerGsonObjectResult;
                        return "加载成功";
                    }
                })
                .filter(new Func1() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Object call(Object o) {
                        return checkLive(o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean checkLive(Object item){
                        return OkUtils.isFragmentLive(fragment.getActivity(), fragment);
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LogUtils.i(TAG, "Subscriber===>onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.e(TAG, "Subscriber===>onError===>" + e.getMessage());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, e.getMessage());
                        // A failed refresh reports zero new items.
                        fragment.exposedCount = 0;
                        fragment.onRefreshComplete();
                    }

                    @Override
                    public void onNext(Object result) {
                        super.onNext(result);
                        LogUtils.i(TAG, "Subscriber===>onNext===>");
                        handleResult(result);
                    }

                    public void handleResult(Object result) {
                        if (TextUtils.equals(String.valueOf(result), "加载成功")) {
                            if (isResultError(pagerResult)){
                                return;
                            }
                            if (listResult == null || listResult.getData() == null || listResult.getStatus() == null) {
                                newItems = new ArrayList<>();
                            } else if (listResult.getStatus().getCode() != 200) {
                                newItems = new ArrayList<>();
                            } else {
                                newItems = listResult.getData();
                            }
                            DebugLog.log(TAG, "Robin===>" + new com.google.gson.Gson().toJson(pagerResult));
                            // 刷新盖戳
                            stampLoadDate("2", loadedItems);
                            // 判断是否有最新数据
                            long currentMaxId = pagerResult.getData() == null ? 0L : pagerResult.getData().getMaxid();
                            // New items are shown only when the server's maxid is above the
                            // highest tid held; for example maxId 120 and maxid 125 shows the
                            // page, while maxid 120 replaces it with an empty list and an exposed
                            // count of 0.
                            if (currentMaxId > maxId) {
                                fragment.exposedCount = loadedItems.size();
                            } else {
                                loadedItems = new ArrayList<>();
                                fragment.exposedCount = 0;
                            }
                            // refreshItems gets the carousel every time, even when the news list
                            // is emptied above.
                            adapter.refreshItems(newItems, loadedItems);
                            fragment.onRefreshComplete();

                            // An empty list leaves maxId and minId unchanged.
                            updateIdRange(loadedItems);
                            ItemCache.saveItems(loadedItems, channelId);
                        } else {
                            fragment.onRefreshComplete();
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    // 加载更多新闻，无网络时读取缓存
    @Override
    public void checkNetworkConnected() {
        // Without a last item there is nothing to page after, so a first load is done instead.
        if (adapter.getLastItem() == null) {
            checkNetwork();
            return;
        }
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            // Offline load-more reads cached items older than the last shown item.
            List<ItemsBean> items = ItemCache.getOlderItems(channelId, adapter.getLastItem());
            if (!items.isEmpty()) {
                adapter.appendItems(items);
                // minId follows the last appended cached item so the next online load-more
                // continues after it.
                minId = items.get(items.size() - 1).getTid();
            } else {
                ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
            }
            fragment.onRefreshComplete();
            return;
        }

        // 准备请求数据
        prepareRequest(1);
        // Load-more requests only the news page; the carousel is left as it is.
        Observable<GsonObjectResult<Pager<ItemsBean>>> observable;
        if (isAddressMode) {
            HashMap<String, String> params = ElecApiClient.buildElecAddressNewsUrl(address, page);
            observable = ElecApiClient.getElecNews().onElecAddressNewsResult(params);
        } else {
            HashMap<String, String> params = ElecApiClient.buildElecGetNewsListUrl(newsListVp);
            observable = ElecApiClient.getElecNews().onElecGetNewsListResult(params);
        }
        // Here observeOn comes before filter, so the liveness check runs on the main thread.
        Subscription subscription = observable
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Object call(Object o) {
                        return checkLive((GsonObjectResult)o);
                    }

                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean checkLive(GsonObjectResult<Pager<ItemsBean>> listResult){
                        return OkUtils.isFragmentLive(fragment.getActivity(), fragment);
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((GsonObjectResult<Pager<ItemsBean>>)result);
                    }

                    @Override
                    public void onCompleted() {
                        LogUtils.i(TAG, "Subscriber===>onCompleted===>");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "Subscriber===>onError===>" + e.getMessage());
                        ToastUtils.showToast(R.mipmap.toast_warn_icon, e.getMessage());
                        fragment.onRefreshComplete();
                    }

                    public void handleResult(GsonObjectResult<Pager<ItemsBean>> result) {
                        LogUtils.i(TAG, "Subscriber===>onNext===>");
                        if (isResultError(result)){
                            return;
                        }
                        // 刷新盖戳
                        stampLoadDate("1", loadedItems);
                        // Items are appended after those on screen, and the stamp uses mode "1",
                        // the formatted indate of each item.
                        adapter.appendItems(loadedItems);
                        fragment.onRefreshComplete();
                        updateIdRange(loadedItems);
                        ItemCache.saveItems(loadedItems, channelId);
                    }
                });
        subscriptions.add(subscription);
    }
    /**
     * Returns true on failure after zeroing the exposed count and ending the refresh, so callers
     * only need to return; on success it sets loadedItems as a side effect.
     */
    private boolean isResultError(GsonObjectResult<Pager<ItemsBean>> pagerGsonObjectResult){
        boolean isError = false;
        if (pagerGsonObjectResult == null || pagerGsonObjectResult.getStatus() == null) {
            fragment.exposedCount = 0;
            fragment.onRefreshComplete();
            isError = true;
        } else if (pagerGsonObjectResult.getStatus().getCode() != 200) {
            fragment.exposedCount = 0;
            fragment.onRefreshComplete();
            ToastUtils.showToast(R.mipmap.toast_warn_icon, pagerGsonObjectResult.getStatus().getMessage());
            isError = true;
        } else {
            // A code-200 response without data yields an empty list, not an error.
            if (pagerGsonObjectResult.getData() == null) {
                loadedItems = new ArrayList<>();
            } else {
                // The address endpoint carries its items in the list field; every other channel
                // uses the items field.
                loadedItems = isAddressMode ? pagerGsonObjectResult.getData().getList() : pagerGsonObjectResult.getData().getItems();
                // 服务器要求重置时，清空该频道的缓存
                if (pagerGsonObjectResult.getData().getReset() == 1) {
                    // A reset flag of 1 empties this channel's cache before saveItems stores the
                    // new page.
                    ItemCache.clear(channelId);
                }
            }
            // The first three rounds of the returned value are tied, so callers cannot tell an
            // empty page from a full one.
            isError = false;
        }
        return isError;
    }

    /**
     * Parameters for the first screen: the current id range, isUp 2 and page 1.
     */
    public void resetPaging() {
        // nextInt(5) gives 0 to 4, so channel 1001 asks for 1 to 5 items; every other channel asks
        // for 15.
        int pageSize = channelId == 1001 ? new Random().nextInt(5) + 1 : 15;
        newsListVp.setMaxid(maxId);
        newsListVp.setMinid(minId);
        newsListVp.setPageSize(pageSize);
        newsListVp.setIsUp(2);
        page = 1;
    }

    /**
     * isUp 2 is a refresh and 1 is a load-more; both send the current maxId and minId.
     */
    public void prepareRequest(int isUp) {
        newsListVp.setMaxid(maxId);
        newsListVp.setMinid(minId);
        // The random 1 to 5 size applies only to refreshes of channel 1001; load-more always asks
        // for 15.
        if (isUp == 2 && channelId == 1001) {
            newsListVp.setPageSize(new Random().nextInt(5) + 1);
        } else {
            newsListVp.setPageSize(15);
        }
        newsListVp.setIsUp(isUp);
        // A refresh restarts at page 1; a load-more pre-increments, so page 1 becomes 2, then 3.
        page = isUp == 2 ? 1 : ++page;
    }

    /**
     * 更新最大最小id
     */
    private void updateIdRange(List<ItemsBean> items) {
        // Null or empty input leaves maxId and minId unchanged.
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            ItemsBean item = items.get(i);
            // Only items with newType 0 move the range; other types are skipped.
            if (item.getNewType() == 0) {
                // While maxId is still 0, minId is seeded from the item, since a min taken against
                // 0 would never move; for tids 50, 48, 47 from zero, the first sets both to 50,
                // and the range ends at max 50, min 47.
                if (maxId == 0) {
                    minId = item.getTid();
                }
                DebugLog.log("searchMaxIdMinId", "Tid    " + item.getTid() + "   Id  " + item.getId());
                DebugLog.log("searchMaxIdMinId", item.getTitle());
                // maxId only grows and minId only shrinks, so appended older pages push minId down
                // while maxId stays.
                maxId = item.getTid() > maxId ? item.getTid() : maxId;
                minId = item.getTid() < minId ? item.getTid() : minId;
            }
        }
        DebugLog.log("searchMaxIdMinId", "maxid-->" + maxId + "     minid-->" + minId);
    }


    /**
     * Writes the load date into each item in place; any method other than "1" or "2" leaves the
     * items untouched.
     */
    private void stampLoadDate(String method, List<ItemsBean> newsList) {
        switch (method) {
            // Load-more: each item gets its own indate, formatted by ToastUtils.formatDate.
            case "1":
                for (int i = 0; i < newsList.size(); i++) {
                    newsList.get(i).setLoadDate(ToastUtils.formatDate(newsList.get(i).getIndate()));
                }
                break;
            // First load and refresh: all items get the same current time in milliseconds.
            case "2":
                for (int i = 0; i < newsList.size(); i++) {
                    newsList.get(i).setLoadDate(String.valueOf(System.currentTimeMillis()));
                }
                break;
            default:
                break;
        }
    }

    public interface NewsCallback{
    }
}
