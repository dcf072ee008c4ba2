/*
 * Shows news channels as tabs over a ViewPager, with a search box whose hint lists hot keywords
 * and a plus button that opens a channel popup. Channel ids saved by the guide screen are read
 * once in onCreate and later force matching channels to be top channels. Channels come from the
 * cache or the network, are split into top and normal lists handed to the popup, and the top list
 * drives the tabs. Popup actions, the plus button and tab selection keep the popup's blue
 * (highlighted) item and the current tab in step. updateTabs rebuilds one NewsTabFragment per
 * channel, and the adapter re-creates every page on each notify.
 */
package cn.com.syrevan.photovoltaic.controller.mine;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseFragment;
import cn.com.syrevan.photovoltaic.controller.activity.main.MainActivity;
import cn.com.syrevan.photovoltaic.controller.activity.search.SearchActivity;
import cn.com.syrevan.photovoltaic.controller.fragment.news.NewsTabFragment;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.ViewUtils;
import cn.com.syrevan.photovoltaic.request.listener.DataCleaner;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonListResult;
import cn.com.syrevan.photovoltaic.model.bean.item.GetTypesItem;
import cn.com.syrevan.photovoltaic.model.bean.item.HotKey;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.view.custom.ChannelPopupWindow;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import rx.functions.Func1;
import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 新闻界面
 */

