/*
 * Hosts the app's five main tabs. Titles from a string array and two parallel icon arrays become
 * tab entities, and the tab layout swaps the matching fragments into one container. On create it
 * checks for a newer app version and may show an update dialog. On each resume it opens a pending
 * news item stored as a comma-separated type and id, then clears it. The back key needs two
 * presses within two seconds, the second sending an exit broadcast; pause, stop and destroy each
 * write false to the splash preference flag.
 */
package cn.com.syrevan.photovoltaic.controller.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.syrevan.photovoltaic.MyApplication;
import cn.com.syrevan.photovoltaic.R;
import cn.com.syrevan.photovoltaic.base.SimpleBaseActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.controller.mine.CollectionFragment;
import cn.com.syrevan.photovoltaic.controller.mine.FocusFragment;
import cn.com.syrevan.photovoltaic.controller.mine.MineFragment;
import cn.com.syrevan.photovoltaic.controller.mine.NewsFragment;
import cn.com.syrevan.photovoltaic.controller.mine.RecruitFragment;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApi;
import cn.com.syrevan.photovoltaic.model.api.elec.ElecApiClient;
import cn.com.syrevan.photovoltaic.model.bean.GsonObjectInterfaceResult;
import cn.com.syrevan.photovoltaic.model.bean.base.GsonObjectResult;
import cn.com.syrevan.photovoltaic.model.bean.item.AppVersionItem;
import cn.com.syrevan.photovoltaic.model.bean.item.UserGetVersionItem;
import cn.com.syrevan.photovoltaic.model.entity.TabEntity;
import cn.com.syrevan.photovoltaic.model.utils.common.LogUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.OkUtils;
import cn.com.syrevan.photovoltaic.model.utils.common.PreferenceUtils;
import cn.com.syrevan.photovoltaic.request.DebugLog;
import cn.com.syrevan.photovoltaic.request.ToastUtils;
import cn.com.syrevan.photovoltaic.request.UpdateDialog;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;

import com.flyco.tablayout.CommonTabLayout;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @describe：主界面
 * 使用flyco的CommonTabLayout实现导航页面
 */
public class MainActivity extends SimpleBaseActivity {

    private static final String EXTRA_MSG = "msg";
    private final String logTag = MainActivity.class.getSimpleName();
    /**
     * The same object as this; dpToPx reads resources through it.
     */
    private Context context = this;

    private String[] tabTitles;
    private CommonTabLayout tabLayout;//设置TabLayout
    /**
     * Order must match the tab titles; onKeyDown casts index 0 to NewsFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();//Tab对应的fragment
    private int[] normalIcons;//Tab的图标状态1
    private int[] selectedIcons;//Tab的图标状态2

    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();//tab布局的实体对象的容合

    /**
     * Starts at 0, so the first back press always counts as more than two seconds after the last
     * one.
     */
    private long lastBackPressTime;//上一次按回退键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Icons are indexed by tab position alongside tabTitles, so the title array needs exactly
        // five entries. A longer one would run past these arrays, and a shorter one breaks the
        // fragment list below.
        normalIcons = new int[]{R.mipmap.tabbar_news_normal, R.mipmap.tabbar_focusing_normal,
                R.mipmap.tabbar_recruit_normal, R.mipmap.tabbar_collection_normal, R.mipmap.tabbar_my_normal,};
        selectedIcons = new int[]{R.mipmap.tabbar_news_select, R.mipmap.tabbar_focusing_select,
                R.mipmap.tabbar_recruit_select, R.mipmap.tabbar_collection_selection, R.mipmap.tabbar_my_select};

        // Starts the version check before the tabs are set up; its result arrives later on the
        // main thread.
        checkUpdate();//检查更新


        //友盟：开启日志加密
        MobclickAgent.enableEncrypt(true);
        {//获取Tab标题
            tabTitles = getResources().getStringArray(R.array.tl_main);
            for (int i = 0; i < tabTitles.length; i++) {
                // Each entry pairs a title with the selected and normal icons at the same index.
                tabEntities.add(new TabEntity(tabTitles[i], selectedIcons[i], normalIcons[i]));
            }
        }


