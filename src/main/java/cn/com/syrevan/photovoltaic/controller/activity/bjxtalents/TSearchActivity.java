/*
 * Drives a job search screen: typing in the search box requests keyword and company suggestions,
 * confirming a keyword posts a paged search, and a city, job and company filter panel narrows
 * later searches. onCreate runs initData, initViews, bindListeners and loadData in that order,
 * then searches any keyword passed in the intent; each step reads fields the earlier ones set.
 * Every search goes through searchKeyword, which turns the confirmed filter selections into id
 * lists and hands them to requestSearch, whose callback fills or appends to the result adapter.
 * Focus on the search box switches between search mode and result mode, and the tag on
 * backOrCityButton records which mode is active.
 */
package cn.com.syrevan.photovoltaic.controller.activity.bjxtalents;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.constant.AppConstants;
import cn.com.syrevan.photovoltaic.request.DensityUtils;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.ViewUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.FilterJobBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.HotCityBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.HotKeyWordBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.IndustryBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.MatchingBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.MatchingCompBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.SearchHistroyBean;
import cn.com.syrevan.photovoltaic.model.talentsbean.BaseBean;
import cn.com.syrevan.photovoltaic.model.talentsbean.BaseListBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.view.MaterialRangeSlider;
import cn.com.syrevan.photovoltaic.view.MyGridView;
import cn.com.syrevan.photovoltaic.view.MyListView;
import cn.com.syrevan.photovoltaic.view.WarpLinearLayout;
import cn.com.syrevan.photovoltaic.view.adapter.talents.IndustryFilterAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.talents.JobFilterAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.talents.CityGridAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.talents.JobListAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.talents.SearchHistoryAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.talents.KeywordAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.talents.CompanyAdapter;
import cn.com.syrevan.photovoltaic.view.popup.SortPopupWindow;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;
import cn.com.syrevan.photovoltaic.view.pull.PullableListView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own listener for text edits, clicks, focus, the IME search key, the salary slider,
 * the sort popup, paging and list scroll speed, so each callback below reads and writes the shared
 * fields directly.
 */
public class TSearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, TextView.OnEditorActionListener, MaterialRangeSlider.RangeSliderListener, SortPopupWindow.SortListener, PullToRefreshLayout.OnRefreshListener, PullableListView.ScrollListener {

    /**
     * Its tag holds searchModeTag or backModeTag, written only by enterSearchMode and
     * exitSearchMode, and onClick reads it to choose between opening the sort popup and finishing.
     */
    private TextView backOrCityButton;//返回/搜索类型
    private EditText searchEdit;
    private ImageView clearButton;//输入框清除按钮
    private TextView cancelButton;//取消按钮
    private LinearLayout headerLayout;//头部布局
    private View lineView;//分割线
    private View historyLayout;//历史布局
    private TextView clearHistoryButton;
    private WarpLinearLayout hotKeywordLayout;//热门搜索关键词布局
    private MyListView historyListView;//搜索历史列表
    private View matchingLayout;//喵你想搜布局
    private MyListView matchingCompanyList;
    private TextView searchKeyTitle;
    private TextView searchCountText;//匹配公司条数
    private MyListView searchKeyList;//匹配关键词列表
    private View searchingLayout;
    private LinearLayout filterBar;//筛选条

    private TextView cityFilterText;
    private TextView jobFilterText;
    private TextView companyFilterText;

    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;

    private LinearLayout filterLayout;
    private RelativeLayout filterPanel;

    private LinearLayout cityFilterLayout;
    private MyGridView hotCityGrid;
    private MyGridView provinceGrid;

    private LinearLayout jobFilterLayout;
    private TextView moneyAYearText;//年薪
    private TextView salaryMinText;
    private TextView salaryMaxText;

    private MaterialRangeSlider salarySlider;//薪水拖动条
    private MyGridView workYearGrid;//工作年限
    private MyGridView educationGrid;//学历
    private TextView jobFilterOkButton;//职业筛选确定按钮

    private LinearLayout companyFilterLayout;
    private MyGridView industryGrid;//行业
    private MyGridView companyNatureGrid;//公司性质
    private TextView companyFilterOkButton;//公司筛选确定按钮

    private View spaceView;//筛选面板外的空白区域
    private View emptyLayout;//无搜索结果布局
    private WarpLinearLayout emptyKeywordLayout;//无搜索结果时的关键词布局

    /**
     * Tag values stored on backOrCityButton; onClick compares the unboxed tag with searchModeTag
     * only, so any other value means finish.
     */
    private final int searchModeTag = 1;
    private final int backModeTag = -1;
    private Dialog loadingDialog;

    private String keyword;//传入关键词
    private SearchHistoryAdapter historyAdapter;
    private CompanyAdapter companyAdapter;//喵你想搜下拉公司列表
    private KeywordAdapter keywordAdapter;//搜索关键词填充列表适配器
    private JobListAdapter resultAdapter;//职位结果适配器

    private CityGridAdapter cityAdapter;//热门城市列表适配器
    private CityGridAdapter provinceAdapter;
    private JobFilterAdapter workYearAdapter;//工作年限筛选适配器
    private JobFilterAdapter educationAdapter;
    private IndustryFilterAdapter industryAdapter;//行业筛选适配器
    private IndustryFilterAdapter companyNatureAdapter;//公司性质筛选适配器

