/*
 * Runs a recruitment screen with a class list on one side and, for the selected class, an ad
 * banner, hot-job keyword tags, a hot-company grid and a paged job list. Each section is first
 * filled from DataCache, keyed by its request address plus the class ID. It is then refreshed over
 * the network through HttpRequests, and responses that pass the state check are saved back under
 * the same key. The field classId ties the parts together: loadCache and fetchClassList set it to
 * the first class, a list tap replaces it, and refreshAll and loadClassContent read it. The flags
 * isRefresh and isLoadMore tell the job-list callback whether to replace or append, and
 * stopRefreshing ends the pull gesture and clears both.
 */
package cn.com.syrevan.photovoltaic.controller.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseFragment;
import cn.com.syrevan.photovoltaic.db.DataCache;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.CompDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.JobDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.TSearchActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.WebViewActivity;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.request.JsonParser;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ClassIfied;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.DBJsonBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.GetADClassDataBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.GetClassBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.GetHotCompanyDataBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.GetHotJobDataBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;
import cn.com.syrevan.photovoltaic.model.talentsbean.BaseListBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.view.MyGridView;
import cn.com.syrevan.photovoltaic.view.MyListView;
import cn.com.syrevan.photovoltaic.view.ObservableScrollView;
import cn.com.syrevan.photovoltaic.view.WarpLinearLayout;
import cn.com.syrevan.photovoltaic.view.adapter.talents.ClassAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.talents.HotJobAdapter;
import cn.com.syrevan.photovoltaic.view.adapter.talents.JobListAdapter;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click listener for the banner and as the refresh listener of the pull layout;
 * both are registered in initViews.
 */
