/*
 * Runs a news search screen that switches one list between two modes: suggestions (stored search
 * history plus server hot words) and paged search results. Launch extras decide the first mode. A
 * keyword search goes through searchKeyword, which records the word in a JSON history kept in
 * preferences, swaps in the result adapter and calls requestNews. Later pages come from pull-up
 * load-more, with pageIndex and totalPages shared between buildSearchParams and the response
 * handler. Network calls are Rx observables run on the io scheduler and delivered on the main
 * thread, dropped if the activity is no longer live, and added to the inherited subscriptions
 * collection.
 */
package cn.com.syrevan.photovoltaic.controller.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.ViewUtils;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.GsonInterfaceResult;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonListResult;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.item.HistorySearchListItem;
import cn.com.syrevan.photovoltaic.model.bean.item.HotKey;
import cn.com.syrevan.photovoltaic.model.bean.item2.SearchNewsItem;
import cn.com.syrevan.photovoltaic.model.bean.vp.SearchVP;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.PreferenceUtils;
import cn.com.syrevan.photovoltaic.view.adapter.news.search.HotKeyAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.news.search.SearchResultAdapter;
import cn.com.syrevan.photovoltaic.view.custom.ConfirmDialog;
import cn.com.syrevan.photovoltaic.view.news.UniversalItemDecoration;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description: 搜索界面
 */

