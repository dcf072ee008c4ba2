/*
 * Drives the recruit screens through Robolectric against the StubServer that ServerRule runs and
 * resets before each test, checking what each screen loads and which activity a tap starts. Most
 * tests build an activity, poll with idleUntil until the server's answer reaches a view, then
 * assert on adapter contents or on the Intent popped from the activity's started-activity queue.
 * The helpers unwrap header-wrapped adapters, read job names or tag texts, build an ItemJobBean
 * from JSON for the detail screens' "key_s_data" extra, and drive the search screen's filter and
 * type popup.
 */
package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.CompDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.JobDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.TSearchActivity;
import cn.com.syrevan.photovoltaic.controller.activity.main.MainActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.RecommendationActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.WebViewActivity;
import cn.com.syrevan.photovoltaic.controller.mine.RecruitFragment;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.GetHotCompanyDataBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.MatchingCompBean;
import cn.com.syrevan.photovoltaic.view.MaterialRangeSlider;
import cn.com.syrevan.photovoltaic.view.WarpLinearLayout;
import cn.com.syrevan.photovoltaic.view.adapter.talents.JobListAdapter;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The recruit part against the server stand-in: the recruit tab of the main screen, job search, job
 * and company details, recommendations.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest {
    /**
     * Upper bound for every idleUntil wait here; each poll idles the main looper 10 ms and also
     * sleeps 10 ms of real time, so network answers can arrive.
     */
    private static final long TIMEOUT = 10_000;

    /**
     * Before each test the rule resets the shared StubServer to its seed and sets the
     * "photovoltaic.server" property to it, so tests do not see each other's changes.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
     * unwrapping gives only the data rows, so counts and item indexes skip the headers.
     */
    private static Adapter rows(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * rows(view) is looked up again on each pass, so the loop reads whatever adapter is current;
     * every item must be an ItemJobBean or the cast fails.
     */
    private static List<String> jobNames(AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(view).getCount(); i++) {
            names.add(((ItemJobBean) rows(view).getItem(i)).getJobName());
        }
        return names;
    }

    /**
     * Every child of the layout is taken as a TextView, matching the keyword tags the recruit tab
     * puts there.
     */
    private static List<String> texts(WarpLinearLayout layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Only the keys present in the JSON are set, e.g. {"JobID":1001} gives a bean whose other
     * fields are left unset.
     */
    private static ItemJobBean job(String json) {
        return new Gson().fromJson(json, ItemJobBean.class);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each call checks the next start
     * in order; if nothing was started, next is null and the component lookup throws. The company
     * screen reads the same extra, which is why company IDs are also read from an ItemJobBean.
     */
    private static ItemJobBean startedJob(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return (ItemJobBean) next.getSerializableExtra("key_s_data");
    }

    /** The main screen as the app starts it after the first run, with the recruit tab tapped. */
    private static MainActivity openRecruitTab() {
        // setup() runs create, start and resume; the idle after it runs what those posted before
        // the tab row is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 2 of tl_main is the third tab; the loop checks that, after the tap, the
        // RecruitFragment is the only visible fragment.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment instanceof RecruitFragment, fragment.isVisible());
        }
        return main;
    }

    @Test
    public void recruitTabShowsTheFirstClassAndPickingAClassLoadsThatClass() {
        MainActivity host = openRecruitTab();
        ListView classes = (ListView) host.findViewById(R.id.classes_list);
        AdapterView<?> hotFirms = (AdapterView<?>) host.findViewById(R.id.gv_HotFirm);
        AdapterView<?> urgentJobs = (AdapterView<?>) host.findViewById(R.id.classes_myLv);
        WarpLinearLayout tags = (WarpLinearLayout) host.findViewById(R.id.WarpLinearLayout);

        // Waits for all four sections of the first class at once, as their requests answer
        // independently; 3, 3, 3 and 1 are the seed counts for that class.
        idleUntil(() -> classes.getCount() == 3 && urgentJobs.getCount() == 3 && tags.getChildCount() == 3 && hotFirms.getCount() == 1, TIMEOUT);
        assertEquals("[光伏工程师, 运维, 销售]", texts(tags).toString());
        assertEquals("[光伏系统工程师, 光伏销售经理, 光伏储能销售]", jobNames(urgentJobs).toString());

        // the second class, 风电, replaces every section with its own
        classes.performItemClick(null, 1, 1);
        // Checked by content rather than count, because the previous class also had a tag list and
        // the old views stay until the new answer lands.
        idleUntil(() -> texts(tags).contains("风机运维") && urgentJobs.getCount() == 1, TIMEOUT);
        assertEquals("[风机运维]", texts(tags).toString());
        assertEquals("[风机运维工程师]", jobNames(urgentJobs).toString());
        // The hot-firm count is 1 for both classes, so only the company name shows the list was
        // replaced.
        idleUntil(() -> hotFirms.getCount() == 1 && "东方风电集团".equals(
                ((GetHotCompanyDataBean) hotFirms.getItemAtPosition(0)).getCompanyName()), TIMEOUT);

        // a hot keyword opens the search with it; a company and a job open their details
        tags.getChildAt(0).performClick();
        // The tapped tag hands its text to the search screen in the "key_str_data_1" extra, the
        // same extra search() passes.
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(TSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("风机运维", search.getStringExtra("key_str_data_1"));
        hotFirms.performItemClick(null, 0, 0);
        // The company screen gets the tapped firm as an ItemJobBean; 2 is the seeded ID of the
        // firm shown for this class.
        assertEquals(2, startedJob(host, CompDetailsActivity.class).getCompanyID());
        urgentJobs.performItemClick(null, 0, 0);
        assertEquals(2001, startedJob(host, JobDetailsActivity.class).getJobID());
    }

    @Test
    public void theBannerOpensOnlyTheAdOfTheShownClass() {
        MainActivity host = openRecruitTab();
        ListView classes = (ListView) host.findViewById(R.id.classes_list);
        AdapterView<?> urgentJobs = (AdapterView<?>) host.findViewById(R.id.classes_myLv);
        View banner = host.findViewById(R.id.ivAdPerch);
        // The test takes a non-null tag on the banner as the sign that the ad answer has been
        // applied.
        idleUntil(() -> banner.getTag() != null, TIMEOUT);
        banner.performClick();
        Intent ad = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        // Only the path is checked, because StubServer.start(0) binds a free port and so the host
        // part changes between runs.
        assertTrue(ad.getStringExtra("sourceUrl").endsWith("/web/recruit/ad12.html"));

        // 储能 has no ad: its placeholder opens nothing, not the previous class's ad
        classes.performItemClick(null, 2, 2);
        // The urgent-job list is the signal that the 储能 answer has been applied before the banner
        // is tapped again.
        idleUntil(() -> "[储能系统工程师]".equals(jobNames(urgentJobs).toString()), TIMEOUT);
        banner.performClick();
        // null here means the tap started no activity at all.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private TSearchActivity search(String keyword) {
        // Starts the search screen the way a tag tap does, with the keyword in "key_str_data_1",
        // and returns once the first results are in.
        TSearchActivity activity = Robolectric.buildActivity(TSearchActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("key_str_data_1", keyword)).setup().get();
        ListView results = (ListView) activity.findViewById(R.id.myLv);
        idleUntil(() -> rows(results).getCount() > 0, TIMEOUT);
        return activity;
    }

    /** Opens the job filter, taps the given rows of the work-year grid, confirms, and waits for the new list. */
    private List<String> filterWorkYears(TSearchActivity activity, int... rowsToTap) {
        activity.findViewById(R.id.tvJobFilter).performClick();
        AdapterView<?> workYears = (AdapterView<?>) activity.findViewById(R.id.mGvWorkYear);
        for (int row : rowsToTap) {
            // The row view is built through the adapter and tapped, so the tap reaches whatever
            // listener getView attaches, even for rows that are not laid out.
            rows(workYears).getView(row, null, workYears).performClick();
        }
        ListView results = (ListView) activity.findViewById(R.id.myLv);
        JobListAdapter adapter = (JobListAdapter) rows(results);
        // The adapter object is kept and its current data reference noted, so the wait below can
        // tell when the filtered answer has replaced it.
        Object before = adapter.getData();
        activity.findViewById(R.id.tvFilterJobOk).performClick();
        // Compared by reference, so a new list counts as an update even if it holds the same jobs.
        idleUntil(() -> adapter.getData() != before, TIMEOUT);
        return jobNames(results);
    }

    @Test
    public void jobSearchWithAWorkYearFilterReturnsOnlyMatchingJobs() {
        TSearchActivity activity = search("工程师");
        ListView results = (ListView) activity.findViewById(R.id.myLv);
        // Six is the seeded number of jobs matching 工程师 with no filter.
        assertEquals(6, rows(results).getCount());

        // rows: 应届毕业生, 3年及以下, 3-5年, 5-10年, 10年以上, 不限经验; untick 不限经验, tick 3-5年
        assertEquals("[光伏系统工程师, 储能系统工程师]", filterWorkYears(activity, 5, 2).toString());

        // This position is the ListView's own, which counts any header views that rows() leaves
        // out; 1001 is the ID that the job-details test loads as 光伏系统工程师, the first filtered row.
        results.performItemClick(null, 1, 0);
        assertEquals(1001, startedJob(activity, JobDetailsActivity.class).getJobID());
    }

    @Test
    public void aHistoryEntryTappedAfterAWorkYearFilterSearchesWithoutIt() {
        TSearchActivity activity = search("工程师");
        // Leaves the screen filtered to two jobs, so the return to six below can only come from
        // the history tap dropping the filter.
        assertEquals(2, filterWorkYears(activity, 5, 2).size());
        ListView results = (ListView) activity.findViewById(R.id.myLv);
        JobListAdapter adapter = (JobListAdapter) rows(results);
        Object before = adapter.getData();
        ((AdapterView<?>) activity.findViewById(R.id.myLvSearchHistroy)).performItemClick(null, 0, 0);
        // Same reference check as in filterWorkYears: waits until the history search's answer has
        // replaced the filtered list.
        idleUntil(() -> adapter.getData() != before, TIMEOUT);
        assertEquals(6, rows(results).getCount());
    }

    @Test
    public void unlimitedWorkYearsSendsNoWorkYearFilterThoughItIsTheLastRow() {
        // Only row 2 is tapped here, so 不限经验 stays ticked alongside it.
        TSearchActivity activity = search("工程师");
        // 3-5年 ticked beside the still ticked 不限经验: unlimited wins, so all six jobs stay
        assertEquals(6, filterWorkYears(activity, 2).size());
    }

    @Test
    public void theSalarySliderLimitsTheJobsToThePayChosen() {
        TSearchActivity activity = search("工程师");
        activity.findViewById(R.id.tvJobFilter).performClick();
        // Runs the pending layout pass, so the slider has the width and height the touch
        // coordinates below are computed from.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialRangeSlider slider = (MaterialRangeSlider) activity.findViewById(R.id.price_slider);
        // the right thumb dragged to 10 on the 1..100 track (thumbs of 10dp radius at both ends)
        float thumb = 10 * slider.getResources().getDisplayMetrics().density;
        // The track is the width left after a thumb radius at each end; value 1 lies at x = thumb
        // and value 100 at x = thumb + track.
        float track = slider.getWidth() - 2 * thumb;
        float y = slider.getHeight() / 2f;
        // Index 0 is the right end, where the right thumb sits; index 1 is value 10, as (10 − 1) /
        // (100 − 1) = 9/99 of the track. For a 1000 px slider at density 1: thumb 10, track 980,
        // so x runs from 990 down to about 99.1.
        float[] xs = {thumb + track, thumb + track * 9 / 99};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Math.min picks xs[0] for DOWN, grabbing the right thumb, and xs[1] for MOVE and UP,
            // dropping it at 10; event times are 0, 1 and 2 ms.
            slider.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], xs[Math.min(i, 1)], y, 0));
        }
        // The min and max labels are joined, so this checks both ends at once.
        assertEquals("(1W - 10W)", text(activity, R.id.tvMoneyAYearMin) + text(activity, R.id.tvMoneyAYearMax));

        ListView results = (ListView) activity.findViewById(R.id.myLv);
        activity.findViewById(R.id.tvFilterJobOk).performClick();
        // Waits for any count other than the unfiltered six, so a filter that still returned six
        // would run into the timeout.
        idleUntil(() -> rows(results).getCount() != 6, TIMEOUT);
        assertEquals("[光伏系统工程师, 电站运维工程师, 风机运维工程师]", jobNames(results).toString());
    }

    @Test
    public void typedSearchesAreKeptInTheHistoryOfTheNextSearchScreen() {
        TSearchActivity first = Robolectric.buildActivity(TSearchActivity.class).setup().get();
        EditText edit = (EditText) first.findViewById(R.id.etSearch);
        edit.setText("运维");
        // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key, going through
        // the box's editor-action listener rather than a button.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) first.findViewById(R.id.myLv);
        // Two of the seeded jobs match 运维.
        idleUntil(() -> rows(results).getCount() == 2, TIMEOUT);
        first.finish();

        // A new instance with no extras, so its one history entry can only come from what the
        // first screen stored.
        TSearchActivity second = Robolectric.buildActivity(TSearchActivity.class).setup().get();
        AdapterView<?> history = (AdapterView<?>) second.findViewById(R.id.myLvSearchHistroy);
        assertEquals(1, history.getCount());
        // Tapping the entry puts its text back into the search box.
        history.performItemClick(null, 0, 0);
        assertEquals("运维", ((EditText) second.findViewById(R.id.etSearch)).getText().toString());

        second.findViewById(R.id.tvClearSearchHistory).performClick();
        // The list empties at once, with no wait, after the clear is tapped.
        assertEquals(0, history.getCount());
        // A third screen checks that the clearing was kept, not just applied to the visible list.
        TSearchActivity third = Robolectric.buildActivity(TSearchActivity.class).setup().get();
        assertEquals(0, ((AdapterView<?>) third.findViewById(R.id.myLvSearchHistroy)).getCount());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Focuses the search box as a tap does, picks a search type in its popup and searches the text;
     * returns the type's label as it showed.
     */
    private static String searchAs(TSearchActivity activity, int typeId, String text) {
        EditText edit = (EditText) activity.findViewById(R.id.etSearch);
        // Gives the box focus as a tap would before the type label is tapped.
        edit.requestFocus();
        activity.findViewById(R.id.tvBackOrCity).performClick();
        // The popup is found through the application shadow's latest popup window, since the test
        // holds no reference to it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(typeId).performClick();
        // The label is read right after the type is picked, before the search runs.
        String label = text(activity, R.id.tvBackOrCity);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return label;
    }

    @Test
    public void typedTextSuggestsCompaniesAndTheSearchTypeDecidesWhatTheKeywordMatches() {
        // The screen starts on a 运维 search, so the two searches below change the results from a
        // non-empty list.
        TSearchActivity activity = search("运维");
        ListView results = (ListView) activity.findViewById(R.id.myLv);

        // 职位: the keyword matches job names only, and no job is named after the company
        assertEquals("职位", searchAs(activity, R.id.tvSortJob, "阳光"));
        // 阳光 names no job, so a job-type search gives no rows.
        idleUntil(() -> rows(results).getCount() == 0, TIMEOUT);
        // With no results, the empty-state layout is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutEmpty).getVisibility());

        // 公司: the company's jobs; typing shows the matching companies first
        assertEquals("公司", searchAs(activity, R.id.tvSortCompany, "阳光"));
        // As a company search the same text gives that company's three seeded jobs.
        idleUntil(() -> rows(results).getCount() == 3, TIMEOUT);
        assertEquals("[光伏系统工程师, 电站运维工程师, 光伏销售经理]", jobNames(results).toString());
        ((EditText) activity.findViewById(R.id.etSearch)).setText("阳光能");
        // Only the text changes here, with no search action, so the count label shows that typing
        // alone asked for matching companies.
        idleUntil(() -> "共1条结果".equals(text(activity, R.id.tvSearchCount)), TIMEOUT);
        assertEquals("搜索“阳光能”的公司", text(activity, R.id.tvSearchKey));
        AdapterView<?> companies = (AdapterView<?>) activity.findViewById(R.id.mLvMatchingComp);
        assertEquals("阳光能源科技有限公司", ((MatchingCompBean) companies.getItemAtPosition(0)).getCompanyName());
    }

    @Test
    public void sendCvOpensTheCompanionAppWhenInstalledElseItsDownloadPage() {
        // Only JobID is set in the extra, so the details come from the server's answer.
        JobDetailsActivity activity = Robolectric.buildActivity(JobDetailsActivity.class,
                new Intent().putExtra("key_s_data", job("{\"JobID\":1001}"))).setup().get();
        // refreshLayout becoming visible is what this test takes as the details having loaded.
        idleUntil(() -> activity.findViewById(R.id.refreshLayout).getVisibility() == View.VISIBLE, TIMEOUT);
        activity.findViewById(R.id.llSendCV).performClick();
        // With no companion package installed, the tap opens its store page through a market: URI.
        assertEquals("market://details?id=cn.com.syrevan.bjxtalents", shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo companion = new PackageInfo();
        companion.packageName = "cn.com.syrevan.bjxtalents";
        // Registers the package with Robolectric's package manager, so the app's next check finds
        // it installed.
        shadowOf(activity.getPackageManager()).installPackage(companion);
        activity.findViewById(R.id.llSendCV).performClick();
        // Once the package is installed the same tap starts that app's splash activity by class
        // name.
        assertEquals("cn.com.syrevan.bjxtalents.activity.mine.SplashActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void jobDetailsShowTheJobAndItsRelatedJobs() {
        JobDetailsActivity activity = Robolectric.buildActivity(JobDetailsActivity.class,
                new Intent().putExtra("key_s_data", job("{\"JobID\":1001}"))).setup().get();
        View page = activity.findViewById(R.id.refreshLayout);
        AdapterView<?> related = (AdapterView<?>) activity.findViewById(R.id.myLv);
        // Waits for the page and the three related jobs together, as they come from separate
        // answers.
        idleUntil(() -> page.getVisibility() == View.VISIBLE && related.getCount() == 3, TIMEOUT);
        assertEquals("光伏系统工程师【10K-15K】", ((TextView) activity.findViewById(R.id.tvJobNameInfo)).getText().toString());
        assertEquals("超快", ((TextView) activity.findViewById(R.id.tvCheckRate)).getText().toString());
        assertEquals("积极", ((TextView) activity.findViewById(R.id.tvHandleRate)).getText().toString());
        // the description keeps its line break
        assertEquals("负责光伏电站系统设计。\n熟悉PVsyst。", text(activity, R.id.tvJobDescribe));
        // The related list holds other jobs, not 1001 itself.
        assertEquals("[电站运维工程师, 光伏销售经理, 光伏储能销售]", jobNames(related).toString());

        related.performItemClick(null, 2, 0);
        // 3003 is the seeded ID of the related row at position 2.
        assertEquals(3003, startedJob(activity, JobDetailsActivity.class).getJobID());
    }

    @Test
    public void companyDetailsListItsJobsAndATappedJobOpensTheJob() {
        CompDetailsActivity activity = Robolectric.buildActivity(CompDetailsActivity.class,
                new Intent().putExtra("key_s_data", job("{\"CompanyID\":3}"))).setup().get();
        View page = activity.findViewById(R.id.osv);
        ExpandableListView jobs = (ExpandableListView) activity.findViewById(R.id.myElv);
        idleUntil(() -> page.getVisibility() == View.VISIBLE, TIMEOUT);
        assertEquals("华储新能源股份公司", ((TextView) activity.findViewById(R.id.tvCompName)).getText().toString());
        // The jobs come in three groups.
        assertEquals(3, jobs.getExpandableListAdapter().getGroupCount());

        // The expected job is read from the adapter itself, so the test does not depend on seeded
        // IDs.
        ItemJobBean expected = (ItemJobBean) jobs.getExpandableListAdapter().getChild(1, 0);
        // performItemClick takes a flat position, which counts the groups and any expanded
        // children before it; the packed position of child 0 in group 1 is turned into that index.
        int flat = jobs.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        // performItemClick's 0 is only the id argument; the flat position chooses the child.
        jobs.performItemClick(null, flat, 0);
        assertEquals(expected.getJobID(), startedJob(activity, JobDetailsActivity.class).getJobID());
    }

    @Test
    public void recommendationListShowsAndItsBackTextCloses() {
        RecommendationActivity activity = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mRecyclerView);
        // Asserted right after setup with no wait, so the single row is there once setup()
        // returns.
        assertEquals(1, list.getAdapter().getItemCount());
        // performClick returns true only when the view has a click listener.
        assertTrue(activity.findViewById(R.id.titlebar_head_left_tv).performClick());
        assertTrue(activity.isFinishing());
    }
}