    /**
     * Set by onEditorAction when search is pressed on blank text; the next onFocusChange is then
     * skipped and clears the flag, so exactly one focus event is swallowed.
     */
    private boolean ignoreFocusChange = false;//是否忽略焦点改变监听
    private TextView currentFilterView;//当前选中筛选条
    /**
     * True from onLoadMore until its request ends; while set, searchKeyword uses the current
     * result count as the start row, and requestSearch appends rows and leaves the loading dialog
     * hidden.
     */
    private boolean loadingMore = false;//加载更多标记
    /**
     * Starts as allCity and is only replaced by a hot city or province grid click, so
     * searchKeyword and exitSearchMode always have a city to read.
     */
    private HotCityBean selectedCity;
    /**
     * Built from the first row of REGION_ALL_OPTIONS; when selectedCity carries that id,
     * searchKeyword sends an empty city list, and updateHotCities puts this same object first in
     * the hot city grid.
     */
    private HotCityBean allCity;
    /**
     * Live slider values, updated by onMinChanged and onMaxChanged as the thumbs move; they reach
     * a search only after confirmJobFilter copies them into salaryMinValue and salaryMaxValue.
     */
    private int minSalary = 1;//最小薪资
    private int maxSalary = 100;//最大薪资
    /**
     * Confirmed salary range sent with every search. It starts at 0 to 100 rather than the
     * slider's 1 to 100, and resetFilters returns it to 0 and 100.
     */
    private int salaryMinValue = 0;
    private int salaryMaxValue = 100;
    private ArrayList<FilterJobBean> workYearList;//工作年限筛选列表
    private ArrayList<FilterJobBean> educationList;
    private ArrayList industryList;
    private ArrayList<IndustryBean> companyNatureList;

