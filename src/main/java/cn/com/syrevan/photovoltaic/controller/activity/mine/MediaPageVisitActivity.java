package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.com.syrevan.photovoltaic.R;

/**
 * 他人的主页：同 MediaPageActivity，标题为“TA的主页”。
 */
public class MediaPageVisitActivity extends MediaPageActivity {

    public static void start(Context context, int userId, String title) {
        Intent intent = new Intent(context, MediaPageVisitActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.media_visit_title);
    }
}
