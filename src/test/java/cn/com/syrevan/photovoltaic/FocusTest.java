package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.mine.FollowsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.HistoryActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MediaPageVisitActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.controller.mine.CollectionFragment;
import cn.com.syrevan.photovoltaic.controller.mine.FocusFragment;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.request.listener.ItemCache;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.view.adapter.settings.HistoryAdapter;
import cn.com.syrevan.photovoltaic.view.pull.PullRecyclerView;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The focus tab, the collection tab, click history and follows against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusTest {
    private static final long TIMEOUT = 10_000;

    @Rule
    public final ServerRule server = new ServerRule();

    /** Logs the seed user 13800000001 in, as the login screen would. */
    private void login() {
        UserSession.saveUser(new Gson().fromJson(server.get().login("13800000001"), UsersAppBean.class));
    }

    private static String toastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list.getAdapter().getItemCount();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String title(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        return ((HistoryAdapter) list.getAdapter()).getItems().get(position).getTitle();
    }

    private static void tapRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, TIMEOUT);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps a button of the confirm dialog now showing. */
    private static void confirm(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
    }

    /** Hosts a tab fragment in a plain support FragmentActivity, as MainActivity will. */
    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts a server that answers every request with body, and points the app at it. */
    private static HttpServer answering(String body) throws IOException {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fake.start();
        System.setProperty("photovoltaic.server", "http://127.0.0.1:" + fake.getAddress().getPort());
        return fake;
    }

    /** Adds count news to the server (ids from 3001, tids from 2001, the last the newest) in the channels given. */
    private void addNews(int count, int... channels) {
        for (int i = 1; i <= count; i++) {
            JsonObject news = new JsonObject();
            news.addProperty("id", 3000 + i);
            news.addProperty("tid", 2000 + i);
            news.addProperty("title", "新闻" + i);
            news.addProperty("source", "光伏头条");
            news.addProperty("indate", "2017-08-05 10:00:00");
            JsonArray list = new JsonArray();
            for (int channel : channels) {
                list.add(channel);
            }
            news.add("channels", list);
            server.get().table("news").add(news);
        }
    }

    /** Adds rows of user 1 to a table (collections, history, follows): column = first, first + 1, ... */
    private void rowsOfUser1(String table, String column, int first, int count) {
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
        for (int i = 11; i <= 22; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("id", i);
            user.addProperty("nickname", "作者" + i);
            user.addProperty("headImg", "{base}/img/u" + i + ".png");
            user.addProperty("introduce", "简介" + i);
            server.get().table("users").add(user);
        }
        rowsOfUser1("follows", "followId", 11, 12);
    }

    private HistoryActivity startHistory() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, HistoryActivity.class).putExtra(HistoryActivity.EXTRA_PARAM, "");
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    @Test
    public void focusLoadsChannel1003AndAPullTellsHowManyAreNew() {
        FragmentActivity activity = host(FocusFragment.newInstance("重点关注", "")).get();
        idleUntil(() -> rows(activity, R.id.elec_fragment_focus_recycler_view) == 5, TIMEOUT);
        assertEquals("重点关注", text(activity, R.id.elec_rv_head_mid_tv));
        assertEquals("光伏组件价格持续走低，行业迎来新一轮洗牌", title(activity, R.id.elec_fragment_focus_recycler_view, 0));

        addNews(2, 1003);
        ((PullToRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).autoRefresh();
        idleUntil(() -> rows(activity, R.id.elec_fragment_focus_recycler_view) == 7, TIMEOUT);
        assertEquals("新闻2", title(activity, R.id.elec_fragment_focus_recycler_view, 0));
        assertEquals("为您更新了2条内容", text(activity, R.id.tip));
        assertTrue(shown(activity, R.id.tip));
        assertEquals("最后更新: 刚刚", text(activity, R.id.refresh_time_tv));
    }

    @Test
    public void focusLoadsMoreAndKeepsTheChannelForOffline() {
        addNews(20, 1003);
        FragmentActivity activity = host(FocusFragment.newInstance("", "")).get();
        idleUntil(() -> rows(activity, R.id.elec_fragment_focus_recycler_view) == 15, TIMEOUT);
        FocusFragment fragment = (FocusFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> rows(activity, R.id.elec_fragment_focus_recycler_view) == 25, TIMEOUT);
        assertEquals(25, ItemCache.getItems(1003).size());
        assertTrue(ItemCache.getItems(1001).isEmpty());

        // online again with the first page only: the older items come from the cache, not the server
        FragmentActivity second = host(FocusFragment.newInstance("", "")).get();
        idleUntil(() -> rows(second, R.id.elec_fragment_focus_recycler_view) == 15, TIMEOUT);
        System.setProperty("photovoltaic.server", "http://127.0.0.1:1");
        ((FocusFragment) second.getSupportFragmentManager().getFragments().get(0)).onLoadMore(second.findViewById(R.id.mRefreshLayout));
        assertEquals(25, rows(second, R.id.elec_fragment_focus_recycler_view));

        setOnline(false);
        FragmentActivity offline = host(FocusFragment.newInstance("", "")).get();
        idleUntil(() -> rows(offline, R.id.elec_fragment_focus_recycler_view) == 25, TIMEOUT);
        assertEquals("新闻20", title(offline, R.id.elec_fragment_focus_recycler_view, 0));
    }

    @Test
    public void focusTapOpensTheArticleAndMarksItRead() {
        FragmentActivity activity = host(FocusFragment.newInstance("", "")).get();
        idleUntil(() -> rows(activity, R.id.elec_fragment_focus_recycler_view) == 5, TIMEOUT);
        tapRow(activity, R.id.elec_fragment_focus_recycler_view, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("newsId"));
        assertEquals("1003", next.getStringExtra("newsType"));
        assertEquals(0, next.getIntExtra("newsSource", -1));
        assertTrue(ItemCache.getItems(1003).get(1).isRead());
    }

    @Test
    public void collectionsListAfterLoginAndBulkDeleteInEditMode() {
        ActivityController<FragmentActivity> controller = host(CollectionFragment.newInstance("", ""));
        FragmentActivity activity = controller.get();
        idleUntil(() -> shown(activity, R.id.history_record_footer), TIMEOUT);
        assertEquals("还没有收藏的文章", text(activity, R.id.elec_rv_foot_mid_tv));
        assertFalse(shown(activity, R.id.collection_container));

        login();
        controller.pause().resume();
        idleUntil(() -> rows(activity, R.id.rv_collection) == 2, TIMEOUT);
        assertTrue(shown(activity, R.id.collection_container));
        assertEquals("编辑", text(activity, R.id.elec_rv_head_right_tv));

        activity.findViewById(R.id.elec_rv_head_right_tv).performClick();
        assertEquals("取消", text(activity, R.id.elec_rv_head_right_tv));
        assertTrue(shown(activity, R.id.delete_icon));
        assertFalse(((PullRecyclerView) activity.findViewById(R.id.rv_collection)).canPullDown());
        activity.findViewById(R.id.delete_icon).performClick();
        assertEquals("请选择要删除的收藏", toastText());

        tapRow(activity, R.id.rv_collection, 1);
        activity.findViewById(R.id.delete_icon).performClick();
        confirm(R.id.confirm_ensure_btn);
        idleUntil(() -> "删除成功".equals(toastText()), TIMEOUT);
        assertEquals(1, rows(activity, R.id.rv_collection));
        assertEquals(1, server.get().table("collections").size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.elec_rv_head_right_tv).performClick();
        assertEquals("编辑", text(activity, R.id.elec_rv_head_right_tv));
        assertTrue(((PullRecyclerView) activity.findViewById(R.id.rv_collection)).canPullDown());
    }

    @Test
    public void historyPagesAndBulkDeletesTheLoadedRecords() {
        login();
        server.get().table("history").remove(0);
        rowsOfUser1("history", "newsId", 101, 12);
        HistoryActivity activity = startHistory();
        idleUntil(() -> rows(activity, R.id.rv_history) == 10, TIMEOUT);
        assertTrue(shown(activity, R.id.mRefreshLayout));
        assertTrue(shown(activity, R.id.elec_rv_head_right_img));

        activity.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> rows(activity, R.id.rv_history) == 12, TIMEOUT);
        // the last page was reached: a further pull asks for nothing
        activity.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        assertEquals(12, rows(activity, R.id.rv_history));

        activity.findViewById(R.id.elec_rv_head_right_img).performClick();
        confirm(R.id.confirm_ensure_btn);
        idleUntil(() -> "已删除浏览记录".equals(toastText()), TIMEOUT);
        idleUntil(() -> shown(activity, R.id.history_record_footer), TIMEOUT);
        assertEquals(0, server.get().table("history").size());
        assertFalse(shown(activity, R.id.mRefreshLayout));
    }

    @Test
    public void followsListPagesAndOpensAFollowedUser() {
        login();
        followsOfUser1();
        FollowsActivity activity = Robolectric.buildActivity(FollowsActivity.class).setup().get();
        idleUntil(() -> rows(activity, R.id.follows_RecyclerView) == 10, TIMEOUT);
        activity.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> rows(activity, R.id.follows_RecyclerView) == 13, TIMEOUT);

        tapRow(activity, R.id.follows_RecyclerView, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPageVisitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("userId", 0));
        activity.findViewById(R.id.follows_backImage).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyAsksToLogInFirst() {
        HistoryActivity activity = startHistory();
        assertEquals("请先登录", toastText());
        assertTrue(shown(activity, R.id.history_record_footer));
    }

    @Test
    public void followsShowsTheEmptyCardWithoutFollows() {
        FollowsActivity activity = Robolectric.buildActivity(FollowsActivity.class).setup().get();
        idleUntil(() -> shown(activity, R.id.history_record_footer), TIMEOUT);
        assertEquals("暂无数据", text(activity, R.id.elec_rv_foot_mid_tv));
    }

    // the faults mended

    @Test
    public void focusPullWithNothingNewSaysSo() throws IOException {
        FragmentActivity activity = host(FocusFragment.newInstance("", "")).get();
        idleUntil(() -> rows(activity, R.id.elec_fragment_focus_recycler_view) == 5, TIMEOUT);
        HttpServer fake = answering("{\"status\":{\"code\":200,\"message\":\"操作成功\"},"
                + "\"data\":{\"items\":[{\"id\":101,\"tid\":1012,\"title\":\"光伏组件价格持续走低\"}],\"maxid\":1012,\"reset\":0}}");
        try {
            ((PullToRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).autoRefresh();
            idleUntil(() -> !text(activity, R.id.tip).equals("为您更新了5条内容"), TIMEOUT);
        } finally {
            fake.stop(0);
        }
        assertEquals("暂无更新内容", text(activity, R.id.tip));
        assertEquals(5, rows(activity, R.id.elec_fragment_focus_recycler_view));
    }

    @Test
    public void focusLoadMoreWithNothingLoadedEndsTheFooter() {
        setOnline(false);
        FragmentActivity activity = host(FocusFragment.newInstance("", "")).get();
        idleUntil(() -> "网络不可用，请检查网络".equals(toastText()), TIMEOUT);
        FocusFragment fragment = (FocusFragment) activity.getSupportFragmentManager().getFragments().get(0);
        fragment.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        assertEquals("加载成功", text(activity, R.id.load_state_tv));
    }

    @Test
    public void focusLoadMoreAfterAnOfflineStartGoesOnBelowTheCachedPage() {
        addNews(20, 1003);
        FragmentActivity online = host(FocusFragment.newInstance("", "")).get();
        idleUntil(() -> rows(online, R.id.elec_fragment_focus_recycler_view) == 15, TIMEOUT);
        setOnline(false);
        FragmentActivity activity = host(FocusFragment.newInstance("", "")).get();
        idleUntil(() -> rows(activity, R.id.elec_fragment_focus_recycler_view) == 15, TIMEOUT);
        setOnline(true);
        ((FocusFragment) activity.getSupportFragmentManager().getFragments().get(0)).onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> rows(activity, R.id.elec_fragment_focus_recycler_view) > 15, TIMEOUT);
        assertEquals(25, rows(activity, R.id.elec_fragment_focus_recycler_view));
        assertEquals("新闻5", title(activity, R.id.elec_fragment_focus_recycler_view, 15));
    }

    @Test
    public void collectionsLoadMoreAfterAnOfflinePullAsksForTheMissedPage() {
        login();
        addNews(16);
        rowsOfUser1("collections", "newsId", 3001, 16);
        ActivityController<FragmentActivity> controller = host(CollectionFragment.newInstance("", ""));
        FragmentActivity activity = controller.get();
        idleUntil(() -> rows(activity, R.id.rv_collection) == 15, TIMEOUT);
        CollectionFragment fragment = (CollectionFragment) activity.getSupportFragmentManager().getFragments().get(0);
        PullToRefreshLayout layout = activity.findViewById(R.id.mRefreshLayout);

        setOnline(false);
        fragment.onLoadMore(layout);
        assertEquals("网络不可用，请检查网络", toastText());
        setOnline(true);
        fragment.onLoadMore(layout);
        idleUntil(() -> rows(activity, R.id.rv_collection) == 18, TIMEOUT);
    }

    @Test
    public void historyShowsTheTimeOfTheLastRefresh() {
        login();
        HistoryActivity activity = startHistory();
        idleUntil(() -> rows(activity, R.id.rv_history) == 1, TIMEOUT);
        SpUtils.put("refreshTime", "HistoryActivity", String.valueOf(System.currentTimeMillis() - 3 * 3600_000L));
        PullToRefreshLayout layout = activity.findViewById(R.id.mRefreshLayout);
        layout.autoRefresh();
        // the label of the next pull is the time read at this one
        layout.autoRefresh();
        assertEquals("最后更新: 3小时前", text(activity, R.id.refresh_time_tv));
    }

    @Test
    public void historyKeepsItsListWhenTheServerAnswersNothing() throws IOException {
        login();
        HistoryActivity activity = startHistory();
        idleUntil(() -> rows(activity, R.id.rv_history) == 1, TIMEOUT);
        HttpServer fake = answering("null");
        try {
            ((PullToRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).autoRefresh();
            idleUntil(() -> text(activity, R.id.refresh_time_tv).equals("最后更新: 刚刚"), TIMEOUT);
        } finally {
            fake.stop(0);
        }
        assertTrue(shown(activity, R.id.mRefreshLayout));
        assertEquals(1, rows(activity, R.id.rv_history));
    }

    @Test
    public void followsLoadMoreFailingEndsTheFooter() {
        login();
        FollowsActivity activity = Robolectric.buildActivity(FollowsActivity.class).setup().get();
        idleUntil(() -> rows(activity, R.id.follows_RecyclerView) == 1, TIMEOUT);
        System.setProperty("photovoltaic.server", "http://127.0.0.1:1");
        activity.onLoadMore(activity.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> "加载成功".equals(text(activity, R.id.load_state_tv)), TIMEOUT);
    }
}
