package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.mine.LoginActivity;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, account and settings screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final long TIMEOUT = 10_000;

    @Rule
    public final ServerRule server = new ServerRule();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the app's last toast (ToastUtils' own view), or null. */
    private static String toastText() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void loginByCodeRefusesAWrongCodeAndLogsInWithTheSentOne() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.login_phone_num, "13800000003");
        tap(activity, R.id.login_send_code);
        idleUntil(() -> "验证码已发送".equals(toastText()), TIMEOUT);
        String code = server.get().codeFor("13800000003");

        type(activity, R.id.login_code, "000000");
        tap(activity, R.id.login_btn);
        idleUntil(() -> "验证码错误".equals(toastText()), TIMEOUT);
        assertFalse(UserSession.isLogin());
        assertFalse(activity.isFinishing());

        type(activity, R.id.login_code, code);
        tap(activity, R.id.login_btn);
        idleUntil(activity::isFinishing, TIMEOUT);
        assertTrue(UserSession.isLogin());
        assertEquals("3", UserSession.getUserId());
        assertEquals("阳光读者", UserSession.getUserName());
    }
}