public class SearchActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogListener, PullToRefreshLayout.OnRefreshListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Intent extra holding the launch type; onCreate compares its value against string resource
     * ids, so callers pass such an id as the type.
     */
    private static final String INITIAL_TYPE_KEY = "initialType";
    /**
     * Serves two roles: the fallback returned when no history is stored, and a marker passed to
     * updateHistory that means clear the whole history.
     */
    private static final String DEFAULT_VALUE_KEY = "defaultValue";//默认值的key
    private static final String MSG_KEY = "msg";
    private static final String HISTORY_SEARCH_KEY = "historySearch";//SharePreference存储历史搜索key
    /**
     * Obtained in onCreate before the first updateHistory call, which needs it.
     */
    private PreferenceUtils preferences;
    private String historyJson;
    private HistorySearchListItem<String> historyItem;
    /**
     * Rebuilt from preferences on every updateHistory call and handed to hotKeyAdapter, so the
     * adapter shows the same list that was just saved.
     */
    private List<String> historyList;
    private HotKeyAdapter hotKeyAdapter;
    private SearchResultAdapter resultAdapter;

    private ElecApiClient.OnNews newsListener;
    private List<HotKey> hotKeys;//获取热门关键字服务器返回来的结果
    private List<ItemsBean> resultItems;
    /**
     * hotKeyDecoration is attached only in suggestion mode and spacingDecoration only in result
     * mode; both are removed before either is added, so at most one is ever attached.
     */
    private UniversalItemDecoration hotKeyDecoration;
    private UniversalItemDecoration spacingDecoration;
    private GsonInterfaceResult<HotKey> hotKeyResult;

    private CardView noResultView;
    private EditText searchEdit;
    private ImageView clearIcon;
    private TextView cancelText;
    private ConfirmDialog clearHistoryDialog;
    private ViewGroup rootView;
    private PullToRefreshLayout refreshLayout;
    private PullRecyclerView recyclerView;
    private String keyword;
    private SearchVP searchParams;
    private int initialType;
    private String initialMsg;
    /**
     * Next result page to request, starting at 1; buildSearchParams reads it and then increments
     * it, and the enter-key handler and the text watcher reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last search response; a request whose page index exceeds it is skipped.
     */
    private int totalPages = 1;
    /**
     * Starts true, so the first finishRefresh call also closes the pull-down refresh state.
     */
    private boolean needsRefresh = true;//监听是否处于下拉刷新状态
    private boolean loadingMore = false;//监听是否处于上拉加载更多的状态
    private String pendingText;
    private int pendingCount;
    private TextView refreshTimeText;//刷新的时间

    /**
     * Type is compared against string resource ids in onCreate; msg is the keyword searched
     * straight away when the type is news_detail_key_to_search.
     */
    public static void start(Context context, int type, String msg) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(INITIAL_TYPE_KEY, type);
        intent.putExtra(MSG_KEY, msg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        DebugLog.log(TAG,"SearchActivity"+"的onCreate()--->执行了.");
        initialType = getIntent().getIntExtra(INITIAL_TYPE_KEY, 0);
        initialMsg = getIntent().getStringExtra(MSG_KEY);
        // Views must exist before initEvents attaches listeners to them, and preferences must be
        // set before the switch below, because both branches call updateHistory.
        initViews();
        initEvents();
        preferences = PreferenceUtils.getInstance(this);
        switch (initialType) {
            case R.string.news_detail_key_to_search://详情中点击关键字过来查找
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                // searchKeyword puts the word into the edit box, which fires the text watcher and
                // resets paging to page 1 before the request goes out.
                searchKeyword(initialMsg);
                break;
            case R.string.news_frag_to_search:
                // An empty key makes updateHistory only load the stored history without changing
                // it.
                showSuggestions("");
                break;
            default:
                showSuggestions("");
                break;
        }
    }

    //初始化控件
    private void initViews() {

        noResultView = (CardView) findView(R.id.search_none);
        ImageView noResultImg = (ImageView) findView(R.id.elec_rv_foot_top_img);
        TextView noResultMidText = (TextView) findView(R.id.elec_rv_foot_mid_tv);
        TextView noResultBottomText = (TextView) findView(R.id.elec_rv_foot_bottom_tv);
        // The no-result card reuses shared footer views, so its image and both texts are set here
        // for the search case.
        noResultImg.setImageResource(R.mipmap.search_none_normal);
        noResultMidText.setText(R.string.no_search_record);
        noResultBottomText.setText(R.string.please_test_other_keyword);


        searchEdit = (EditText) findView(R.id.search_et);
        ViewUtils.setDrawableLeft(searchEdit, R.mipmap.search_icon, 25, 25);
        clearIcon = (ImageView) findView(R.id.clear_icon);
        cancelText = (TextView) findView(R.id.cancel_tv);

        clearHistoryDialog = new ConfirmDialog(this, R.string.clear_history_or_not, this);

        rootView = (ViewGroup) findView(R.id.activity_search);

        refreshLayout = (PullToRefreshLayout) findView(R.id.mRefreshLayout);

        recyclerView = (PullRecyclerView) findView(R.id.elec_act_searchkey_recycler_view);
        // Pull-down is turned off for the list; pull-up is turned on or off by mode in
        // searchKeyword and showSuggestions.
        recyclerView.setCanPullDown(false);//去掉recyclerview的拖拽下拉功能
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(false);

        refreshTimeText = (TextView) findView(R.id.refresh_time_tv);
        // Both adapters are created once and swapped on the same RecyclerView, so their data
        // survives mode changes until cleared.
        hotKeyAdapter = new HotKeyAdapter(this);//在onCreate中初始化，获取热门关键字后更新适配器
        resultAdapter = new SearchResultAdapter(this);
        hotKeyDecoration = new UniversalItemDecoration(this);
        spacingDecoration = new UniversalItemDecoration(this);
    }

    //初始化事件，编辑搜索框事件监听器
    private void initEvents() {
        bindEditListeners();
        refreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Only records that a refresh is in progress so finishRefresh will close it; no request is
        // sent from here.
        needsRefresh = true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The flag lets finishRefresh close the load-more indicator. Because pageIndex was already
        // advanced by the last request, this fetches the following page: after a first search
        // pageIndex is 2, so this sends index 2 and leaves 3.
        loadingMore = true;
        requestNews("news/Search");

    }

    //记录搜索记录
    private void updateHistory(String key) {
        // A missing entry comes back as DEFAULT_VALUE_KEY, which the check below treats the same
        // as an empty string.
        historyJson = preferences.getStringParam(HISTORY_SEARCH_KEY, DEFAULT_VALUE_KEY);
        DebugLog.log(TAG, "historyStr---->1" + "  " + historyJson);
        if (TextUtils.equals(historyJson, DEFAULT_VALUE_KEY) || TextUtils.equals(historyJson, "")) {//historyStr为默认值,或者为空

            // With no stored history, an empty list is written back so the key holds valid JSON
            // from now on.
            historyList = new ArrayList<>();
            historyItem = new HistorySearchListItem<String>(historyList);
            String historyJsonStr = historyItem.toJson(String.class);
            preferences.saveParam(HISTORY_SEARCH_KEY, historyJsonStr);
        } else {//历史搜索不为空，需要取出历史搜索集合，以备后序操作

            historyItem = HistorySearchListItem.fromJson(historyJson, String.class);
            historyList = historyItem.getHistorySearchList();

        }
        DebugLog.log(TAG, "historyStr---->2" + "  " + historyItem.toJson(String.class));
        // The key picks one of three actions: empty only loads the history, DEFAULT_VALUE_KEY
        // clears it, and any other word moves or adds it to the front.
        if (TextUtils.equals(key, "")) {//这里的key是指搜索框中的值
            DebugLog.log(TAG, "历史搜索,设置mAdapter_1之前需要将判断 historyStr");
        } else if (!TextUtils.equals(key, DEFAULT_VALUE_KEY)) {
            // Removes an earlier copy before inserting at index 0, so each word appears once and
            // the newest is first; for example [a, b, c] with key b becomes [a, c] and then [b, a,
            // c].
            for (int i = 0; i < historyList.size(); i++) {
                if (historyList.get(i).equals(key)) {
                    historyList.remove(i);
                    break;
                }
            }
            historyList.add(0, key);
            historyItem.setHistorySearchList(historyList);
            preferences.saveParam(HISTORY_SEARCH_KEY, historyItem.toJson(String.class));
            DebugLog.log(TAG, "historyStr--->historyList.add(0, key)-->" + historyItem.toJson(String.class));

        } else {
            historyList.clear();
            historyItem.setHistorySearchList(historyList);
            preferences.saveParam(HISTORY_SEARCH_KEY, historyItem.toJson(String.class));
            DebugLog.log(TAG, "CLEAR_HISTORY按钮点击后--->" + historyItem.toJson(String.class));
        }

        hotKeyAdapter.setHistoryList(historyList);
    }


    /**
     * 具体执行搜索的方法
     * 首先显示recyclerView
     * 其次判断text是否为空
     * 如果非空则:
     *      --直接调用searchKeyword(text)即可
     * 否则,
     *      --调用showSuggestions()展示"热词联想"和"清空记录"
     * @param text
     */
    private void performSearch(String text) {
        // The list is shown and the no-result card hidden first, so a card left by an earlier
        // empty search does not cover the new content.
        recyclerView.setVisibility(View.VISIBLE);
        noResultView.setVisibility(View.GONE);
        // An empty text leads back to suggestion mode, which reloads history and fetches hot
        // words.
        if (!TextUtils.equals(text, "")) {
            searchKeyword(text);
        } else {
            showSuggestions(text);
        }


    }

    /**
     * 进入搜索结果界面，开始执行搜索的具体操作
     * 更新历史记录
     * 搜索,调用搜索接口获取搜索结果
     * @param word 搜索的关键词
     */
    private void searchKeyword(String word) {
        // Enables pull-up so onLoadMore can fetch further result pages.
        recyclerView.setCanPullUp(true);
        //关键词为URL编码的"北京"时还原
        if(TextUtils.equals(word,"%E5%8C%97%E4%BA%AC")){
            word = "北京";
        }
        searchEdit.setText(word);
        // word must be non-null because its length is read here.
        searchEdit.setSelection(word.length());
        // addItemDecoration appends, so both decorations are removed first to keep spacing from
        // stacking over repeated searches.
        recyclerView.removeItemDecoration(hotKeyDecoration);//先移除热词适配器itemdecoration
        recyclerView.removeItemDecoration(spacingDecoration);
        resultAdapter.setOnItemClickListener(new SearchResultAdapter.ResultClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position, String newsId, int newsCateId) {
            }

            @Override
            public void onClick(View itemView, int position, String newsId, int newsCateId) {
                // The category id is passed as a string together with the news id and the search
                // source resource.
                NewsDetailActivity.launchBySource(SearchActivity.this,R.string.search, "" + newsCateId, newsId);
            }
        });

        resultAdapter.setKeyword(word);
        // buildSearchParams reads this field, so it must be set before requestNews below.
        keyword = word;

        updateHistory(word);
        recyclerView.addItemDecoration(spacingDecoration);
        // Setting the adapter after updateHistory switches the list from the hot-word adapter to
        // results.
        recyclerView.setAdapter(resultAdapter);

        requestNews("news/Search");


    }


    /**
     * 展示"热词联想"和"清空记录"
     * @param keyword
     */
    private void showSuggestions(String keyword) {
        // Suggestions form a single list with no pages, so load-more is disabled.
        recyclerView.setCanPullUp(false);        //禁止列表上拉
        recyclerView.removeItemDecoration(hotKeyDecoration);
        recyclerView.removeItemDecoration(spacingDecoration);
        updateHistory(keyword);
        // Earlier results are dropped, so the next search starts from an empty adapter and its
        // first page goes through setDatas or addDatas on empty data.
        resultAdapter.clear();
        recyclerView.addItemDecoration(hotKeyDecoration);
        recyclerView.setAdapter(hotKeyAdapter);
        hotKeyAdapter.setOnItemClickListener(new HotKeyAdapter.HotKeyClickListener() {
            @Override
            public void onItemLongClick(View v, int type, String key, int target) {
            }

            @Override
            public void onClick(View v, int type, String key, int target) {
                // target identifies what was tapped: 1 a history entry, 2 a hot word, 3 the
                // clear-history icon.
                switch (target) {
                    case 1://点击历史搜索
                        searchEdit.setText(key);
                        searchEdit.setSelection(key.length());
                        searchKeyword(key);
                        hideKeyboard();
                        break;
                    case 2://点击热词
                        searchEdit.setText(key);
                        searchEdit.setSelection(key.length());
                        searchKeyword(key);
                        hideKeyboard();
                        break;
                    case 3:
                        // History is cleared only after the user confirms, in onDialogClick.
                        clearHistoryDialog.show();//点击清除图标先显示dialog,在回调中执行清除历史动作
                        break;
                }

            }
        });
        //备注:热词接口应该是获取搜索热词相关的数据
        requestNews("news/GetSearchKeys");

    }

    private void bindEditListeners() {
        //监听回车键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed, so input made only of spaces is treated as empty and
                    // leads to suggestion mode.
                    String text = searchEdit.getText().toString().trim();
                    // Old results are cleared and paging reset so this search starts at page 1
                    // instead of adding to the earlier list.
                    if (resultAdapter.getDatas() != null) {
                        resultAdapter.clear();
                    }
                    pageIndex = 1;
                    totalPages = 1;
                    performSearch(text);
                    hideKeyboard();
                    // Returning true consumes the search action; other editor actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });

        //监听键盘输入
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DebugLog.log(TAG, "beforeTextChanged 被执行----> s=" + s + "----start=" + start + "----after=" + after + "----count=" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DebugLog.log(TAG, "onTextChanged 被执行----> s=" + s + "----start=" + start + "----before=" + before + "----count=" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                DebugLog.log(TAG, "afterTextChanged 被执行---->" + s.toString());
                // Any edit, including setText calls made by this class, resets paging to page 1,
                // so the next buildSearchParams creates a fresh SearchVP.
                pageIndex = 1;
                totalPages = 1;
                if (TextUtils.equals(s.toString(), "")) {
                    clearIcon.setVisibility(View.GONE);

                    // Emptying the box switches back to suggestion mode and hides the keyboard.
                    performSearch("");
                    hideKeyboard();

                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 创建供当前页面使用的请求参数对象SearchVP的实例
     */
    public void buildSearchParams() {
        // A new parameter object is made only for page 1; later pages reuse it and overwrite its
        // fields.
        if (pageIndex == 1) {
            searchParams = new SearchVP();
        }
        searchParams.setKey(keyword);
        // The page sent is the value before the increment: with pageIndex 1 the request carries
        // index "1" and pageIndex becomes 2.
        searchParams.setIndexId(String.valueOf(pageIndex++));//每次请求新闻的列表时确定下一页请求的indexId
        searchParams.setPageSize("15");//每页显示15条
        searchParams.setIsUp("1");
        DebugLog.log(TAG, "searchVP--->" + searchParams.toString());
    }

    //请求搜索结果数据
    private void requestNews(String url) {


        // Offline, no request is sent, but finishRefresh still runs so a pull indicator does not
        // stay open.
        if (!OkUtils.checkNetState(MyApplication.getInstance())) {
            ToastUtils.show(R.mipmap.toast_warn_icon, R.string.please_check_network);
            finishRefresh();
        } else {
            newsListener = ElecApiClient.getElecNews();

            if (TextUtils.equals(url, "news/GetSearchKeys")) {//说明请求的是多个热词的数据
                //创建请求热词参数的对象
                HashMap<String, String> param = ElecApiClient.buildElecHotKeywordsUrl(10);
                Subscription subscription =
                        ElecApiClient.getElecNews().onElecHotKeywordsResult(param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .filter(new Func1<GsonListResult<String>, Boolean>() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                            public Boolean call(GsonListResult<String> paramResult) {
                                // Results that arrive after the activity is no longer live are
                                // dropped, so the callbacks below never touch its views.
                                return OkUtils.isActivityLive(SearchActivity.this);
                            }
                        })
                        .subscribe(new Action1<GsonListResult<String>>() {
                            @Override
                            public void call(GsonListResult<String> result) {
                                LogUtils.i(TAG, result.toJson(String.class));
                                // Each returned string is wrapped as a HotKey before it goes to
                                // the adapter.
                                List<HotKey> hotKeyList = new ArrayList<HotKey>();
                                for (int i = 0; i < result.getData().size(); i++) {
                                    hotKeyList.add(new HotKey(result.getData().get(i)));
                                }
                                hotKeyAdapter.setHotKeys(hotKeyList);//将热词的集合传递给适配器,在showSuggestions(keyword)方法中设置了recyclerView的适配器,这里只是更新适配器
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                LogUtils.e(TAG, throwable.getMessage());

                                // A failed hot-word request shows the no-result card; this branch
                                // does not call finishRefresh.
                                recyclerView.setVisibility(View.GONE);
                                noResultView.setVisibility(View.VISIBLE);
                            }
                        });
                subscriptions.add(subscription);

            } else if (TextUtils.equals(url, "news/Search")) {//说明点击历史搜素记录或者热词搜索或者联想关键字

                // Advances pageIndex even when the page check below then skips the request.
                buildSearchParams();
                //页码超过totalPages代表所有的数据都拉取下来了
                if (Integer.parseInt(searchParams.getIndexId()) > totalPages) {
                    finishRefresh();
                } else {
                HashMap<String, String> paramMap = ElecApiClient.buildElecSearchNewsUrl(searchParams.getKey(), Integer.parseInt(searchParams.getIndexId()));
                Subscription subscription = ElecApiClient.getElecNews().onElecSearchNewsResult(paramMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<GsonObjectResult<SearchNewsItem>, Boolean>() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public Boolean call(GsonObjectResult<SearchNewsItem> listGsonObjectResult) {
                        return OkUtils.isActivityLive(SearchActivity.this);
                    }
                }).subscribe(new Action1<GsonObjectResult<SearchNewsItem>>() {
                    @Override
                    public void call(GsonObjectResult<SearchNewsItem> result) {
                        LogUtils.complete("nymph", result.toJson(SearchNewsItem.class), 200);
                            List<ItemsBean> itemsBeanList = result.getData().getList();
                            // totalPages is updated from each response, so the page check in later
                            // load-more calls uses the server's latest page count.
                            totalPages = result.getData().getPageTotal();
                            DebugLog.log(TAG, "Data.size()" + itemsBeanList.size());
                            if (itemsBeanList.size() == 0) {
                                // An empty page shows the no-result card only when nothing is
                                // loaded yet; an empty later page keeps the results already shown.
                                if (resultAdapter.getDatas() == null || resultAdapter.getDatas().size() == 0) {
                                    recyclerView.setVisibility(View.GONE);
                                    noResultView.setVisibility(View.VISIBLE);
                                }
                                finishRefresh();
                            }else {
                                recyclerView.setVisibility(View.VISIBLE);
                                noResultView.setVisibility(View.GONE);
                                // The first page sets the adapter's data and later pages are
                                // appended to it.
                                if(resultAdapter.getDatas() == null){
                                    resultAdapter.setDatas(itemsBeanList);
                                }else {
                                    resultAdapter.addDatas(itemsBeanList);

                                }
                                finishRefresh();
                            }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtils.e(TAG, throwable.getMessage());
                        // Any request failure hides the list and shows the no-result card, even
                        // when earlier pages were loaded.
                        recyclerView.setVisibility(View.GONE);
                        noResultView.setVisibility(View.VISIBLE);
                        finishRefresh();
                    }
                });
                subscriptions.add(subscription);
            }

            }

        }
    }


    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.clear_icon:
                // Emptying the text fires the watcher, which returns to suggestions and hides the
                // keyboard; showKeyboard then opens it again.
                searchEdit.setText("");
                showKeyboard();//点击叉号弹出键盘
                break;
            case R.id.cancel_tv:
                onBackPressed();
                break;
        }
    }


    private void showKeyboard() {
        // The edit box must hold focus for showSoftInput to open the keyboard for it.
        searchEdit.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Uses the decor view's window token, so it works whichever view has focus; HIDE_NOT_ALWAYS
     * leaves a keyboard that was forced open by the user.
     */
    private void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 改变刷新状态
     */

    public void finishRefresh() {
        // Each indicator is closed only if its flag is set, and both flags are then cleared so a
        // later call does nothing.
        if (needsRefresh) {
            refreshLayout.refreshFinish(0);
        }
        if (loadingMore) {
            refreshLayout.loadMoreFinish(0);

        }
        needsRefresh = false;
        loadingMore = false;
    }


    @Override
    public void onDialogClick(View v, int id) {
        switch (id) {
            case R.string.cancel:
                clearHistoryDialog.dismiss();
                break;
            case R.string.ensure:
                // Passing DEFAULT_VALUE_KEY makes updateHistory clear and save an empty history;
                // suggestion mode is also reshown and hot words fetched again.
                showSuggestions(DEFAULT_VALUE_KEY);
                clearHistoryDialog.dismiss();
                break;
        }
    }

}
