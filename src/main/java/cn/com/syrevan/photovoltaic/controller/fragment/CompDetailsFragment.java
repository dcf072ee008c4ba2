/*
 * Shows a company's profile and its open jobs, loaded by the company ID of the job bean in the
 * launching intent. onViewCreated finds the views and then calls loadData. On success, loadData's
 * callback passes the parsed bean to showDetails, which fills the header, groups the jobs by
 * department into an always-expanded list and keeps the bean in details. details and attention
 * feed the share actions and the attention listener, so those have data only after a successful
 * load. Tapping a job opens the job details screen for that job.
 */
package cn.com.syrevan.photovoltaic.controller.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseFragment;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.JobDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.WebViewActivity;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.request.utils.ShareHelper;
import cn.com.syrevan.photovoltaic.model.bean.item.ActivityGetItem;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.CompDetailsBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;
import cn.com.syrevan.photovoltaic.model.talentsbean.BaseBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.view.MyExpandableListView;
import cn.com.syrevan.photovoltaic.view.ObservableScrollView;
import cn.com.syrevan.photovoltaic.view.adapter.talents.ExpandableJobAdapter;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CompDetailsFragment extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Job this screen was opened from; only its company ID is used, and when it is null no request
     * is sent.
     */
    private ItemJobBean jobBean;
    private ExpandableJobAdapter adapter;
    private ObservableScrollView scrollView;
    private OnAttentionListener listener;
    /**
     * Follow state from the last loaded company; notifyListener pushes it to the listener.
     */
    private boolean attention;
    /**
     * Set only after a response with state 1 and stays null otherwise, so both share paths check
     * it first.
     */
    private CompDetailsBean details;

    private ImageView logoView;
    private TextView nameView;
    private TextView infoView;
    private TextView industryView;
    private TextView webUrlView;
    private TextView addressView;
    private TextView introView;
    private MyExpandableListView jobListView;
    private LinearLayout shareLayout;
    private TextView shareView;

    /**
     * Created in initViews, so loadData must not run before that; each request shows it and both
     * callbacks dismiss it.
     */
    private Dialog loadingDialog;
    private View rootLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must pass an ItemJobBean under "key_s_data". onChildClick passes the
        // same key on, so the job details screen opens the tapped job. Without it, loadData does
        // nothing.
        jobBean = (ItemJobBean) getActivity().getIntent().getSerializableExtra("key_s_data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comp_details,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because loadData uses loadingDialog and its callback writes to
        // the views found there.
        initViews(view);
        loadData();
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
     * 获取控件
     */
    private void initViews(View view) {
        rootLayout = view.findViewById(R.id.rlCom);
        scrollView = (ObservableScrollView) view.findViewById(R.id.osv);
        // Hidden until a response with state 1 arrives; after an error or any other state it stays
        // hidden.
        scrollView.setVisibility(View.INVISIBLE);
        logoView = (ImageView) view.findViewById(R.id.ivCompanyLogoPath);
        nameView = (TextView) view.findViewById(R.id.tvCompName);
        infoView = (TextView) view.findViewById(R.id.tvCompInfo);
        industryView = (TextView) view.findViewById(R.id.tvCompPro);
        webUrlView = (TextView) view.findViewById(R.id.tvCompWebUrl);
        addressView = (TextView) view.findViewById(R.id.tvCompAddress);
        introView = (TextView) view.findViewById(R.id.tvCompIntro);
        jobListView = (MyExpandableListView) view.findViewById(R.id.myElv);

        shareLayout = (LinearLayout) view.findViewById(R.id.llSharePPT);
        shareView = (TextView) view.findViewById(R.id.tvSharePPT);
        // The click listener is set on the text view, not on shareLayout, so onClick matches this
        // view's id.
        shareView.setOnClickListener(this);

        adapter = new ExpandableJobAdapter(getActivity());
        jobListView.setAdapter(adapter);
        // onGroupClick consumes group clicks, and showDetails expands every group, so each
        // department stays open.
        jobListView.setOnGroupClickListener(this);
        jobListView.setOnChildClickListener(this);

        loadingDialog = ToastUtils.createLoadingDialog(getActivity());
    }

    /**
     * 获取数据
     */
    public void loadData() {
        if (jobBean != null){
            loadingDialog.show();
            HashMap<String, String> params = new HashMap<>();
            // The ID is joined to an empty string because the parameter map holds only strings.
            params.put("CompanyID", "" + jobBean.getCompanyID());
            params.put("isConstraintGet", "1");
            HttpRequests.sendKeyValue(getActivity(), "https://jobs.example/JobManage/APP_GetCompanyBaseData",
                    "getCompDetailsData", params,
                    new RequestCallback(getActivity(), RequestCallback.stringListener,
                            RequestCallback.responseListener) {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("LxMsg", "企业详情数据......result" + result);
                            BaseBean<CompDetailsBean> bean = ToastUtils.parseBean(result, CompDetailsBean.class);
                            // Any other state leaves the screen hidden and details null, but the
                            // dialog is still dismissed below.
                            if (bean.getState() == 1) {
                                scrollView.setVisibility(View.VISIBLE);
                                showDetails(bean.getResultData());
                            }
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            LogUtils.d("LxMsg", "企业详情数据......error" + error);
                            loadingDialog.dismiss();
                        }
                    });
        }

    }

    /**
     * 显示数据
     */
    private void showDetails(CompDetailsBean resultData) {
        // Focus goes to the root layout before and after the list is filled, and the list itself
        // is cleared of focus in between.
        rootLayout.requestFocus();

        // Jobs arrive as one flat list and are split into one group per department before the
        // adapter gets them.
        ArrayList<ArrayList<ItemJobBean>> data = groupByDepartment(resultData.getCompanyListJob());
        adapter.setData(data);
        jobListView.clearFocus();
        // 展开所有的group
        for (int i = 0; i < data.size(); i++) {
            jobListView.expandGroup(i);
        }

        rootLayout.requestFocus();
        //设置公司Logo
        if (TextUtils.isEmpty(resultData.getCompanyLogoPath())) {
            // Falls back to the first job's logo and writes it into resultData, so once details is
            // set below, the web view item and share() get this path too.
            if (resultData.getCompanyListJob() != null && resultData.getCompanyListJob().size() > 0){
                resultData.setCompanyLogoPath(resultData.getCompanyListJob().get(0).getCompanyLogoPath());
            }
        }
        if (!TextUtils.isEmpty(resultData.getCompanyLogoPath())) {
            // The placeholder image serves as both the loading image and the error image.
            ImageLoader.display(getActivity(), logoView, resultData.getCompanyLogoPath(), R.mipmap.placeholder_image, R.mipmap.placeholder_image);
        } else {
            logoView.setImageResource(R.mipmap.placeholder_image);
        }
        nameView.setText(resultData.getCompanyName());

        //公司信息，城市|公司性质|公司规模
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(resultData.getCompanyCity())) {
            // Each part that is present adds " | " after it, e.g. city A, nature N and scale S
            // give "A | N | S".
            sb.append(resultData.getCompanyCity() + " | ");
        }
        if (!TextUtils.isEmpty(resultData.getCompanyNatureName())) {
            sb.append(resultData.getCompanyNatureName() + " | ");
        }
        if (!TextUtils.isEmpty(resultData.getCompanyScaleName())) {
            sb.append(resultData.getCompanyScaleName());
        }
        infoView.setText(sb.toString());

        //设置所属行业
        if (TextUtils.isEmpty(resultData.getCompanyIndustry())) {
            // An empty field is hidden instead of being shown with a bare label; web URL and
            // address below follow the same rule.
            industryView.setVisibility(View.GONE);
        } else {
            industryView.setText(getResources().getString(R.string.industry) + "：" + resultData.getCompanyIndustry());
        }
        //网址
        if (TextUtils.isEmpty(resultData.getCompanyWebUrl())) {
            webUrlView.setVisibility(View.GONE);
        } else {
            webUrlView.setText(getResources().getString(R.string.net_address) + "：" + resultData.getCompanyWebUrl());
        }
        //公司地址
        if (TextUtils.isEmpty(resultData.getAddressDescribe())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setText(getResources().getString(R.string.address) + "：" + resultData.getAddressDescribe());
        }
        //公司介绍
        introView.setText(Html.fromHtml(resultData.getCompanyDescribe()));

        attention = resultData.isAttention();
        details = resultData;
        // The listener hears the follow state after each load; a listener set later needs
        // notifyListener to be called again.
        notifyListener();
    }

    /**
     * 按所属部门分组存储
     */
    private ArrayList<ArrayList<ItemJobBean>> groupByDepartment(ArrayList<ItemJobBean> itemList) {
        // Keys are department IDs as strings. Each job goes onto its department's list, created
        // the first time that ID is seen, so jobs keep their list order within a group. Groups
        // come out in the HashMap's iteration order, not in the order departments first appear.
        // Example: jobs in departments 3, 5, 3 give two groups, one of them holding both jobs of
        // 3.
        ArrayList<ArrayList<ItemJobBean>> data = new ArrayList<>();
        Map<String, ArrayList<ItemJobBean>> itemMap = new HashMap<>();
        ArrayList<ItemJobBean> itemChildList = null;
        for (ItemJobBean bean : itemList) {
            // The assignment inside the test reuses the list when the department already has one;
            // put then stores that same list again under its key.
            if ((itemChildList = itemMap.get(bean.getDeparmentID() + "")) == null) {
                itemChildList = new ArrayList<>();
            }
            itemChildList.add(bean);
            itemMap.put(bean.getDeparmentID() + "", itemChildList);
        }
        data.addAll(itemMap.values());
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSharePPT:
                // details is null until a successful load, so before that a tap only shows the
                // network error toast.
                if (details != null){
                    ActivityGetItem item = new ActivityGetItem();
                    item.setTitle(details.getCompanyName());
                    item.setDescription(details.getCompanyDescribe());
                    item.setImgURL(details.getCompanyLogoPath());
                    // The web view item links to the company's HTML5 page, not to the web URL
                    // shown on screen.
                    item.setLinkURL(details.getHtml5Url());
                    WebViewActivity.startWithActivityItem(getActivity(), item);
                }else {
                    ToastUtils.showToast(R.mipmap.toast_fail_icon, getResources().getString(R.string.net_error));
                }
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        // The tapped job is read from the adapter's grouped data by group position and child
        // position.
        ArrayList<ItemJobBean> data = adapter.getData().get(groupPosition);
        Intent intent = new Intent(getActivity(), JobDetailsActivity.class);
        // Uses the same key this fragment reads in onCreate, so the job screen receives its bean
        // the same way.
        intent.putExtra("key_s_data", data.get(childPosition));
        startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }

    // 消费分组点击，分组始终保持展开
    @Override
    public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
        return true;
    }

    /**
     * Lets the host learn whether the user follows this company once the company is loaded.
     */
    public interface OnAttentionListener{
        void onAttentionChanged(boolean attention);
    }

    public void setListener(OnAttentionListener listener){
        this.listener = listener;
    }

    /**
     * Public so the host can resend the current value, e.g. after setting a listener late; before
     * any load it reports false.
     */
    public void notifyListener(){
        if (listener != null){
            listener.onAttentionChanged(attention);
        }
    }

    /**
     * Does nothing until details is set; passes the name, the HTML5 page, the logo path (including
     * the job logo fallback) and the description to ShareHelper.
     */
    public void share() {
        if (details != null){
            ShareHelper helper = new ShareHelper(getActivity());
            helper.share(details.getCompanyName(),
                    details.getHtml5Url(),
                    details.getCompanyLogoPath(),
                    details.getCompanyDescribe());
        }
    }
}