public class NewsFragment extends BaseFragment implements
        View.OnClickListener, ChannelPopupWindow.OnPopupActionListener, OnTabSelectListener {
    private static final String TAG = "NewsFragment";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private EditText searchEt;
    private SlidingTabLayout slidingTabLayout;
    private ImageView plusImg;
    private ChannelPopupWindow channelPopup;
    private ViewPager viewPager;

    /**
     * Ids from the guide screen, split on commas; stays null when nothing was saved, and only when
     * non-null does markTopTypes run on loaded channels.
     */
    private String[] newsTypeIds;
    // 所有频道集合 初始数据源
    private List<GetTypesItem> allTypes;
    // 置顶频道
    private List<GetTypesItem> topTypes;
    //非置顶频道
    private List<GetTypesItem> normalTypes;
    // 当前tab数据源
    private List<GetTypesItem> tabTypes;

    // 是否收缩频道选择
    private boolean isExpanded = true;
    // 区别添加返回与底部加号的显示相同频道
    private boolean typeAdded = false;

    // ViewPager adapter
    private NewsPagerAdapter pagerAdapter;
    // TAB页面数据源
    private ArrayList<NewsTabFragment> fragments;

    /**
     * Stores the two strings in the fragment arguments under the param1 and param2 keys.
     */
    public static NewsFragment newInstance(String param1, String param2) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /*
        读取引导页保存的新闻类型id，读取后清空
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved ids such as "3,7" become {"3","7"}; the value is then overwritten with an empty
        // string, so a later creation of this fragment does not apply the guide choice again.
        String typeIds = (String) SpUtils.get("GUIDE_NEWS_TYPE_IDS",
                "guide_news_type_ids", "");
        if (!TextUtils.isEmpty(typeIds)) {
            newsTypeIds = typeIds.split(",");
            SpUtils.put("GUIDE_NEWS_TYPE_IDS",
                    "guide_news_type_ids", "");
            DebugLog.log("okhttp_newsTypeId--->" + typeIds);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        DebugLog.log("NewsFragment", "onCreateView--->NewsFragment");
        View view = inflater
                .inflate(R.layout.fragment_news, container, false);
        // Views and the lists must exist before onViewCreated and onActivityCreated start requests
        // whose results write into them.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // loadChannels can also run from onActivityCreated, and each response goes through the
        // same compare-and-merge logic in loadChannels.
        super.onViewCreated(view, savedInstanceState);
        //获取新闻热门关键字
        requestHotKeys("news/GetSearchKeys");
        //请求新闻频道入口
        loadChannels();
    }

    /**
     * The lists are created before the popup because the popup is built with topTypes and
     * normalTypes.
     */
    private void initViews(View view) {
        fragments = new ArrayList<>();
        allTypes = new ArrayList<>();
        topTypes = new ArrayList<>();
        normalTypes = new ArrayList<>();
        tabTypes = new ArrayList<>();
        searchEt = (EditText) findView(view, R.id.search_et);
        /*
            把键盘监听器设置为空，点击搜索框时不弹出软键盘
         */
        searchEt.setKeyListener(null);
        /*
            给searchEt添加放大镜图标
         */
        ViewUtils.setDrawableLeft(searchEt, R.mipmap.search_icon, 30, 30);
        // With no key listener the field cannot be typed into, so a tap only reaches onClick,
        // which opens the search screen.
        searchEt.setOnClickListener(this);
        viewPager = (ViewPager) findView(view, R.id.vp_news);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        //ViewPager左右都有2个缓存页面
        viewPager.setOffscreenPageLimit(2);
        slidingTabLayout = (SlidingTabLayout) findView(view, R.id.tl_news);
        plusImg = (ImageView) findView(view, R.id.plus_img);
        //绑定,将SlidingTabLayout和VierPager绑在一起
        slidingTabLayout.setViewPager(viewPager);
        //设置点击事件监听
        slidingTabLayout.setOnTabSelectListener(this);
        // The plus button is handled in onClick, which opens or closes the channel popup.
        plusImg.setOnClickListener(this);
        //右侧加号Button弹出的pop
        channelPopup = new ChannelPopupWindow(getActivity(), topTypes,
                normalTypes);
        channelPopup.setOnPopupActionListener(this);
        //设置pop属性
        channelPopup.setFocusable(false);
        channelPopup.setOutsideTouchable(false);//如果此处设置为true，那么在pop外触摸，就会把pop关闭了
    }

    /*
        SharedPreference中的标记为true时请求频道，否则优先使用缓存的频道，没有缓存时再请求
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag defaults to true when absent, so without a stored false value the channels are
        // always fetched from the network.
        if ((Boolean) SpUtils.get("SplashActivity", "SplashActivity", true)) {
            loadChannels();
        } else {
            List<GetTypesItem> cacheTypesData = DataCleaner
                    .getTypes();
            if (cacheTypesData == null || cacheTypesData.size() == 0) {
                loadChannels();
            } else {
                // Cached channels keep their stored isTop flags, so the user's earlier top
                // selection is restored without a request.
                allTypes.clear();
                allTypes.addAll(cacheTypesData);
                splitTypes(allTypes);
                syncFirstTab();
            }
        }
    }

    @Override
    public void onResume() {
        // Takes the title of the cached channel with id 1002 (the last such entry wins) and writes
        // it onto the top channel with the same id, then refreshes the tab titles; for example, a
        // cached title "Local" replaces whatever title that tab had.
        super.onResume();
        String cachedTitle = null;
        List<GetTypesItem> cacheTypesData = DataCleaner
                .getTypes();
        for (int i = 0; i < cacheTypesData.size(); i++) {
            GetTypesItem item = cacheTypesData.get(i);
            cachedTitle = item.getId() == 1002 ? item.getTitle() : cachedTitle;
        }
        for (GetTypesItem item : topTypes) {
            if (item.getId() == 1002) {
                item.setTitle(cachedTitle);
                slidingTabLayout.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again with no cached channels, a fresh load is
        // started.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            List<GetTypesItem> cacheTypesData = DataCleaner
                    .getTypes();
            if (cacheTypesData == null || cacheTypesData.size() == 0) {
                loadChannels();
            }
        }
    }

    /*
        同步一开始的tab
     */
    private void syncFirstTab() {
        // Walks the popup's top list up to the first blue item; non-blue items before it go into
        // itemList, so itemList reaches size only when none is blue. With [A, B, C] and B blue, A
        // is collected, B stops the loop, tabs are built from topTypes and tab 1 is selected. The
        // popup index is used as a tab index, so both lists are expected to be in the same order.
        List<GetTypesItem> itemList = new ArrayList<>();
        if (channelPopup.getTopTypes() != null) {
            int size = channelPopup.getTopTypes().size();
            for (int i = 0; i < size; i++) {
                if (channelPopup.getTopTypes().get(i).isTxtBlue()) {
                    updateTabs(topTypes);
                    slidingTabLayout.setCurrentTab(i);
                    slidingTabLayout.notifyDataSetChanged();
                    break;
                } else {
                    itemList.add(channelPopup.getTopTypes().get(i));
                }
            }
            // Reached only when there are top channels and none is highlighted. The first one is
            // highlighted and becomes the current tab.
            if (size > 0 && itemList.size() == size) {
                channelPopup.getTopTypes().get(0).setTxtBlue(true);
                channelPopup.adapter.notifyDataSetChanged();
                slidingTabLayout.setCurrentTab(0);
                updateTabs(topTypes);
                slidingTabLayout.notifyDataSetChanged();
            }
        }
    }

    /*
       加载频道栏目分类
    */
    private void loadChannels() {
        // Without a network only a toast is shown and the tabs stay as they are.
        if(!OkUtils.checkNetState(getContext())){
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }
        // The request runs on an io thread and its result is handled on the main thread, where
        // views may be touched.
        Subscription mSubscription = ElecApiClient
                .getElecNews()
                .onElecGetAllChannelResult()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .filter(new Func1<GsonListResult<GetTypesItem>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonListResult<GetTypesItem> getTypesItemGsonListResult) {
                        // Results arriving after the fragment is no longer live are dropped, so
                        // the subscriber never touches views that are gone.
                        return OkUtils.isFragmentLive(getActivity(),
                                NewsFragment.this);
                    }
                })
                .subscribe(new rx.functions.Action1<GsonListResult<GetTypesItem>>() {
                    @Override
                    public void call(GsonListResult<GetTypesItem> typesGsonResult) {
                        LogUtils.i(TAG, typesGsonResult.toString());
                        List<GetTypesItem> result = typesGsonResult
                                .getData();
                        List<GetTypesItem> cacheTypesData;
                        if (newsTypeIds != null) {
                            // Guide ids are applied to the fresh list before it is compared with
                            // the cache.
                            markTopTypes(result);
                        }
                        cacheTypesData = DataCleaner
                                .getTypes();
                        // A missing cache is treated as empty, which makes the sizes differ below
                        // unless the server also returned nothing.
                        if (cacheTypesData == null) {
                            cacheTypesData = new ArrayList<>();
                        }
                        // Id sequences of the new and cached lists are collected so they can be
                        // compared position by position.
                        List<Integer> tmpNewIds = new ArrayList<>();
                        List<Integer> tmpOldIds = new ArrayList<>();
                        for (int i = 0; i < result.size(); i++) {
                            tmpNewIds.add(result.get(i).getId());
                        }
                        for (int i = 0; i < cacheTypesData.size(); i++) {
                            tmpOldIds.add(cacheTypesData.get(i).getId());
                        }
                        ToastUtils.showIds(tmpNewIds);
                        ToastUtils.showIds(tmpOldIds);
                        //两次频道顺序和数量不相等才更新数据
                        boolean isUpdate = false;
                        // An update happens when the lengths differ or any position holds a
                        // different id; new [1001,3,7] against cached [1001,7,3] differs at index
                        // 1. Identical sequences keep the cached list with its stored top flags.
                        if (cacheTypesData != null) {
                            if (result.size() == cacheTypesData.size()) {
                                for (int i = 0; i < tmpNewIds.size(); i++) {
                                    if (!tmpNewIds.get(i).equals(tmpOldIds.get(i))) {
                                        isUpdate = true;
                                        break;
                                    }
                                }
                            } else {
                                isUpdate = true;
                            }
                        } else {
                            cacheTypesData = new ArrayList<>();
                            isUpdate = true;
                        }
                        if (isUpdate) {
                            //处理置顶频道
                            for (int i = 0; i < cacheTypesData.size(); i++) {
                                // Every cached top channel whose id is still in the new list is
                                // marked top there, carrying the user's choice over; flags are
                                // only raised here, never cleared.
                                if (cacheTypesData.get(i).getIsTop() == 1) {
                                    for (int j = 0; j < result.size(); j++) {
                                        if (result.get(j).getId() == cacheTypesData.get(i).getId()) {
                                            result.get(j).setIsTop(1);
                                            break;
                                        }
                                    }
                                }
                            }
                            if (newsTypeIds != null) {
                                // Guide ids run after the carry-over, so for ids other than 1001
                                // they decide the final flag, setting it to 0 for ids not in the
                                // guide list.
                                markTopTypes(result);
                            }
                            // The merged list is stored as the new cache before it is split into
                            // top and normal channels.
                            DataCleaner.saveTypes(result);
                            splitTypes(result);
                            //初始化一次tab数据
                            syncFirstTab();
                        } else {
                            // The server returned the same ids in the same order, so the cached
                            // copy with its stored flags is used.
                            allTypes.clear();
                            allTypes.addAll(cacheTypesData);
                            splitTypes(allTypes);
                            syncFirstTab();
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On failure the current tabs are kept; only a log entry and a toast
                        // result.
                        LogUtils.i(TAG, throwable.getMessage());
                        ToastUtils.show(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                    }
                });
        // Kept in the subscriptions collection inherited from BaseFragment.
        subscriptions.add(mSubscription);
    }

    /**
     * 搜索框热门关键字，显示在搜索框的提示文字中
     */
    private void requestHotKeys(final String where) {
        // The network check here uses the application context rather than the fragment's.
        if(!OkUtils.checkNetState(MyApplication.getInstance())){
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            return;
        }
        ElecApiClient.getElecNews();
        // Only this endpoint name is handled; any other value does nothing after the network
        // check.
        if(TextUtils.equals(where, "news/GetSearchKeys")){
            // Request parameters are built by ElecApiClient with the argument 10.
            HashMap<String, String> elecHotKeywordsUrl = ElecApiClient
                    .buildElecHotKeywordsUrl(10);
            Subscription mSubscription = ElecApiClient.getElecNews()
                    .onElecHotKeywordsResult(elecHotKeywordsUrl)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .filter(new Func1<GsonListResult<String>,Boolean>(){

                        @Override
                        @RequiresApi(
                                api = Build.VERSION_CODES.JELLY_BEAN_MR1
                        )
                        public Boolean call(GsonListResult<String> searchKeysItemGsonListResult) {
                            // Unlike loadChannels, this filter checks only that the activity is
                            // alive.
                            return OkUtils.isActivityLive(getActivity());
                        }
                    })
                    .subscribe(new rx.functions.Action1<GsonListResult<String>>() {
                        @Override
                        public void call(GsonListResult<String> keysResult) {
                            String content = keysResult.toJson(String.class);
                            LogUtils.i(TAG, content);
                            StringBuffer buffer = new StringBuffer();
                            // Keys are joined with " | " between them; ["solar","grid","price"]
                            // gives "solar | grid | price", and an empty list leaves an empty
                            // hint.
                            for (int i = 0; i < keysResult.getData().size(); i++) {
                                HotKey key = new HotKey(keysResult.getData().get(i));
                                // 最后一个关键字后面不加分隔符
                                if(i!=keysResult.getData().size() - 1){
                                    buffer.append(key.getKey()+" | ");
                                }else {
                                    buffer.append(key.getKey());
                                }
                            }
                            searchEt.setHint(buffer.toString());
                        }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtils.e(TAG, throwable.getMessage());
                            }
                        });
                subscriptions.add(mSubscription);
        }
    }

    /**
     * Id 1001 is always made a top channel. Any other id becomes top (1) when its decimal string
     * equals one of newsTypeIds, otherwise normal (0) once the last guide id is checked without a
     * match. With {"3","7"}, id 3 gets 1 and id 5 gets 0; a zero-length array leaves those flags
     * unchanged. Matching is by exact string, so "07" does not match id 7.
     */
    private void markTopTypes(List<GetTypesItem> typesItem) {
        for (int i = 0; i < typesItem.size(); i++) {
            if (typesItem.get(i).getId() != 1001) {
                for (int j = 0; j < newsTypeIds.length; j++) {
                    if (TextUtils.equals(newsTypeIds[j], typesItem.get(i).getId() + "")) {
                        typesItem.get(i).setIsTop(1);
                        break;
                    } else if (j == (newsTypeIds.length - 1) && !TextUtils.equals(newsTypeIds[j], typesItem.get(i).getId() + "")) {
                        typesItem.get(i).setIsTop(0);
                    }
                }
            } else {
                typesItem.get(i).setIsTop(1);
            }

        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Taps on the search box open the search screen; taps on the plus button open or close the
        // channel popup.
        switch (v.getId()) {
            case R.id.search_et://搜索框
                SearchActivity.start(getContext(), R.string.news_frag_to_search, "");
                break;
            case R.id.plus_img://加号
                // Without top channels the popup is not opened at all.
                if(topTypes==null || topTypes.size()==0){
                    return;
                }
                // The animation is toggled first; isShowing below still reports the state before
                // this tap, choosing open or close.
                toggleChannelPopup();
                if (!channelPopup.isShowing()) {
                    // While the popup is open the tab strip is hidden, and the popup's highlight
                    // is synced to the current page before it shows.
                    slidingTabLayout.setVisibility(View.INVISIBLE);
                    pagerAdapter.notifyDataSetChanged();
                    slidingTabLayout.notifyDataSetChanged();
                    //同步当前选中的栏目
                    syncSelectedTab();
                    //Android 7.0及以上用showAtLocation显示在加号下方
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        int[] location = new int[2];
                        v.getLocationInWindow(location);
                        channelPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + v.getHeight());
                    } else {
                        channelPopup.showAsDropDown(v);
                    }
                } else {
                    // Closing: if no channel was added, the blue item becomes the current tab, or
                    // the last one when none is blue; if a channel was added, the last item, the
                    // newly added one, is highlighted and selected. With four top channels after
                    // an add, index 3 turns blue and becomes the current tab.
                    slidingTabLayout.setVisibility(View.VISIBLE);
                    if (channelPopup.getTopTypes() != null) {
                        List<GetTypesItem> mNewTypeScope = channelPopup.getTopTypes();
                        List<GetTypesItem> itemList = new ArrayList<>();
                        int size = mNewTypeScope.size();
                        typeAdded = channelPopup.isTypeAdded();
                        if (!typeAdded) {
                            for (int i = 0; i < size; i++) {
                                if (mNewTypeScope.get(i).isTxtBlue()) {
                                    slidingTabLayout.setCurrentTab(i);
                                    updateTabs(mNewTypeScope);
                                    slidingTabLayout.notifyDataSetChanged();
                                    break;
                                } else {
                                    itemList.add(mNewTypeScope.get(i));
                                }
                            }
                            if (itemList.size() == size) {
                                slidingTabLayout.setCurrentTab(size - 1);
                                channelPopup.getTopTypes().get(size - 1).setTxtBlue(true);
                                channelPopup.adapter.notifyDataSetChanged();
                                updateTabs(mNewTypeScope);
                                slidingTabLayout.notifyDataSetChanged();
                            }
                        } else {
                            for (int i = 0; i < mNewTypeScope.size(); i++) {
                                if (i == (size - 1)) {
                                    channelPopup.getTopTypes().get(i).setTxtBlue(true);
                                } else {
                                    channelPopup.getTopTypes().get(i).setTxtBlue(false);
                                }
                            }
                            channelPopup.adapter.notifyDataSetChanged();
                            updateTabs(mNewTypeScope);
                            slidingTabLayout.setCurrentTab(size - 1);
                            slidingTabLayout.notifyDataSetChanged();
                        }
                    }
                    // The popup is dismissed only after the tabs have been rebuilt from its list.
                    channelPopup.dismiss();
                }
                break;
        }
    }

    @Override
    public void onPopupAction(View view, String resultFlag, int typeId,
                              List<GetTypesItem> mTypeScope) {
        // "finish" applies the same close logic as the plus button but builds tabs from
        // mTypeScope; "typeId" selects the channel the user tapped.
        switch (resultFlag) {
            case "finish":
                toggleChannelPopup();
                slidingTabLayout.setVisibility(View.VISIBLE);
                if (channelPopup.getTopTypes() != null) {
                    List<GetTypesItem> mNewTypeScope = channelPopup.getTopTypes();
                    int size = mNewTypeScope.size();
                    typeAdded = channelPopup.isTypeAdded();
                    if (typeAdded) {
                        for (int i = 0; i < mNewTypeScope.size(); i++) {
                            if (i == (size - 1)) {
                                channelPopup.getTopTypes().get(i).setTxtBlue(true);
                            } else {
                                channelPopup.getTopTypes().get(i).setTxtBlue(false);
                            }
                        }
                        channelPopup.adapter.notifyDataSetChanged();
                        updateTabs(mTypeScope);
                        slidingTabLayout.setCurrentTab(size - 1);
                        slidingTabLayout.notifyDataSetChanged();
                    } else {
                        List<GetTypesItem> itemList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            // size comes from the popup's list but indexes mTypeScope, so both
                            // lists are expected to have the same length.
                            if (mTypeScope.get(i).isTxtBlue()) {
                                slidingTabLayout.setCurrentTab(i);
                                updateTabs(mTypeScope);
                                slidingTabLayout.notifyDataSetChanged();
                                break;
                            } else {
                                itemList.add(mTypeScope.get(i));
                            }
                        }
                        if (itemList.size() == size) {
                            slidingTabLayout.setCurrentTab(size - 1);
                            channelPopup.getTopTypes().get(size - 1).setTxtBlue(true);
                            channelPopup.adapter.notifyDataSetChanged();
                            updateTabs(mTypeScope);
                            slidingTabLayout.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case "typeId":
                slidingTabLayout.setVisibility(View.VISIBLE);
                // Only the item whose id equals typeId turns blue and its index becomes the
                // current tab; tab stays -1 when no id matches.
                int size = mTypeScope.size();
                int tab = -1;
                for (int i = 0; i < size; i++) {
                    int id = mTypeScope.get(i).getId();
                    if (typeId == id) {
                        mTypeScope.get(i).setTxtBlue(true);
                        tab = i;
                    } else
                        mTypeScope.get(i).setTxtBlue(false);
                }
                updateTabs(mTypeScope);
                slidingTabLayout.setCurrentTab(tab);
                slidingTabLayout.notifyDataSetChanged();
                toggleChannelPopup();
                channelPopup.dismiss();
                break;
        }
    }

    /**
     * 主动收缩和展开动画效果频道菜单
     */
    public void toggleChannelPopup() {
        // Flips isExpanded and plays one of two animations on the plus image. Because isExpanded
        // starts true, the first call plays handle_tab_type_true. The popup's refresh is called in
        // both branches.
        if (isExpanded) {//频道菜单展开-隐藏中
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.handle_tab_type_true);
            plusImg.startAnimation(animation);
            channelPopup.refresh();
            isExpanded = false;
        } else {//频道菜单收缩-展开中
            channelPopup.refresh();
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.handle_tab_type_false);
            plusImg.startAnimation(animation);
            isExpanded = true;
        }
    }

    /*
       首页加号按钮动画恢复复原
    */
    public void resetPlusAnimation(final MainActivity mainActivity) {
        // The null check covers calls made before initViews has set plusImg; isExpanded is not
        // changed here.
        Animation plusAnim = AnimationUtils.loadAnimation(mainActivity, R.anim.handle_tab_type_false);
        if (plusImg != null) {
            plusImg.startAnimation(plusAnim);
        }
    }

    /*
    	滑动或者点击TAB正文页同步选中的栏目
     */
    @Override
    public void onTabSelect(int curIndex) {
        // An open popup is dismissed with the animation played directly, not through
        // toggleChannelPopup, so isExpanded is left unchanged.
        if (channelPopup.isShowing()) {
            channelPopup.dismiss();
            //隐藏PanelChannel并带动画
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.handle_tab_type_false);
            plusImg.startAnimation(animation);
        }
        syncSelectedTab();
    }

    /*
        同步当前TAB的栏目
     */
    private void syncSelectedTab() {
        // The current page index is read from the popup's list, then each popup position turns
        // blue only when the topTypes id at that position matches. With page 2 holding id 7 and
        // topTypes [1001,3,7], only index 2 turns blue.
        int curSelectedIndex = viewPager.getCurrentItem();
        int curChannelId = channelPopup.getTopTypes().get(curSelectedIndex)
                .getId();
        for (int i = 0; i < topTypes.size(); i++) {
            int topTypesId = topTypes.get(i).getId();
            if (topTypesId == curChannelId) {
                channelPopup.getTopTypes().get(i).setTxtBlue(true);
            } else {
                channelPopup.getTopTypes().get(i).setTxtBlue(false);
            }
        }
        channelPopup.refresh();
    }

    /*
        再次点击当前TAB时列表滚动到顶部
     */
    @Override
    public void onTabReselect(int position) {
        // Scrolls to the top only when the page already has an adapter, a recycler and data;
        // otherwise reselecting does nothing.
        NewsTabFragment fragment = fragments.get(position);
        if (fragment.adapter == null || fragment.newsRecycler == null) {
            return;
        }

        if (fragment.adapter.getData() != null) {
            fragment.newsRecycler.smoothScrollToPosition(0);
        }
    }

    /**
     * Null leaves the tabs unchanged. Otherwise tabTypes is replaced, the offscreen limit is
     * raised to the number of tabs so every page stays alive, and a new NewsTabFragment is made
     * per channel from its id string and title. The list is then swapped in and the adapter
     * notified.
     */
    private void updateTabs(@Nullable List<GetTypesItem> typesItem) {
        if (typesItem == null) {
            return;
        }

        tabTypes.clear();
        tabTypes.addAll(typesItem);
        viewPager.setOffscreenPageLimit(typesItem.size());
        ArrayList<NewsTabFragment> tempFragments = new ArrayList<>();
        for (int i = 0; i < tabTypes.size(); i++) {
            GetTypesItem bean = tabTypes.get(i);
            int id = bean.getId();
            String title = bean.getTitle();
            tempFragments.add(NewsTabFragment.newInstance(String.valueOf(id), title));
            DebugLog.log(TAG, "useTabData===>GetTypesItem===>" + bean.getTitle() + bean.getId());
        }
        fragments = tempFragments;
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Both lists are cleared first, so null input leaves them empty. isTop 1 goes to topTypes, 0
     * to normalTypes, and any other value is dropped; flags [1,0,2] put one item in each list and
     * drop the third.
     */
    private void splitTypes(@Nullable List<GetTypesItem> typesItem) {
        topTypes.clear();
        normalTypes.clear();
        if (typesItem == null) {
            return;
        }
        for (GetTypesItem bean : typesItem) {
            int isTop = bean.getIsTop();

            if (isTop == 1) {
                topTypes.add(bean);
            } else if (isTop == 0) {
                normalTypes.add(bean);
            }
        }
    }

    /**
     * Pages come from fragments while titles and type ids come from topTypes by position, so the
     * two lists are expected to line up.
     */
    private class NewsPagerAdapter extends FragmentPagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // "空数据" is returned when there are no fragments yet.
            return fragments == null ? "空数据" : fragments.size() == 0 ? "空数据"
                    : topTypes.get(position).getTitle();
        }

        /**
         * Returns the fragment built by updateTabs; the adapter does not create pages itself.
         */
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewsTabFragment fragment = (NewsTabFragment) super
                    .instantiateItem(container, position);
            // topTypes is indexed by the page position, so it must hold at least as many entries
            // as fragments.
            GetTypesItem bean = topTypes.get(position);
            // Each time a page is instantiated, its fragment gets the id and title of topTypes at
            // that position, whether or not getItem just built it.
            fragment.setTypeAndTitle(bean.getId(), bean.getTitle());
            // The pager may re-attach the page it already had instead of the new instance.
            fragments.set(position, fragment);
            return fragment;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate all pages,
            // so instantiateItem reapplies each page's id and title after the tabs change.
            return POSITION_NONE;
        }

    }
}
