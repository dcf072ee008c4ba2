package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.mine.HistoryActivity;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
}
