/*
 * Shows the accounts the user follows as a list that loads more when pulled up, paged by a maxId
 * cursor returned by the server. loadFollows sends a GET with the user id, the cursor and a page
 * size of 10. When the cursor is 0, the Gson-parsed items replace the adapter's data; otherwise
 * they are appended. The returned maxid then becomes the next cursor. The pullDown and pullUp
 * flags record which gesture is pending, so finishRefresh can end the matching animation. An empty
 * first page swaps the list for a footer card that prompts the user to follow someone. Tapping an
 * item opens that user's media page.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.SwipeBackBaseActivity;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.model.bean.FollowsBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.view.adapter.FollowsAdapter;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class FollowsActivity extends SwipeBackBaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener{

    private ImageView followsImage,topImage;
    private PullToRefreshLayout  refreshLayout;
    private PullRecyclerView recyclerView;
    private FollowsAdapter adapter;
    private List<FollowsBean.DataBean.ItemsBean> followItems;
    private CardView footerCard;
    private TextView midText,bottomText;
    /**
     * This is the paging cursor, where 0 means the first page. Example: the first load sends
     * mixid=0 and replaces the list; if the server returns maxid 57, the next load-more sends
     * mixid=57 and appends.
     */
    private int maxId = 0;
    /**
     * pullDown starts true, so the finishRefresh after the first load also calls refreshFinish.
     */
    private boolean pullDown = true;
    private boolean pullUp = false;
    private FollowsBean followsBean;
    private TextView backImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follows_layout);
        initViews();
        bindListeners();
        loadFollows();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the cursor makes a return to this screen reload the first page and replace the
        // list rather than append to it.
        maxId = 0;
        loadFollows();
    }

    /**
     * The empty footer and the list are shown the opposite way round, so exactly one of them is
     * visible.
     */
    public void showEmpty(boolean isShowEmpty) {
        footerCard.setVisibility(isShowEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isShowEmpty ? View.GONE : View.VISIBLE);
    }
    private void initViews() {
        footerCard = (CardView) findViewById(R.id.history_record_footer);
        topImage = (ImageView) findViewById(R.id.elec_rv_foot_top_img);
        midText = (TextView) findViewById(R.id.elec_rv_foot_mid_tv);
        bottomText = (TextView) findViewById(R.id.elec_rv_foot_bottom_tv);
        midText.setText(R.string.noData);
        bottomText.setText(R.string.pleaseFollowsThePerson);
        followsImage = (ImageView) findViewById(R.id.follows_iv);

        refreshLayout = findView(R.id.mRefreshLayout);
        recyclerView = findView(R.id.follows_RecyclerView);
        backImage = (TextView) findViewById(R.id.follows_backImage);
        followItems = new ArrayList<>();
        adapter = new FollowsAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Only pulling up is enabled on the list; it triggers onLoadMore.
        recyclerView.setCanPullDown(false);
        recyclerView.setCanPullUp(true);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(this);
        followsImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        adapter.setOnItemClickListener(new FollowsAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The clicked row's user id is read from the adapter's data at that position and
                // passed to MediaPageVisitActivity with an empty string as the third argument.
                int visitUserId = ((FollowsBean.DataBean.ItemsBean) adapter.getData().get(position)).getId();
                DebugLog.log(TAG, "visitUserId====>" + visitUserId);
                MediaPageVisitActivity.start(FollowsActivity.this, visitUserId,"");
            }
        });
    }

    public void loadFollows() {
        // The query is built as the user id, then the mixid cursor, then a fixed pagesize of 10.
        // For example, user id 8 at the start gives "8&mixid=0&pagesize=10".
        String parameter = UserSession.getUserId() + "&mixid=" + maxId + "&pagesize=" + 10;
        HttpRequests.sendGet(this, "http://api.news.example/api/Follows/GetFollows?userid=" + parameter,
                "get", new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("LxMsg", "请求关注列表数据成功...." + result);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                followsBean = gson.fromJson(result, FollowsBean.class);
                followItems = followsBean.getData().getItems();
                // maxId still holds the value that was sent, because it is only advanced further
                // down, so this branch tells the first page from later ones.
                if (maxId == 0) {
                    // An empty result shows the footer only on the first page; an empty later page
                    // appends nothing and leaves the list visible.
                    if (followItems == null || followItems.size() == 0)
                        showEmpty(true);
                    else {
                        showEmpty(false);
                        adapter.setData(followItems);
                    }
                } else {
                    showEmpty(false);
                    adapter.addItems(followItems);
                }
                // The cursor moves forward only after the adapter has been updated, so the branch
                // above used the cursor of this request.
                maxId = followsBean.getData().getMaxid();
                finishRefresh();
            }

            @Override
            public void onError(VolleyError error) {
                LogUtils.d("LxMsg", "请求关注列表数据失败...." + error);
                ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.please_check_network);
                // On failure the cursor is left as it is, so the next pull-up asks for the same
                // page again.
                finishRefresh();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follows_iv:
                finish();
                break;
            case R.id.follows_backImage:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // This only sets the flag so the next finishRefresh closes the refresh header; it sends no
        // request.
        pullDown =true;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        pullUp =true;
        loadFollows();
    }

    /**
     * Ends whichever animation the flags mark, passing 0 to each call, then clears both flags so a
     * later load does not finish a gesture that is not in progress.
     */
    public void finishRefresh() {
        if(pullDown){
            refreshLayout.refreshFinish(0);
        }
        if(pullUp){
            refreshLayout.loadMoreFinish(0);
        }
        pullDown=false;
        pullUp=false;
    }
}
