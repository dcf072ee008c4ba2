/*
 * Robolectric tests that drive the focus tab, the collection tab, the history screen and the
 * follows screen through the same clicks a user makes, then check the lists, labels and toasts
 * against rows in the ServerRule's tables. Each test edits server tables first, then opens
 * MainActivity with openMain. Tabs are reached with tab, and the history and follows screens are
 * started from the intent the mine grid fires. Login always goes through an article's collect
 * button, so logged-in tests call logInFromAnArticle before opening the screen under test. Waits
 * on asynchronous loads go through idleUntil with TIMEOUT, and setOnline and
 * ServerRule.unreachable switch the failure paths.
 */
package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.answering;
import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
import static cn.com.syrevan.photovoltaic.ServerRule.nextStarted;
import static cn.com.syrevan.photovoltaic.ServerRule.text;
import static cn.com.syrevan.photovoltaic.ServerRule.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.main.MainActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.FollowsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.HistoryActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.LoginActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageVisitActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.controller.mine.CollectionFragment;
import cn.com.syrevan.photovoltaic.controller.mine.FocusFragment;
import cn.com.syrevan.photovoltaic.model.bean.base.ItemsBean;
import cn.com.syrevan.photovoltaic.request.listener.ItemCache;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.view.adapter.settings.HistoryAdapter;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.List;

