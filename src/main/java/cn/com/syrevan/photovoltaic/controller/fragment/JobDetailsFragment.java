/*
 * Shows one job's details plus a pageable list of related jobs for the job bean in the launching
 * intent. onViewCreated finds the views, and loadData then sends two independent requests:
 * loadJobDetails fills the detail fields through showDetails, and loadRecommendations fills the
 * adapter. A pull-up load-more sets loadingMore, so the next recommendation response is appended
 * instead of replacing the list, and finishRefresh clears the flag. details and attention come
 * from the last successful detail load and feed share and the attention listener. The send and
 * collect actions launch another app by package name or open its download page.
 */
package cn.com.syrevan.photovoltaic.controller.fragment;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseFragment;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.JobDetailsActivity;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.utils.AppInstallUtils;
import cn.com.syrevan.photovoltaic.request.image.ImageLoader;
import cn.com.syrevan.photovoltaic.request.utils.ShareHelper;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.JobDetailsBean;
import cn.com.syrevan.photovoltaic.model.talentsbean.BaseBean;
import cn.com.syrevan.photovoltaic.model.talentsbean.BaseListBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.view.CircleImageView;
import cn.com.syrevan.photovoltaic.view.MyListView;
import cn.com.syrevan.photovoltaic.view.ObservableScrollView;
import cn.com.syrevan.photovoltaic.view.adapter.talents.JobListAdapter;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.android.volley.VolleyError;

import java.util.HashMap;

