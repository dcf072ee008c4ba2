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

import cn.com.syrevan.photovoltaic.controller.activity.mine.HistoryActivity;
import cn.com.syrevan.photovoltaic.controller.mine.CollectionFragment;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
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

    /** Taps a button of the confirm dialog now showing. */
    private static void confirm(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
    }

    /** Gives user 1 a click history of the seed's twelve news, 101 read last. */
    private void historyOfTwelve() {
        server.get().table("history").remove(0);
        for (int news = 112; news >= 101; news--) {
            JsonObject row = new JsonObject();
            row.addProperty("id", 600 + news);
            row.addProperty("userId", 1);
            row.addProperty("newsId", news);
            server.get().table("history").add(row);
        }
    }

    /** Hosts a tab fragment in a plain support FragmentActivity, as MainActivity will. */
    private static ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return controller;
    }

    private static void tapRow(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, TIMEOUT);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Adds count news (ids from 2001, newest last) to the server and to the given user table of user 1. */
    private void newsOfUser1(String table, int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject news = new JsonObject();
            news.addProperty("id", 2000 + i);
            news.addProperty("tid", 2000 + i);
            news.addProperty("title", "新闻" + i);
            news.addProperty("source", "光伏头条");
            news.addProperty("indate", "2017-08-05 10:00:00");
            news.add("channels", new JsonArray());
            server.get().table("news").add(news);
            JsonObject row = new JsonObject();
            row.addProperty("id", 3000 + i);
            row.addProperty("userId", 1);
            row.addProperty("newsId", 2000 + i);
            server.get().table(table).add(row);
        }
    }

    private HistoryActivity startHistory() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, HistoryActivity.class).putExtra(HistoryActivity.EXTRA_PARAM, "");
        return Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
    }

    @Test
    public void historyPagesAndBulkDeletesTheLoadedRecords() {
        login();
        historyOfTwelve();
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
        assertTrue(!shown(activity, R.id.mRefreshLayout));
    }

    @Test
    public void historyAsksToLogInFirst() {
        HistoryActivity activity = startHistory();
        assertEquals("请先登录", toastText());
        assertTrue(shown(activity, R.id.history_record_footer));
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
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "null".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        empty.start();
        try {
            System.setProperty("photovoltaic.server", "http://127.0.0.1:" + empty.getAddress().getPort());
            ((PullToRefreshLayout) activity.findViewById(R.id.mRefreshLayout)).autoRefresh();
            idleUntil(() -> text(activity, R.id.refresh_time_tv).equals("最后更新: 刚刚"), TIMEOUT);
        } finally {
            empty.stop(0);
        }
        assertTrue(shown(activity, R.id.mRefreshLayout));
        assertEquals(1, rows(activity, R.id.rv_history));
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
    public void collectionsLoadMoreAfterAnOfflinePullAsksForTheMissedPage() {
        login();
        newsOfUser1("collections", 16);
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
}