public class RecruitFragment extends BaseFragment implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
    private static final String TAG = "RecruitFragment";
    private View rootView;
    private ListView classesList;
    private PullToRefreshLayout refreshLayout;
    private ImageView adPerch;
    private MyGridView hotFirmGrid;
    /**
     * Ads of the current class, from cache or network; only the first entry is ever shown or
     * opened.
     */
    private ArrayList<GetADClassDataBean> adBeans;
    private MyListView shippingJobList;
    private ArrayList<ClassIfied> classList;
    private ArrayList<GetClassBean> classBeans;
    private ArrayList<GetHotJobDataBean> hotJobBeans;
    private ArrayList<GetHotCompanyDataBean> hotCompanyBeans;
    private ArrayList<ItemJobBean> shippingJobBeans;
    private ClassAdapter classAdapter;
    private HotJobAdapter hotCompanyAdapter;
    private JobListAdapter shippingJobAdapter;
    /**
     * ID of the class whose content is shown. It stays null until a class list has been read from
     * cache or network, so a pull to refresh before that runs refreshAll with it still null.
     */
    private String classId;
    private ObservableScrollView scrollView;
    /**
     * Starts true so the first job-list response after fetchClassList replaces the list and is
     * cached; stopRefreshing sets it false after every job-list response.
     */
    private boolean isRefresh = true;
    /**
     * Set only by onLoadMore; while it is true and isRefresh is false, job-list responses are
     * appended instead of replacing the list.
     */
    private boolean isLoadMore = false;
    /**
     * Created in onCreate, before any view code reads it, and shared by every cache read and write
     * in this class.
     */
    private DataCache dataCache;
    private WarpLinearLayout hotKeywordLayout;

    public RecruitFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the fragment always gets an empty arguments bundle.
     */
    public static RecruitFragment newInstance(String param1, String param2) {
        RecruitFragment fragment = new RecruitFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataCache = new DataCache(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so layout parameters set on its root view are not
        // applied from a container.
        rootView = inflater.inflate(R.layout.fragment_recruit, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because loadCache feeds classAdapter and the section views
        // that initViews creates, even before the adapter is attached to the list below.
        initViews(view);
        loadCache();
        classesList.setAdapter(classAdapter);
        classesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A new class starts with paging allowed again, since an empty page of the
                // previous class may have turned pull-up off.
                scrollView.setCanPullUp(true);
                classAdapter.setSelected(position);
                GetClassBean bean = (GetClassBean) parent.getItemAtPosition(position);
                classId = bean.getClassID();
                scrollView.scrollTo(0, 0);
                // The cached content of the new class shows at once, then refreshAll replaces each
                // section as its response arrives.
                loadClassContent();
                refreshAll();
            }
        });
        hotFirmGrid.setAdapter(hotCompanyAdapter);
        hotFirmGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetHotCompanyDataBean bean = (GetHotCompanyDataBean) parent.getItemAtPosition(position);
                openCompany(bean);
            }
        });
        shippingJobList.setAdapter(shippingJobAdapter);
        shippingJobList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), JobDetailsActivity.class);
                ItemJobBean bean = (ItemJobBean) parent.getItemAtPosition(position);
                // Hands the tapped job to the details screen under key_s_data, the same key
                // openCompany and openAd use for the beans they build.
                intent.putExtra("key_s_data", bean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows the cached classes and the first class's cached content, then always asks the network
     * for the class list, whether or not a cache entry existed.
     */
    private void loadCache() {
        // 拿到类别缓存
        DBJsonBean classDBBean = dataCache.getData("https://recruit.example/ClassManage/APP_GetClass");
        if (classDBBean != null && !TextUtils.isEmpty(classDBBean.getJsonDataStr())) {
            String json = classDBBean.getJsonDataStr();
            classBeans = JsonParser.parseList(json, GetClassBean.class).getResultData();
            if (classBeans != null && classBeans.size() > 0) {
                // The first class becomes current; an empty or unparsed list leaves classId as it
                // was.
                classId = classBeans.get(0).getClassID();
            }
            classAdapter.setData(classBeans);
            if (!TextUtils.isEmpty(classId)) {
                loadClassContent();
            }
        }
        fetchClassList();
    }

    /**
     * Only finds views, creates empty lists and adapters and registers listeners; nothing is
     * loaded here.
     */
    private void initViews(View view) {
        classesList = (ListView) view.findViewById(R.id.classes_list);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.classes_refreshLayout);
        scrollView = (ObservableScrollView) view.findViewById(R.id.svClasses);
        adPerch = (ImageView) view.findViewById(R.id.ivAdPerch);
        hotKeywordLayout = (WarpLinearLayout) view.findViewById(R.id.WarpLinearLayout);
        hotFirmGrid = (MyGridView) view.findViewById(R.id.gv_HotFirm);
        shippingJobList = (MyListView) view.findViewById(R.id.classes_myLv);
        classList = new ArrayList<>();
        hotJobBeans = new ArrayList<>();
        hotCompanyBeans = new ArrayList<>();
        shippingJobBeans = new ArrayList<>();
        classAdapter = new ClassAdapter(getActivity());
        hotCompanyAdapter = new HotJobAdapter(getActivity());
        shippingJobAdapter = new JobListAdapter(getActivity());
        refreshLayout.setOnRefreshListener(this);
        adPerch.setOnClickListener(this);
    }

    /**
     * Fills all four sections from cache for the current classId, with no network access. Each key
     * is the section's request address followed by the class ID, so class 7 reads the hot-job
     * entry stored under that address plus 7, which is the key loadHotJobs saves under.
     */
    public void loadClassContent() {
        // Banner拿缓存
        // The placeholder with no tag stands until an ad of this class is shown.
        adPerch.setTag(null);
        // The banner is reset to the placeholder first, so a class with no cached ad does not keep
        // the previous class's image.
        ImageLoader.loadResource(getActivity(), adPerch, R.mipmap.placeholder_image);
        DBJsonBean adDBBean = dataCache.getData("https://recruit.example/SystemManage/GetAdClassData" + classId);
        if (adDBBean != null && !TextUtils.isEmpty(adDBBean.getJsonDataStr())) {
            adBeans = JsonParser.parseList(adDBBean.getJsonDataStr(), GetADClassDataBean.class)
                    .getResultData();
            if (adBeans != null && adBeans.size() > 0) {
                // The banner view's tag holds the ad shown, which onClick passes to openAd. The
                // tag stays unset until an ad list of this class with an entry has loaded.
                adPerch.setTag(adBeans.get(0));
                ImageLoader.loadUrl(getActivity(), adPerch, adBeans.get(0).getAdFilePath());
            }
        }

        // Hot Jobs拿缓存
        DBJsonBean hotJobDBBean = dataCache.getData("https://recruit.example/ClassManage/APP_GetHotJob" + classId);
        if (hotJobDBBean != null && !TextUtils.isEmpty(hotJobDBBean.getJsonDataStr())) {
            hotJobBeans = JsonParser.parseList(hotJobDBBean.getJsonDataStr(), GetHotJobDataBean.class)
                    .getResultData();
            if (hotJobBeans!= null) {
                showHotJobTags(hotJobBeans);
            }
        } else {
            // A cache miss clears the tags of the previous class.
            hotKeywordLayout.removeAllViews();
        }

        // Hot Companies拿缓存
        DBJsonBean hotCompanyDBBean = dataCache.getData("https://recruit.example/ClassManage/APP_GetHotCompany" + classId);
        if (hotCompanyDBBean != null && !TextUtils
                .isEmpty(hotCompanyDBBean.getJsonDataStr())) {
            hotCompanyBeans = JsonParser
                    .parseList(hotCompanyDBBean.getJsonDataStr(), GetHotCompanyDataBean.class)
                    .getResultData();
            hotCompanyAdapter.setData(hotCompanyBeans);
        } else {
            // With no cache entry the grid is given null, so it does not keep the previous class's
            // companies.
            hotCompanyAdapter.setData(null);
        }

        // Shipping Jobs拿缓存
        DBJsonBean shippingJobDBBean = dataCache.getData("https://recruit.example/ClassManage/APP_GetShippingJob" + classId);
        if (shippingJobDBBean != null
                && !TextUtils.isEmpty(shippingJobDBBean.getJsonDataStr())) {
            shippingJobBeans = JsonParser
                    .parseList(shippingJobDBBean.getJsonDataStr(), ItemJobBean.class)
                    .getResultData();
            shippingJobAdapter.setData(shippingJobBeans);
        } else {
            // As with the grid, a cache miss hands null to the job list.
            shippingJobAdapter.setData(null);
        }
    }

    @Override
    protected void initData() {
    }

    /**
     * The response is read twice: Gson turns it into ClassIfied for the state fields and prompt
     * text, and JsonParser gives the class list itself. Only a response with state 1 and a nonzero
     * DataUpdataState is cached and shown; any other response shows its prompt message as a
     * warning toast.
     */
    public void fetchClassList() {
        HashMap<String, String> classListParams = new HashMap<>();
        classListParams.put("isConstraintGet", "1");
        HttpRequests.sendKeyValue(getActivity(), "https://recruit.example/ClassManage/APP_GetClass", "listpost",
                classListParams, new RequestCallback(getActivity(),
                        RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("LxMsg","招聘左侧列表数据...."+result);
                        ClassIfied classBean = new com.google.gson.Gson().fromJson(result, ClassIfied.class);
                        BaseListBean bean = JsonParser.parseList(result, GetClassBean.class);
                        if (classBean.getState() == 1 && classBean.getDataUpdataState() != 0) {
                            dataCache.saveData("https://recruit.example/ClassManage/APP_GetClass", result);
                            ArrayList<GetClassBean> classes = bean.getResultData();
                            classAdapter.setData(classes);

                            // 取左侧列表首项的分类并刷新
                            if (classes != null && classes.size() > 0) {
                                // Going back to the first class means the sections follow the new
                                // list, even if another class was tapped while this request was
                                // running.
                                classId = classes.get(0).getClassID();
                                refreshAll();
                            }
                        } else {
                            ToastUtils.show(R.mipmap.toast_warn_icon, classBean.getPromptMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Errors only log, so the cached classes stay on screen.
                        LogUtils.d("LxMsg", "招聘左侧列表数据...." + error.toString());
                    }
                }
        );
    }

    // 刷新全部
    public void refreshAll() {
        // Starts four independent requests for classId whose responses may arrive in any order.
        // Only the job-list callbacks call stopRefreshing, so the pull gesture ends when that
        // request finishes. The job list is always asked for from row 0.
        isRefresh = true;
        loadAdBanner(classId);
        loadHotJobs(classId);
        loadHotCompanies(classId);
        loadShippingJobs(classId, 0);
    }

    /**
     * nowShowRowCount is the number of jobs already shown and tells the server where the next page
     * starts: 0 for a refresh, or 20 when the adapter holds 20 jobs. The request sends the field
     * classId while the cache key below uses the parameter; every caller passes the field, so the
     * two agree.
     */
    private void loadShippingJobs(String classId, int nowShowRowCount) {
        HashMap<String, String> shippingJobParams = new HashMap<>();
        shippingJobParams.put("ClassID", RecruitFragment.this.classId);
        shippingJobParams.put("NowShowRowCount", "" + nowShowRowCount);
        shippingJobParams.put("isConstraintGet", "1");
        HttpRequests.sendKeyValue(getActivity(), "https://recruit.example/ClassManage/APP_GetShippingJob",
                "GetShippingJobData", shippingJobParams, new RequestCallback(getActivity(),
                        RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("LxMsg", "急聘岗位数据....result" + result);
                        BaseListBean jobs = ToastUtils.parseList(result, ItemJobBean.class);
                        // A response that fails the state check changes nothing, but
                        // stopRefreshing still runs below so the gesture ends either way.
                        if (jobs.getState() == 1 && jobs.getDataUpdataState() != 0) {
                            shippingJobBeans = jobs.getResultData();
                            // Only a refresh result is cached; appended pages are never saved, so
                            // the cache holds the first page alone.
                            if (isRefresh) {
                                   dataCache.saveData("https://recruit.example/ClassManage/APP_GetShippingJob" +classId, result);
                                shippingJobAdapter.setData(shippingJobBeans);
                            } else if (isLoadMore) {
                                shippingJobAdapter.addData(shippingJobBeans);
                                // An empty page means there are no more rows, so pull-up stays off
                                // until a refresh or a class tap turns it on again.
                                if (shippingJobBeans == null || shippingJobBeans.size() <= 0) {
                                    scrollView.setCanPullUp(false);
                                }
                            }
                        }
                        stopRefreshing();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtils.d("LxMsg", "急聘岗位数据....error" + error);
                        stopRefreshing();
                    }
                }
        );
    }

    /**
     * Inside the callback the classId parameter shadows the field, so the cache key uses the ID
     * the request was sent for even if another class has been picked since.
     */
    private void loadHotCompanies(String classId) {
        HashMap<String, String> hotCompanyParams = new HashMap<>();
        hotCompanyParams.put("ClassID", classId);
        hotCompanyParams.put("isConstraintGet", "1");
        HttpRequests.sendKeyValue(getActivity(), "https://recruit.example/ClassManage/APP_GetHotCompany",
                "GetHotCompanyData", hotCompanyParams,
                new RequestCallback(getActivity(),
                        RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("LxMsg", "热门公司数据....result" + result);
                        BaseListBean dbList = ToastUtils.parseList(result, GetHotCompanyDataBean.class);
                        // Responses that fail the state check, and errors, leave the grid and the
                        // cache unchanged.
                        if (dbList.getState() == 1 && dbList.getDataUpdataState() != 0) {
                            dataCache.saveData("https://recruit.example/ClassManage/APP_GetHotCompany" + classId, result);
                            hotCompanyBeans = ToastUtils.parseList(result, GetHotCompanyDataBean.class).getResultData();
                            hotCompanyAdapter.setData(hotCompanyBeans);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtils.d("LxMsg", "热门公司数据....error" + error);
                    }
                }
        );
    }

    /**
     * Saves the raw response under the hot-job key of the requested class and rebuilds the keyword
     * tags; responses that fail the state check are ignored and errors only log.
     */
    private void loadHotJobs(String classId) {
        HashMap<String, String> hotJobParams = new HashMap<>();
        hotJobParams.put("ClassID", classId);
        hotJobParams.put("isConstraintGet", "1");
        HttpRequests.sendKeyValue(getActivity(), "https://recruit.example/ClassManage/APP_GetHotJob", "getHotJob",
                hotJobParams, new RequestCallback(getActivity(),
                        RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("LxMsg", "热门岗位数据....result"+result);
                        BaseListBean dbList = ToastUtils.parseList(result, GetHotJobDataBean.class);
                        if (dbList.getState() == 1 && dbList.getDataUpdataState() != 0) {
                            dataCache.saveData("https://recruit.example/ClassManage/APP_GetHotJob" + classId, result);
                            hotJobBeans = ToastUtils.parseList(result, GetHotJobDataBean.class).getResultData();
                            showHotJobTags(hotJobBeans);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtils.d("LxMsg", "热门岗位数据....error" + error);
                    }
                }
        );
    }

    /**
     * Unlike the hot-job and hot-company loaders, a response that fails the state check shows its
     * prompt as a warning toast.
     */
    private void loadAdBanner(String classId) {
        HashMap<String, String> adParams = new HashMap<>();
        adParams.put("ClassID", classId);
        adParams.put("isConstraintGet", "1");
        HttpRequests.sendKeyValue(getActivity(), "https://recruit.example/SystemManage/GetAdClassData", "AdClassDatas",
                adParams, new RequestCallback(getActivity(),
                        RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("LxMsg", "右侧广告图片....result"+ result);
                        BaseListBean ads = ToastUtils.parseList(result, GetADClassDataBean.class);
                        if (ads.getState() == 1 && ads.getDataUpdataState() != 0) {
                            dataCache.saveData("https://recruit.example/SystemManage/GetAdClassData" + classId, result);
                            adBeans = JsonParser.parseList(result, GetADClassDataBean.class)
                                    .getResultData();
                            // The banner changes only when the list has an entry, so otherwise the
                            // image and tag set by loadClassContent stay.
                            if (adBeans != null && adBeans.size() > 0) {
                                // The tag carries the ad that onClick passes to openAd.
                                adPerch.setTag(adBeans.get(0));
                                ImageLoader.loadUrl(
                                        getActivity(), adPerch, adBeans.get(0).getAdFilePath());
                            }
                        } else {
                            ToastUtils.show(R.mipmap.toast_warn_icon, ads.getPromptMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtils.d("LxMsg", "右侧广告图片....error" + error);
                    }
                }
        );
    }

    /**
     * Rebuilds the keyword tags only for a non-empty list; a null or empty list returns and leaves
     * the layout as it is.
     */
    private void showHotJobTags(ArrayList<GetHotJobDataBean> hotJobs) {
        if (hotJobs != null && hotJobs.size() != 0) {
            hotKeywordLayout.removeAllViews();
            for (GetHotJobDataBean job : hotJobs) {
                TextView keywordView = new TextView(getActivity());
                keywordView.setBackgroundResource(R.drawable.selectshape);
                // Padding is given in pixels, as setPadding takes it, while the text size below is
                // in sp.
                keywordView.setPadding(20, 10, 20, 10);
                keywordView.setText(job.getKeyWordName());
                // Each view keeps its own bean in its tag, so the click code reads the keyword
                // from the view that was tapped.
                keywordView.setTag(job);
                keywordView.setGravity(Gravity.CENTER);
                keywordView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                keywordView.setTextColor(
                        getActivity().getResources().getColor(R.color.c040404));

                keywordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GetHotJobDataBean hotJob = (GetHotJobDataBean) v.getTag();
                        Intent intent = new Intent(getActivity(), TSearchActivity.class);
                        // The search screen receives only the keyword text, under key_str_data_1.
                        intent.putExtra("key_str_data_1", hotJob.getKeyWordName());
                        startActivity(intent);
                    }
                });
                hotKeywordLayout.addView(keywordView);
            }
        }
    }

    /**
     * Passes SUCCEED for whichever gesture is active, also when called from onError, then clears
     * both flags so a later job-list response counts as neither refresh nor append unless a new
     * gesture sets one.
     */
    private void stopRefreshing() {
        if (isRefresh) {
            refreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
        }
        if (isLoadMore) {
            refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
        }

        isRefresh = false;
        isLoadMore = false;
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Re-enables pull-up after an empty page; setting isRefresh here repeats what refreshAll
        // does.
        scrollView.setCanPullUp(true);
        isRefresh = true;
        refreshAll();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Asks for the page after the rows the adapter holds; when the adapter data is null, no
        // request is sent.
        isLoadMore = true;
        if (shippingJobAdapter.getData() != null) {
            loadShippingJobs(classId, shippingJobAdapter.getData().size());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the banner is registered with this listener. Its tag is null until an ad list with
        // an entry has been shown, and openAd returns early in that case.
        switch (v.getId()) {
            case R.id.ivAdPerch:
//                v.getTag() 包含item广告信息
                LogUtils.d("LxMsg","getADClassDataBean..."+v.getTag());
                openAd((GetADClassDataBean)v.getTag());
                break;
        }
    }

    /**
     * Builds an ItemJobBean holding only the company's ID, logo path and name, which is the type
     * the company details screen is handed under key_s_data.
     */
    private void openCompany(GetHotCompanyDataBean hotCompany) {
        ItemJobBean jobBean = new ItemJobBean();
        jobBean.setCompanyID(hotCompany.getCompanyID());
        jobBean.setCompanyLogoPath(hotCompany.getCompanyLogoPath());
        jobBean.setCompanyName(hotCompany.getCompanyName());
        Intent intent = new Intent(getActivity(), CompDetailsActivity.class);
        intent.putExtra("key_s_data",jobBean);
        startActivity(intent);
    }

    /**
     * Null comes from a banner whose tag was never set and only logs. Otherwise the IsSkipUrl flag
     * chooses between a web page titled with the ad name and the company details screen.
     */
    private void openAd(GetADClassDataBean getADClassDataBean) {
        LogUtils.d("LxMsg","进入方法");
        if (getADClassDataBean == null){
            LogUtils.d("LxMsg","getADClassDataBean为空");
            return;
        }
        LogUtils.d("LxMsg","getADClassDataBean..."+getADClassDataBean.toString());
        // 	IsSkipUrl=1，跟据 AdLinkUrl 打开 URL；
        if (getADClassDataBean.isIsSkipUrl()) {
            WebViewActivity.start(getActivity(), getADClassDataBean.getAdLinkUrl(),getADClassDataBean.getAdName());
        } else {
//            IsSkipUrl=0，则根据 CompanyID 打开企业详情。
            ItemJobBean jobBean = new ItemJobBean();
            // The ad's image path and name fill the logo and name fields of the bean passed to the
            // details screen.
            jobBean.setCompanyID(getADClassDataBean.getCompanyID());
            jobBean.setCompanyLogoPath(getADClassDataBean.getAdFilePath());
            jobBean.setCompanyName(getADClassDataBean.getAdName());
            Intent intent = new Intent(getActivity(), CompDetailsActivity.class);
            intent.putExtra("key_s_data",jobBean);
            startActivity(intent);
        }
    }
}
