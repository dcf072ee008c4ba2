/*
 * The user's own comments, in pages of 10 fetched through Volley. Each response appends its items
 * to the adapter and moves maxId to the value the server returns, so the next request continues
 * where the last page ended. The first page loads in onCreate, and later pages load when
 * EndlessScrollListener reports the end of the list.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.SwipeBackBaseActivity;
import cn.com.syrevan.photovoltaic.model.bean.CommnentBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.listener.EndlessScrollListener;
import cn.com.syrevan.photovoltaic.request.urls.ApiUrls;
import cn.com.syrevan.photovoltaic.view.adapter.CommentAdapter;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

/**
 * 我的评论
 */
public class CommnentActivity extends SwipeBackBaseActivity {

    private CommentAdapter adapter;

    /**
     * 0 for the first page, then the maxid of the latest page.
     */
    private long maxId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_comments);
        findView(R.id.my_comments_backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findView(R.id.my_comments_RecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CommentAdapter(this);
        recyclerView.setAdapter(adapter);
        // The page number passed in is not used; paging depends only on maxId.
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page) {
                loadComments();
            }
        });
        loadComments();
    }

    /**
     * 获取我的评论，每页10条
     */
    private void loadComments() {
        // maxId is appended straight after myCommentsUrl, so that URL must end just before the
        // value. For example, the first call ends in "0&pagesize=10".
        HttpRequests.sendGet(this, ApiUrls.myCommentsUrl + maxId + "&pagesize=10", "getCommnentActivity",
                new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String s) {
                        CommnentBean commnentBean = new Gson().fromJson(s, CommnentBean.class);
                        // Success needs code 200 and also the exact message "操作成功"; a code 200
                        // with any other message goes to the toast.
                        if (commnentBean.getStatus().getCode() == 200 && commnentBean.getStatus().getMessage().equals("操作成功")) {
                            // Replaced, not accumulated: the next request continues from the page
                            // just received.
                            maxId = commnentBean.getData().getMaxid();
                            adapter.addItems(commnentBean.getData().getItems());
                        } else {
                            ToastUtils.show(R.mipmap.toast_warn_icon, commnentBean.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failure is only logged; maxId stays, so a later load asks for the same
                        // page again.
                        LogUtils.d("LxMsg", "失败" + error.toString());
                    }
                });
    }
}
