/*
 * Shows the message-notice screen: a back button, a replies entry that opens ReplyActivity, and a
 * list of users who praised the current user. On create it sets up the RecyclerView with a linear
 * layout, a divider decoration and PraisedAdapter, then loads one page through
 * HttpRequests.sendGet. A reply that passes both status checks replaces the adapter's items. Any
 * other parsed reply shows the server message as a warning toast, and a network error is only
 * logged.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.SwipeBackBaseActivity;
import cn.com.syrevan.photovoltaic.model.bean.PraisedBean;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.request.HttpRequests;
import cn.com.syrevan.photovoltaic.request.RequestCallback;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.urls.ApiUrls;
import cn.com.syrevan.photovoltaic.view.adapter.PraisedAdapter;
import cn.com.syrevan.photovoltaic.view.news.UniversalItemDecoration;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

/**
 * 消息通知：回复我的（进入列表），以及赞过我的人
 */
public class MessAgeNoticeActivity extends SwipeBackBaseActivity implements View.OnClickListener {

    /**
     * Created in onCreate before loadPraises runs, so onSuccess always has an adapter to fill.
     */
    private PraisedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);
        findView(R.id.notice_backImage).setOnClickListener(this);
        findView(R.id.notice_reply).setOnClickListener(this);
        RecyclerView praiseList = findView(R.id.notice_praise_RecyclerView);
        praiseList.setLayoutManager(new LinearLayoutManager(this));
        praiseList.addItemDecoration(new UniversalItemDecoration(this));
        adapter = new PraisedAdapter(this);
        praiseList.setAdapter(adapter);
        loadPraises();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_backImage:
                finish();
                break;
            case R.id.notice_reply:
                startActivity(new Intent(this, ReplyActivity.class));
                break;
        }
    }

    /**
     * The newest page of who praised me; success is code 200 with "操作成功", as in ReplyActivity.
     */
    private void loadPraises() {
        // "0&pagesize=10" is appended directly to praiseNoticeUrl, so the 0 fills whatever
        // parameter that URL ends with. Only this single page of 10 is ever requested.
        HttpRequests.sendGet(this, ApiUrls.praiseNoticeUrl + "0&pagesize=10", "getMessAgeNoticeActivity",
                new RequestCallback(this, RequestCallback.stringListener, RequestCallback.responseListener) {
                    @Override
                    public void onSuccess(String s) {
                        PraisedBean praisedBean = new Gson().fromJson(s, PraisedBean.class);
                        // Both checks must hold: a reply with code 200 but any other message text
                        // takes the toast branch.
                        if (praisedBean.getStatus().getCode() == 200 && praisedBean.getStatus().getMessage().equals("操作成功")) {
                            adapter.setItems(praisedBean.getData().getItems());
                        } else {
                            ToastUtils.show(R.mipmap.toast_warn_icon, praisedBean.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // A failure is only written to the log. The list keeps its previous items,
                        // which are empty on first load.
                        LogUtils.d("LxMsg", "失败" + error.toString());
                    }
                });
    }
}