/**
 * The focus tab, the collection tab, click history and follows against the server stand-in, each
 * reached as a user does: the tabs of the main screen, the rows of the mine tab's grid, and the
 * login screen where an article asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {
    /**
     * Upper bound handed to every idleUntil call; a condition that never becomes true fails the
     * test once this runs out.
     */
    private static final long TIMEOUT = 10_000;
    /** The seed user with collections, history and follows. */
    private static final String MOBILE = "13800000001";
    /**
     * Child positions inside the R.id.tl_main tab strip that tab clicks, not fragment indices.
     */
    private static final int FOCUS_TAB = 1, COLLECTION_TAB = 3, MINE_TAB = 4;
    /** Rows of the mine tab's grid. */
    private static final int FOLLOWS_ROW = 3, HISTORY_ROW = 5;
    /**
     * Shared by every focus-tab helper call so the list id is spelled once.
     */
    private static final int FOCUS_LIST = R.id.elec_fragment_focus_recycler_view;

    /**
     * JUnit rebuilds the rule for each test method, so table edits made through server.get()
     * should not carry over to the next test.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * Counts the adapter's items, not the laid-out children, so it can pass while rows are still
     * off screen; use row to reach an actual item view.
     */
    private static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter().getItemCount();
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE read as false.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The cast assumes the list behind listId uses HistoryAdapter; any other adapter throws
     * ClassCastException here. The focus, collection and history lists all pass through it.
     */
    private static List<ItemsBean> items(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return ((HistoryAdapter) list.getAdapter()).getItems();
    }

    /**
     * Reads the bean, not the row's TextView, so the title is known even for rows that were never
     * laid out.
     */
    private static String title(View root, int listId, int position) {
        return items(root, listId).get(position).getTitle();
    }

    /**
     * findViewHolderForAdapterPosition returns null until that position has been bound and laid
     * out, so the helper waits for a holder before returning its itemView.
     */
    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, TIMEOUT);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The decor view covers the whole activity window, so ids from the content layout can be found
     * from it.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Taps a button of the confirm dialog now showing. */
    private static void confirm(int buttonId) {
        // Takes the most recently created dialog; the assert fails if that dialog was already
        // dismissed, which stops a click on a stale dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
    }

    /** The main screen as the app starts it after the first run. */
    private static ActivityController<MainActivity> openMain() {
        // setup drives create, start, postCreate, resume and visible, and the explicit intent
        // matches how the launcher would start it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        // Runs work MainActivity posted during setup so the tab strip and first fragment exist
        // before a test touches them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the tab and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T tab(MainActivity main, int index) {
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(index).performClick();
        // Lets the fragment transaction the click posted run; without it the previous tab could
        // still be the visible fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // The first fragment reporting isVisible is returned, which assumes only one tab's
        // fragment is visible at a time.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return (T) fragment;
            }
        }
        // Raised when no fragment is visible after the click, for example when the index misses
        // the strip.
        throw new AssertionError("no tab shown");
    }

    /** Taps a row of the mine tab's grid and starts the screen it opens. */
    private static <T extends Activity> T openFromMineGrid(MainActivity main, int gridRow, Class<T> type) {
        // The mine tab is opened fresh on each call, so the grid row is looked up in its current
        // view.
        View mine = tab(main, MINE_TAB).getView();
        row(mine, R.id.elec_fragment_mine_recycler_view, gridRow).findViewById(R.id.mine_entry_tv).performClick();
        // The intent is taken from the queue of started activities before the screen is built, and
        // the same intent is passed to buildActivity so its extras reach the new activity.
        Intent intent = nextStarted(main);
        // Catches a grid row that opens a different screen than the type the caller expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in by a code on the login screen the app opened, as a user does, reading the code the server sent. */
    private void logIn(Intent loginIntent) {
        // Only the login screen is accepted here, which confirms the app really asked for a login.
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // Each call builds a new LoginActivity from the intent the app fired, so the login flow
        // sees that intent's extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_num)).setText(MOBILE);
        login.findViewById(R.id.login_send_code).performClick();
        // The code only exists on the server after the send request arrives, so the test polls
        // codeFor before typing it.
        idleUntil(() -> server.get().codeFor(MOBILE) != null, TIMEOUT);
        ((EditText) login.findViewById(R.id.login_code)).setText(server.get().codeFor(MOBILE));
        login.findViewById(R.id.login_btn).performClick();
        // A successful login ends the activity, so isFinishing doubles as the signal that login
        // completed.
        idleUntil(login::isFinishing, TIMEOUT);
    }

    /** Taps a row of the focus tab and opens the article it starts. */
    private static ActivityController<NewsDetailActivity> openArticle(ActivityController<MainActivity> main, int position) {
        // The focus tab is shown before waiting, because its list only fills after the tab is
        // opened.
        View focus = tab(main.get(), FOCUS_TAB).getView();
        // Waits for more than position items so the requested row exists in the adapter before row
        // looks it up.
        idleUntil(() -> rows(focus, FOCUS_LIST) > position, TIMEOUT);
        row(focus, FOCUS_LIST, position).performClick();
        // Main is paused as it would be when the article comes to the front; callers resume it
        // themselves after closing the article.
        main.pause();
        // nextStarted reads the intent the row click fired, so the article is built with the same
        // newsId and newsType extras the app set.
        return Robolectric.buildActivity(NewsDetailActivity.class, nextStarted(main.get())).setup();
    }

    /** Taps the article's collect button, which asks a logged-out user to log in, and logs in. */
    private void logInAt(ActivityController<NewsDetailActivity> article) {
        // The user is logged out at this point, so this click starts the login screen instead of
        // collecting.
        article.get().findViewById(R.id.news_detail_commnent_details_collect).performClick();
        // Pausing the article matches the login screen covering it.
        article.pause();
        logIn(nextStarted(article.get()));
        // Resuming after login lets the article run its resume work with the user now logged in; a
        // second collect click then acts on that state.
        article.resume();
    }

    /** Logs in where the app asks for it, at an article of the focus tab, and comes back to the main screen. */
    private void logInFromAnArticle(ActivityController<MainActivity> main) {
        // Article 0 is used only as the place where the app asks for a login; nothing is collected
        // here.
        ActivityController<NewsDetailActivity> article = openArticle(main, 0);
        logInAt(article);
        // The article is torn down fully before main resumes, so later nextStarted calls on main
        // see only intents fired after this point.
        article.pause().stop().destroy();
        main.resume();
    }

    /**
     * Robolectric's ConnectivityManager shadow returns whatever network info is set, and null
     * makes getActiveNetworkInfo report no connection, which the app reads as offline.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online is a connected, available Wi-Fi network; offline is no active network at all.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Adds count news to the server (ids from 3001, tids from 2001, the last the newest) in the channels given. */
    private void addNews(int count, int... channels) {
        // Titles run 新闻1 to 新闻count, and higher numbers are newer: with count 2 the list shows 新闻2
        // first, then 新闻1.
        for (int i = 1; i <= count; i++) {
            JsonObject news = new JsonObject();
            news.addProperty("id", 3000 + i);
            news.addProperty("tid", 2000 + i);
            news.addProperty("title", "新闻" + i);
            news.addProperty("source", "光伏头条");
            news.addProperty("indate", "2017-08-05 10:00:00");
            JsonArray list = new JsonArray();
            // With no channels passed, the news goes in with an empty channels array and appears
            // in no channel list; the collections test uses that to give collections real news
            // rows.
            for (int channel : channels) {
                list.add(channel);
            }
            news.add("channels", list);
            // Rows are appended to the live table, so news added after a load is only seen on the
            // next request.
            server.get().table("news").add(news);
        }
    }

    /** Adds rows of user 1 to a table (collections, history, follows): column = first, first + 1, ... */
    private void rowsOfUser1(String table, String column, int first, int count) {
        // Ids run from 5000 upward on each call, so two calls on the same table give rows with the
        // same ids.
        for (int i = 0; i < count; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", 5000 + i);
            row.addProperty("userId", 1);
            row.addProperty(column, first + i);
            server.get().table(table).add(row);
        }
    }

    /** Gives user 1 twelve more followed users (ids 11 to 22) after the seed's user 2. */
    private void followsOfUser1() {
        // The user rows must exist for the follow rows to point at, so they are added before the
        // follows.
        for (int i = 11; i <= 22; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", i);
            user.addProperty("nickname", "作者" + i);
            user.addProperty("headImg", "{base}/img/u" + i + ".png");
            user.addProperty("introduce", "简介" + i);
            server.get().table("users").add(user);
        }
        // Twelve follow rows plus the seed's follow of user 2 make 13, which the follows test
        // pages as 10 and then 3.
        rowsOfUser1("follows", "followId", 11, 12);
    }

    /**
     * Reads the collections table directly, so it shows what the server stored, whatever the app's
     * lists display.
     */
    private boolean collectedByUser1(long newsId) {
        for (JsonElement row : server.get().table("collections")) {
            JsonObject collection = row.getAsJsonObject();
            if (collection.get("userId").getAsLong() == 1 && collection.get("newsId").getAsLong() == newsId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void focusTabLoadsChannel1003AndAPullTellsHowManyAreNew() {
        View focus = tab(openMain().get(), FOCUS_TAB).getView();
        // Five rows is what the seed data gives channel 1003 on the first load.
        idleUntil(() -> rows(focus, FOCUS_LIST) == 5, TIMEOUT);
        assertEquals("重点关注", text(focus, R.id.elec_rv_head_mid_tv));
        assertEquals("光伏组件价格持续走低，行业迎来新一轮洗牌", title(focus, FOCUS_LIST, 0));

        // Two newer items: 5 + 2 = 7 rows, with 新闻2 on top as the newest.
        addNews(2, 1003);
        ((PullToRefreshLayout) focus.findViewById(R.id.mRefreshLayout)).autoRefresh();
        idleUntil(() -> rows(focus, FOCUS_LIST) == 7, TIMEOUT);
        assertEquals("新闻2", title(focus, FOCUS_LIST, 0));
        assertEquals("为您更新了2条内容", text(focus, R.id.tip));
        assertTrue(shown(focus, R.id.tip));
        assertEquals("最后更新: 刚刚", text(focus, R.id.refresh_time_tv));
    }

    @Test
    public void focusLoadsMoreAndKeepsTheChannelForOffline() {
        // Twenty new items in channel 1003 fill the first page of 15, which shows 新闻20 down to
        // 新闻6.
        addNews(20, 1003);
        FocusFragment first = tab(openMain().get(), FOCUS_TAB);
        idleUntil(() -> rows(first.getView(), FOCUS_LIST) == 15, TIMEOUT);
        // onLoadMore is called directly instead of by a drag, using the fragment's own refresh
        // layout.
        first.onLoadMore(first.getView().findViewById(R.id.mRefreshLayout));
        idleUntil(() -> rows(first.getView(), FOCUS_LIST) == 24, TIMEOUT);
        // the topic at the channel's bottom (112, newType 2) is below the oldest plain row the pull goes on from:
        // it does not come, and a pull with nothing older adds nothing
        TextView footer = first.getView().findViewById(R.id.load_state_tv);
        // Clearing the footer makes the next wait see a fresh 加载成功 set by this load, not one left
        // by the previous load.
        footer.setText("");
        first.onLoadMore(first.getView().findViewById(R.id.mRefreshLayout));
        idleUntil(() -> "加载成功".equals(footer.getText().toString()), TIMEOUT);
        assertEquals(24, rows(first.getView(), FOCUS_LIST));
        assertEquals("海上风电与光伏互补项目落地", title(first.getView(), FOCUS_LIST, 23));
        // Every row shown, all 24, is held in the channel's cache, which is what the later offline
        // start reads back.
        assertEquals(24, ItemCache.getItems(1003).size());
        // the news tab keeps its own channel: none of the focus-only news is in it
        for (ItemsBean item : ItemCache.getItems(1001)) {
            assertFalse(item.getTitle().startsWith("新闻"));
        }

        // online again with the first page only: the older items come from the cache, not the server
        FocusFragment second = tab(openMain().get(), FOCUS_TAB);
        idleUntil(() -> rows(second.getView(), FOCUS_LIST) == 15, TIMEOUT);
        // The server is cut off before loading more, so rows 16 to 24 can only come from the
        // cache.
        ServerRule.unreachable();
        second.onLoadMore(second.getView().findViewById(R.id.mRefreshLayout));
        // Asserted without waiting, so the cached rows must be in the adapter by the time
        // onLoadMore returns.
        assertEquals(24, rows(second.getView(), FOCUS_LIST));

        setOnline(false);
        // Offline from the start, the tab shows the full cached 24 with the newest, 新闻20, first.
        View offline = tab(openMain().get(), FOCUS_TAB).getView();
        idleUntil(() -> rows(offline, FOCUS_LIST) == 24, TIMEOUT);
        assertEquals("新闻20", title(offline, FOCUS_LIST, 0));
    }

    @Test
    public void focusTapOpensTheArticleAndMarksItRead() {
        MainActivity main = openMain().get();
        View focus = tab(main, FOCUS_TAB).getView();
        idleUntil(() -> rows(focus, FOCUS_LIST) == 5, TIMEOUT);
        // Position 1 is news 102 in the seed's order; the asserts check the extras that row's
        // click puts on the intent.
        row(focus, FOCUS_LIST, 1).performClick();
        Intent next = nextStarted(main);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("newsId"));
        assertEquals("1003", next.getStringExtra("newsType"));
        assertEquals(0, next.getIntExtra("newsSource", -1));
        // The read flag is set on the cached bean itself, so reopening the channel from cache
        // keeps the row marked read.
        assertTrue(ItemCache.getItems(1003).get(1).isRead());
    }

    @Test
    public void anArticleCollectedFromItsPageIsListedAndGoneAfterABulkDelete() {
        ActivityController<MainActivity> controller = openMain();
        MainActivity main = controller.get();
        View collections = tab(main, COLLECTION_TAB).getView();
        // A logged-out user gets the footer card instead of the list container.
        idleUntil(() -> shown(collections, R.id.history_record_footer), TIMEOUT);
        assertEquals("还没有收藏的文章", text(collections, R.id.elec_rv_foot_mid_tv));
        assertFalse(shown(collections, R.id.collection_container));

        // the article's collect button asks to log in first, then collects
        View focus = tab(main, FOCUS_TAB).getView();
        idleUntil(() -> rows(focus, FOCUS_LIST) == 5, TIMEOUT);
        // The title is remembered because the collection list's order may differ from the focus
        // list's.
        String article = title(focus, FOCUS_LIST, 2);
        ActivityController<NewsDetailActivity> detail = openArticle(controller, 2);
        logInAt(detail);
        detail.get().findViewById(R.id.news_detail_commnent_details_collect).performClick();
        // Position 2 of the focus list is news 106; the wait ends once the server holds user 1's
        // collection of it.
        idleUntil(() -> collectedByUser1(106), TIMEOUT);
        detail.pause().stop().destroy();
        controller.resume();

        View collectionsTab = tab(main, COLLECTION_TAB).getView();
        // Three rows is the seed's two collections for user 1 plus the one collected above.
        idleUntil(() -> rows(collectionsTab, R.id.rv_collection) == 3, TIMEOUT);
        assertTrue(shown(collectionsTab, R.id.collection_container));
        assertEquals("编辑", text(collectionsTab, R.id.elec_rv_head_right_tv));

        // edit mode stops the pulls; the delete asks for a pick, then confirms
        collectionsTab.findViewById(R.id.elec_rv_head_right_tv).performClick();
        assertEquals("取消", text(collectionsTab, R.id.elec_rv_head_right_tv));
        assertTrue(shown(collectionsTab, R.id.delete_icon));
        assertFalse(((PullRecyclerView) collectionsTab.findViewById(R.id.rv_collection)).canPullDown());
        collectionsTab.findViewById(R.id.delete_icon).performClick();
        // Deleting with no row picked only shows a toast and sends nothing.
        assertEquals("请选择要删除的收藏", toastText());

        int position = -1;
        // The scan keeps the last match; -1 remains if the article is missing, and row would then
        // wait for a position that cannot exist.
        for (int i = 0; i < rows(collectionsTab, R.id.rv_collection); i++) {
            if (title(collectionsTab, R.id.rv_collection, i).equals(article)) {
                position = i;
            }
        }
        row(collectionsTab, R.id.rv_collection, position).performClick();
        collectionsTab.findViewById(R.id.delete_icon).performClick();
        confirm(R.id.confirm_ensure_btn);
        // The toast appears only after the server answers, so the wait also covers the delete
        // request.
        idleUntil(() -> "删除成功".equals(toastText()), TIMEOUT);
        assertEquals(2, rows(collectionsTab, R.id.rv_collection));
        for (int i = 0; i < 2; i++) {
            assertFalse(title(collectionsTab, R.id.rv_collection, i).equals(article));
        }
        assertFalse(collectedByUser1(106));
        // The confirm dialog is closed once the delete succeeds.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        collectionsTab.findViewById(R.id.elec_rv_head_right_tv).performClick();
        assertEquals("编辑", text(collectionsTab, R.id.elec_rv_head_right_tv));
        // Leaving edit mode turns the pull back on.
        assertTrue(((PullRecyclerView) collectionsTab.findViewById(R.id.rv_collection)).canPullDown());
    }

    @Test
    public void historyFromTheMineTabAsksToLogInThenPagesAndBulkDeletesTheLoadedRecords() {
        // Removing the first row before adding twelve leaves the history list at 12, paged as 10
        // and then 2.
        server.get().table("history").remove(0);
        rowsOfUser1("history", "newsId", 101, 12);
        ActivityController<MainActivity> main = openMain();
        // Opened while logged out, the screen shows a toast and the empty footer instead of a
        // list.
        HistoryActivity loggedOut = openFromMineGrid(main.get(), HISTORY_ROW, HistoryActivity.class);
        assertEquals("请先登录", toastText());
        assertTrue(shown(root(loggedOut), R.id.history_record_footer));
        // Finishing the logged-out screen stops it being the activity that later checks look at.
        loggedOut.finish();

        logInFromAnArticle(main);
        HistoryActivity activity = openFromMineGrid(main.get(), HISTORY_ROW, HistoryActivity.class);
        View history = root(activity);
        idleUntil(() -> rows(history, R.id.rv_history) == 10, TIMEOUT);
        assertTrue(shown(history, R.id.mRefreshLayout));
        assertTrue(shown(history, R.id.elec_rv_head_right_img));

        activity.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> rows(history, R.id.rv_history) == 12, TIMEOUT);
        // the last page was reached: a further pull asks for nothing
        activity.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        assertEquals(12, rows(history, R.id.rv_history));

        activity.findViewById(R.id.elec_rv_head_right_img).performClick();
        confirm(R.id.confirm_ensure_btn);
        idleUntil(() -> "已删除浏览记录".equals(toastText()), TIMEOUT);
        // The footer only shows after the list is emptied, which happens after the toast, so both
        // are waited on.
        idleUntil(() -> shown(history, R.id.history_record_footer), TIMEOUT);
        // The delete empties the whole server table, rows not loaded included, not just the twelve
        // shown.
        assertEquals(0, server.get().table("history").size());
        assertFalse(shown(history, R.id.mRefreshLayout));
    }

    @Test
    public void followsFromTheMineTabPageAndOpenAFollowedUser() {
        followsOfUser1();
        ActivityController<MainActivity> main = openMain();
        logInFromAnArticle(main);
        FollowsActivity activity = openFromMineGrid(main.get(), FOLLOWS_ROW, FollowsActivity.class);
        View follows = root(activity);
        idleUntil(() -> rows(follows, R.id.follows_RecyclerView) == 10, TIMEOUT);
        activity.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> rows(follows, R.id.follows_RecyclerView) == 13, TIMEOUT);

        // Row 0 is the seed's user 2, the oldest follow, placed ahead of the twelve added ones.
        row(follows, R.id.follows_RecyclerView, 0).performClick();
        // Taken straight from the shadow, since the click starts the next activity synchronously.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPageVisitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("userId", 0));
        activity.findViewById(R.id.follows_backImage).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void followsWithoutLoginShowTheEmptyCard() {
        FollowsActivity activity = openFromMineGrid(openMain().get(), FOLLOWS_ROW, FollowsActivity.class);
        idleUntil(() -> shown(root(activity), R.id.history_record_footer), TIMEOUT);
        assertEquals("暂无数据", text(root(activity), R.id.elec_rv_foot_mid_tv));
    }

    // the faults mended

    @Test
    public void focusPullWithNothingNewSaysSo() throws IOException {
        View focus = tab(openMain().get(), FOCUS_TAB).getView();
        idleUntil(() -> rows(focus, FOCUS_LIST) == 5, TIMEOUT);
        // The server that answering returns is stopped in finally, so a failed wait still releases
        // it for later tests.
        HttpServer fake = answering("{\"status\":{\"code\":200,\"message\":\"操作成功\"},"
                + "\"data\":{\"items\":[{\"id\":101,\"tid\":1012,\"title\":\"光伏组件价格持续走低\"}],\"maxid\":1012,\"reset\":0}}");
        try {
            ((PullToRefreshLayout) focus.findViewById(R.id.mRefreshLayout)).autoRefresh();
            // The wait ends once the tip no longer shows the five-item text, that is, once this
            // pull's answer has been handled.
            idleUntil(() -> !text(focus, R.id.tip).equals("为您更新了5条内容"), TIMEOUT);
        } finally {
            fake.stop(0);
        }
        assertEquals("暂无更新内容", text(focus, R.id.tip));
        // The one item in the answer is already listed, so the count stays at 5.
        assertEquals(5, rows(focus, FOCUS_LIST));
    }

    @Test
    public void focusFailedPullSaysSoAndTellsOfNothingNew() {
        View focus = tab(openMain().get(), FOCUS_TAB).getView();
        idleUntil(() -> rows(focus, FOCUS_LIST) == 5, TIMEOUT);
        ServerRule.unreachable();
        ((PullToRefreshLayout) focus.findViewById(R.id.mRefreshLayout)).autoRefresh();
        // The toast marks the end of the failed pull; the tip is checked only after it appears.
        idleUntil(() -> toastText() != null, TIMEOUT);
        assertEquals("暂无更新内容", text(focus, R.id.tip));
    }

    @Test
    public void focusLoadMoreWithNothingLoadedEndsTheFooter() {
        setOnline(false);
        FocusFragment fragment = tab(openMain().get(), FOCUS_TAB);
        // The offline first load only shows a toast, so the list is empty when onLoadMore is
        // called.
        idleUntil(() -> "网络不可用，请检查网络".equals(toastText()), TIMEOUT);
        fragment.onLoadMore(fragment.getView().findViewById(R.id.mRefreshLayout));
        // Checked at once, so with nothing loaded the footer is set before onLoadMore returns,
        // without any request.
        assertEquals("加载成功", text(fragment.getView(), R.id.load_state_tv));
    }

    @Test
    public void focusLoadMoreAfterAnOfflineStartGoesOnBelowTheCachedPage() {
        addNews(20, 1003);
        View online = tab(openMain().get(), FOCUS_TAB).getView();
        // The first online start fills the channel's cache with 15 rows.
        idleUntil(() -> rows(online, FOCUS_LIST) == 15, TIMEOUT);
        setOnline(false);
        FocusFragment fragment = tab(openMain().get(), FOCUS_TAB);
        View focus = fragment.getView();
        // The offline start shows those same 15 from cache.
        idleUntil(() -> rows(focus, FOCUS_LIST) == 15, TIMEOUT);
        setOnline(true);
        fragment.onLoadMore(focus.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> rows(focus, FOCUS_LIST) > 15, TIMEOUT);
        assertEquals(24, rows(focus, FOCUS_LIST));
        // Newest first, rows 0 to 14 are 新闻20 to 新闻6, so the first row past the cached page is
        // 新闻5.
        assertEquals("新闻5", title(focus, FOCUS_LIST, 15));
    }

    @Test
    public void collectionsLoadMoreAfterAnOfflinePullAsksForTheMissedPage() {
        addNews(16);
        // Sixteen collections on news 3001 to 3016 plus the seed's two give 18 for user 1, paged
        // as 15 and then 3.
        rowsOfUser1("collections", "newsId", 3001, 16);
        ActivityController<MainActivity> main = openMain();
        logInFromAnArticle(main);
        CollectionFragment fragment = tab(main.get(), COLLECTION_TAB);
        View collections = fragment.getView();
        idleUntil(() -> rows(collections, R.id.rv_collection) == 15, TIMEOUT);
        PullToRefreshLayout layout = collections.findViewById(R.id.mRefreshLayout);

        setOnline(false);
        fragment.onLoadMore(layout);
        // The offline load-more shows this toast right away without any request, and the assert
        // relies on that.
        assertEquals("网络不可用，请检查网络", toastText());
        setOnline(true);
        fragment.onLoadMore(layout);
        // The second call must still ask for page two; 18 rows shows the offline attempt did not
        // use it up.
        idleUntil(() -> rows(collections, R.id.rv_collection) == 18, TIMEOUT);
    }

    @Test
    public void historyShowsTheTimeOfTheLastRefresh() {
        ActivityController<MainActivity> main = openMain();
        logInFromAnArticle(main);
        HistoryActivity activity = openFromMineGrid(main.get(), HISTORY_ROW, HistoryActivity.class);
        idleUntil(() -> rows(root(activity), R.id.rv_history) == 1, TIMEOUT);
        // The saved refresh time is set three hours back, under the key pair this screen reads, so
        // the label should read 3小时前.
        SpUtils.put("refreshTime", "HistoryActivity", String.valueOf(System.currentTimeMillis() - 3 * 3600_000L));
        PullToRefreshLayout layout = activity.findViewById(R.id.mRefreshLayout);
        // the label of a pull is the time of the last refresh
        layout.autoRefresh();
        // Read right after autoRefresh with no idling, so the label is set as the pull begins,
        // from the saved time.
        assertEquals("最后更新: 3小时前", text(root(activity), R.id.refresh_time_tv));
    }

    @Test
    public void historyKeepsItsListWhenTheServerAnswersNothing() throws IOException {
        ActivityController<MainActivity> main = openMain();
        logInFromAnArticle(main);
        HistoryActivity activity = openFromMineGrid(main.get(), HISTORY_ROW, HistoryActivity.class);
        View history = root(activity);
        idleUntil(() -> rows(history, R.id.rv_history) == 1, TIMEOUT);
        // A JSON null body is the edge case: the screen should keep its one row and stay visible.
        HttpServer fake = answering("null");
        try {
            ((PullToRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).autoRefresh();
            // The refresh label turning to 刚刚 marks that this pull has finished, which gates the
            // asserts below.
            idleUntil(() -> text(history, R.id.refresh_time_tv).equals("最后更新: 刚刚"), TIMEOUT);
        } finally {
            fake.stop(0);
        }
        assertTrue(shown(history, R.id.mRefreshLayout));
        assertEquals(1, rows(history, R.id.rv_history));
    }

    @Test
    public void followsLoadMoreFailingEndsTheFooter() {
        ActivityController<MainActivity> main = openMain();
        logInFromAnArticle(main);
        FollowsActivity activity = openFromMineGrid(main.get(), FOLLOWS_ROW, FollowsActivity.class);
        // The logged-in seed user has exactly one follow before this test adds any.
        idleUntil(() -> rows(root(activity), R.id.follows_RecyclerView) == 1, TIMEOUT);
        ServerRule.unreachable();
        activity.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        // A failed load-more still ends the footer with 加载成功, alongside the network toast.
        idleUntil(() -> "加载成功".equals(text(root(activity), R.id.load_state_tv)), TIMEOUT);
        assertEquals("网络不可用，请检查网络", toastText());
    }
}