public class JobDetailsFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

    /**
     * Job to show, read in onCreate; its ID keys both requests, and when it is null nothing is
     * loaded.
     */
    private ItemJobBean jobBean;
    private PullToRefreshLayout refreshLayout;
    private ObservableScrollView scrollView;
    private Dialog loadingDialog;
    private JobListAdapter adapter;
    /**
     * True only from onLoadMore until the next recommendation response ends; it decides append
     * versus replace and whether finishRefresh reports to the layout.
     */
    private boolean loadingMore = false;
    private OnAttentionListener listener;
    private boolean attention;
    /**
     * Set only when the detail response passes both checks in loadJobDetails; share does nothing
     * while it is null.
     */
    private JobDetailsBean details;

    //职位详情基本信息
    private TextView nameView;
    private TextView addressView;
    private TextView experienceView;
    private TextView educationView;
    private TextView benefitsView;
    private TextView describeView;
    private TextView detailsAddressView;
    //发布人及回复情况
    private CircleImageView avatarView;
    private TextView linkUserNameView;
    private TextView linkUserJobView;
    private TextView checkRateView;
    private TextView checkView;
    private TextView handleRateView;
    private TextView handleView;
    private TextView latelyCheckView;
    private MyListView recommendList;
    private LinearLayout sendLayout;
    private TextView sendView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobBean = (ItemJobBean) getActivity().getIntent().getSerializableExtra("key_s_data");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_job_details,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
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
        // Created first because loadJobDetails shows it as soon as loadData runs.
        loadingDialog = ToastUtils.createLoadingDialog(getActivity());
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshLayout);
        // The whole layout, recommendations included, stays hidden until job details load, even if
        // recommendations fill the adapter earlier.
        refreshLayout.setVisibility(View.INVISIBLE);
        scrollView = (ObservableScrollView) view.findViewById(R.id.svJobInfo);
        nameView = (TextView) view.findViewById(R.id.tvJobNameInfo);
        addressView = (TextView) view.findViewById(R.id.tvJobAddress);
        experienceView = (TextView) view.findViewById(R.id.tvJobExperience);
        educationView = (TextView) view.findViewById(R.id.tvEducation);
        benefitsView = (TextView) view.findViewById(R.id.tvJobLightsopt);
        describeView = (TextView) view.findViewById(R.id.tvJobDescribe);
        detailsAddressView = (TextView) view.findViewById(R.id.tvDetailsJobAddress);
        avatarView = (CircleImageView) view.findViewById(R.id.civHeader);
        linkUserNameView = (TextView) view.findViewById(R.id.tvLinkUserName);
        linkUserJobView = (TextView) view.findViewById(R.id.tvLinkUserJob);
        checkRateView = (TextView) view.findViewById(R.id.tvCheckRate);
        checkView = (TextView) view.findViewById(R.id.tvCheck);
        handleRateView = (TextView) view.findViewById(R.id.tvHandleRate);
        handleView = (TextView) view.findViewById(R.id.tvHandle);
        latelyCheckView = (TextView) view.findViewById(R.id.tvLatelyCheck);
        recommendList = (MyListView) view.findViewById(R.id.myLv);

        sendLayout = (LinearLayout) view.findViewById(R.id.llSendCV);
        sendView = (TextView) view.findViewById(R.id.tvSendCV);

        refreshLayout.setOnRefreshListener(this);
        scrollView.setCanPullDown(false);
        // The click listener is on the layout, so onClick matches llSendCV, not the inner text
        // view.
        sendLayout.setOnClickListener(this);

        adapter = new JobListAdapter(getActivity());
        recommendList.setAdapter(adapter);
        recommendList.setOnItemClickListener(this);
    }

    /**
     * 获取数据
     */
    private void loadData() {
        // The two requests are not ordered; whichever response comes back first is handled first.
        loadJobDetails();
        // The adapter's current row count is sent as NowShowRowCount, so each later page asks for
        // rows after those already shown.
        loadRecommendations(adapter.getData().size());
    }

    /**
     * 加载职位详情
     */
    private void loadJobDetails() {
        if (jobBean != null) {
            loadingDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("JobID", "" + jobBean.getJobID());
            params.put("OperationCityID", "100200");
            params.put("isConstraintGet", "1");
            HttpRequests.sendKeyValue(getActivity(), "https://jobs.example/JobManage/APP_GetJobBaseData",
                    "getJobDetailsData", params,
                    new RequestCallback(getActivity(), RequestCallback.stringListener,
                            RequestCallback.responseListener) {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("LxMsg", "获取职位详情数据....result" + result);
                            BaseBean<JobDetailsBean> bean = ToastUtils.parseBean(result, JobDetailsBean.class);
                            // Both state 1 and a nonzero update state are needed; otherwise the
                            // server's prompt message is shown and the layout stays hidden.
                            if (bean.getState() == 1 && bean.getDataUpdataState() != 0) {
                                showDetails(bean.getResultData());
                            } else {
                                ToastUtils.showToast(R.mipmap.toast_warn_icon, bean.getPromptMessage());
                            }
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            LogUtils.d("LxMsg", "获取职位详情数据....error" + error);
                            // The Volley error text itself is shown to the user.
                            ToastUtils.showToast(R.mipmap.toast_fail_icon, error.toString());
                            loadingDialog.dismiss();
                        }
                    });
        }
    }

    /**
     * 加载相关职位推荐
     */
    private void loadRecommendations(int size) {
        // Unlike loadJobDetails this shows no dialog; progress appears only through the load-more
        // footer.
        if (jobBean != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("NowShowRowCount", "" + size);
            params.put("JobID", "" + jobBean.getJobID());
            HttpRequests.sendKeyValue(getActivity(), "https://jobs.example/JobManage/APP_JobRecommendation",
                    "getAboutJobData", params,
                    new RequestCallback(getActivity(), RequestCallback.stringListener,
                            RequestCallback.responseListener) {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("LxMsg", "获取相关职位推荐数据....result" + result);
                            BaseListBean<ItemJobBean> bean = ToastUtils.parseList(result, ItemJobBean.class);
                            if (bean.getState() == 1) {
                                // A zero update state leaves the list unchanged but still ends the
                                // load-more through finishRefresh.
                                if (bean.getDataUpdataState() != 0){
                                    // Example: with 10 rows shown, a load-more sends 10 and the
                                    // reply is appended; the first load replaces the list.
                                    if (loadingMore) {
                                        adapter.addData(bean.getResultData());
                                    } else {
                                        adapter.setData(bean.getResultData());
                                    }
                                }
                            }
                            finishRefresh();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            LogUtils.d("LxMsg", "获取相关职位推荐数据....error" + error);
                            finishRefresh();
                        }
                    });
        }
    }

    /**
     * 加载更多完成后，通知UI改变
     */
    private void finishRefresh() {
        // On the first load loadingMore is false, so the layout is not told to finish anything.
        if (loadingMore) {
            loadingMore = false;
            // The layout gets SUCCEED whether the request succeeded, failed or brought nothing
            // new.
            refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
        }
    }

    /**
     * 显示职位详情数据
     */
    private void showDetails(JobDetailsBean resultData) {
        refreshLayout.setVisibility(View.VISIBLE);
        // Job name followed by the pay in red square brackets, built as HTML so that only the pay
        // is coloured.
        nameView.setText(Html.fromHtml(resultData.getJobName() +
                "<font color='#ff0000'>【" + resultData.getPayValue() + "】</font>"));
        addressView.setText(resultData.getWorkAddressShowName());
        experienceView.setText(resultData.getWorkYear());
        educationView.setText(resultData.getJobEducationName());
        benefitsView.setText(resultData.getShowData_JobLightsopt());

        // CRLF is replaced first so it gives a single <br>, then lone LF and CR are replaced, and
        // tabs are dropped; Html.fromHtml ignores raw line breaks, so this keeps them. Example:
        // "a\r\nb\tc" becomes "a<br>bc".
        String describe = resultData.getJobDescribe().replaceAll("\r\n", "<br>").replaceAll("\n", "<br>").replaceAll("\r", "<br>").replaceAll("\t", "");
        describeView.setText(Html.fromHtml(describe));
        detailsAddressView.setText(resultData.getCompanyAddress());

        // Without a head image path the avatar view is left untouched.
        if (!TextUtils.isEmpty(resultData.getLinkHeadImgPath()))
            ImageLoader.displayResized(getActivity(), avatarView, resultData.getLinkHeadImgPath(), R.mipmap.placeholder_image, 100, 58);
        linkUserNameView.setText(resultData.getLinkUserName());
        linkUserJobView.setText(resultData.getLinkPost());

        // The rates become word labels here, while the lines below show the same numbers as
        // percentages.
        checkRateView.setText(getLockRateText(resultData.getLockRate()));
        handleRateView.setText(getResponseRateText(resultData.getResponseRate()));

        checkView.setText(Html.fromHtml(getResources().getString(R.string.average_check_rate) +
                "<font color='#fb5114'>" + resultData.getLockRate() + "%</font>"));
        handleView.setText(Html.fromHtml(getResources().getString(R.string.average_response_rate) +
                "<font color='#fb5114'>" + resultData.getResponseRate() + "%</font>"));
        latelyCheckView.setText(resultData.getLockDate());

        // The listener hears the follow state after each load; a listener set later needs
        // notifyListener to be called again.
        attention = resultData.isAttention();
        details = resultData;
        notifyListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSendCV:

                // If the other app's package is installed, its splash activity is started directly
                // by component name; otherwise the download page for that package opens.
                if (AppInstallUtils.isInstalled(getActivity(), "cn.com.syrevan.bjxtalents")){
                    Intent intent = new Intent();
                    ComponentName name = new ComponentName("cn.com.syrevan.bjxtalents",
                            "cn.com.syrevan.bjxtalents.activity.mine.SplashActivity");
                    intent.setComponent(name);
                    // Android treats a negative request code like startActivity, so no result
                    // comes back to this fragment.
                    startActivityForResult(intent,-1);
                }else {
                    AppInstallUtils.goToDownload(getActivity(), "cn.com.syrevan.bjxtalents", "");
                }
                break;
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Pull-down refresh has no effect here; only load-more fetches data.
     */
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Set before the request so that its callback appends instead of replacing.
        loadingMore = true;
        loadRecommendations(adapter.getData().size());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(getActivity(), JobDetailsActivity.class);
        // Opens another job details screen for the tapped recommendation, passing it under the key
        // that onCreate reads.
        intent.putExtra("key_s_data", (ItemJobBean)adapterView.getItemAtPosition(i));
        startActivity(intent);
    }

    /**
     * Lets the host learn whether the user follows this job once the job is loaded.
     */
    public interface OnAttentionListener{
        void onAttentionChanged(boolean attention);
    }

    public void setListener(OnAttentionListener listener){
        this.listener = listener;
    }

    /**
     * Public so the host can resend the current value after setting a listener; before any load it
     * reports false.
     */
    public void notifyListener(){
        if (listener != null){
            listener.onAttentionChanged(attention);
        }
    }

    /**
     * 收藏
     */
    public void collect() {
        // Shows a short toast, then runs the same install check and launch as the send button in
        // onClick.
        Toast.makeText(getActivity(),"JobDetailsFragment点击了收藏按钮", Toast.LENGTH_SHORT).show();
        if (AppInstallUtils.isInstalled(getActivity(), "cn.com.syrevan.bjxtalents")){
            Intent intent = new Intent();
            ComponentName name = new ComponentName("cn.com.syrevan.bjxtalents",
                    "cn.com.syrevan.bjxtalents.activity.mine.SplashActivity");
            intent.setComponent(name);
            startActivityForResult(intent,-1);
        }else {
            AppInstallUtils.goToDownload(getActivity(), "cn.com.syrevan.bjxtalents", "");
        }
    }

    /**
     * Maps a check rate percentage to a speed label: 80 and up gives the first label, 60 to 79 the
     * second, 40 to 59 the third, 20 to 39 the fourth, and 19 or below, negatives included, the
     * last. Because >= 80 is tested first, 80 itself gets the first label.
     */
    private String getLockRateText(int lockRate) {
        return (lockRate >= 80) ? "超快" : ((lockRate <= 80 && lockRate >= 60) ? "快" :
                ((lockRate <= 59 && lockRate >= 40) ? "一般" : (lockRate <= 39 && lockRate >= 20) ? "慢" :
                        (lockRate <= 19) ? "很慢" : ""));
    }

    /**
     * Same ranges as getLockRateText but with response labels, e.g. 85 gives the first label, 45
     * the third and 5 the last.
     */
    private String getResponseRateText(int responseRate) {
        return (responseRate >= 80) ? "积极" : ((responseRate <= 80 && responseRate >= 60) ? "正常" :
                ((responseRate <= 59 && responseRate >= 40) ? "一般" : (responseRate <= 39 && responseRate >= 20) ? "弱" :
                        (responseRate <= 19) ? "很弱" : ""));
    }

    /**
     * 分享职位信息
     */
    public void share() {
        // Shares the job name, its share web address, the contact's head image and the raw
        // description, not the <br> form shown on screen.
        if (details != null){
            ShareHelper helper = new ShareHelper(getActivity());
            helper.share(details.getJobName(),
                    details.getShareWebAddress(),
                    details.getLinkHeadImgPath(),
                    details.getJobDescribe());
        }
    }
}
