/*
 * Shows, page by page, the users who praised one object, and grows the list when the user pulls
 * up. start puts a count code and an object id into the intent. onCreate turns the code into the
 * title, builds one reusable request holding the id, the maxId cursor and a page size of 15, and
 * asks the presenter for the first page. The presenter's listener re-parses each result into
 * PraisedBean, stores the next cursor, and either replaces or extends the adapter's rows depending
 * on loadingMore. stopRefreshing then ends whichever refresh state was active and clears both
 * flags.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.presenter.PointPraisePresenter;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.model.bean.PraisedBean;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.base.UserBean;
import cn.com.syrevan.photovoltaic.model.bean.item2.PagedDataItem;
import cn.com.syrevan.photovoltaic.model.bean.postvp.LongLongIntVP;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.view.adapter.PraisedAdapter;
import cn.com.syrevan.photovoltaic.view.news.UniversalItemDecoration;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 *  赞过的用户列表
 * */
public class PraisedActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener{

    private ImageView backButton;

    private TextView detailText;

    private TextView codeText;

    private PullRecyclerView praisedList;

    private PraisedAdapter adapter;

    private String title;

    private String objectId;

    private PraisedBean praisedBean;

    private List<PraisedBean.DataBean.ItemsBean> praisedItems;

    /**
     * Paging cursor: 0 is sent for the first page, and each response overwrites it with the
     * server's maxid so the next load-more continues from there.
     */
    private int maxId = 0;

    private PointPraisePresenter presenter;

    /**
     * firstLoad stays true until the first response is handled; loadingMore is true only between
     * onLoadMore and the next response, and decides whether rows are appended or replaced.
     */
    private boolean firstLoad = true,loadingMore = false;

    private PullToRefreshLayout refreshLayout;

    private LongLongIntVP requestParams;

    private static final String EXTRA_PRAISE_CODE = "mPraise_code";

    private static final String EXTRA_OBJECT_ID = "ObjectId";

    public static void start(Context context, String code, String objectId){
        Intent intent = new Intent(context,PraisedActivity.class);
        intent.putExtra(EXTRA_PRAISE_CODE,code);
        intent.putExtra(EXTRA_OBJECT_ID,objectId);
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.praised_activity);
        // For code "12" the title becomes "12个人赞过"; a missing extra gives "null个人赞过".
        title = getIntent().getStringExtra(EXTRA_PRAISE_CODE)+"个人赞过";
        objectId = getIntent().getStringExtra(EXTRA_OBJECT_ID);
        // initViews must run first, because it creates the presenter and the refresh layout that
        // the next lines use.
        initViews();
        requestParams = new LongLongIntVP();
        // Long.parseLong throws NumberFormatException if the id extra is absent or not a decimal
        // number.
        requestParams.setLongP1(Long.parseLong(objectId));
        requestParams.setLongP2(maxId);
        requestParams.setIntP1(15);
        presenter.loadCommentPraises(requestParams);
        refreshLayout.setOnRefreshListener(this);
        // Pull-down refresh is turned off, so new pages arrive only through onLoadMore.
        praisedList.setCanPullDown(false);
        presenter.setCommentListener(new PointPraisePresenter.CommentPraisesListener() {
            @Override
            public void onCommentPraises(GsonObjectResult<PagedDataItem<UserBean>> result) {
                // The typed result is turned back into JSON and read again with Gson as
                // PraisedBean, whose nested getters give the status, the rows and the next maxid.
                String data = result.toJson(PagedDataItem.class, UserBean.class);
                LogUtils.d("LxMsg", "获取谁赞过列表数据成功..." + data);
                Gson gson = new Gson();
                praisedBean = gson.fromJson(data, PraisedBean.class);
                praisedItems = praisedBean.getData().getItems();
                // The cursor is taken before the status check, so it follows the server's maxid
                // even when the status is rejected.
                maxId = praisedBean.getData().getMaxid();
                // Rows are used only when the code is 200 and the message matches the exact
                // success text; otherwise the server's message is toasted and the list is left as
                // it is.
                if(praisedBean.getStatus().getCode()==200&&praisedBean.getStatus().getMessage().equals("操作成功")){
                    //加载更多
                    if(loadingMore)
                        adapter.addItems(praisedItems);
                    else
                        adapter.setItems(praisedItems);
                }else {
                    ToastUtils.show(R.mipmap.toast_warn_icon,praisedBean.getStatus().getMessage());
                }
                //结束刷新状态
                stopRefreshing();
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_praised_detail);
        detailText = (TextView) findViewById(R.id.praised_detail);
        codeText = (TextView) findViewById(R.id.code_praised);
        praisedList = (PullRecyclerView) findViewById(R.id.praised_RecyclerView);
        refreshLayout = (PullToRefreshLayout)findView(R.id.mRefreshLayout);
        praisedItems = new ArrayList<>();
        adapter = new PraisedAdapter(this);
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
        detailText.setOnClickListener(this);
        codeText.setText(title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        praisedList.setLayoutManager(linearLayoutManager);
        praisedList.addItemDecoration(new UniversalItemDecoration(this));
        praisedList.setAdapter(adapter);

        // Created last, with the inherited subscriptions, so onCreate can use it as soon as
        // initViews returns.
        presenter = new PointPraisePresenter(subscriptions, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_praised_detail:
                finish();
                break;

            case R.id.praised_detail:
                finish();
                break;
        }
    }

    /**
     * 获取谁赞过的列表
     * */
    public void loadPraisedList() {
        String objId = objectId + "&maxid=" + maxId + "&pagesize=10";
        HttpRequests.sendGet(this, "http://api.news.example/api/PointPraises/GetCommentPraises?objid="+ objId, "getPraisedActivity",
                new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {

                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtils.d("LxMsg","获取谁赞过列表数据失败..." + error.toString());
                    }
                });
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // The flag is set before the request so the listener appends the page instead of replacing
        // the list, and the stored maxId makes the request continue after the last row received.
        loadingMore = true;
        requestParams.setLongP2(maxId);
        presenter.loadCommentPraises(requestParams);
    }

    /**
     * Runs after every response: the first one ends the initial refresh state, a load-more
     * response ends the load-more state, and clearing both flags keeps a later response from
     * finishing either state again.
     */
    public void stopRefreshing(){
        if(firstLoad)
            refreshLayout.refreshFinish(0);
        if(loadingMore)
            refreshLayout.loadMoreFinish(0);
        firstLoad = false;
        loadingMore = false;
    }
}
