/*
 * Robolectric tests that drive the article, comment, notice and search screens against the server
 * held by ServerRule, and check both what the screens show and which rows the server's tables hold
 * afterwards. Tests build each screen with Robolectric, usually from the Intent that a host or an
 * earlier screen started. They then wait with idleUntil until an asynchronous load shows a text, a
 * toast or a view tag. Helpers flatten the view tree into visible texts, find views by their text
 * and climb to the RecyclerView row that owns a view, so that taps reach the row's listener. Tests
 * change server tables directly and then open or resume a screen so that it reads the change.
 */
package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.findText;
import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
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
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.mine.CommentDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.CommnentActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.LoginActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.MessAgeNoticeActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.PraisedActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.ReplyActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.BrowserActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.WebViewActivity;
import cn.com.syrevan.photovoltaic.controller.activity.search.SearchActivity;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;
import cn.com.syrevan.photovoltaic.view.pull.PullToRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The article screen, the comment screens and search, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DetailTest {
    /**
     * The limit passed to every idleUntil call in this class, so a screen that never reaches the
     * expected state ends the wait instead of blocking the test.
     */
    private static final long TIMEOUT = 10_000;

    /**
     * JUnit creates a new instance of this class for each test method, so each test gets its own
     * ServerRule object; the tests reach the server's tables and URL through server.get().
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** Logged in as the login screen leaves it: the server's user, with its token, in the session. */
    private void login(String mobile) {
        // Screens read the session when they are tapped, not only when they open. In the comment
        // test, the same open article first starts LoginActivity, and after this call the same tap
        // opens the comment input.
        UserSession.saveUser(new Gson().fromJson(server.get().login(mobile), UsersAppBean.class));
    }

    private static Activity host() {
        // A plain activity taken through setup so that it can start the screens under test; its
        // shadow records the intents it starts, which started() then reads.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent the screen started last. */
    private static Intent started(Activity activity) {
        // Each call consumes the intent it returns, so a test that taps twice reads each tap's
        // intent with its own call. It returns null when nothing was started, and startedClass
        // would then fail on it.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String startedClass(Intent intent) {
        // Compares by class name, because every intent checked here is explicit and names its
        // target component.
        return intent.getComponent().getClassName();
    }

    /** An article opened as a news row opens it (start, from the news tab), and loaded. */
    private static ActivityController<NewsDetailActivity> article(String newsId) {
        Activity host = host();
        // Goes through the screen's own launcher, with the news tab's string id as the source, so
        // the intent carries the same extras that a tap on a news row would give it.
        NewsDetailActivity.launchBySource(host, R.string.news_tab, "", newsId);
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, started(host)).setup();
        NewsDetailActivity activity = controller.get();
        // Waits for both the loaded item and the closed loading dialog, so that callers can
        // inspect the page and its dialog state without a second wait.
        idleUntil(() -> activity.newsDetailItem != null && !activity.loadingDialog.isShowing(), TIMEOUT);
        return controller;
    }

    private static NewsDetailActivity openArticle(String newsId) {
        return article(newsId).get();
    }

    /** A comment's page opened as the comment lists open it: an Intent with the id under "id". */
    private static ActivityController<CommentDetailsActivity> comment(long id) {
        // The id goes in as a long extra; the notice and my-comments tests read it back the same
        // way, with getLongExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailsActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup();
    }

    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every shown text under the view, in layout order. */
    private static List<String> texts(View view) {
        // Walks the tree depth first, putting a view's own text before its children's texts, with
        // children in index order. A view that is not VISIBLE is skipped together with its whole
        // subtree. Input fields count too, because EditText is a TextView.
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    private static boolean shows(Activity activity, String text) {
        // Matches whole texts exactly, so "赞 2" must be the complete text of a single view; a
        // substring of a longer text does not count.
        return texts(activity).contains(text);
    }

    private static View find(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The list row that holds the view. */
    private static View row(View view) {
        // Stops at the child of the nearest RecyclerView ancestor, which is the item view where
        // the adapter's click listener lives. The view must sit inside a RecyclerView, because the
        // loop has no other exit.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The praise count shown beside a comment's text. */
    private static String praiseOf(Activity activity, String commentText) {
        // Relies on the comment's text and its praise counter sharing the same direct parent, and
        // looks up comment_praise among that parent's children.
        return ((TextView) ((View) find(activity, commentText).getParent()).findViewById(R.id.comment_praise)).getText().toString();
    }

    /**
     * Linear scan that returns the first row whose two keys hold the given numbers, or null. Every
     * row scanned must carry both keys as numbers, because get(...).getAsLong() has no check for a
     * missing or text value.
     */
    private JsonObject row(String table, String key, long value, String key2, long value2) {
        for (JsonElement e : server.get().table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(key).getAsLong() == value && o.get(key2).getAsLong() == value2) {
                return o;
            }
        }
        return null;
    }

    /** Three more articles on "光伏", the oldest of all, so a search for it has a second page of three. */
    private List<JsonObject> addOlderNews() {
        // Ids 901 to 903 and tids 1 to 3. The same objects are returned so that a test can later
        // take exactly these rows out of the table.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            JsonObject news = new JsonObject();
            news.addProperty("id", 900 + i);
            news.addProperty("tid", i);
            news.addProperty("title", "光伏旧闻" + i);
            news.addProperty("content", "<p>旧闻</p>");
            news.addProperty("source", "光伏头条");
            server.get().table("news").add(news);
            added.add(news);
        }
        return added;
    }

    // ---- the article

    @Test
    public void anArticleOpensWithItsAdCommentsAndCommentCount() {
        NewsDetailActivity activity = openArticle("101");
        assertTrue(shows(activity, "光伏组件价格持续走低，行业迎来新一轮洗牌"));
        assertTrue(shows(activity, "业内人士认为，价格下行将加速落后产能出清，行业迎来新一轮洗牌。"));
        assertTrue(shows(activity, "高效组件 领跑未来"));
        assertTrue(shows(activity, "组件降价对下游是利好。"));
        // The comment count for article 101 as the server holds it; the comment test expects it to
        // rise to 3 after one post.
        assertEquals("2", ((TextView) activity.findViewById(R.id.commnent_amount_tv)).getText().toString());
        // The collect icon's state is read from its tag: "no_collection" here, and
        // "already_collection" after a collect.
        assertEquals("no_collection", activity.collectImage.getTag());
    }

    @Test
    public void aCommentAsksForLoginFirstAndShowsWhenTheArticleIsReadAgain() {
        NewsDetailActivity activity = openArticle("101");
        activity.findViewById(R.id.news_detail_commnent_TextView).performClick();
        // Without a session, tapping the comment bar starts LoginActivity instead of opening the
        // input panel.
        assertEquals(LoginActivity.class.getName(), startedClass(started(activity)));

        login("13800000003");
        activity.findViewById(R.id.news_detail_commnent_TextView).performClick();
        // With a session, the same tap reveals the input panel that holds the edit field and the
        // send button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.temp_news_detail_RelativeLayout).getVisibility());
        ((EditText) activity.findViewById(R.id.news_detail_selfdom_commnent_Edit)).setText("组件还会再降吗？");
        activity.findViewById(R.id.news_detail_ascertain_Btn).performClick();
        idleUntil(() -> shows(activity, "组件还会再降吗？"), TIMEOUT);
        assertEquals("3", ((TextView) activity.findViewById(R.id.commnent_amount_tv)).getText().toString());

        // A freshly opened screen fetches the article again, so the new comment must come back
        // from the server and not only from the first screen's list.
        assertTrue(shows(openArticle("101"), "组件还会再降吗？"));
    }

    @Test
    public void praiseAndTrampleCountOnceAndAPraisedCommentStaysPraised() {
        login("13800000001");
        NewsDetailActivity activity = openArticle("101");
        activity.findViewById(R.id.detail_praise).performClick();
        // The article's praise count goes to 2. The following trample is refused with "您已经赞过" and
        // "踩 0" is unchanged, so one user gets one vote across both buttons.
        idleUntil(() -> shows(activity, "赞 2"), TIMEOUT);
        activity.findViewById(R.id.detail_trample).performClick();
        idleUntil(() -> "您已经赞过".equals(toastText()), TIMEOUT);
        assertTrue(shows(activity, "踩 0"));

        ((View) find(activity, "什么时候能降到每瓦2元？").getParent()).findViewById(R.id.comment_praise).performClick();
        // The comment's own praise counter reads "1" after the tap, found through the sibling
        // lookup in praiseOf.
        idleUntil(() -> "1".equals(praiseOf(activity, "什么时候能降到每瓦2元？")), TIMEOUT);

        // Reopening shows both counts as stored by the server, not as kept by the first screen.
        NewsDetailActivity again = openArticle("101");
        assertTrue(shows(again, "赞 2"));
        assertEquals("1", praiseOf(again, "什么时候能降到每瓦2元？"));
    }

    @Test
    public void theAuthorCanBeFollowedAndUnfollowed() {
        login("13800000003");
        NewsDetailActivity activity = openArticle("102");
        TextView attention = (TextView) activity.findViewById(R.id.detail_attention);
        assertEquals("关注", attention.getText().toString());
        attention.performClick();
        idleUntil(() -> "已关注".equals(((TextView) activity.findViewById(R.id.detail_attention)).getText().toString()), TIMEOUT);
        // The follow is stored as a follows row with user 3 as follower and user 2 as followId.
        assertTrue(row("follows", "userId", 3, "followId", 2) != null);

        activity.findViewById(R.id.detail_attention).performClick();
        idleUntil(() -> "关注".equals(((TextView) activity.findViewById(R.id.detail_attention)).getText().toString()), TIMEOUT);
        assertEquals(null, row("follows", "userId", 3, "followId", 2));
        // The loading dialog is closed once both the follow request and the unfollow request have
        // come back.
        assertTrue(!activity.loadingDialog.isShowing());
    }

    @Test
    public void collectThenUncollect() {
        login("13800000003");
        NewsDetailActivity activity = openArticle("101");
        activity.collectImage.performClick();
        idleUntil(() -> "收藏成功".equals(toastText()), TIMEOUT);
        assertEquals("already_collection", activity.collectImage.getTag());
        // The tag change is backed by a collections row for user 3 and news 101, and the uncollect
        // tap below removes that row again.
        assertTrue(row("collections", "userId", 3, "newsId", 101) != null);

        activity.collectImage.performClick();
        idleUntil(() -> "已取消收藏".equals(toastText()), TIMEOUT);
        assertEquals("no_collection", activity.collectImage.getTag());
        assertEquals(null, row("collections", "userId", 3, "newsId", 101));
    }

    @Test
    public void shareOffersTheArticlesAddress() {
        NewsDetailActivity activity = openArticle("101");
        activity.findViewById(R.id.news_detail_commnent_details_share).performClick();
        // The share board is an AlertDialog list. The entry is picked by its label, so a
        // reordering of the entries does not change which one is clicked.
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> entries = Arrays.asList(shadowOf(board).getItems());
        shadowOf(board).clickOnItem(entries.indexOf("复制链接"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link puts the server URL followed by /web/news/101.html on the clipboard.
        assertEquals(server.get().url() + "/web/news/101.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anImageOpensInTheViewerAndSaves() {
        NewsDetailActivity activity = openArticle("101");
        ViewGroup contents = (ViewGroup) activity.findViewById(R.id.detail_contents);
        // Clicks only the first ImageView among the article's content views and stops at it.
        for (int i = 0; i < contents.getChildCount(); i++) {
            if (contents.getChildAt(i) instanceof ImageView) {
                contents.getChildAt(i).performClick();
                break;
            }
        }
        // The image viewer is a PopupWindow, fetched as the latest one shown in the application.
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
        viewer.getContentView().findViewById(R.id.img_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "ElecPower");
        idleUntil(() -> "图片已保存".equals(toastText()), TIMEOUT);
        // The folder is listed only after the toast appears, and exactly one file is expected in
        // it.
        assertEquals(1, saved.list().length);
    }

    @Test
    public void theArticlesLinksOpenTheOriginalAndTheAd() {
        NewsDetailActivity activity = openArticle("101");
        find(activity, "阅读原文").performClick();
        // Uses the first of two started() calls; the ad tap below is read by a second call.
        Intent original = started(activity);
        assertEquals(BrowserActivity.class.getName(), startedClass(original));
        assertEquals(server.get().url() + "/web/news/101.html", original.getStringExtra("sourceUrl"));

        // The ad is tapped through its row, because its click listener sits on the RecyclerView
        // item and not on the title text.
        row(find(activity, "高效组件 领跑未来")).performClick();
        Intent ad = started(activity);
        assertEquals(WebViewActivity.class.getName(), startedClass(ad));
        assertEquals(server.get().url() + "/web/ad/501.html", ad.getStringExtra("sourceUrl"));
        // The ad screen gets both the ad page URL, /web/ad/501.html, and the ad's title as extras.
        assertEquals("高效组件 领跑未来", ad.getStringExtra("title"));
    }

    @Test
    public void anAdForAnArticleOpensThatArticle() {
        NewsDetailActivity activity = openArticle("102");
        row(find(activity, "光储充一体化 点亮北京")).performClick();
        Intent related = started(activity);
        assertEquals(NewsDetailActivity.class.getName(), startedClass(related));
        // An ad tied to an article opens another NewsDetailActivity, with the article id passed as
        // the string "110".
        assertEquals("110", related.getStringExtra("newsId"));
    }

    @Test
    public void pullingUpLoadsTheNextCommentPage() {
        // Adds ten comments, ids 211 to 220, for object 101 from user 2, with bodies "第1条" to
        // "第10条".
        for (int i = 1; i <= 10; i++) {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", 210 + i);
            comment.addProperty("objectId", 101);
            comment.addProperty("typeId", 1001);
            comment.addProperty("userId", 2);
            comment.addProperty("body", "第" + i + "条");
            server.get().table("comments").add(comment);
        }
        NewsDetailActivity activity = openArticle("101");
        // The first page ends between the eighth and ninth added bodies; onLoadMore is called
        // directly, without a drag gesture, and must bring in the tenth.
        assertTrue(shows(activity, "第8条") && !shows(activity, "第9条"));
        activity.onLoadMore((PullToRefreshLayout) activity.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> shows(activity, "第10条"), TIMEOUT);
    }

    @Test
    public void aKeywordOfTheArticleOpensItsSearchResults() {
        NewsDetailActivity activity = openArticle("103");
        find(activity, "储能").performClick();
        // The keyword tap starts SearchActivity, which is built from that intent; the results load
        // without any typing.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(activity)).setup().get();
        idleUntil(() -> shows(search, "储能电站安全标准正式实施"), TIMEOUT);
        // The search field is already filled with the tapped keyword.
        assertEquals("储能", ((EditText) search.findViewById(R.id.search_et)).getText().toString());
    }

    // ---- the comment screens

    @Test
    public void aCommentsPageTakesAReplyAndAPraiseThatShowWhenReadAgain() {
        login("13800000001");
        NewsDetailActivity activity = openArticle("101");
        find(activity, "组件降价对下游是利好。").performClick();
        Intent intent = started(activity);
        CommentDetailsActivity details = Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
        idleUntil(() -> shows(details, "同意，电站收益更高了。"), TIMEOUT);
        // The praisers line joins names and then a count, with two spaces between them; here one
        // name and a count of 1.
        assertTrue(shows(details, "阳光读者  1个人赞过"));

        details.commentInput.setText("我也这么认为");
        details.findViewById(R.id.comment_details_send).performClick();
        idleUntil(() -> shows(details, "我也这么认为"), TIMEOUT);
        details.praiseView.performClick();
        // The comment's praise count goes from the one praiser shown above to 2.
        idleUntil(() -> "2".equals(praiseOf(details, "组件降价对下游是利好。")), TIMEOUT);

        // A second screen built from the same intent loads everything again from the server; the
        // new reply and both praisers, joined by "、", appear there.
        CommentDetailsActivity again = Robolectric.buildActivity(CommentDetailsActivity.class, intent).setup().get();
        idleUntil(() -> shows(again, "我也这么认为"), TIMEOUT);
        assertTrue(shows(again, "阳光读者、光伏小编  2个人赞过"));
    }

    @Test
    public void thePraisersRowOpensWhoPraisedTheComment() {
        // Comment 201 is the one whose text is "组件降价对下游是利好。", which the praiser test further down
        // also reads.
        CommentDetailsActivity details = comment(201).get();
        idleUntil(() -> shows(details, "阳光读者  1个人赞过"), TIMEOUT);
        find(details, "阳光读者  1个人赞过").performClick();
        PraisedActivity praised = Robolectric.buildActivity(PraisedActivity.class, started(details)).setup().get();
        idleUntil(() -> shows(praised, "阳光读者"), TIMEOUT);
        // The praiser list repeats the count in the same "N个人赞过" form as the comment page.
        assertTrue(shows(praised, "1个人赞过"));
    }

    @Test
    public void theNoticesShowWhoPraisedMeAndLeadToTheRepliesToMe() {
        login("13800000001");
        MessAgeNoticeActivity notice = Robolectric.buildActivity(MessAgeNoticeActivity.class).setup().get();
        // The notices screen lists who praised the logged-in user's comments; "能源观察" must appear
        // once its load ends.
        idleUntil(() -> shows(notice, "能源观察"), TIMEOUT);
        notice.findViewById(R.id.notice_reply).performClick();
        ReplyActivity replies = Robolectric.buildActivity(ReplyActivity.class, started(notice)).setup().get();
        idleUntil(() -> shows(replies, "据说月底前公布。"), TIMEOUT);
        row(find(replies, "据说月底前公布。")).performClick();
        Intent detail = started(replies);
        assertEquals(CommentDetailsActivity.class.getName(), startedClass(detail));
        // A reply row opens the details page of comment 205, passed as a long under "id".
        assertEquals(205L, detail.getLongExtra("id", 0));
    }

    @Test
    public void myCommentsListMineAndOpenTheirArticleAndDetails() {
        login("13800000001");
        CommnentActivity mine = Robolectric.buildActivity(CommnentActivity.class).setup().get();
        idleUntil(() -> shows(mine, "补贴细则什么时候出台？"), TIMEOUT);
        assertTrue(shows(mine, "预计明年上半年。"));
        find(mine, "补贴细则什么时候出台？").performClick();
        // Tapping one's own comment opens its details page with id 204.
        assertEquals(204L, started(mine).getLongExtra("id", 0));
        find(mine, "北京市发布分布式光伏补贴新政").performClick();
        Intent article = started(mine);
        assertEquals(NewsDetailActivity.class.getName(), startedClass(article));
        // Tapping the article title in the same row opens the article as string id "102".
        assertEquals("102", article.getStringExtra("newsId"));
    }

    // ---- search

    @Test
    public void searchShowsHotWordsPagesResultsKeepsHistoryAndOpensTheTappedArticle() {
        addOlderNews();
        Activity host = host();
        // Opened as the news tab's search button opens it: its string id as the source and an
        // empty message.
        SearchActivity.start(host, R.string.news_frag_to_search, "");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(host)).setup().get();
        // The hot words "储能" and "光伏" must both show before one of them is tapped.
        idleUntil(() -> shows(search, "储能") && shows(search, "光伏"), TIMEOUT);

        find(search, "光伏").performClick();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.elec_act_searchkey_recycler_view);
        // Tapping a hot word searches for it; the first page holds 10 results, and load more adds
        // the three older articles, for 13.
        idleUntil(() -> list.getAdapter().getItemCount() == 10, TIMEOUT);
        search.onLoadMore((PullToRefreshLayout) search.findViewById(R.id.mRefreshLayout));
        idleUntil(() -> list.getAdapter().getItemCount() == 13, TIMEOUT);

        row(find(search, "北京市发布分布式光伏补贴新政")).performClick();
        Intent intent = started(search);
        assertEquals("102", intent.getStringExtra("newsId"));
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // Waits only for the item here; the header check below depends only on the source in the
        // intent.
        idleUntil(() -> article.newsDetailItem != null, TIMEOUT);
        assertTrue(shows(article, "北京市发布分布式光伏补贴新政"));
        // An article opened from a search shows "搜索" as its back label, taken from the source the
        // search passed.
        assertEquals("搜索", ((TextView) article.findViewById(R.id.elec_rv_head_left_tv)).getText().toString());

        search.findViewById(R.id.clear_icon).performClick();
        idleUntil(() -> shows(search, "历史搜索"), TIMEOUT);
        // The history label comes before the searched word in layout order, so "光伏" was kept as a
        // history entry; indexOf finds the first occurrence of each text.
        assertTrue(texts(search).indexOf("光伏") > texts(search).indexOf("历史搜索"));
    }

    // ---- faults mended

    @Test
    public void afterAReloadACollectTapFollowsTheStateShown() {
        login("13800000003");
        ActivityController<NewsDetailActivity> controller = article("101");
        NewsDetailActivity activity = controller.get();
        activity.collectImage.performClick();
        // Wait until the collect has been acknowledged, so that a server row exists to remove.
        idleUntil(() -> "already_collection".equals(activity.collectImage.getTag()), TIMEOUT);
        // removed from the collection elsewhere, then back to the article
        server.get().table("collections").remove(row("collections", "userId", 3, "newsId", 101));
        // Pausing and resuming makes the screen read the collection state again, and the tag falls
        // back to no_collection.
        controller.pause().resume();
        idleUntil(() -> "no_collection".equals(activity.collectImage.getTag()), TIMEOUT);

        // This tap must collect again, that is, create the row, because the icon now shows the
        // article as not collected.
        activity.collectImage.performClick();
        idleUntil(() -> row("collections", "userId", 3, "newsId", 101) != null, TIMEOUT);
        idleUntil(() -> "already_collection".equals(activity.collectImage.getTag()), TIMEOUT);
    }

    @Test
    public void aFailedCollectionCheckStillShowsTheArticle() {
        login("13800000003");
        JsonObject broken = new JsonObject();
        broken.addProperty("id", 459);
        broken.addProperty("userId", "x");
        // The added row has a text userId and no newsId. With it in the table, the article and its
        // comments must still show and the tag must stay no_collection.
        server.get().table("collections").add(broken);
        NewsDetailActivity activity = openArticle("101");
        assertTrue(shows(activity, "光伏组件价格持续走低，行业迎来新一轮洗牌"));
        assertTrue(shows(activity, "组件降价对下游是利好。"));
        assertEquals("no_collection", activity.collectImage.getTag());
    }

    @Test
    public void aMissingArticleClosesTheLoadingDialog() {
        Activity host = host();
        // Id 999 has no news row, so the load ends with the "新闻不存在" toast instead of an item.
        NewsDetailActivity.launchBySource(host, R.string.news_tab, "", "999");
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, started(host)).setup().get();
        idleUntil(() -> "新闻不存在".equals(toastText()), TIMEOUT);
        assertFalse(activity.loadingDialog.isShowing());
    }

    @Test
    public void aRefusedFollowClosesTheLoadingDialog() {
        NewsDetailActivity activity = openArticle("102");
        activity.findViewById(R.id.detail_attention).performClick();
        // No user is logged in. The dialog shows as soon as the follow is tapped, before any
        // idling, and it must close when the server's refusal arrives.
        assertTrue(activity.loadingDialog.isShowing());
        idleUntil(() -> !activity.loadingDialog.isShowing(), TIMEOUT);
        assertEquals("请先登录", toastText());
        // After the refusal the button still reads "关注".
        assertEquals("关注", ((TextView) activity.findViewById(R.id.detail_attention)).getText().toString());
    }

    @Test
    public void backOnACommentsPageShowsItsNewPraisers() {
        ActivityController<CommentDetailsActivity> controller = comment(201);
        CommentDetailsActivity details = controller.get();
        idleUntil(() -> shows(details, "阳光读者  1个人赞过"), TIMEOUT);
        JsonObject praise = new JsonObject();
        praise.addProperty("id", 399);
        praise.addProperty("objId", 201);
        praise.addProperty("typeId", 1002);
        praise.addProperty("isPraise", 1);
        praise.addProperty("userId", 1);
        // A praise by user 1 on comment 201 (objId 201, typeId 1002), added behind the open
        // screen.
        server.get().table("praises").add(praise);

        // The full stop-and-restart sequence, as when coming back from another screen, must reload
        // the praisers and the count.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> shows(details, "阳光读者、光伏小编  2个人赞过"), TIMEOUT);
        assertEquals("2", praiseOf(details, "组件降价对下游是利好。"));
    }

    @Test
    public void aCommentsPageThatCannotLoadSaysSo() {
        // The server is unreachable before the page is built, so the first load already fails and
        // shows the slow-network toast.
        ServerRule.unreachable();
        comment(201);
        idleUntil(() -> "网络加载缓慢，请稍后重试".equals(toastText()), TIMEOUT);
    }

    @Test
    public void aFailedLoadOfMoreRepliesEndsTheFooter() {
        CommentDetailsActivity details = comment(201).get();
        idleUntil(() -> shows(details, "同意，电站收益更高了。"), TIMEOUT);
        // The first page loaded normally; only the load-more request fails.
        ServerRule.unreachable();
        details.onLoadMore((PullToRefreshLayout) details.findViewById(R.id.mRefreshLayout));
        // Any toast is taken as the sign that the failed request has come back. The footer's state
        // text is then expected to read "加载成功".
        idleUntil(() -> toastText() != null, TIMEOUT);
        assertEquals("加载成功", ((TextView) details.findViewById(R.id.load_state_tv)).getText().toString());
    }

    @Test
    public void anEmptyLaterSearchPageEndsTheLoadMore() {
        List<JsonObject> older = addOlderNews();
        // Opened as a keyword tap opens it: the article-keyword source plus "光伏" under "msg", so
        // the search runs at once.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                        .putExtra("initialType", R.string.news_detail_key_to_search).putExtra("msg", "光伏")).setup().get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.elec_act_searchkey_recycler_view);
        idleUntil(() -> list.getAdapter().getItemCount() == 10, TIMEOUT);
        // the second page is gone by the time it is asked for
        for (JsonObject news : older) {
            server.get().table("news").remove(news);
        }
        PullToRefreshLayout refresh = (PullToRefreshLayout) search.findViewById(R.id.mRefreshLayout);
        search.onLoadMore(refresh);
        // The footer reaches "加载成功" and the list stays at the first page's 10 items.
        idleUntil(() -> "加载成功".equals(((TextView) refresh.findViewById(R.id.load_state_tv)).getText().toString()), TIMEOUT);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
