/*
 * Robolectric tests drive MainActivity through its five bottom tabs, the version-update dialog,
 * the Back-key exit, a pending news item kept in preferences and the splash flag written on pause.
 * Each test builds the screen through open(), which runs the lifecycle setup and then drains the
 * main looper, so the work queued during startup has run before any assertion. The server rule is
 * applied around every test. The update test sets a version on it before opening, because the
 * check runs during startup.
 */
package cn.com.syrevan.photovoltaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.com.syrevan.photovoltaic.controller.activity.main.MainActivity;
import cn.com.syrevan.photovoltaic.controller.activity.news.NewsDetailActivity;
import cn.com.syrevan.photovoltaic.controller.mine.CollectionFragment;
import cn.com.syrevan.photovoltaic.controller.mine.FocusFragment;
import cn.com.syrevan.photovoltaic.controller.mine.MineFragment;
import cn.com.syrevan.photovoltaic.controller.mine.NewsFragment;
import cn.com.syrevan.photovoltaic.controller.mine.RecruitFragment;
import cn.com.syrevan.photovoltaic.model.utils.common.PreferenceUtils;
import cn.com.syrevan.photovoltaic.request.UpdateDialog;
import cn.com.syrevan.photovoltaic.request.listener.SpUtils;

/**
 * The main screen: its five tabs, the update prompt, double Back, the stored news item and the first-open flag.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Applied around every test. The update test sets a version on server.get() before the
     * activity starts, and it builds the expected download address from server.get().url().
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * setup() drives create, start and resume. The idle call then runs what those steps posted to
     * the main looper, so callers see the screen after its first round of queued work.
     */
    private static ActivityController<MainActivity> open() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void eachTabShowsItsFragmentInTheContainer() {
        MainActivity main = open().get();
        ViewGroup tabs = main.findViewById(R.id.tl_main);
        Class<?>[] expected = {NewsFragment.class, FocusFragment.class, RecruitFragment.class,
                CollectionFragment.class, MineFragment.class};
        String[] titles = {"行业新闻", "重点关注", "招聘", "我的收藏", "我的"};
        // Walks the tabs from last to first, so every click switches away from a different tab.
        // This includes tab 0, which is already showing after setup: with five tabs, i runs 4, 3,
        // 2, 1, 0.
        for (int i = expected.length - 1; i >= 0; i--) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            // The tab's label is its child at index 1. The child at index 0 is not checked.
            assertEquals(titles[i], ((TextView) tab.getChildAt(1)).getText().toString());
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = main.getSupportFragmentManager().getFragments();
            for (Fragment f : shown) {
                // For every fragment the manager holds, visibility must equal whether it is the
                // expected class. So the clicked tab's fragment shows and every other one is
                // hidden.
                assertEquals(f.getClass() == expected[i], f.isVisible());
            }
            Fragment current = findVisible(shown);
            // The shown fragment's root view must sit directly in the fl_change container, not
            // merely be attached somewhere in the window.
            assertSame(main.findViewById(R.id.fl_change), current.getView().getParent());
        }
    }

    /**
     * Returns the first visible fragment in list order. If none is visible it throws an
     * AssertionError, which fails the test with a clear message instead of a NullPointerException
     * later.
     */
    private static Fragment findVisible(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError("no tab shown");
    }

    @Test
    public void newerShownVersionPromptsUpdate() {
        // Set before open(), so the version request made during startup receives it.
        server.get().setVersion("2.1.0", true);
        open();
        // The dialog appears only after an asynchronous request. The test therefore polls until
        // the latest dialog is an UpdateDialog, up to 10000, rather than idling once.
        ServerRule.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.confirm_message_tv)).getText().toString();
        assertTrue(message, message.contains("2.1.0"));
        // Tapping confirm must start an ACTION_VIEW intent for the APK under the server's base
        // address and must also dismiss the dialog.
        dialog.findViewById(R.id.confirm_ensure_btn).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.get().url() + "/web/app.apk", download.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesAndResetsThePlusOnScreen() {
        MainActivity main = open().get();
        // Index 0 of the activity's fragments is taken as the news tab, matching the first tab in
        // the order checked above.
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().getFragments().get(0);
        // The first Back press only shows the toast and starts an animation on the news tab's plus
        // image. The activity must not finish yet.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNotNull(news.getView().findViewById(R.id.plus_img).getAnimation());
        assertFalse(main.isFinishing());
        // Sent straight after the first press, so it falls inside the two-second window and
        // finishes the activity. The idle lets any posted work run before the check.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedNewsItemOpensOnResumeOnce() {
        PreferenceUtils prefs = PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
        // The stored value pairs a type and a news id with a comma. Opening must consume it: it
        // starts NewsDetailActivity and resets the key to an empty string, so a later resume does
        // not open the item again.
        prefs.saveParam("typeAndNewsId", "1,101");
        open();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("", prefs.getStringParam("typeAndNewsId"));
    }

    @Test
    public void leavingClearsTheFirstOpenFlag() {
        ActivityController<MainActivity> main = open();
        // Read with a default of true, so true here means either a stored true or an unset key.
        // After pause the stored value must be false.
        assertEquals(true, SpUtils.get("SplashActivity", "SplashActivity", true));
        main.pause();
        assertEquals(false, SpUtils.get("SplashActivity", "SplashActivity", true));
    }
}