        {//将Fragment初始化
            fragments.add(NewsFragment.newInstance(tabTitles[0], ""));//行业新闻
            fragments.add(FocusFragment.newInstance(tabTitles[1], ""));//重点关注
            fragments.add(RecruitFragment.newInstance(tabTitles[2], ""));//招聘
            fragments.add(CollectionFragment.newInstance(tabTitles[3], ""));//我的收藏
            fragments.add(MineFragment.newInstance(tabTitles[4], ""));//我的
        }
        tabLayout = (CommonTabLayout) findView(R.id.tl_main);
        // The tab layout places the fragment for the chosen tab into the fl_change container,
        // using this activity to manage them.
        tabLayout.setTabData(tabEntities, this, R.id.fl_change, fragments);

        //Tab点击监听
        tabLayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        tabLayout.setCurrentTab(0);//默认是0

    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log(logTag, "MainActivity--->onResume()");
        // A "type,newsId" value can be left here for this screen. For example, "3,1024" splits
        // into type "3" and id "1024", which open the detail screen.
        String typeAndNewsId = PreferenceUtils.getInstance(MyApplication.getInstance()).getStringParam("typeAndNewsId");
        if (!TextUtils.equals(typeAndNewsId, "")) {//如果typeAndNewsId不为空，才跳转
            // The value must contain a comma, since split[1] is read without a length check.
            String[] split = typeAndNewsId.split(",");
            DebugLog.log("umsg", split[0] + "---->" + split[1]);
            NewsDetailActivity.launchByType(this, split[0], split[1], 0);
            // Cleared after launching so that returning to this screen does not open the same item
            // again.
            PreferenceUtils.getInstance(MyApplication.getInstance()).saveParam("typeAndNewsId", "");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //重写此方法，里面为空，实现禁止保存状态
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ((NewsFragment) fragments.get(0)).resetPlusAnimation(this);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On a first press at time t, more than 2000 ms have passed since lastBackPressTime,
            // so a toast asks for another press, t is recorded and the key is consumed. A second
            // press before t plus 2000 sends the exit broadcast and falls through to the default
            // key handling.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
                return true;
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.com.bjxelectricityheadline.exit"));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected int dpToPx(float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel by adding 0.5 before truncating; for example, 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (value * scale + 0.5f);
    }

    @Override
    protected void onPause() {
        // The same flag is reset in onPause, onStop and onDestroy, so it is false once this screen
        // leaves the front.
        SpUtils.put("SplashActivity", "SplashActivity", false);
        super.onPause();
    }

    @Override
    protected void onStop() {
        SpUtils.put("SplashActivity", "SplashActivity", false);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        SpUtils.put("SplashActivity", "SplashActivity", false);
        super.onDestroy();
    }

    /**
     * 启动主界面
     */
    public static void start(Context context, String msg) {
        Intent intent = new Intent(context, MainActivity.class);
        // The message extra is stored as given and may be null.
        intent.putExtra(EXTRA_MSG, msg);
        context.startActivity(intent);
    }


    //检测APP是否有更新
    public void checkUpdate() {
        // Skipped entirely without a network connection, so no update dialog can appear offline.
        if (OkUtils.checkNetState(MainActivity.this)) {
            HashMap<String, String> data = ElecApiClient.buildElecGetVersionUrl();
            Subscription subscribe = ElecApiClient.getElecAppVersion().onElecGetVersionResult(data)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .filter(new Func1<GsonObjectResult<AppVersionItem>, Boolean>() {
                        @Override
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                        public Boolean call(GsonObjectResult<AppVersionItem> result) {
                            // Drops the result if the activity is no longer alive, so no dialog is
                            // built for a closed screen.
                            return OkUtils.isActivityLive(MainActivity.this);
                        }
                    })
                    .subscribe(new Subscriber<GsonObjectResult<AppVersionItem>>() {
                        @Override
                        public void onCompleted() {
                            LogUtils.i("MainActivity", "onCompleted====>");
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e("MainActivity", "onError====>" + e.getMessage());
                        }

                        @Override
                        public void onNext(GsonObjectResult<AppVersionItem> result) {
                            LogUtils.i("MainActivity", "onNext====>" + result.toJson(AppVersionItem.class));
                            // Only a result for which checkResult returns false is read.
                            if (!checkResult(result)) {
                                AppVersionItem data = result.getData();
                                String versionNo = data.getVersionNo();
                                // Dots are removed and the digits compared as one number. For
                                // example, "2.1.0" becomes 210, which is above the fixed current
                                // value 200; the dialog also needs the server's show flag.
                                int newVersionCodeInt = Integer.parseInt(versionNo.replaceAll("\\.", ""));
                                int currentVersionCodeInt = 200;
                                if (newVersionCodeInt > currentVersionCodeInt && data.isIsshow()) {
                                    UpdateDialog updateView = new UpdateDialog(MainActivity.this, data);
                                    updateView.show();
                                }
                            }
                        }
                    });
            // Added to the shared subscriptions collection along with the activity's other
            // requests.
            subscriptions.add(subscribe);
        }
    }

