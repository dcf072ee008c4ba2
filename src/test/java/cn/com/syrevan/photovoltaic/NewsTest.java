/*
 * Robolectric tests run MainActivity's news tab end to end against the object from server.get().
 * The tests edit its JSON tables before opening screens. Helpers find the news fragment at index
 * 0, read the channel tab strip, find a channel's NewsTabFragment by type, and wait on its
 * adapter's row count. Most tests open the main screen, tap a channel and then check rows, view
 * holders, started intents, toasts or stored values. The search, city-list, media, browser,
 * company and web screens are built from the intents the previous screen started, so each step
 * follows the one a user would take.
 */
package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.findText;
import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
import static cn.com.syrevan.photovoltaic.ServerRule.nextStarted;
import static cn.com.syrevan.photovoltaic.ServerRule.text;
import static cn.com.syrevan.photovoltaic.ServerRule.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.CompDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.main.MainActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.CityListActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageVisitActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.BrowserActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.WebViewActivity;
import cn.com.syrevan.photovoltaic.controller.activity.search.SearchActivity;
import cn.com.syrevan.photovoltaic.controller.fragment.news.NewsTabFragment;
import cn.com.syrevan.photovoltaic.controller.mine.NewsFragment;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;
import cn.com.syrevan.photovoltaic.request.listener.DataCleaner;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.view.news.TemplateThreeViewHolder;
import cn.com.syrevan.photovoltaic.view.news.TemplateZeroViewHolder;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The news tab as MainActivity hosts it (channel tabs, hint, search box, channel manager, channel
 * pages, local news, rows), the media pages and the web pages, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Limit handed to every idleUntil wait in this class.
     */
    private static final long TIMEOUT = 10_000;

    @Rule
    public final ServerRule server = new ServerRule();

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Parses the login response for this mobile number into a UsersAppBean and stores it as the
     * current session, so later requests run as that user.
     */
    private void login(String mobile) {
        UserSession.saveUser(new Gson().fromJson(server.get().login(mobile), UsersAppBean.class));
    }

    /** Adds a copy of seed news 109 (one image, no author) with this id and tid to a channel. */
    private void addNews(int id, int tid, int channel) {
        JsonArray news = server.get().table("news");
        // Row index 8 of the news table is the one copied. deepCopy leaves the seed row untouched
        // while the copy's id, tid, title and channels are overwritten.
        JsonObject row = news.get(8).getAsJsonObject().deepCopy();
        row.addProperty("id", id);
        row.addProperty("tid", tid);
        // The title is 新闻 followed by the id; for example id 901 gives 新闻901, which later
        // assertions look for.
        row.addProperty("title", "新闻" + id);
        JsonArray channels = new JsonArray();
        channels.add(channel);
        // Replaces channels with a one-element array, so the copy is listed only in that channel.
        row.add("channels", channels);
        news.add(row);
    }

    /** The main screen as the app opens it, once its news tab shows that many channel tabs. */
    private static ActivityController<MainActivity> open(int tabs) {
        // setup() starts the activity, then the wait runs until the tab strip holds exactly that
        // many titles before settling. For open(0) the condition can already hold before any
        // channel request has answered.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class)).setup();
        idleUntil(() -> tabs(main.get()).size() == tabs, TIMEOUT);
        ServerRule.settle();
        return main;
    }

    private static NewsFragment news(MainActivity main) {
        // Fragment index 0 is cast to the news tab. A ClassCastException here means the activity's
        // fragment order differs.
        return (NewsFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    private static ViewGroup tabStrip(MainActivity main) {
        // The first child of tl_news holds one TextView per channel tab, in display order.
        return (ViewGroup) ((ViewGroup) news(main).getView().findViewById(R.id.tl_news)).getChildAt(0);
    }

    private static List<String> tabs(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // tabStrip() is looked up again on every pass, so the loop reads the strip the news tab
        // currently shows.
        for (int i = 0; i < tabStrip(main).getChildCount(); i++) {
            titles.add(((TextView) tabStrip(main).getChildAt(i)).getText().toString());
        }
        return titles;
    }

    private static int currentTab(MainActivity main) {
        return ((ViewPager) news(main).getView().findViewById(R.id.vp_news)).getCurrentItem();
    }

    /** The live page of a channel in the news tab. */
    private static NewsTabFragment page(MainActivity main, String type) {
        // Searches the news tab's child fragments, which are the channel pages, by type. Every
        // child is cast, so a child fragment of any other class would throw ClassCastException.
        for (Fragment child : news(main).getChildFragmentManager().getFragments()) {
            if (type.equals(((NewsTabFragment) child).getType())) {
                return (NewsTabFragment) child;
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Taps the channel's tab as a user would; its page once it shows that many rows. */
    private static NewsTabFragment channel(MainActivity main, String title, String type, int rows) {
        // indexOf returns -1 for an absent title. getChildAt then returns null and performClick
        // throws.
        tabStrip(main).getChildAt(tabs(main).indexOf(title)).performClick();
        // Waits for that exact count, so a page that loads more or fewer rows times out. The page
        // is looked up on each poll because it may only be created after the tap.
        idleUntil(() -> rows(page(main, type)) == rows, TIMEOUT);
        ServerRule.settle();
        return page(main, type);
    }

    private static int rows(NewsTabFragment tab) {
        // Returns -1 while nothing has loaded (no adapter, or no item list), which keeps that case
        // apart from a loaded empty list. aFailedLoadEndsTheRefresh relies on the -1.
        return tab.adapter == null || tab.adapter.getItems() == null ? -1 : tab.adapter.getItems().size();
    }

    private static void waitForRows(NewsTabFragment tab, int rows) {
        idleUntil(() -> rows(tab) == rows, TIMEOUT);
    }

    private static List<String> titles(NewsTabFragment tab) {
        List<String> titles = new ArrayList<>();
        // Every item is cast to ItemsBean. The items exclude the banner header, so adapter
        // position p holds item p-1; holder 2 maps to item 1 in
        // aRowTapBelowTheBannerMarksThatRowRead.
        for (Object item : tab.adapter.getItems()) {
            titles.add(((ItemsBean) item).getTitle());
        }
        return titles;
    }

    /** The holder at the adapter position, laid out in a tall list. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // A 480 by 20000 pixel layout is tall enough to bind every row. Without measure and
        // layout, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static PopupWindow channelPopup() {
        // The latest popup the application shadow recorded, which is the channel manager once
        // plus_img has been tapped.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Clicks with a null view and an id of 0, so the grid's click handling must rely on the
     * position alone.
     */
    private static void pick(PopupWindow popup, int grid, int position) {
        ((GridView) popup.getContentView().findViewById(grid)).performItemClick(null, position, 0);
    }

    // ---- the news tab

    @Test
    public void newsTabShowsThePinnedChannelsTheHotWordsAsHintAndOpensSearch() {
        MainActivity main = open(3).get();
        assertEquals("[推荐, 北京, 光伏]", tabs(main).toString());
        assertEquals(0, currentTab(main));
        EditText search = news(main).getView().findViewById(R.id.search_et);
        // The hint comes from a request, so the test waits for it instead of reading it right
        // after open.
        idleUntil(() -> search.getHint() != null, TIMEOUT);
        assertEquals("光伏 | 储能 | 组件 | 补贴 | 分布式 | 风电 | 硅料 | 电站 | 扶贫 | 逆变器", search.getHint().toString());
        search.performClick();
        Intent intent = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // The initialType extra must carry the news_frag_to_search resource id.
        assertEquals(R.string.news_frag_to_search, intent.getIntExtra("initialType", 0));
    }

    @Test
    public void aSearchAfterOneWithNoResultsListsItsOwn() {
        MainActivity main = open(3).get();
        news(main).getView().findViewById(R.id.search_et).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, nextStarted(main)).setup().get();
        EditText box = search.findViewById(R.id.search_et);
        box.setText("氢能");
        // The first search finds nothing and shows search_none. The second search must hide that
        // view again and list its own result, so the empty state does not persist from the earlier
        // query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> search.findViewById(R.id.search_none).getVisibility() == View.VISIBLE, TIMEOUT);
        box.setText("储能");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> findText(search.getWindow().getDecorView(), "储能电站安全标准正式实施") != null, TIMEOUT);
        assertEquals(View.GONE, search.findViewById(R.id.search_none).getVisibility());
    }

    @Test
    public void theGuidesPicksAreTheTabs() {
        // The stored picks are a comma-terminated id list. With one id, the strip shows 推荐 plus
        // that channel, two tabs in total.
        SpUtils.put("GUIDE_NEWS_TYPE_IDS", "guide_news_type_ids", "1003,");
        assertEquals("[推荐, 重点关注]", tabs(open(2).get()).toString());
    }

    @Test
    public void channelsWithNoneOfThemPinnedStillLetALaterStartOpen() {
        for (JsonElement channel : server.get().table("channels")) {
            // Every channel gets isTop 0, so none is pinned and the first start shows no tabs.
            channel.getAsJsonObject().addProperty("isTop", 0);
        }
        ActivityController<MainActivity> first = open(0);
        // Waits until DataCleaner holds all five types, then pauses. The second open therefore
        // starts from the stored channels and must still come up, again with an empty strip.
        idleUntil(() -> DataCleaner.getTypes().size() == 5, TIMEOUT);
        first.pause();
        // the later start takes the stored channels
        assertEquals("[]", tabs(open(0).get()).toString());
    }

    @Test
    public void theChannelManagerPinsAChannelForLaterAndOpensATappedOne() {
        MainActivity main = open(3).get();
        View plus = news(main).getView().findViewById(R.id.plus_img);
        plus.performClick();
        assertTrue(channelPopup().isShowing());
        // While the popup is open, the tab row is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, news(main).getView().findViewById(R.id.tl_news).getVisibility());
        // Picking index 1 of the normal grid pins that channel. The second plus tap closes the
        // popup, appends the new tab at index 3 and selects it.
        pick(channelPopup(), R.id.channel_normal_grid, 1);
        plus.performClick();
        assertFalse(channelPopup().isShowing());
        assertEquals("[推荐, 北京, 光伏, 储能]", tabs(main).toString());
        assertEquals(3, currentTab(main));

        plus.performClick();
        // A pick from the top grid closes the popup by itself and jumps to the tab at that index,
        // here 1.
        pick(channelPopup(), R.id.channel_top_grid, 1);
        assertFalse(channelPopup().isShowing());
        assertEquals(1, currentTab(main));

        // the next start keeps the pin
        assertEquals("[推荐, 北京, 光伏, 储能]", tabs(open(4).get()).toString());
    }

    @Test
    public void tappingTheCurrentTabAgainScrollsItsListToTheTop() {
        MainActivity main = open(3).get();
        // a channel change rebuilds the tabs first
        news(main).getView().findViewById(R.id.plus_img).performClick();
        pick(channelPopup(), R.id.channel_normal_grid, 0);
        news(main).getView().findViewById(R.id.plus_img).performClick();
        // The page for type 1001 must reach 12 rows before the scroll check.
        RecyclerView list = channel(main, "推荐", "1001", 12).newsRecycler;
        list.scrollToPosition(12);
        // A 600-pixel viewport is shorter than the list, so after layout at position 12 the first
        // visible row is above 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        LinearLayoutManager rows = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(rows.findFirstVisibleItemPosition() > 0);

        // Tapping the tab that is already current must scroll its list back. Idling two seconds of
        // looper time lets the delayed scroll work run.
        tabStrip(main).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, rows.findFirstVisibleItemPosition());
    }

    // ---- the channel pages

    @Test
    public void channelPageShowsBannersAndRows() {
        NewsTabFragment tab = channel(open(3).get(), "光伏", "1004", 5);
        // The header data is the banner list; channel 1004 has exactly one banner.
        assertEquals("光伏组件价格持续走低，行业迎来新一轮洗牌", tab.adapter.getHeaderData().get(0).getTitle());
        assertEquals(1, tab.adapter.getHeaderData().size());
        View page = tab.getView();
        // After the first load, the tip reports the number of rows received (5) and the refresh
        // label reads 刚刚.
        assertEquals("为您更新了5条内容", text(page, R.id.tip));
        assertEquals("最后更新: 刚刚", text(page, R.id.refresh_time_tv));
        // the header, then 101 with three images, then 104 with one image
        assertTrue(holder(tab.newsRecycler, 1) instanceof TemplateThreeViewHolder);
        // Position 2 holds the second row, because the banner header takes position 0.
        TemplateZeroViewHolder row = (TemplateZeroViewHolder) holder(tab.newsRecycler, 2);
        assertEquals("光伏领跑者基地巡礼（网页）", row.titleTv.getText().toString());
        assertEquals("光伏头条", text(row.itemView, R.id.source));
    }

    @Test
    public void pullDownAddsNewerRowsAndPullUpAppendsOlderOnes() {
        for (int i = 1; i <= 12; i++) {
            // Twelve added rows with tids 1 to 12 join the five seed rows, but the first load
            // stops at 15. Loading more then brings the total to 17, ending with 新闻901, the row
            // with the lowest tid.
            addNews(900 + i, i, 1004);
        }
        NewsTabFragment tab = channel(open(3).get(), "光伏", "1004", 15);
        PullToRefreshLayout layout = tab.getView().findViewById(R.id.mRefreshLayout);
        tab.onLoadMore(layout);
        waitForRows(tab, 17);
        assertEquals("新闻901", titles(tab).get(16));

        // tid 2000 is above every other row's tid, so the pull-down must put 新闻950 first and
        // report one new item.
        addNews(950, 2000, 1004);
        tab.onRefresh(layout);
        waitForRows(tab, 18);
        assertEquals("新闻950", titles(tab).get(0));
        assertEquals("为您更新了1条内容", text(tab.getView(), R.id.tip));
    }

    @Test
    public void aPullDownShowsWhenThePageWasLastUpdated() {
        NewsTabFragment tab = channel(open(3).get(), "光伏", "1004", 5);
        // noon on 2 January 2020, Beijing time
        SpUtils.put("refreshTime", "NewsTabFragment1004", "1577937600000");
        tab.onRefresh(tab.getView().findViewById(R.id.mRefreshLayout));
        assertEquals("最后更新: 2020-01-02", text(tab.getView(), R.id.refresh_time_tv));
    }

    @Test
    public void offlineALaterStartShowsTheCachedRowsAndOnlineAgainLoadsOlderOnes() {
        for (int i = 1; i <= 12; i++) {
            addNews(900 + i, i, 1004);
        }
        ActivityController<MainActivity> first = open(3);
        channel(first.get(), "光伏", "1004", 15);
        // The first screen is paused before the network changes. The online NetworkInfo is kept so
        // it can be restored later.
        first.pause();
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // With a null active network the later start runs offline.
        shadowOf(manager).setActiveNetworkInfo(null);

        NewsTabFragment offline = channel(open(3).get(), "光伏", "1004", 15);
        // Offline, the page shows the 15 earlier rows in the same order but no banners.
        assertTrue(offline.adapter.getHeaderData().isEmpty());
        assertEquals("光伏组件价格持续走低，行业迎来新一轮洗牌", titles(offline).get(0));

        shadowOf(manager).setActiveNetworkInfo(online);
        // Back online, load more continues from the cached rows and reaches 17, again ending with
        // the lowest-tid row.
        offline.onLoadMore(offline.getView().findViewById(R.id.mRefreshLayout));
        waitForRows(offline, 17);
        assertEquals("新闻901", titles(offline).get(16));
    }

    @Test
    public void localNewsFollowsTheCityPickedInTheCityListAndItsTabTakesItsName() {
        ActivityController<MainActivity> controller = open(3);
        MainActivity main = controller.get();
        // built before the 光伏 page, the local page still asks for its own city
        NewsTabFragment tab = channel(main, "北京", "1002", 2);
        assertEquals("北京市发布分布式光伏补贴新政", titles(tab).get(0));

        // On the local page, the city bar sits in the row at position 0, and tapping it starts
        // CityListActivity for a result.
        holder(tab.newsRecycler, 0).itemView.findViewById(R.id.news_city_bar).performClick();
        Intent pick = nextStarted(main);
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
        // The main screen is paused while the city list is in front and resumed after the result
        // is delivered, following a real round trip.
        controller.pause();
        CityListActivity cities = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        ListView list = cities.findViewById(R.id.city_list);
        // The city list fills asynchronously, so the wait runs until all 8 entries are present.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8, TIMEOUT);
        // Picking entry 1 finishes the list. Its result intent is passed back through
        // receiveResult with the intent that started the list.
        list.performItemClick(null, 1, 0);
        assertTrue(cities.isFinishing());

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        controller.resume();
        // The local tab's title now follows the picked city.
        assertEquals("[推荐, 上海, 光伏]", tabs(main).toString());
        idleUntil(() -> titles(tab).size() == 1, TIMEOUT);
        assertEquals("上海光伏展开幕 百余家企业参展", titles(tab).get(0));

        // the channel manager rebuilds the tabs: the page that comes back asks for the city its tab reads
        Object before = tab.adapter;
        View plus = news(main).getView().findViewById(R.id.plus_img);
        plus.performClick();
        plus.performClick();
        // Waits for a new adapter object that has rows. This proves the page was rebuilt after the
        // manager opened and closed, and the rebuilt page must still ask for 上海.
        idleUntil(() -> tab.adapter != before && rows(tab) > 0, TIMEOUT);
        assertEquals("[上海光伏展开幕 百余家企业参展]", titles(tab).toString());

        // a pull finds what is newer than the page it holds
        addShanghaiNews(3000);
        // tid 3000 is newer than every row the page holds, so the pull must bring 上海新闻 to the top
        // and report an update.
        tab.onRefresh(tab.getView().findViewById(R.id.mRefreshLayout));
        idleUntil(() -> "上海新闻".equals(titles(tab).get(0)), TIMEOUT);
        assertTrue(text(tab.getView(), R.id.tip).startsWith("为您更新了"));
    }

    /** Adds 上海新闻 (id 990), a copy of a 上海 item, with this tid. */
    private void addShanghaiNews(int tid) {
        // Row index 6 of the news table is copied. Id 990 and the new tid and title mark the copy.
        JsonObject newer = server.get().table("news").get(6).getAsJsonObject().deepCopy();
        newer.addProperty("id", 990);
        newer.addProperty("tid", tid);
        newer.addProperty("title", "上海新闻");
        server.get().table("news").add(newer);
    }

    @Test
    public void aPullAfterACitySwitchFindsTheNewCitysNewerNews() {
        NewsTabFragment tab = channel(open(3).get(), "北京", "1002", 2);
        // Delivers a city pick directly, with request code 110 and the addressKeyword extra,
        // without opening the city list.
        tab.onActivityResult(110, Activity.RESULT_OK, new Intent().putExtra("addressKeyword", "上海"));
        idleUntil(() -> titles(tab).size() == 1, TIMEOUT);
        // newer than 上海's news, older than 北京's
        addShanghaiNews(1008);
        // tid 1008 lies between the two cities' newest rows. The pull must therefore compare
        // against 上海's newest row, not the 北京 rows the page held before.
        tab.onRefresh(tab.getView().findViewById(R.id.mRefreshLayout));
        idleUntil(() -> "上海新闻".equals(titles(tab).get(0)), TIMEOUT);
    }

    @Test
    public void rowsOpenTheArticleTheWebPageAndTheAuthorsPage() {
        MainActivity host = open(3).get();
        NewsTabFragment tab = channel(host, "光伏", "1004", 5);

        TemplateThreeViewHolder article = (TemplateThreeViewHolder) holder(tab.newsRecycler, 1);
        // An article row opens NewsDetailActivity with its id as a string and news_tab as the
        // newsSource extra.
        article.newsListContent.performClick();
        Intent detail = nextStarted(host);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("newsId"));
        assertEquals(R.string.news_tab, detail.getIntExtra("newsSource", 0));

        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 2)).newsListContent.performClick();
        Intent web = nextStarted(host);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // A web-type row opens WebViewActivity with a sourceUrl that ends in the row's own page.
        assertTrue(web.getStringExtra("sourceUrl").endsWith("/web/news/104.html"));

        // 107 is by user 2: a visitor's page while logged out, the own page for user 2 himself
        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 3)).userHeaderLayout.performClick();
        Intent visit = nextStarted(host);
        assertEquals(MediaPageVisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(2, visit.getIntExtra("userId", 0));
        // Stores a session for user 2 directly, so the same tap on that author now opens the own
        // media page.
        UserSession.saveUser(new Gson().fromJson("{\"id\":2,\"vtoken\":\"t\"}", UsersAppBean.class));
        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 3)).userHeaderLayout.performClick();
        assertEquals(MediaPageActivity.class.getName(), nextStarted(host).getComponent().getClassName());

        ViewPager banners = holder(tab.newsRecycler, 0).itemView.findViewById(R.id.news_banner_pager);
        // The banner pager's first child opens article 101 as well.
        banners.getChildAt(0).performClick();
        assertEquals("101", nextStarted(host).getStringExtra("newsId"));
    }

    @Test
    public void mediaPagesListTheAuthorsNewsAndTheVisitorFollows() {
        login("13800000001");
        // Logged in as user 1, the own page lists 4 items and hides the follow button.
        MediaPageActivity own = Robolectric.buildActivity(MediaPageActivity.class).setup().get();
        RecyclerView ownList = own.findViewById(R.id.media_recycler_view);
        idleUntil(() -> ownList.getAdapter().getItemCount() == 4, TIMEOUT);
        assertEquals(View.GONE, own.findViewById(R.id.media_follow_tv).getVisibility());

        MediaPageVisitActivity.start(own, 2, "");
        Intent intent = nextStarted(own);
        ActivityController<MediaPageVisitActivity> controller = Robolectric.buildActivity(MediaPageVisitActivity.class, intent).setup();
        MediaPageVisitActivity visit = controller.get();
        RecyclerView list = visit.findViewById(R.id.media_recycler_view);
        // user 1 follows user 2 (seed): the button shows the IsFollows answer, not the layout's 关注
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && "已关注".equals(text(visit.getWindow().getDecorView(), R.id.media_follow_tv)), TIMEOUT);
        assertEquals("TA的主页", text(visit.getWindow().getDecorView(), R.id.media_title_tv));

        visit.findViewById(R.id.media_follow_tv).performClick();
        // Each tap toggles the follow and changes the follows table by one row: first down to 1,
        // then back up to 2.
        idleUntil(() -> "关注".equals(text(visit.getWindow().getDecorView(), R.id.media_follow_tv)), TIMEOUT);
        assertEquals(1, server.get().table("follows").size());
        visit.findViewById(R.id.media_follow_tv).performClick();
        idleUntil(() -> "已关注".equals(text(visit.getWindow().getDecorView(), R.id.media_follow_tv)), TIMEOUT);
        assertEquals(2, server.get().table("follows").size());
    }

    // ---- the web pages

    @Test
    public void theBrowserShowsThePageUnderItsTitleAndItsBackLeavesFromTheFirstPage() {
        // A bare Activity calls start() only so the intent it starts can be fed into
        // BrowserActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserActivity.start(host, server.get().url() + "/web/news/101.html", "原文");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, nextStarted(host)).setup().get();
        assertEquals("原文", text(browser.getWindow().getDecorView(), R.id.title));
        WebView page = browser.findViewById(R.id.webView);
        assertEquals(server.get().url() + "/web/news/101.html", shadowOf(page).getLastLoadedUrl());
        // On the first page, back_iv finishes the screen instead of navigating back inside the
        // WebView.
        browser.findViewById(R.id.back_iv).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void theCompanysWebPageSharesItsLinkAndCopiesIt() {
        // key_s_data carries an ItemJobBean for CompanyID 1. The osv view becomes VISIBLE once the
        // company data has loaded.
        CompDetailsActivity company = Robolectric.buildActivity(CompDetailsActivity.class, new Intent()
                .putExtra("key_s_data", new Gson().fromJson("{\"CompanyID\":1}", ItemJobBean.class))).setup().get();
        idleUntil(() -> company.findViewById(R.id.osv).getVisibility() == View.VISIBLE, TIMEOUT);
        company.findViewById(R.id.tvSharePPT).performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(company)).setup().get();
        String link = server.get().url() + "/web/company/1.html";
        assertEquals("阳光能源科技有限公司", text(web.getWindow().getDecorView(), R.id.title));
        assertEquals(link, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        web.findViewById(R.id.share_img).performClick();
        ListView board = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Share item 6 is the copy-link entry. Item 0 reports success with a toast naming its
        // platform.
        assertEquals("复制链接", board.getAdapter().getItem(6));
        board.performItemClick(null, 0, 0);
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
        web.findViewById(R.id.share_img).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        web.findViewById(R.id.close_tv).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aWebRowWithoutAnAddressOpensAWebScreenWhoseBackLeaves() {
        // Clearing url on table row 3 leaves the web row at holder 2 without an address.
        // WebViewActivity must still open, and its back_iv must finish it.
        server.get().table("news").get(3).getAsJsonObject().addProperty("url", "");
        MainActivity host = open(3).get();
        NewsTabFragment tab = channel(host, "光伏", "1004", 5);
        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 2)).newsListContent.performClick();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, nextStarted(host)).setup().get();
        web.findViewById(R.id.back_iv).performClick();
        assertTrue(web.isFinishing());
    }

    // ---- faults mended

    @Test
    public void aRowTapBelowTheBannerMarksThatRowRead() {
        NewsTabFragment tab = channel(open(3).get(), "光伏", "1004", 5);
        ((TemplateZeroViewHolder) holder(tab.newsRecycler, 2)).templateZeroLayout.performClick();
        assertTrue(((ItemsBean) tab.adapter.getItems().get(1)).isRead());
        assertFalse(((ItemsBean) tab.adapter.getItems().get(2)).isRead());
    }

    @Test
    public void aRecycledThreeImageRowHidesTheImagesItNoLongerHas() {
        NewsTabFragment tab = channel(open(3).get(), "光伏", "1004", 5);
        TemplateThreeViewHolder row = (TemplateThreeViewHolder) holder(tab.newsRecycler, 1);
        // Rebinds the three-image holder with a two-image bean ('|'-separated). Only headImg stays
        // visible; headImg2 and headImg3 are hidden, so images from the earlier binding do not
        // linger.
        ItemsBean twoImages = new Gson().fromJson("{\"id\":7,\"title\":\"两图\",\"imageList\":\"a.png|b.png\"}", ItemsBean.class);
        TemplateThreeViewHolder.bind(tab.getContext(), row, twoImages, 1);
        assertEquals(View.VISIBLE, row.headImg.getVisibility());
        assertEquals(View.GONE, row.headImg2.getVisibility());
        assertEquals(View.GONE, row.headImg3.getVisibility());
    }

    @Test
    public void aFailedLoadEndsTheRefresh() {
        MainActivity main = open(3).get();
        // Makes later requests fail. Tab 2 is channel 1004; its refresh state must still reach the
        // finished text while rows stay at -1.
        ServerRule.unreachable();
        tabStrip(main).getChildAt(2).performClick();
        NewsTabFragment tab = page(main, "1004");
        idleUntil(() -> "刷新成功".equals(text(tab.getView(), R.id.refresh_state_tv)), TIMEOUT);
        assertEquals(-1, rows(tab));
        // The failure toast includes the address the request could not reach.
        assertTrue(toastText().contains("127.0.0.1:1"));
    }

    @Test
    public void aFailedPullSaysSoAndTellsOfNothingNew() {
        NewsTabFragment tab = channel(open(3).get(), "光伏", "1004", 5);
        ServerRule.unreachable();
        // A pull that fails must still end with a toast and with the tip saying there is nothing
        // new.
        tab.onRefresh(tab.getView().findViewById(R.id.mRefreshLayout));
        idleUntil(() -> toastText() != null, TIMEOUT);
        assertEquals("暂无更新内容", text(tab.getView(), R.id.tip));
    }
}
