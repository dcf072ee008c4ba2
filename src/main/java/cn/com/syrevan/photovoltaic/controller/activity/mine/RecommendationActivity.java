/*
 * Shows a titled screen with a vertical list, separated by dividers, whose rows all come from
 * RecommendationAdapter; nothing is fetched here, and tapping the left title-bar text closes the
 * screen.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.view.adapter.recommend.RecommendationAdapter;
import cn.com.syrevan.photovoltaic.view.news.UniversalItemDecoration;

public class RecommendationActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleLeftText;//标题左边

    private TextView titleMidText;//标题

    private RecyclerView recyclerView;

    private RecommendationAdapter adapter;

    private static final String TAG = "RecommendationActivity";

    /**
     * Opens the screen with no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,RecommendationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommendation);
        initViews();
    }

    /**
     * Views are looked up only after setContentView has run in onCreate, since findViewById
     * returns null before a layout is set.
     */
    private void initViews() {

        titleLeftText = (TextView) findViewById(R.id.titlebar_head_left_tv);
        titleLeftText.setOnClickListener(this);
        titleMidText = (TextView) findViewById(R.id.titlebar_head_mid_tv);
        titleMidText.setText(R.string.recommendation);
        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Vertical and not reversed, so rows run from top to bottom in adapter order.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        adapter = new RecommendationAdapter(this);
        recyclerView.addItemDecoration(new UniversalItemDecoration(this));//RecyclerView的分割线
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the left title text is registered with this listener, so the default branch is
        // never reached here.
        switch (v.getId()){
            case R.id.titlebar_head_left_tv:
                RecommendationActivity.this.finish();
                break;
            default:
                break;
        }
    }
}
