/*
 * Shows the about-us menu in a RecyclerView backed by AboutUsAdapter, with swipe-back provided by
 * SwipeBackBaseActivity. Only an item whose pressid is R.string.media_phone acts: its content is
 * kept in pendingPhone, and a direct call is placed at once if CALL_PHONE is granted, or after
 * onRequestPermissionsResult reports a grant for request code 1. A denial, or an empty result
 * array, shows a toast and places no call.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.SwipeBackBaseActivity;
import cn.com.syrevan.photovoltaic.tool.CustomLinearLayoutManager;
import cn.com.syrevan.photovoltaic.view.adapter.settings.AboutUsAdapter;

/**
 * 文件描述：关于我们
 * <p>
 */
public class AboutUsActivity extends SwipeBackBaseActivity {
    private RecyclerView recyclerView;
    private AboutUsAdapter menuAdapter;

    /**
     * @param partitionType 传过来的partitionType类型
     */
    public static void start(Context context, String partitionType) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        intent.putExtra("partitionType", partitionType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        getSwipeBackLayout().setSwipeMode(1);
        getSwipeBackLayout().setEdgeTrackingEnabled(1);
        initRecyclerView();
        setupMenuClick();
    }

    /**
     * Creates menuAdapter, so setupMenuClick must run after this, since it calls setListener on
     * that adapter.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.elec_act_aboutus_recycler_view);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new AboutUsAdapter.AboutUsSpacingDecoration());
        menuAdapter = new AboutUsAdapter(this);
        recyclerView.setAdapter(menuAdapter);
    }

    private void setupMenuClick() {
        menuAdapter.setListener(new AboutUsAdapter.AboutUsItemClickListener() {
            @Override
            public void onClick(View v, int position, int pressid, String content, String title) {
                switch (pressid) {
                    case R.string.media_phone:
                    {
                        // Saved before the permission check because the permission callback only
                        // gets the request code and results, not the tapped number.
                        pendingPhone = content;
                        if (ContextCompat.checkSelfPermission(AboutUsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            //没有授予该权限，申请权限
                            ActivityCompat.requestPermissions(AboutUsActivity.this,new String[]{Manifest.permission.CALL_PHONE},1);
                        } else {
                            dialPhone(content);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a tel: URI from the raw text and fires ACTION_CALL; a SecurityException, as when the
     * permission is missing at call time, is printed instead of crashing the page.
     */
    private void dialPhone(String phone){
        try {
            Intent call = new Intent();
            call.setAction(Intent.ACTION_CALL);
            call.setData(Uri.parse("tel:" + phone));
            startActivity(call);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwritten on each phone tap, so only the latest number is dialled after a grant.
     */
    private String pendingPhone;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty grantResults array counts as a denial and shows the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone(pendingPhone);
                } else {
                    //权限被拒绝
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }


}
