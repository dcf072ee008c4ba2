/*
 * Checks how SplashActivity routes each run and what GuideActivity stores from its topic page,
 * using ServerRule for the server and its waits. A first run is the default state, while a later
 * run is set up by writing false to SplashActivity's first-open flag before the splash is built.
 * Each test then waits for the next activity the app starts and checks its class, with one test
 * pointing the app at a server that answers every request with an error.
 */
package cn.com.syrevan.photovoltaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import cn.com.syrevan.photovoltaic.controller.activity.main.AdsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.main.GuideActivity;
import cn.com.syrevan.photovoltaic.controller.activity.main.MainActivity;
import cn.com.syrevan.photovoltaic.controller.activity.main.SplashActivity;
import cn.com.syrevan.photovoltaic.model.utils.common.PreferenceUtils;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;

/**
 * The start: Splash routing (first run to the guide, later runs to the main screen) and the guide's topic pick.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Resets the StubServer and sets the app's server property before each test; this also points
     * the app back at the StubServer after the refusing server test.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /** The next activity the app starts, waiting up to 5 s. */
    private static Intent nextStarted() {
        // The lambda cannot assign a local, so the intent found is passed out through the
        // reference.
        AtomicReference<Intent> next = new AtomicReference<>();
        ServerRule.idleUntil(() -> {
            // Polls the application's queue, which collects starts by any activity, since the
            // splash itself is never kept.
            next.set(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            return next.get() != null;
        }, 10000);
        return next.get();
    }

    @Test
    public void firstRunSplashWipesOnceAndOpensGuideAfterTwoSeconds() {
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A first run stores 200 under "oldVersion" during setup.
        assertEquals(200, PreferenceUtils.getInstance(RuntimeEnvironment.getApplication()).getIntParam("oldVersion"));
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Each 10 ms of looper time in idleUntil also sleeps 10 ms, so a two-second delay takes
        // about that much real time; 1900 leaves room for clock granularity.
        assertTrue(System.currentTimeMillis() - start >= 1900);
    }

    @Test
    public void laterRunSplashAsksForTheAdAndWithoutOneOpensMain() {
        // Writing false to the first-open flag makes this a later run.
        SpUtils.put(SplashActivity.SP_NAME, SplashActivity.KEY_FIRST_OPEN, false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterRunSplashWithTheAdRefusedShowsWhyAndOpensMain() throws IOException {
        SpUtils.put(SplashActivity.SP_NAME, SplashActivity.KEY_FIRST_OPEN, false);
        // Every request now gets status code 500 with the message 服务器繁忙, and the property points
        // at this server until the next test's rule resets it.
        HttpServer refusing = ServerRule.answering("{\"status\":{\"code\":500,\"message\":\"服务器繁忙\"},\"data\":null}");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // Stopped in finally, so its port is released even when the assertion fails.
            refusing.stop(0);
        }
        // Read after the main screen is started, which shows the refusal's message was shown as a
        // toast.
        assertEquals("服务器繁忙", ServerRule.toastText());
    }

    @Test
    public void theAdScreenCountsDownAndOpensMain() {
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        // The ad screen starts main by itself once its countdown ends, with no tap.
        assertEquals(MainActivity.class.getName(), ServerRule.nextStarted(ads).getComponent().getClassName());
        assertTrue(ads.isFinishing());
    }

    @Test
    public void guideStoresPickedTopicsForTheNewsTabAndOpensMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Jumps to the third page without the animation; the idle then runs the page-change
        // callbacks.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout dots = guide.findViewById(R.id.ll_guide_circle);
        // The dot of the shown page is enabled and the others are not.
        assertTrue(dots.getChildAt(2).isEnabled() && !dots.getChildAt(0).isEnabled());

        RecyclerView topics = pager.findViewById(R.id.elec_guide_rv);
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        topics.findViewHolderForAdapterPosition(2).itemView.performClick();
        topics.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Row 3 is tapped twice, so it is ticked and unticked again, leaving rows 0 and 2.
        topics.findViewHolderForAdapterPosition(3).itemView.performClick();
        pager.findViewById(R.id.start_experience_iv).performClick();

        // The IDs of rows 0 and 2 are stored in order, each followed by a comma, including the
        // last.
        assertEquals("1002,1004,", SpUtils.get("GUIDE_NEWS_TYPE_IDS", "guide_news_type_ids", ""));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
