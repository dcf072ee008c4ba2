/*
 * Lists the latest reply notices in pages of ten and opens the comment details of a tapped notice.
 * loadReplies sends a GET carrying the maxId cursor. On success it appends the page to allItems
 * and hands the whole list to the adapter. When the user nears the end, an EndlessScrollListener
 * copies the cursor from the last parsed response and calls loadReplies again. Clicks use the
 * adapter position as an index into allItems.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.SwipeBackBaseActivity;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.model.bean.ReplyBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.request.listener.EndlessScrollListener;
import cn.com.syrevan.photovoltaic.view.adapter.settings.ReplyAdapter;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReplyActivity extends SwipeBackBaseActivity {

    private ImageView backImage;

    private RecyclerView recyclerView;

    /**
     * Most recent response; the scroll listener reads its maxid to build the next request.
     */
    private ReplyBean replyBean;

    private List<ReplyBean.DataBean.ItemsBean> newItems;

    /**
     * Holds every page received so far, in arrival order; the adapter is only ever given this
     * list, so adapter positions equal indexes here.
     */
    private List<ReplyBean.DataBean.ItemsBean> allItems;

    private ReplyAdapter adapter;

    /**
     * Cursor sent as maxid; it is 0 for the first request.
     */
    private long maxId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_layout);
        initViews();
        //加载最新回复列表
        loadReplies();
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ReplyAdapter(this);
        recyclerView.setAdapter(adapter);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        adapter.setOnReplyClickListener(new ReplyAdapter.OnReplyClickListener() {
            @Override
            public void onClick(View v, int position) {
                // position comes from the adapter, which shows allItems, so the same index selects
                // the tapped notice; its id is passed as the long extra "id".
                long id = allItems.get(position).getId();
                LogUtils.d("LxMsg","获取的id....."+id);
                Intent intent = new Intent(ReplyActivity.this,CommentDetailsActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager){
            @Override
            public void onLoadMore(int currentPage) {
                //加载更多
                maxId = replyBean.getData().getMaxid();
                loadReplies();
                adapter.notifyDataSetChanged();


            }
        });
    }

    private void initViews() {

        backImage = (ImageView) findViewById(R.id.reply_backImage);
        recyclerView = (RecyclerView) findViewById(R.id.reply_RecyclerView);
        newItems = new ArrayList<>();
        allItems = new ArrayList<>();
    }


    /**
     * 获取最新回复
     * */
    public void loadReplies(){
        // With maxId 57 the query ends in maxid=57&pagesize=10.
        String getPar = maxId + "&pagesize=10";
        HttpRequests.sendGet(this, "http://api.news.example/api/Comments/GetCommnentNotice?maxid="+getPar , "getReplyActivity",
                new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();
                        replyBean = gson.fromJson(s,ReplyBean.class);
                       // Only a 200 code with the exact success message appends rows; any other
                       // status shows the server's message in a short toast and leaves the list
                       // unchanged.
                       if(replyBean.getStatus().getCode()==200&&replyBean.getStatus().getMessage().equals("操作成功")){
                           newItems = replyBean.getData().getItems();
                           allItems.addAll(newItems);
                           adapter.setItems(allItems);
                       }else {
                            Toast.makeText(ReplyActivity.this,replyBean.getStatus().getMessage(),Toast.LENGTH_SHORT).show();
                       }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Failures are only logged; the rows and the cursor stay unchanged.
                        LogUtils.d("LxMsg","失败"+ error.toString());
                    }
                });
    }
}
