package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.mine.CityListActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageVisitActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.WebViewActivity;
import cn.com.syrevan.photovoltaic.controller.fragment.news.NewsTabFragment;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.model.bean.item.GetTypesItem;
import cn.com.syrevan.photovoltaic.request.listener.DataCleaner;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.view.news.TemplateThreeViewHolder;
import cn.com.syrevan.photovoltaic.view.news.TemplateZeroViewHolder;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The news channel pages, local news, the news rows and the media pages against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    private static final long TIMEOUT = 10_000;

    @Rule
    public final ServerRule server = new ServerRule();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void login(String mobile) {
        UserSession.saveUser(new Gson().fromJson(server.get().login(mobile), UsersAppBean.class));
    }

    /** Adds a copy of seed news 109 (one image, no author) with this id and tid to a channel. */
    private void addNews(int id, int tid, int channel) {
        JsonArray news = server.get().table("news");
        JsonObject row = news.get(8).getAsJsonObject().deepCopy();
        row.addProperty("id", id);
        row.addProperty("tid", tid);
        row.addProperty("title", "新闻" + id);
        JsonArray channels = new JsonArray();
        channels.add(channel);
        row.add("channels", channels);
        news.add(row);
    }

    private static NewsTabFragment startTab(String type, String title) {
        return startTab(Robolectric.buildActivity(FragmentActivity.class).setup().get(), type, title);
    }

    /** A channel page as a visible tab of a plain host; it starts loading at once. */
    private static NewsTabFragment startTab(FragmentActivity host, String type, String title) {
        NewsTabFragment tab = NewsTabFragment.newInstance(type, title);
        tab.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return tab;
    }

    private static void waitForRows(NewsTabFragment tab, int rows) {
        idleUntil(() -> tab.adapter.getItems() != null && tab.adapter.getItems().size() == rows, TIMEOUT);
    }

    private static List<String> titles(NewsTabFragment tab) {
        List<String> titles = new ArrayList<>();
        for (Object item : tab.adapter.getItems()) {
            titles.add(((ItemsBean) item).getTitle());
        }
        return titles;
    }

    /** The holder at the adapter position, laid out in a tall list. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void channelPageShowsBannersAndRows() {
        NewsTabFragment tab = startTab("1004", "光伏");
        waitForRows(tab, 5);
        assertEquals("光伏组件价格持续走低，行业迎来新一轮洗牌", tab.adapter.getHeaderData().get(0).getTitle());
        assertEquals(1, tab.adapter.getHeaderData().size());
        View page = tab.getView();
        assertEquals("为您更新了5条内容", text(page, R.id.tip));
        assertEquals("最后更新: 刚刚", text(page, R.id.refresh_time_tv));
        // the header, then 101 with three images, then 104 with one image
        assertTrue(holder(tab.newsRecycler, 1) instanceof TemplateThreeViewHolder);
        TemplateZeroViewHolder row = (TemplateZeroViewHolder) holder(tab.newsRecycler, 2);
        assertEquals("光伏领跑者基地巡礼（网页）", row.titleTv.getText().toString());
        assertEquals("光伏头条", text(row.itemView, R.id.source));
    }

    @Test
    public void pullDownAddsNewerRowsAndPullUpAppendsOlderOnes() {
        for (int i = 1; i <= 12; i++) {
            addNews(900 + i, i, 1004);
        }
        NewsTabFragment tab = startTab("1004", "光伏");
        waitForRows(tab, 15);
        PullToRefreshLayout layout = tab.getView().findViewById(R.id.mRefreshLayout);
        tab.onLoadMore(layout);
        waitForRows(tab, 17);
        assertEquals("新闻901", titles(tab).get(16));

        addNews(950, 2000, 1004);
        tab.onRefresh(layout);
        waitForRows(tab, 18);
        assertEquals("新闻950", titles(tab).get(0));
        assertEquals("为您更新了1条内容", text(tab.getView(), R.id.tip));
    }

    @Test
    public void offlineThePageShowsTheCachedRowsAndOnlineAgainLoadsOlderOnes() {
        for (int i = 1; i <= 12; i++) {
            addNews(900 + i, i, 1004);
        }
        waitForRows(startTab("1004", "光伏"), 15);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);

        NewsTabFragment offline = startTab("1004", "光伏");
        waitForRows(offline, 15);
        assertTrue(offline.adapter.getHeaderData().isEmpty());
        assertEquals("光伏组件价格持续走低，行业迎来新一轮洗牌", titles(offline).get(0));

        shadowOf(manager).setActiveNetworkInfo(online);
        offline.onLoadMore(offline.getView().findViewById(R.id.mRefreshLayout));
        waitForRows(offline, 17);
        assertEquals("新闻901", titles(offline).get(16));
    }

    @Test
    public void localNewsFollowsTheCityPickedInTheCityList() {
        GetTypesItem local = new Gson().fromJson("{\"id\":1002,\"title\":\"北京\",\"isTop\":1}", GetTypesItem.class);
        List<GetTypesItem> types = new ArrayList<>();
        types.add(local);
        DataCleaner.saveTypes(types);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        NewsTabFragment tab = startTab(host.get(), "1002", "北京");
        waitForRows(tab, 2);
        // another tab built after it must not change the city that the local tab reloads on resume
        waitForRows(startTab(host.get(), "1004", "光伏"), 5);
        List<?> shown = tab.adapter.getItems();
        host.pause().resume();
        idleUntil(() -> tab.adapter.getItems() != shown, TIMEOUT);
        assertEquals("北京市发布分布式光伏补贴新政", titles(tab).get(0));
        assertEquals(2, titles(tab).size());

        holder(tab.newsRecycler, 0).itemView.findViewById(R.id.news_city_bar).performClick();
        Intent pick = nextStarted(tab.getActivity());
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());

        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        ListView list = cities.findViewById(R.id.city_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8, TIMEOUT);
        list.performItemClick(null, 1, 0);
        assertTrue(cities.isFinishing());
        assertEquals("上海", DataCleaner.getTypes().get(0).getTitle());

        tab.onActivityResult(110, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        idleUntil(() -> titles(tab).size() == 1, TIMEOUT);
        assertEquals("上海光伏展开幕 百余家企业参展", titles(tab).get(0));
    }

    @Test
    public void rowsOpenTheArticleTheWebPageAndTheAuthorsPage() {
        NewsTabFragment tab = startTab("1004", "光伏");
        waitForRows(tab, 5);
        Activity host = tab.getActivity();

        TemplateThreeViewHolder article = (TemplateThreeViewHolder) holder(tab.newsRecycler, 1);
        article.newsListContent.performClick();
        Intent detail = nextStarted(host);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("newsId"));
        assertEquals(R.string.news_tab, detail.getIntExtra("newsSource", 0));

        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 2)).newsListContent.performClick();
        Intent web = nextStarted(host);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("sourceUrl").endsWith("/web/news/104.html"));

        // 107 is by user 2: a visitor's page while logged out, the own page for user 2 himself
        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 3)).userHeaderLayout.performClick();
        Intent visit = nextStarted(host);
        assertEquals(MediaPageVisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(2, visit.getIntExtra("userId", 0));
        UserSession.saveUser(new Gson().fromJson("{\"id\":2,\"vtoken\":\"t\"}", UsersAppBean.class));
        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 3)).userHeaderLayout.performClick();
        assertEquals(MediaPageActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        ViewPager banners = holder(tab.newsRecycler, 0).itemView.findViewById(R.id.news_banner_pager);
        banners.getChildAt(0).performClick();
        assertEquals("101", nextStarted(host).getStringExtra("newsId"));
    }

    @Test
    public void mediaPagesListTheAuthorsNewsAndTheVisitorFollows() {
        login("13800000001");
        MediaPageActivity own = Robolectric.buildActivity(MediaPageActivity.class).setup().get();
        RecyclerView ownList = own.findViewById(R.id.media_recycler_view);
        idleUntil(() -> ownList.getAdapter().getItemCount() == 4, TIMEOUT);
        assertEquals(View.GONE, own.findViewById(R.id.media_follow_tv).getVisibility());

        login("13800000003");
        MediaPageVisitActivity.start(own, 2, "");
        Intent intent = nextStarted(own);
        ActivityController<MediaPageVisitActivity> controller = Robolectric.buildActivity(MediaPageVisitActivity.class, intent).setup();
        MediaPageVisitActivity visit = controller.get();
        RecyclerView list = visit.findViewById(R.id.media_recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && "关注".equals(text(visit.getWindow().getDecorView(), R.id.media_follow_tv)), TIMEOUT);
        assertEquals("TA的主页", text(visit.getWindow().getDecorView(), R.id.media_title_tv));

        visit.findViewById(R.id.media_follow_tv).performClick();
        idleUntil(() -> "已关注".equals(text(visit.getWindow().getDecorView(), R.id.media_follow_tv)), TIMEOUT);
        assertEquals(3, server.get().table("follows").size());
        visit.findViewById(R.id.media_follow_tv).performClick();
        idleUntil(() -> "关注".equals(text(visit.getWindow().getDecorView(), R.id.media_follow_tv)), TIMEOUT);
        assertEquals(2, server.get().table("follows").size());
    }

    @Test
    public void aRowTapBelowTheBannerMarksThatRowRead() {
        NewsTabFragment tab = startTab("1004", "光伏");
        waitForRows(tab, 5);
        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 2)).templateZeroLayout.performClick();
        assertTrue(((ItemsBean) tab.adapter.getItems().get(1)).isRead());
        assertFalse(((ItemsBean) tab.adapter.getItems().get(2)).isRead());
    }

    @Test
    public void aRecycledThreeImageRowHidesTheImagesItNoLongerHas() {
        NewsTabFragment tab = startTab("1004", "光伏");
        waitForRows(tab, 5);
        TemplateThreeViewHolder row = (TemplateThreeViewHolder) holder(tab.newsRecycler, 1);
        ItemsBean twoImages = new Gson().fromJson("{\"id\":7,\"title\":\"两图\",\"imageList\":\"a.png|b.png\"}", ItemsBean.class);
        TemplateThreeViewHolder.bind(tab.getContext(), row, twoImages, 1);
        assertEquals(View.VISIBLE, row.headImg.getVisibility());
        assertEquals(View.GONE, row.headImg2.getVisibility());
        assertEquals(View.GONE, row.headImg3.getVisibility());
    }

    @Test
    public void aFailedLoadEndsTheRefresh() {
        // nothing listens on port 1
        System.setProperty("photovoltaic.server", "http://127.0.0.1:1");
        NewsTabFragment tab = startTab("1004", "光伏");
        idleUntil(() -> "刷新成功".equals(text(tab.getView(), R.id.refresh_state_tv)), TIMEOUT);
        assertTrue(tab.adapter.getItems() == null);
    }
}