    /**
     * Checked entries captured when a filter panel is confirmed. They stay null until
     * confirmJobFilter or confirmCompanyFilter runs, and null makes searchKeyword send an empty
     * list for that filter.
     */
    private ArrayList<FilterJobBean> selectedWorkYears;
    private ArrayList<FilterJobBean> selectedEducations;
    private ArrayList<IndustryBean> selectedIndustries;//已选行业
    private ArrayList<IndustryBean> selectedCompanyNatures;//已选公司性质
    private SortPopupWindow sortPopup;//搜索类型弹窗
    /**
     * Stored by searchKeyword so onLoadMore can request the next page for the same company; 0 is
     * passed for searches not tied to a matched company.
     */
    private int companyId = 0;//公司id(喵你想搜一条公司时)
    /**
     * Holds 0 until the sort popup sets it; enterSearchMode shows the company label for every
     * value except 1, and requestSearch sends it as KeyWordType.
     */
    private int keywordType;//关键词类型(1:职位,2:公司)

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search);
        // initData must run before loadData because loadData hands selectedCity to cityAdapter and
        // updateHotCities prepends allCity; initViews must run before loadData and bindListeners
        // because both use the views and adapters it creates.
        initData();
        initViews();
        bindListeners();
        loadData();
        // Runs last because searchKeyword writes to the search box, history adapter and layouts
        // created above.
        searchIntentKeyword();
    }

    private void searchIntentKeyword() {
        // A missing or empty extra leaves the screen on the history view.
        if(!TextUtils.isEmpty(keyword)) {
            searchKeyword(keyword, 0);
        }

    }

    /**
     * Results returned to this screen are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void initData() {
        keyword = getIntent().getStringExtra("key_str_data_1");
        allCity = new HotCityBean();
        // The casts expect the first REGION_ALL_OPTIONS row to hold a String name and then an
        // Integer id.
        allCity.setCityName((String)AppConstants.REGION_ALL_OPTIONS[0][0]);
        allCity.setCityID((Integer) AppConstants.REGION_ALL_OPTIONS[0][1]);
        selectedCity = allCity;
    }

    private void initViews() {
        loadingDialog = ToastUtils.createLoadingDialog(this);
        backOrCityButton = (TextView) findViewById(R.id.tvBackOrCity);
        searchEdit = (EditText) findViewById(R.id.etSearch);
        clearButton = (ImageView) findViewById(R.id.ivClear);
        cancelButton = (TextView) findViewById(R.id.tvCancle);
        headerLayout = (LinearLayout) findViewById(R.id.layoutHeader);
        lineView = findViewById(R.id.vLine);
        historyLayout = findViewById(R.id.layoutHistory);
        hotKeywordLayout = (WarpLinearLayout) findViewById(R.id.warpLinearLayout);
        historyListView = (MyListView) findViewById(R.id.myLvSearchHistroy);
        clearHistoryButton = (TextView) findViewById(R.id.tvClearSearchHistory);
        matchingLayout = findViewById(R.id.layoutMatching);
        matchingCompanyList = (MyListView) findViewById(R.id.mLvMatchingComp);
        searchKeyTitle = (TextView) findViewById(R.id.tvSearchKey);
        searchCountText = (TextView) findViewById(R.id.tvSearchCount);
        searchKeyList = (MyListView) findViewById(R.id.mLvSearchKey);
        searchingLayout = findViewById(R.id.layoutSearching);
        filterBar = (LinearLayout) findViewById(R.id.layoutFilter);
        cityFilterText = (TextView) findViewById(R.id.tvCityFilter);
        jobFilterText = (TextView) findViewById(R.id.tvJobFilter);
        companyFilterText = (TextView) findViewById(R.id.tvCompFilter);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshLayout);
        // Results stay hidden until the first successful non-paged search in requestSearch makes
        // this layout visible.
        refreshLayout.setVisibility(View.GONE);
        listView = (PullableListView) findViewById(R.id.myLv);

        // A blank 45dp header sits above the first result row; because it takes list position 0,
        // the row click handler reads jobs through getItemAtPosition, which goes through the
        // header-aware adapter the list wraps around resultAdapter.
        View headerView = new View(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(45.0F));
        headerView.setLayoutParams(params);
        listView.addHeaderView(headerView);

        filterLayout = (LinearLayout) findViewById(R.id.oscFilter);
        filterPanel = (RelativeLayout) findViewById(R.id.rlFilter);
        cityFilterLayout = (LinearLayout) findViewById(R.id.llFilterCity);

        hotCityGrid = (MyGridView) findViewById(R.id.mGvHotCity);
        provinceGrid = (MyGridView) findViewById(R.id.mGvProvince);

        jobFilterLayout = (LinearLayout) findViewById(R.id.llFilterJob);
        moneyAYearText = (TextView) findViewById(R.id.tvMoneyAYear);
        salaryMinText = (TextView) findViewById(R.id.tvMoneyAYearMin);
        salaryMaxText = (TextView) findViewById(R.id.tvMoneyAYearMax);

        salarySlider = (MaterialRangeSlider) findViewById(R.id.price_slider);
        workYearGrid = (MyGridView) findViewById(R.id.mGvWorkYear);
        educationGrid = (MyGridView) findViewById(R.id.mGvEducation);
        jobFilterOkButton = (TextView) findViewById(R.id.tvFilterJobOk);

        companyFilterLayout = (LinearLayout) findViewById(R.id.llFilterCompany);
        industryGrid = (MyGridView) findViewById(R.id.mGvIndustry);
        companyNatureGrid = (MyGridView) findViewById(R.id.mGvCompanyNatrue);
        companyFilterOkButton = (TextView) findViewById(R.id.tvFilterCompanyOk);

        spaceView = findViewById(R.id.vSpace);
        emptyLayout = findViewById(R.id.layoutEmpty);
        emptyKeywordLayout = (WarpLinearLayout) emptyLayout.findViewById(R.id.warpLinearLayoutEmpty);

        emptyLayout.setVisibility(View.GONE);//空布局
        historyLayout.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.GONE);

        backOrCityButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);

        // Every setText on the box, including those from searchKeyword and the clear button,
        // reaches afterTextChanged through this watcher.
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(this);

        historyAdapter = new SearchHistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);

        companyAdapter = new CompanyAdapter(this);
        matchingCompanyList.setAdapter(companyAdapter);

        keywordAdapter = new KeywordAdapter(this);
        searchKeyList.setAdapter(keywordAdapter);

        refreshLayout.setOnRefreshListener(this);
        listView.setCanPullDown(false);//不让下拉
        listView.setScrollViewListener(this);
        resultAdapter = new JobListAdapter(this);
        listView.setAdapter(resultAdapter);

        // The slider spans 1 to 100 and starts at the full range held in minSalary and maxSalary,
        // which is the no_limit case in updateSalaryText.
        salarySlider.setRangeSliderListener(this);
        salarySlider.setMin(1);
        salarySlider.setMax(100);
        salarySlider.setRange(minSalary, maxSalary);
        salaryMinText.setText(R.string.no_limit);

        cityFilterText.setOnClickListener(this);
        jobFilterText.setOnClickListener(this);
        companyFilterText.setOnClickListener(this);
        spaceView.setOnClickListener(this);

        cityAdapter = new CityGridAdapter(this, 1);
        provinceAdapter = new CityGridAdapter(this, 1);

        hotCityGrid.setAdapter(cityAdapter);
        provinceGrid.setAdapter(provinceAdapter);

        workYearAdapter = new JobFilterAdapter(this);
        workYearGrid.setAdapter(workYearAdapter);

        educationAdapter = new JobFilterAdapter(this);
        educationGrid.setAdapter(educationAdapter);

        industryAdapter = new IndustryFilterAdapter(this);
        industryGrid.setAdapter(industryAdapter);

        companyNatureAdapter = new IndustryFilterAdapter(this);
        companyNatureGrid.setAdapter(companyNatureAdapter);

        // The popup reports choices back through onSortTypeSelected.
        sortPopup = new SortPopupWindow(this, this);
    }

    private void loadData() {
        // Company nature, education and work-year options come from local constant tables, while
        // hot keywords, hot cities and industries are fetched; the three requests run
        // independently and may finish in any order.
        companyNatureList = createCompanyNatureList();

        educationList = createJobFilterList(AppConstants.EDUCATION_OPTIONS);
        workYearList = createJobFilterList(AppConstants.WORK_YEARS_OPTIONS);

        cityAdapter.setSelectedCity(selectedCity);
        // Provinces fill provinceGrid straight from PROVINCE_OPTIONS, while hotCityGrid gets only
        // the current selection here and its rows later from updateHotCities.
        provinceAdapter.setData(createHotCityList());

        workYearAdapter.setData(workYearList);
        educationAdapter.setData(educationList);
        companyNatureAdapter.setData(companyNatureList);
        //热词
        loadHotKeywords();
        //热门城市
        loadHotCities();
        //行业
        loadIndustryData();
    }

    private void loadIndustryData() {
        // The loading dialog is shown only here among the three startup requests, yet
        // loadHotCities also dismisses it, so whichever of the two responses arrives first closes
        // it.
        loadingDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("isConstraintGet", "1");

        HttpRequests.sendKeyValue(this, "https://jobs.example/JobManage/APP_GetWhereIndustry", "getIndustryData", hashMap, new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("LxMsg", "TSearchActivity..获取企业性质数据..result" + result);
                BaseListBean<IndustryBean> baseBean = ToastUtils.parseList(result, IndustryBean.class);
                // A state other than 1 or a DataUpdataState of 0 shows the server's prompt instead
                // of filling the industry grid.
                if (baseBean.getState() != 1 || baseBean.getDataUpdataState() == 0) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, baseBean.getPromptMessage());
                } else {
                    // The raw response string is passed on and parsed a second time in
                    // updateIndustryList.
                    updateIndustryList(result);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                LogUtils.d("LxMsg", "TSearchActivity..获取企业性质数据..error" + error);
                loadingDialog.dismiss();
            }
        });
    }

    private void updateIndustryList(String result) {
        BaseListBean<IndustryBean> baseBean = ToastUtils.parseList(result, IndustryBean.class);
        // The -1 entry is inserted at index 0 and pre-checked, and searchKeyword treats a checked
        // industry list whose first entry has id -1 as no industry filter.
        industryList = baseBean.getResultData();
        IndustryBean allIndustryBean = new IndustryBean();
        allIndustryBean.setID(-1);
        allIndustryBean.setChineseName("不限");
        allIndustryBean.setChecked(true);
        industryList.add(0, allIndustryBean);
        industryAdapter.setData(industryList);
    }

    private void loadHotCities() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("isConstraintGet", "1");
        HttpRequests.sendKeyValue(this, "https://jobs.example/JobManage/APP_GetHotCity", "getHotCity", hashMap, new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("LxMsg", "TSearchActivity..获取热门城市..result" + result);
                BaseListBean<HotCityBean> baseBean = ToastUtils.parseList(result, HotCityBean.class);
                // A failed state leaves the hot city grid without rows and shows no toast, unlike
                // the industry and keyword requests.
                if (baseBean.getState() == 1 && baseBean.getDataUpdataState() != 0) {
                    updateHotCities(result);
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                LogUtils.d("LxMsg", "TSearchActivity..获取热门城市..error" + error);
                loadingDialog.dismiss();
            }
        });
    }

    private void updateHotCities(String result) {
        BaseListBean<HotCityBean> baseBean = ToastUtils.parseList(result, HotCityBean.class);
        ArrayList<HotCityBean> list = baseBean.getResultData();
        // The shared allCity object goes first, so picking it makes searchKeyword drop the city
        // filter.
        list.add(0, allCity);
        cityAdapter.setData(list);
    }

    private void loadHotKeywords() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("isConstraintGet", "1");

        HttpRequests.sendKeyValue(this, "https://jobs.example/JobManage/APP_GetHotKeyWord", "getHotKeyWordData", hashMap, new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("LxMsg", "TSearchActivity..获取热词..result" + result);
                BaseListBean<HotKeyWordBean> baseBean = ToastUtils.parseList(result, HotKeyWordBean.class);
                // The same keyword list fills both the history screen and the no-result screen;
                // fillKeywordLayout builds a fresh set of tag views for each layout, since one
                // view can have only one parent.
                if (baseBean.getState() == 1 && baseBean.getDataUpdataState() != 0) {
                    fillKeywordLayout(baseBean.getResultData(), hotKeywordLayout);
                    fillKeywordLayout(baseBean.getResultData(), emptyKeywordLayout);
                } else {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, baseBean.getPromptMessage());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Errors are only logged; this request never touches the loading dialog.
                LogUtils.d("LxMsg", "TSearchActivity..获取热词..error" + error);
            }
        });
    }

    private void fillKeywordLayout(ArrayList<HotKeyWordBean> hotKeywordList, WarpLinearLayout layout) {
        // A null list leaves whatever tags the layout already holds; a non-null list replaces them
        // all.
        if (hotKeywordList != null) {
            layout.removeAllViews();
            for (HotKeyWordBean bean : hotKeywordList) {
                TextView keywordTag = new TextView(this);
                keywordTag.setBackgroundResource(R.drawable.selectshape);
                keywordTag.setPadding(20, 10, 20, 10);
                keywordTag.setText(bean.getKeyWord());
                keywordTag.setGravity(Gravity.CENTER);
                keywordTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                keywordTag.setTextColor(getResources().getColor(R.color.cFE4500));
                // The bean is kept on the view so the click handler can read its keyword back.
                keywordTag.setTag(bean);
                keywordTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HotKeyWordBean tag = (HotKeyWordBean) v.getTag();
                        // Tag clicks search without resetFilters, so confirmed filters still
                        // apply.
                        searchKeyword(tag.getKeyWord(), 0);
                    }
                });
                layout.addView(keywordTag);
            }
        }
    }

    private ArrayList<HotCityBean> createHotCityList() {
        ArrayList<HotCityBean> list = new ArrayList<>();
        // Each row of PROVINCE_OPTIONS becomes one entry, with column 0 cast to the name and
        // column 1 to the id.
        for (int i = 0; i < AppConstants.PROVINCE_OPTIONS.length; i++) {
            HotCityBean bean = new HotCityBean();
            bean.setCityName((String) AppConstants.PROVINCE_OPTIONS[i][0]);
            bean.setCityID((Integer) AppConstants.PROVINCE_OPTIONS[i][1]);
            list.add(bean);
        }
        return list;
    }

    private ArrayList<IndustryBean> createCompanyNatureList() {
        ArrayList<IndustryBean> list = new ArrayList<>();
        for (int i = 0; i < AppConstants.COMPANY_NATURE_OPTIONS.length; i++) {
            IndustryBean bean = new IndustryBean();
            bean.setChineseName((String) AppConstants.COMPANY_NATURE_OPTIONS[i][0]);
            bean.setID((Integer) AppConstants.COMPANY_NATURE_OPTIONS[i][1]);
            // Ids 13 and -1 start checked; searchKeyword later treats a checked list whose first
            // entry is 13 as no company nature filter.
            if(bean.getID() == 13 || bean.getID() == -1) {
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Shared by the education and work-year tables, so both get ids 11 and 0 pre-marked through
     * setTempChecked; searchKeyword treats a checked education list ending in 11, or a work-year
     * list ending in 0, as no filter.
     */
    private ArrayList<FilterJobBean> createJobFilterList(Object[][] options) {
        ArrayList<FilterJobBean> list = new ArrayList<>();
        for (int i = 0; i < options.length; i++) {
            FilterJobBean bean = new FilterJobBean();
            bean.setName((String) options[i][0]);
            bean.setId((Integer) options[i][1]);
            if((Integer) options[i][1] == 11 || (Integer) options[i][1] == 0) {
                bean.setTempChecked(true);
            } else {
                bean.setTempChecked(false);
            }
            list.add(bean);
        }
        return list;
    }


    private void bindListeners() {
        // History, suggestion-keyword and matched-company clicks call resetFilters first, while
        // hot city and province clicks keep the confirmed filters and only change the city.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetFilters();
                searchKeyword(((SearchHistroyBean) parent.getItemAtPosition(position)).getSearchStr(), 0);
            }
        });

        hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a hot city clears the province highlight, and the province handler
                // below does the reverse, so only one grid shows a selection.
                selectedCity = (HotCityBean) parent.getItemAtPosition(position);
                cityAdapter.setSelectedCity(selectedCity);
                provinceAdapter.setSelectedCity(null);
                cityFilterText.setText(selectedCity.getCityName());
                resetFilterTabs(currentFilterView);
                // Re-searches the current text with companyId 0, so a restriction from a
                // previously clicked company is dropped.
                searchKeyword(searchEdit.getText().toString(), 0);
            }
        });

        provinceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCity = (HotCityBean) parent.getItemAtPosition(position);
                provinceAdapter.setSelectedCity(selectedCity);
                cityAdapter.setSelectedCity(null);
                cityFilterText.setText(selectedCity.getCityName());
                resetFilterTabs(currentFilterView);
                searchKeyword(searchEdit.getText().toString(), 0);
            }
        });

        searchKeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetFilters();
                // Rows of the keyword list are searched through their toString value.
                searchKeyword(parent.getItemAtPosition(position).toString(), 0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TSearchActivity.this, JobDetailsActivity.class);
                // Going through getItemAtPosition means the 45dp header added in initViews does
                // not shift which job is handed to JobDetailsActivity.
                intent.putExtra("key_s_data", (ItemJobBean) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });

        matchingCompanyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                resetFilters();
                // Keeps the typed text and restricts the search to the clicked company's id, which
                // searchKeyword stores for paging.
                searchKeyword(searchEdit.getText().toString(), ((MatchingCompBean) parent.getItemAtPosition(position)).getCompanyID());
            }
        });
        jobFilterOkButton.setOnClickListener(this);
        companyFilterOkButton.setOnClickListener(this);
    }

    /**
     * Hides the whole filter panel and turns touch on the refresh layout back on, leaving the last
     * opened section's own visibility as it was so switchFilterTab can reopen it. A null view, as
     * before any tab is opened, skips the tab restyle.
     */
    private void resetFilterTabs(TextView currentFilterView) {
        filterLayout.setVisibility(View.GONE);
        refreshLayout.setTouchAble(true);
        if(currentFilterView != null) {
            currentFilterView.setTextColor(getResources().getColor(R.color.c000000));
            ViewUtils.setDrawableRight(currentFilterView, R.mipmap.ic_triangle_black);
        }
    }

    /**
     * Returns adapters, committed salary and the checked lists from the last confirmation to
     * defaults for a new keyword.
     */
    private void resetFilters() {
        salarySlider.reset();
        workYearAdapter.reset();
        educationAdapter.reset();
        industryAdapter.reset();
        companyNatureAdapter.reset();
        // These match the confirmed defaults the fields start with, so the next request carries
        // the full salary range.
        salaryMaxValue = 100;
        salaryMinValue = 0;
        selectedWorkYears = null;
        selectedEducations = null;
        selectedIndustries = null;
        selectedCompanyNatures = null;
    }

    /**
     * Every search path ends here: history and keyword clicks, city and filter changes, the IME
     * search key, the intent keyword and paging.
     */
    private void searchKeyword(String keyword, int companyId) {
        // setText fires afterTextChanged, which shows the matching view and sends a suggestion
        // request; the visibility calls below come after it and switch to the result view, so this
        // order matters. clearFocus can then fire onFocusChange and exitSearchMode.
        searchEdit.setText(keyword);
        searchEdit.clearFocus();
        // Each call, including a load-more page, adds the keyword to history through the adapter.
        historyAdapter.addHistory(keyword);
        historyLayout.setVisibility(View.GONE);
        matchingLayout.setVisibility(View.GONE);
        searchingLayout.setVisibility(View.VISIBLE);

        ArrayList cities = new ArrayList();
        // The city list holds at most one id: it stays empty for the all-city entry, and any other
        // selected city sends its id alone.
        if (selectedCity.getCityID() != (Integer) AppConstants.REGION_ALL_OPTIONS[0][1]) {
            cities.add(selectedCity.getCityID());
        }
        ArrayList workYears = new ArrayList();
        // If the id 0 "unlimited" entry is checked, no work-year ids are sent. It is the last row
        // of WORK_YEARS_OPTIONS, so it comes last in the checked list.
        if (selectedWorkYears != null && selectedWorkYears.size() > 0 && selectedWorkYears.get(selectedWorkYears.size() - 1).getId() != 0) {
            // For example, checked work-year ids [2, 3] send [2, 3], while [2, 0] send an empty
            // list because the last id is 0.
            for (FilterJobBean item : selectedWorkYears) {
                workYears.add(item.getId());
            }
        }
        ArrayList educations = new ArrayList();
        // Education uses id 11 as its "unlimited" entry, the same id createJobFilterList
        // pre-checks. It is the last row, and when it is checked the list is sent empty.
        if (selectedEducations != null && selectedEducations.size() > 0 && selectedEducations.get(selectedEducations.size() - 1).getId() != 11) {
            for (FilterJobBean item : selectedEducations) {
                educations.add(item.getId());
            }
        }
        ArrayList industries = new ArrayList();
        // Industry looks at index 0 instead of the last entry because updateIndustryList puts the
        // -1 entry first. For example, checked ids [-1] send [], while [4, 7] send [4, 7].
        if (selectedIndustries != null && selectedIndustries.size() > 0 && selectedIndustries.get(0).getID() != -1) {
            for (IndustryBean item : selectedIndustries) {
                industries.add(item.getID());
            }
        }
        ArrayList companyTypes = new ArrayList();
        // Company nature uses 13, which createCompanyNatureList pre-checks along with -1.
        if (selectedCompanyNatures != null && selectedCompanyNatures.size() > 0 && selectedCompanyNatures.get(0).getID() != 13) {
            for (IndustryBean item : selectedCompanyNatures) {
                companyTypes.add(item.getID());
            }
        }
        // Saved before the request so onLoadMore can page with the same company restriction.
        this.companyId = companyId;
        // The start row is 0 for a new search and the adapter's row count when paging, so 20
        // loaded rows send NowShowRowCount 20; the company id is sent as a string.
        requestSearch(keyword, loadingMore ? resultAdapter.getCount() : 0, salaryMinValue, salaryMaxValue, companyId + "", cities, workYears, industries, companyTypes, educations);
    }

    private void requestSearch(String keyword, int showStart, int salaryMin, int salaryMax, String companyId, ArrayList cities,
                               ArrayList workYears, ArrayList industries, ArrayList companyTypes, ArrayList educations) {

        // Paging uses the refresh layout's own load-more state, so the dialog appears only for new
        // searches.
        if (!loadingMore) {
            loadingDialog.show();
        }
        // All parameters go into one map that AppConstants.buildRequestJson turns into the single
        // PostData value; industry ids travel under CompanyType and company nature ids under
        // CompanyNatureID.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("UserID", UserSession.getUserId());
        hashMap.put("KeyWord", keyword);
        hashMap.put("CityID", cities);
        hashMap.put("CompanyID", companyId);
        hashMap.put("Pre_taxMonthlyPayMin", salaryMin);
        hashMap.put("Pre_taxMonthlyPayMax", salaryMax);
        hashMap.put("WorkYear", workYears);
        hashMap.put("JobEducationID", educations);
        hashMap.put("CompanyType", industries);
        hashMap.put("CompanyNatureID", companyTypes);
        hashMap.put("ExtensionData", new JSONObject());
        hashMap.put("NowShowRowCount", showStart);
        hashMap.put("KeyWordType", keywordType);
        HashMap<String, String> specialHashMap = new HashMap<>();
        specialHashMap.put("PostData", AppConstants.buildRequestJson(hashMap));
        HttpRequests.sendKeyValue(this, "https://jobs.example/JobManage/APP_SearchList", "getSearchingData", specialHashMap, new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("LxMsg", "获取搜索的结果数据....." + "result" + result);
                BaseListBean<ItemJobBean> baseBean = ToastUtils.parseList(result, ItemJobBean.class);
                // On a failed state the current rows stay, and the empty view is attached only if
                // none are loaded yet.
                if (baseBean.getState() != 1 || baseBean.getDataUpdataState() == 0) {
                    if (resultAdapter.getData().size() <= 0)
                        listView.setEmptyView(emptyLayout);
                    loadingDialog.dismiss();
                } else {
                    // A page is appended to the current rows; a new search replaces them and
                    // reveals the refresh layout hidden in initViews.
                    if (loadingMore) {
                        resultAdapter.addData(baseBean.getResultData());
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                        resultAdapter.setData(baseBean.getResultData());
                        if (resultAdapter.getData().size() <= 0) {
                            listView.setEmptyView(emptyLayout);
                        }
                        loadingDialog.dismiss();
                    }
                }
                // Clears the paging flag whether or not the page succeeded, so the next search
                // starts at row 0 and the refresh layout leaves its load-more state.
                if (loadingMore) {
                    loadingMore = false;
                    refreshLayout.loadMoreFinish(0);
                }
            }

            @Override
            public void onError(VolleyError error) {
                LogUtils.d("LxMsg", "获取搜索的结果数据....." + "error" + error);
                // An error keeps the current rows and ends paging the same way as a response does.
                if (loadingMore) {
                    loadingMore = false;
                    refreshLayout.loadMoreFinish(0);
                }
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs on every change, typed or set by code, so each non-empty text sends a new suggestion
     * request and an empty text returns to the history view.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            showMatchingView();
            requestMatching(s.toString());
        } else {
            clearButton.setVisibility(View.GONE);
            showHistoryView();
        }
    }

    /**
     * showMatchingView, showHistoryView and searchKeyword each leave exactly one of the history,
     * matching and result layouts visible.
     */
    private void showMatchingView() {
        historyLayout.setVisibility(View.GONE);
        matchingLayout.setVisibility(View.VISIBLE);
        searchingLayout.setVisibility(View.GONE);
    }

    private void showHistoryView() {
        historyLayout.setVisibility(View.VISIBLE);
        matchingLayout.setVisibility(View.GONE);
        searchingLayout.setVisibility(View.GONE);
    }

    //请求喵你所想
    private void requestMatching(String keyword) {
        // Clearing the previous suggestions first keeps stale rows off screen while the request is
        // in flight.
        loadingDialog.show();
        showMatchingResult(null, null);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("InputKey", keyword);
        hashMap.put("isConstraintGet", "1");
        HttpRequests.sendKeyValue(this, "https://jobs.example/JobManage/APP_SearchKeyWord", "getMatchingData", hashMap, new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
            @Override
            public void onSuccess(String result) {
                BaseBean<MatchingBean> baseBean = ToastUtils.parseBean(result, MatchingBean.class);
                if (baseBean.getState() != 1 || baseBean.getDataUpdataState() == 0) {
                    ToastUtils.showToast(R.mipmap.toast_warn_icon, baseBean.getPromptMessage());
                } else {
                    // The highlight key is read from the box when the response arrives, not the
                    // keyword that was requested, so a late response is marked with the newer
                    // text.
                    showMatchingResult(baseBean, searchEdit.getText().toString());
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(VolleyError error) {
                loadingDialog.dismiss();
            }
        });
    }

    private void showMatchingResult(BaseBean<MatchingBean> baseBean, String searchKey) {
        if (baseBean != null && !TextUtils.isEmpty(searchKey)) {
            // Html.fromHtml colours the current search text inside the title.
            searchKeyTitle.setText(Html.fromHtml("搜索“" + "<font color='#f05d36'>" + searchEdit.getText().toString() + "”</font>" + "的公司"));
            searchCountText.setText("共" + baseBean.getResultData().getCompanyMatchCount() + "条结果");
            keywordAdapter.setData(baseBean.getResultData().getListKeyWord(), searchKey);
            companyAdapter.setData(baseBean.getResultData().getCompanyList(), searchKey);
        } else {
            // Null data with an empty key clears both adapters and the two headings.
            companyAdapter.setData(null, "");
            searchKeyTitle.setText("");
            searchCountText.setText("");
            keywordAdapter.setData(null, "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBackOrCity:
                // The cast reads the tag written by enterSearchMode or exitSearchMode; in search
                // mode the button opens the sort popup, otherwise it leaves the screen.
                if ((Integer) backOrCityButton.getTag() == searchModeTag) {//搜索模式
                    sortPopup.showAsDropDown(backOrCityButton);
                } else {//返回
                    finish();
                }
                break;
            case R.id.ivClear:
                // Emptying the text goes through afterTextChanged, which hides the clear button
                // and shows history.
                searchEdit.setText("");
                break;
            case R.id.tvCancle:
                // With results loaded, cancel returns to them instead of closing the screen.
                if(resultAdapter.getData().size() > 0) {
                    searchEdit.clearFocus();
                    exitSearchMode();
                } else {
                    finish();
                }
                break;
            case R.id.tvCityFilter:
                // Each filter tab passes its own section and label first, then the other two, plus
                // a tag that switchFilterTab uses to restore that section's state.
                switchFilterTab(cityFilterLayout, companyFilterLayout, jobFilterLayout, cityFilterText, companyFilterText, jobFilterText, 0);
                break;
            case R.id.tvJobFilter:
                switchFilterTab(jobFilterLayout, companyFilterLayout, cityFilterLayout, jobFilterText, cityFilterText, companyFilterText, 1);
                break;
            case R.id.tvCompFilter:
                switchFilterTab(companyFilterLayout, jobFilterLayout, cityFilterLayout, companyFilterText, cityFilterText, jobFilterText, 2);
                break;
            case R.id.tvFilterJobOk:
                confirmJobFilter();
                break;
            case R.id.tvFilterCompanyOk:
                confirmCompanyFilter();
                break;
            case R.id.tvClearSearchHistory:
                // Clearing history passes null to the adapter.
                historyAdapter.setData(null);
                break;
            case R.id.vSpace:
                resetFilterTabs(currentFilterView);
                break;
        }
    }

    /**
     * Copies the live slider values into the confirmed range, so thumbs at 5 and 30 make the next
     * search send 5 to 30; then captures the checked work-year and education entries, closes the
     * panel and re-searches the current text with companyId 0.
     */
    private void confirmJobFilter() {
        salaryMaxValue = maxSalary;
        salaryMinValue = minSalary;
        salarySlider.confirm();//确定最终值
        educationList = educationAdapter.getData();
        workYearList = workYearAdapter.getData();
        // The checked lists are what searchKeyword reads. They are set only here and in
        // confirmCompanyFilter, and cleared by resetFilters.
        selectedWorkYears = workYearAdapter.getCheckedList();
        selectedEducations = educationAdapter.getCheckedList();

        resetFilterTabs(currentFilterView);

        searchKeyword(searchEdit.getText().toString(), 0);
    }

    /**
     * Same flow for industry and company nature; the salary and job selections stay as last
     * confirmed.
     */
    private void confirmCompanyFilter() {
        companyNatureList = companyNatureAdapter.getData();
        industryList = industryAdapter.getData();
        selectedIndustries = industryAdapter.getCheckedList();
        selectedCompanyNatures = companyNatureAdapter.getCheckedList();

        resetFilterTabs(currentFilterView);
        searchKeyword(searchEdit.getText().toString(), 0);
    }

    /**
     * The condition opens the panel when it is hidden, or when it is showing and the tapped
     * section is GONE, and closes it otherwise. For example, tapping city while the city section
     * is open closes the panel, and tapping job while its section is GONE switches to it.
     */
    private void switchFilterTab(View checkedLayout, View uncheckedLayout0, View uncheckedLayout1, TextView checkedText, TextView uncheckedText0, TextView uncheckedText1, int tag) {
        currentFilterView = checkedText;
        uncheckedLayout0.setVisibility(View.GONE);
        uncheckedLayout1.setVisibility(View.GONE);

        uncheckedText0.setTextColor(getResources().getColor(R.color.c000000));
        uncheckedText1.setTextColor(getResources().getColor(R.color.c000000));
        ViewUtils.setDrawableRight(uncheckedText0, R.mipmap.ic_triangle_black);
        ViewUtils.setDrawableRight(uncheckedText1, R.mipmap.ic_triangle_black);

        // Touch on the results is blocked while the panel is open; resetFilterTabs turns it back
        // on when the panel closes.
        refreshLayout.setTouchAble(false);
        if (filterLayout.getVisibility() != View.GONE && (filterLayout.getVisibility() != View.VISIBLE || checkedLayout.getVisibility() != View.GONE)) {
            resetFilterTabs(checkedText);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
            checkedLayout.setVisibility(View.VISIBLE);

            checkedText.setTextColor(getResources().getColor(R.color.cFE4500));
            ViewUtils.setDrawableRight(checkedText, R.mipmap.ic_triangle_orange);
        }
        switch (tag) {
            case 1:
                // Runs whether the panel opened or closed: the slider is set back to the last
                // confirmed range and the job adapters' restoreState is called.
                salarySlider.setRange(salaryMinValue, salaryMaxValue);
                workYearAdapter.restoreState();
                educationAdapter.restoreState();
                break;
            case 2:
                industryAdapter.restoreState();
                companyNatureAdapter.restoreState();
                break;
        }
    }

    /**
     * Gaining focus enters search mode and losing it returns to the result view, unless
     * onEditorAction set the flag to skip one event.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etSearch:
                if (!ignoreFocusChange) {
                    if (hasFocus) {//得到焦点时
                        enterSearchMode();
                    } else {//失去焦点时
                        exitSearchMode();
                    }

                } else {
                    ignoreFocusChange = false;
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Trimmed text decides whether to search, but the untrimmed text is what gets
            // searched.
            String searchStr = searchEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(searchStr) && !searchStr.equals("")) {
                resetFilters();
                searchKeyword(searchEdit.getText().toString(), 0);
            } else {
                // A blank search leaves the screen as it is and makes the next focus change a
                // no-op.
                ignoreFocusChange = true;
            }
        }
        // Returning false lets the default editor action handling run as well.
        return false;
    }

    @Override
    public void onMaxChanged(int newMax, int bubbleCount) {
        // Only the live value changes; searches keep the confirmed range until confirmJobFilter
        // copies it.
        this.maxSalary = newMax;
        LogUtils.d("max = " + newMax);
        updateSalaryText();
    }

    /**
     * Three labels: the full 1 to 100 range shows no_limit, equal ends show one value such as
     * (20W), and any other range splits over both views, for example 5 and 30 give (5W and - 30W).
     */
    private void updateSalaryText() {
        if (maxSalary == 100 && minSalary == 1) {
            salaryMinText.setText(R.string.no_limit);
            salaryMaxText.setText("");
        } else if (maxSalary == minSalary) {
            salaryMinText.setText("(" + minSalary + "W)");
            salaryMaxText.setText("");
        } else {
            salaryMinText.setText("(" + minSalary + "W");
            salaryMaxText.setText(" - " + maxSalary + "W)");
        }
    }

    @Override
    public void onMinChanged(int newMin, int bubbleCount) {
        this.minSalary = newMin;
        LogUtils.d("min = " + newMin);
        updateSalaryText();
    }


    /**
     * A positive speed slides the filter panel up by its own height, and any other value brings it
     * back to its resting place; the animator starts on its own and replaces a running
     * translation.
     */
    @Override
    public void onScrollSpeedChanged(PullableListView view, int scrollState, double speed) {
        LogUtils.d("speed" + speed);
        if (speed > 0) {
            filterPanel.animate().translationY(-filterPanel.getHeight()).setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            filterPanel.animate().translationY(0).setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * Does nothing; pull-down is turned off in initViews.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    /**
     * Sets the paging flag before calling searchKeyword so the request starts at the current row
     * count and appends; the stored companyId keeps the same company restriction, and filters are
     * not reset.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        loadingMore = true;
        searchKeyword(searchEdit.getText().toString(), companyId);
    }

    /**
     * Moving focus to the header takes it off the search box; the button switches to back mode and
     * its tag, the city label is refreshed from selectedCity, and the keyboard is hidden through
     * the box's window token.
     */
    private void exitSearchMode() {
        headerLayout.requestFocus();
        backOrCityButton.setText(getResources().getString(R.string.back));
        backOrCityButton.setTextColor(getResources().getColor(R.color.white));
        ViewUtils.setDrawableLeft(backOrCityButton, R.mipmap.ic_arrow_left_orange);
        backOrCityButton.setTag(backModeTag);
        cancelButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        cityFilterText.setText(selectedCity.getCityName());
        historyLayout.setVisibility(View.GONE);
        matchingLayout.setVisibility(View.GONE);
        searchingLayout.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * The label shows job only when keywordType is 1 and company otherwise, including the initial
     * 0; the tag becomes searchModeTag so onClick opens the sort popup. Suggestions show only if
     * text is present, and any open filter panel is closed.
     */
    private void enterSearchMode() {
        backOrCityButton.setTextColor(getResources().getColor(R.color.c414141));
        if(keywordType == 1) {
            backOrCityButton.setText(R.string.job);
            backOrCityButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            backOrCityButton.setText(R.string.company_);
            backOrCityButton.setTextColor(getResources().getColor(R.color.white));
        }
        ViewUtils.setDrawableRight(backOrCityButton, R.mipmap.ic_arrow_down);
        backOrCityButton.setTag(searchModeTag);
        cancelButton.setVisibility(View.VISIBLE);
        if (searchEdit.getText().toString().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        }
        searchingLayout.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
            matchingLayout.setVisibility(View.VISIBLE);
        } else {
            matchingLayout.setVisibility(View.GONE);
        }
        resetFilterTabs(currentFilterView);
    }

    /**
     * Only FileSort and Transfer change the type; any other choice keeps the current value and
     * label. The new type is sent with the next searchKeyword.
     */
    @Override
    public void onSortTypeSelected(SortPopupWindow.SortType type) {
        if(type == SortPopupWindow.SortType.FileSort) {
            keywordType = 2;
            backOrCityButton.setText(R.string.company_);
        } else if (type == SortPopupWindow.SortType.Transfer) {
            keywordType = 1;
            backOrCityButton.setText(R.string.job);
        }
    }
}
