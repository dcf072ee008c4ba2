/*
 * Runs the first-launch guide: three pages in a ViewPager with a row of dots marking the current
 * page. The last page holds a non-scrolling grid of topics to follow and a start button. Page
 * changes move the enabled state from the old dot to the new one, tracked through currentPosition.
 * The start button, clicked through a throttled subscription, joins the ids of checked topics with
 * commas, saves them under a preference key when any are checked, and opens MainActivity. onCreate
 * also turns the push preference on, and pausing the screen sends it back.
 */
package cn.com.syrevan.photovoltaic.controller.activity.main;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.BaseActivity;
import cn.com.syrevan.photovoltaic.model.bean.item.GuideTopicItem;
import cn.com.syrevan.photovoltaic.model.utils.common.PreferenceUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.view.adapter.GuideTopicAdapter;

import com.jakewharton.rxbinding.view.RxView;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 引导页面
 */

public class GuideActivity extends BaseActivity {
    private ViewPager viewPager;//ViewPager
    private LinearLayout indicatorLayout;//指示器

    private GuidePagerAdapter pagerAdapter;//适配器
    private List<View> guideViews;//封装view

    /**
     * Found on the last page during initViewPager and read by bindStartExperience, so
     * initViewPager must run first.
     */
    private ImageView startExperienceImage;//立即体验的ImageView

    private Subscription startSubscription;

    private GuideTopicAdapter topicAdapter;

    private RecyclerView topicRecyclerView;

    /**
     * Index of the page whose dot is enabled; it starts at 0 to match the first dot, which
     * initIndicators enables.
     */
    private int currentPosition;//当前位置

    /**
     * One entry per page; its length sets both the page count and the dot count.
     */
    private static final int[] guideLayouts = new int[]{
            R.layout.guid_view1,//第一个界面布局
            R.layout.guid_view2,//第二个界面布局
            R.layout.guid_view3,//第三个界面布局
    };

    private static final String TAG = "GuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Push is switched on as soon as the guide opens, before any page is shown.
        PreferenceUtils.getInstance(MyApplication.getInstance()).saveParam("open_push", true);
        viewPager = (ViewPager) findView(R.id.vp_guide);
        indicatorLayout = (LinearLayout) findView(R.id.ll_guide_circle);
        //初始化指示器
        initIndicators();
        //ViewPager填充方法
        initViewPager();
        //立即体验的控件监听
        bindStartExperience();
    }

    /**
     * 初始化指示器
     */
    private void initIndicators() {
        for (int i = 0; i < guideLayouts.length; i++) {//一共三个，就循环三次
            View indicator = new View(this);
            // Each dot starts disabled below; the enabled state is what marks the current page.
            Drawable circleDrawable = ContextCompat.getDrawable(this, R.drawable.uc_selector_life_photo_circle);
            // setBackground exists only from API 16, so on older devices the dots get no
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                indicator.setBackground(circleDrawable);
            }
            indicator.setEnabled(false);
            //设置布局
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
            //设置左右边距
            params.leftMargin = 8;
            params.rightMargin = 8;
            indicator.setLayoutParams(params);
            indicatorLayout.addView(indicator);
        }
        //第一个默认选中，第一个的时候，设置为true
        indicatorLayout.getChildAt(0).setEnabled(true);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        guideViews = new ArrayList<>();
        for (int i = 0; i < guideLayouts.length; i++) {
            // Inflated without a parent; the pager adapter attaches each view when its page is
            // needed.
            View guideView = LayoutInflater.from(this).inflate(guideLayouts[i], null);
            if (i == guideLayouts.length - 1) {//因为最后一页才是想要的布局
                // initTopicList uses topicRecyclerView, so it is called only after this lookup on
                // the last page.
                topicRecyclerView = (RecyclerView) guideView.findViewById(R.id.elec_guide_rv);
                startExperienceImage = (ImageView) guideView.findViewById(R.id.start_experience_iv);
                //初始化关注类别列表
                initTopicList();
            }
            guideViews.add(guideView);
        }
        pagerAdapter = new GuidePagerAdapter(guideViews);
        viewPager.setAdapter(pagerAdapter);
        //ViewPager滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化关注类别列表
     */
    private void initTopicList() {
        // Four columns, vertical; false means no reversed layout.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false) {
            // Vertical scrolling is turned off so the grid lays out inside the page and does not
            // scroll on its own.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // A fixed size lets the list skip re-measuring itself when its items change.
        topicRecyclerView.setHasFixedSize(true);
        topicRecyclerView.setLayoutManager(layoutManager);
        topicRecyclerView.addItemDecoration(new GuideTopicAdapter.SpaceItemDecoration());

        topicAdapter = new GuideTopicAdapter(this);
        topicRecyclerView.setAdapter(topicAdapter);
    }

    /**
     * 控件注册
     */
    private void bindStartExperience() {
        startSubscription = RxView.clicks(startExperienceImage).throttleFirst(2, TimeUnit.SECONDS).subscribe(new rx.functions.Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                onStartExperienceClicked(aVoid);
            }

            //立即体验点击的回调
            public void onStartExperienceClicked(Void aVoid) {
                // The adapter's items are read at click time, so the current check marks are used.
                List<GuideTopicItem> topicItems = topicAdapter.getItems();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < topicItems.size(); i++) {
                    GuideTopicItem item = topicItems.get(i);
                    if (item.isCheck()) {
                        // The comma is left off only at the list's final position. For example,
                        // with four topics and positions 0 and 3 checked, the result is "id0,id3".
                        builder.append(i == topicItems.size() - 1 ? item.getTopicId() : item.getTopicId() + ",");
                    }
                }
                DebugLog.log(TAG, "Guide==>mStartExperienceSub===>" + builder.toString());
                // Nothing is stored when no topic is checked, so any earlier saved value stays in
                // place.
                if (!TextUtils.isEmpty(builder.toString())) {
                    SpUtils.put("GUIDE_NEWS_TYPE_IDS", "guide_news_type_ids", builder.toString());//将用户的挑选的信息存起来
                }
                // This screen is not finished here; starting MainActivity pauses it, and onPause
                // then sends it back.
                MainActivity.start(GuideActivity.this,null);
            }
        });
    }

    /**
     * 指示器选中一个位置
     */
    private void selectIndicator(int position) {
        // Returns early when the page is already current. Otherwise, moving from page 0 to page 2
        // enables dot 2, disables dot 0 and sets currentPosition to 2.
        if (position < 0 || position > guideLayouts.length || currentPosition == position) {
            return;
        }
        indicatorLayout.getChildAt(position).setEnabled(true);//选中
        indicatorLayout.getChildAt(currentPosition).setEnabled(false);//没选中
        currentPosition = position;//移动到当前的位置和往前的位置取消选中
    }

    /**
     * 在activity走到了onPause()时，立刻关闭这个activity
     */
    @Override
    protected void onPause() {
        // This also runs when MainActivity comes to the front after the start click, so the guide
        // is sent back at that point as well.
        onBackPressed();
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Releases the click subscription on the start image once the screen is destroyed.
        if (startSubscription != null && !startSubscription.isUnsubscribed()) {
            startSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Starting another screen and finishing this one both use a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * ViewPager的适配器
     */
    private class GuidePagerAdapter extends PagerAdapter {
        /**
         * The same prebuilt views are handed out each time; none are inflated here.
         */
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return views == null ? 0 : views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view itself is the page key: instantiateItem returns it and isViewFromObject
            // compares by identity, so each page must be a distinct view.
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position), 0);
            return views.get(position);
        }
    }
}
