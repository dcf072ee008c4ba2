package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.CompDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.JobDetailsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.bjxtalents.TSearchActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.RecommendationActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.WebViewActivity;
import cn.com.syrevan.photovoltaic.controller.mine.RecruitFragment;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.GetHotCompanyDataBean;
import cn.com.syrevan.photovoltaic.model.bean.talentsbean.ItemJobBean;
import cn.com.syrevan.photovoltaic.view.WarpLinearLayout;
import cn.com.syrevan.photovoltaic.view.adapter.talents.JobListAdapter;

import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The recruit part against the server stand-in: the recruit tab (hosted in a plain FragmentActivity
 * until MainActivity joins the build), job search, job and company details, recommendations.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest {
    private static final long TIMEOUT = 10_000;

    @Rule
    public final ServerRule server = new ServerRule();

    private static Adapter rows(AdapterView<?> view) {
        Adapter adapter = view.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static List<String> jobNames(AdapterView<?> view) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(view).getCount(); i++) {
            names.add(((ItemJobBean) rows(view).getItem(i)).getJobName());
        }
        return names;
    }

    private static List<String> texts(WarpLinearLayout layout) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static ItemJobBean job(String json) {
        return new Gson().fromJson(json, ItemJobBean.class);
    }

    private static ItemJobBean startedJob(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return (ItemJobBean) next.getSerializableExtra("key_s_data");
    }

    @Test
    public void recruitTabShowsTheFirstClassAndPickingAClassLoadsThatClass() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RecruitFragment.newInstance("招聘", "")).commitNow();
        ListView classes = (ListView) host.findViewById(R.id.classes_list);
        AdapterView<?> hotFirms = (AdapterView<?>) host.findViewById(R.id.gv_HotFirm);
        AdapterView<?> urgentJobs = (AdapterView<?>) host.findViewById(R.id.classes_myLv);
        WarpLinearLayout tags = (WarpLinearLayout) host.findViewById(R.id.WarpLinearLayout);

        idleUntil(() -> classes.getCount() == 3 && urgentJobs.getCount() == 3 && tags.getChildCount() == 3, TIMEOUT);
        assertEquals("[光伏工程师, 运维, 销售]", texts(tags).toString());
        assertEquals(1, hotFirms.getCount());
        assertEquals("[光伏系统工程师, 光伏销售经理, 光伏储能销售]", jobNames(urgentJobs).toString());

        // the second class, 风电, replaces every section with its own
        classes.performItemClick(null, 1, 1);
        idleUntil(() -> texts(tags).contains("风机运维") && urgentJobs.getCount() == 1, TIMEOUT);
        assertEquals("[风机运维]", texts(tags).toString());
        assertEquals("[风机运维工程师]", jobNames(urgentJobs).toString());
        idleUntil(() -> hotFirms.getCount() == 1 && "东方风电集团".equals(
                ((GetHotCompanyDataBean) hotFirms.getItemAtPosition(0)).getCompanyName()), TIMEOUT);

        // a hot keyword opens the search with it; a company and a job open their details
        tags.getChildAt(0).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(TSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("风机运维", search.getStringExtra("key_str_data_1"));
        hotFirms.performItemClick(null, 0, 0);
        assertEquals(2, startedJob(host, CompDetailsActivity.class).getCompanyID());
        urgentJobs.performItemClick(null, 0, 0);
        assertEquals(2001, startedJob(host, JobDetailsActivity.class).getJobID());
    }

    @Test
    public void theBannerOpensOnlyTheAdOfTheShownClass() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RecruitFragment.newInstance("招聘", "")).commitNow();
        ListView classes = (ListView) host.findViewById(R.id.classes_list);
        AdapterView<?> urgentJobs = (AdapterView<?>) host.findViewById(R.id.classes_myLv);
        View banner = host.findViewById(R.id.ivAdPerch);
        idleUntil(() -> banner.getTag() != null, TIMEOUT);
        banner.performClick();
        Intent ad = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("sourceUrl").endsWith("/web/recruit/ad12.html"));

        // 储能 has no ad: its placeholder opens nothing, not the previous class's ad
        classes.performItemClick(null, 2, 2);
        idleUntil(() -> "[储能系统工程师]".equals(jobNames(urgentJobs).toString()), TIMEOUT);
        banner.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private TSearchActivity search(String keyword) {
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
            rows(workYears).getView(row, null, workYears).performClick();
        }
        ListView results = (ListView) activity.findViewById(R.id.myLv);
        JobListAdapter adapter = (JobListAdapter) rows(results);
        Object before = adapter.getData();
        activity.findViewById(R.id.tvFilterJobOk).performClick();
        idleUntil(() -> adapter.getData() != before, TIMEOUT);
        return jobNames(results);
    }

    @Test
    public void jobSearchWithAWorkYearFilterReturnsOnlyMatchingJobs() {
        TSearchActivity activity = search("工程师");
        ListView results = (ListView) activity.findViewById(R.id.myLv);
        assertEquals(6, rows(results).getCount());

        // rows: 应届毕业生, 3年及以下, 3-5年, 5-10年, 10年以上, 不限经验; untick 不限经验, tick 3-5年
        assertEquals("[光伏系统工程师, 储能系统工程师]", filterWorkYears(activity, 5, 2).toString());

        results.performItemClick(null, 1, 0);
        assertEquals(1001, startedJob(activity, JobDetailsActivity.class).getJobID());
    }

    @Test
    public void unlimitedWorkYearsSendsNoWorkYearFilterThoughItIsTheLastRow() {
        TSearchActivity activity = search("工程师");
        // 3-5年 ticked beside the still ticked 不限经验: unlimited wins, so all six jobs stay
        assertEquals(6, filterWorkYears(activity, 2).size());
    }

    @Test
    public void typedSearchesAreKeptInTheHistoryOfTheNextSearchScreen() {
        TSearchActivity first = Robolectric.buildActivity(TSearchActivity.class).setup().get();
        EditText edit = (EditText) first.findViewById(R.id.etSearch);
        edit.setText("运维");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) first.findViewById(R.id.myLv);
        idleUntil(() -> rows(results).getCount() == 2, TIMEOUT);
        first.finish();

        TSearchActivity second = Robolectric.buildActivity(TSearchActivity.class).setup().get();
        AdapterView<?> history = (AdapterView<?>) second.findViewById(R.id.myLvSearchHistroy);
        assertEquals(1, history.getCount());
        history.performItemClick(null, 0, 0);
        assertEquals("运维", ((EditText) second.findViewById(R.id.etSearch)).getText().toString());

        second.findViewById(R.id.tvClearSearchHistory).performClick();
        assertEquals(0, history.getCount());
        TSearchActivity third = Robolectric.buildActivity(TSearchActivity.class).setup().get();
        assertEquals(0, ((AdapterView<?>) third.findViewById(R.id.myLvSearchHistroy)).getCount());
    }

    @Test
    public void jobDetailsShowTheJobAndItsRelatedJobs() {
        JobDetailsActivity activity = Robolectric.buildActivity(JobDetailsActivity.class,
                new Intent().putExtra("key_s_data", job("{\"JobID\":1001}"))).setup().get();
        View page = activity.findViewById(R.id.refreshLayout);
        AdapterView<?> related = (AdapterView<?>) activity.findViewById(R.id.myLv);
        idleUntil(() -> page.getVisibility() == View.VISIBLE && related.getCount() == 3, TIMEOUT);
        assertEquals("光伏系统工程师【10K-15K】", ((TextView) activity.findViewById(R.id.tvJobNameInfo)).getText().toString());
        assertEquals("超快", ((TextView) activity.findViewById(R.id.tvCheckRate)).getText().toString());
        assertEquals("积极", ((TextView) activity.findViewById(R.id.tvHandleRate)).getText().toString());
        assertEquals("[电站运维工程师, 光伏销售经理, 光伏储能销售]", jobNames(related).toString());

        related.performItemClick(null, 2, 0);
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
        assertEquals(3, jobs.getExpandableListAdapter().getGroupCount());

        ItemJobBean expected = (ItemJobBean) jobs.getExpandableListAdapter().getChild(1, 0);
        int flat = jobs.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        jobs.performItemClick(null, flat, 0);
        assertEquals(expected.getJobID(), startedJob(activity, JobDetailsActivity.class).getJobID());
    }

    @Test
    public void recommendationListShowsAndItsBackTextCloses() {
        RecommendationActivity activity = Robolectric.buildActivity(RecommendationActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.titlebar_head_left_tv).performClick());
        assertTrue(activity.isFinishing());
    }
}
