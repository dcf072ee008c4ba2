/*
 * Shows another user's media page, reusing all of MediaPageActivity's setup and adding a follow
 * toggle. On create it asks the Follows/IsFollows endpoint whether the current user already
 * follows userId, and sets the button from the answer. Each tap then calls FollowsPresenter to add
 * or remove the follow, chosen by the cached follows flag. Both presenter callbacks feed
 * showFollows, which keeps the flag and the label in step. Every request is added to the inherited
 * subscriptions.
 */
package cn.com.syrevan.photovoltaic.controller.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.LoggingSubscriber;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.presenter.FollowsPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 他人的主页：同 MediaPageActivity，另有关注 / 取消关注按钮。
 */
public class MediaPageVisitActivity extends MediaPageActivity {
    private TextView followTv;
    /**
     * Mirrors what the button shows. It starts false until the IsFollows reply arrives, so a tap
     * before that reply sends an add request.
     */
    private boolean follows;
    private FollowsPresenter followsPresenter;

    public static void start(Context context, int userId, String title) {
        Intent intent = new Intent(context, MediaPageVisitActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it replaces any title text the parent set.
        titleTv.setText(R.string.media_visit_title);
        followTv = findView(R.id.media_follow_tv);
        followTv.setVisibility(View.VISIBLE);
        followsPresenter = new FollowsPresenter(subscriptions, this);
        followsPresenter.setAddCallback(new FollowsPresenter.AddCallback() {
            @Override
            public void onResult(GsonObjectResult<Boolean> result) {
                // Any non-null reply counts as success here. The status inside the result is not
                // read before the flag flips.
                if (result != null) {
                    showFollows(true);
                }
            }
        });
        followsPresenter.setDelCallback(new FollowsPresenter.DelCallback() {
            @Override
            public void onResult(GsonObjectResult<Boolean> result) {
                if (result != null) {
                    showFollows(false);
                }
            }
        });
        followTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (follows) {
                    followsPresenter.delFollow(userId);
                } else {
                    followsPresenter.addFollow(userId);
                }
            }
        });
        // Loads the initial follow state. The request runs on the IO scheduler and delivers on the
        // main thread, so showFollows can touch the TextView.
        subscriptions.add(ElecApiClient.getElecFollows()
                .onElecIsFollowsResult(ElecApiClient.buildElecIsFollowsUrl(userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSubscriber<GsonObjectResult<Boolean>>() {
                    @Override
                    public void onNext(GsonObjectResult<Boolean> result) {
                        super.onNext(result);
                        // showFollows runs only when checkResult returns false. Otherwise the
                        // button keeps its default state and follows stays false.
                        if (!checkResult(result)) {
                            showFollows(result.getData());
                        }
                    }
                }));
    }

    /**
     * The click handler decides add or delete from the field, so the field and the label must
     * always change together, as they do here.
     */
    private void showFollows(boolean follows) {
        this.follows = follows;
        followTv.setText(follows ? R.string.media_followed : R.string.media_follow);
    }
}