    /**
     * 请求APP的版本更新
     */
    private void requestVersion(String url) {
        // Only the "User/GetVersion" key has a case; the network check runs before any request is
        // made.
        if (OkUtils.checkNetState(MyApplication.getInstance())) {
            ElecApi.OnElecUser elecUser = ElecApi.getElecUser();
            Subscription subscribe = null;
            switch (url) {
                case "User/GetVersion":
                    subscribe = elecUser.onElecUserGetVersionUrl(ElecApi.buildElecUserGetVersionUrl())
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .filter(new Func1<GsonObjectInterfaceResult<UserGetVersionItem>, Boolean>() {
                                @Override
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                public Boolean call(GsonObjectInterfaceResult<UserGetVersionItem> userGetVersionItemGsonObjectInterfaceResult) {
                                    DebugLog.log(logTag, "Main==>getVersionItem===>" + userGetVersionItemGsonObjectInterfaceResult.toJson(UserGetVersionItem.class));
                                    // Logs each result and passes it on only while the activity is
                                    // alive.
                                    return OkUtils.isActivityLive(MainActivity.this);
                                }
                            })
                            .subscribe(new Action1<GsonObjectInterfaceResult<UserGetVersionItem>>() {
                                @Override
                                public void call(GsonObjectInterfaceResult<UserGetVersionItem> userGetVersionItemGsonObjectInterfaceResult) {
                                    onUserVersionResult(userGetVersionItemGsonObjectInterfaceResult);
                                }

                                //成功的回调
                                public void onUserVersionResult(GsonObjectInterfaceResult<UserGetVersionItem> userGetVersionItemGsonObjectInterfaceResult) {
                                    UserGetVersionItem mData = userGetVersionItemGsonObjectInterfaceResult.getmData();
                                    String newVersionCode = mData.getVersion();
                                    StringBuilder newVersionSb = new StringBuilder();
                                    // Uses the same digit joining as checkUpdate, so "2.0.1" gives
                                    // 201, but compares it with ToastUtils.getVersionCode instead
                                    // of a fixed number.
                                    String[] split = newVersionCode.split("\\.");
                                    for (int i = 0; i < split.length; i++) {
                                        newVersionSb.append(split[i]);
                                    }
                                    String newVersionCodeStr = newVersionSb.toString();
                                    int newVersionCodeInt = Integer.parseInt(newVersionCodeStr);
                                    int currentVersionCodeInt = ToastUtils.getVersionCode();

                                    DebugLog.log(logTag, "currentVersionCodeInt===>" + currentVersionCodeInt + "\nnewVersionCodeInt====>" + newVersionCodeInt);
                                    if (newVersionCodeInt > currentVersionCodeInt) {//如果新版本号大于当前版本号,就进行提示
                                        // This dialog is built without the version data, unlike
                                        // the one in checkUpdate.
                                        UpdateDialog updateView = new UpdateDialog(MainActivity.this);
                                        updateView.show();
                                    }
                                }

                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onVersionError(throwable);
                                }

                                //失败的回调
                                public void onVersionError(Throwable throwable) {
                                    DebugLog.log(logTag, "MainActivity====>throwable===>" + throwable.toString());
                                    // A failed request only logs and shows a slow-network toast;
                                    // no dialog appears.
                                    ToastUtils.showToast(R.mipmap.toast_warn_icon, R.string.net_load_slowly);
                                }
                            });
                    break;

            }
            subscriptions.add(subscribe);
        }
    }


}
