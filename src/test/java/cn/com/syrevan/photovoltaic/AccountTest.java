/*
 * Robolectric tests that drive the account screens (login by code and by password, password reset,
 * mobile binding, nickname, feedback, about us, user agreement, the mine tab and avatar upload)
 * against the HTTP server of ServerRule. They check toasts, started intents, UserSession and rows
 * in the server's tables. Robolectric records started activities instead of running them, so each
 * next screen is launched by hand from nextStarted. Network replies are awaited with idleUntil for
 * up to TIMEOUT. The tests rely on the server's seed users 1 and 3 and on its codeFor, login and
 * table helpers.
 */
package cn.com.syrevan.photovoltaic;

import static cn.com.syrevan.photovoltaic.ServerRule.findText;
import static cn.com.syrevan.photovoltaic.ServerRule.idleUntil;
import static cn.com.syrevan.photovoltaic.ServerRule.nextStarted;
import static cn.com.syrevan.photovoltaic.ServerRule.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.syrevan.photovoltaic.controller.activity.elec.SetNicknameActivity;
import cn.com.syrevan.photovoltaic.controller.activity.main.MainActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.AboutUsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.BindMobile1Activity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.BindMobile2Activity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.FeedbackActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.FindCodeActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.LoginActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.NewPasswordActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.RecommendationActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.SettingsActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.UserAgreementActivity;
import cn.com.syrevan.photovoltaic.controller.activity.mine.UserPwdActivity;
import cn.com.syrevan.photovoltaic.model.bean.base.UsersAppBean;
import cn.com.syrevan.photovoltaic.request.listener.UserSession;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jph.takephoto.app.TakePhotoImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * Login, account and settings screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Longest wait for idleUntil, in milliseconds.
     */
    private static final long TIMEOUT = 10_000;

    /**
     * A new ServerRule for each test; server.get() reaches its data and helpers.
     */
    @Rule
    public final ServerRule server = new ServerRule();

    /**
     * The text is set directly, which runs text watchers but sends no key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        // performClick runs the listener at once; anything that goes over the network still has to
        // be awaited.
        activity.findViewById(id).performClick();
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs the whole start-up up to a visible activity, so its views can be clicked
        // straight away.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the row showing this text (the view itself or the nearest parent that listens). */
    private static void tapText(Activity activity, String text) {
        // findText returns null when no view shows the text, hence the assert.
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text, view);
        // Walks up to the nearest ancestor with a click listener; for example, a label inside a
        // clickable row clicks the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private JsonObject serverUser(long id) {
        // Scans the users table for the id and fails the test if it is absent.
        for (JsonElement user : server.get().table("users")) {
            if (user.getAsJsonObject().get("id").getAsLong() == id) {
                return user.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + id);
    }

    /** Logs the seed user with this mobile in, as a login screen would. */
    private void loggedIn(String mobile) {
        // Stores the server's login reply in UserSession, without going through any login screen.
        UserSession.saveUser(new Gson().fromJson(server.get().login(mobile), UsersAppBean.class));
    }

    @Test
    public void loginByCodeRefusesAWrongCodeAndLogsInWithTheSentOne() {
        LoginActivity activity = launch(LoginActivity.class, null);
        type(activity, R.id.login_phone_num, "13800000003");
        tap(activity, R.id.login_send_code);
        // Sending is asynchronous, so wait for the toast before reading the code the server
        // issued.
        idleUntil(() -> "验证码已发送".equals(toastText()), TIMEOUT);
        String code = server.get().codeFor("13800000003");

        type(activity, R.id.login_code, "000000");
        tap(activity, R.id.login_btn);
        idleUntil(() -> "验证码错误".equals(toastText()), TIMEOUT);
        // A wrong code leaves the user logged out and the screen open; the issued code finishes it
        // and stores user 3.
        assertFalse(UserSession.isLogin());
        assertFalse(activity.isFinishing());

        type(activity, R.id.login_code, code);
        tap(activity, R.id.login_btn);
        idleUntil(activity::isFinishing, TIMEOUT);
        assertTrue(UserSession.isLogin());
        assertEquals("3", UserSession.getUserId());
        assertEquals("阳光读者", UserSession.getUserName());
    }

    @Test
    public void loginByPassword() {
        LoginActivity login = launch(LoginActivity.class, null);
        tap(login, R.id.login_by_pwd);
        // The password screen is started by the login screen's button, then launched here from
        // that intent.
        UserPwdActivity activity = launch(UserPwdActivity.class, nextStarted(login));
        type(activity, R.id.user_pwd_phone_num, "13800000001");
        // The password goes into the field with id user_pwd_code; with it user 1 logs in.
        type(activity, R.id.user_pwd_code, "123456");
        tap(activity, R.id.user_pwd_login_btn);
        idleUntil(activity::isFinishing, TIMEOUT);
        assertEquals("1", UserSession.getUserId());
        assertEquals("光伏小编", UserSession.getUserName());
    }

    @Test
    public void passwordLoginChecksTheNumberHereAndThePasswordOnTheServer() {
        UserPwdActivity activity = launch(UserPwdActivity.class, null);
        type(activity, R.id.user_pwd_phone_num, "12345678");
        type(activity, R.id.user_pwd_code, "123456");
        tap(activity, R.id.user_pwd_login_btn);
        // The number format is checked on the device, so the toast is already there without
        // waiting.
        assertEquals("手机号格式不正确", toastText());

        // a test number (100100000 and two digits) skips the format check and goes to the server
        type(activity, R.id.user_pwd_phone_num, "10010000012");
        tap(activity, R.id.user_pwd_login_btn);
        // The server refuses, so the screen stays open and nobody is logged in.
        idleUntil(() -> "手机号或密码错误".equals(toastText()), TIMEOUT);
        assertFalse(UserSession.isLogin());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void bindMobileAsksForAValidNumberFirst() {
        BindMobile1Activity activity = launch(BindMobile1Activity.class, null);
        type(activity, R.id.inputMobileEt, "1390000");
        tap(activity, R.id.nextBtn);
        // The error shows in a prompt dialog, not a toast. Its button closes the dialog, and no
        // next screen is started.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("请输入正确的手机号码", ((TextView) prompt.findViewById(R.id.prompt_message_tv)).getText().toString());
        prompt.findViewById(R.id.prompt_button).performClick();
        assertFalse(prompt.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSentCode() {
        UserPwdActivity login = launch(UserPwdActivity.class, null);
        tap(login, R.id.find_code);
        FindCodeActivity findCode = launch(FindCodeActivity.class, nextStarted(login));
        type(findCode, R.id.find_phone_num, "13800000001");
        tap(findCode, R.id.next_btn);
        NewPasswordActivity activity = launch(NewPasswordActivity.class, nextStarted(findCode));
        tap(activity, R.id.new_pwd_send_code);
        // The send is asynchronous: wait until the server holds a code for the number.
        idleUntil(() -> server.get().codeFor("13800000001") != null, TIMEOUT);

        type(activity, R.id.new_pwd_code, server.get().codeFor("13800000001"));
        type(activity, R.id.new_pwd_password, "654321");
        tap(activity, R.id.new_pwd_ensure);
        // Success opens the password login screen and closes this one; user 1's row now holds the
        // new password.
        assertEquals(UserPwdActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("654321", serverUser(1).get("password").getAsString());
    }

    @Test
    public void bindMobileInTwoStepsBindsTheNumberAndReturnsToSettings() {
        loggedIn("13800000003");
        BindMobile1Activity step1 = launch(BindMobile1Activity.class, null);
        type(step1, R.id.inputMobileEt, "139");
        // The clear icon empties the number field.
        tap(step1, R.id.clearIcon);
        assertEquals("", ((EditText) step1.findViewById(R.id.inputMobileEt)).getText().toString());
        type(step1, R.id.inputMobileEt, "13900000009");
        tap(step1, R.id.nextBtn);
        BindMobile2Activity step2 = launch(BindMobile2Activity.class, nextStarted(step1));
        assertEquals("已向手机号13900000009发送验证码", ((TextView) step2.findViewById(R.id.mobileNumTv)).getText().toString());

        // The code is read without waiting, so it must already exist once step 2 is shown.
        type(step2, R.id.verify_code_et, server.get().codeFor("13900000009"));
        type(step2, R.id.newPassword, "abcdef");
        tap(step2, R.id.bindMobile);
        // Success starts Settings with the new number as its mobile extra, updates UserSession and
        // changes user 3's number and password on the server.
        Intent settings = nextStarted(step2);
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("13900000009", settings.getStringExtra("mobile"));
        assertEquals("13900000009", UserSession.getMobile());
        assertEquals("13900000009", serverUser(3).get("mobile").getAsString());
        assertEquals("abcdef", serverUser(3).get("password").getAsString());
    }

    @Test
    public void setNicknameFromSettingsIsSentAndReadBack() {
        loggedIn("13800000003");
        // Settings is given the mobile extra that BindMobile2 also sends.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("mobile", "13800000003");
        SettingsActivity settings = launch(SettingsActivity.class, start);
        tapText(settings, "昵称");
        // The nickname screen is started for a result; the test launches it from the recorded
        // intent.
        Intent forResult = shadowOf(settings).getNextStartedActivityForResult().intent;
        SetNicknameActivity activity = launch(SetNicknameActivity.class, forResult);
        // The spaces around the name are trimmed before it is sent.
        type(activity, R.id.nickname_et, "  新昵称  ");
        tap(activity, R.id.ensure_btn);
        idleUntil(activity::isFinishing, TIMEOUT);
        assertEquals("新昵称", serverUser(3).get("nickname").getAsString());

        // Settings shows the new name even for a CANCELED result that carries no data.
        shadowOf(settings).receiveResult(forResult, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(settings.getWindow().getDecorView(), "新昵称"));
    }

    /** Settings opened from the mine tab's 设置 row, as user 3 (13800000003) logged in. */
    private SettingsActivity settingsOfUser3() {
        // Position 9 is the settings row, the last of the mine grid's ten.
        loggedIn("13800000003");
        MainActivity main = mineTab();
        tapRow(main, 9);
        return launch(SettingsActivity.class, nextStarted(main));
    }

    @Test
    public void settingsShowsTheAccount() {
        SettingsActivity settings = settingsOfUser3();
        View root = settings.getWindow().getDecorView();
        assertNotNull(findText(root, "阳光读者"));
        assertNotNull(findText(root, "13800000003"));
        // tapText clicks the row that holds the label.
        tapText(settings, "绑定手机");
        assertEquals(BindMobile1Activity.class.getName(), nextStarted(settings).getComponent().getClassName());
    }

    @Test
    public void theRecommendationRowOfSettingsOpensItsList() {
        SettingsActivity settings = settingsOfUser3();
        tapText(settings, "精品推荐");
        RecommendationActivity recommendation = launch(RecommendationActivity.class, nextStarted(settings));
        // The list loads asynchronously, so wait until the entry's text appears.
        idleUntil(() -> findText(recommendation.getWindow().getDecorView(), "光伏人才: 找工作 找人才") != null, TIMEOUT);
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        FeedbackActivity activity = launch(FeedbackActivity.class, start);
        // An empty message is refused on the device with a toast.
        tap(activity, R.id.elec_rv_foot_submit_btn);
        assertEquals("请输入反馈内容", toastText());

        type(activity, R.id.elec_rv_foot_msg_et, "希望增加储能频道");
        type(activity, R.id.elec_rv_foot_email_et, "reader@example.com");
        // The header's right text sends the feedback too, just like the submit button.
        tap(activity, R.id.custom_head_right_tv);
        idleUntil(activity::isFinishing, TIMEOUT);
        assertEquals("反馈成功，感谢您的意见", toastText());
        // The newest complaint is the last row of the table.
        JsonObject complaint = server.get().table("complaints").get(server.get().table("complaints").size() - 1).getAsJsonObject();
        assertEquals("希望增加储能频道", complaint.get("content").getAsString());
        assertEquals("reader@example.com", complaint.get("contactUs").getAsString());
    }

    @Test
    public void feedbackThatFailsToSendIsReportedAndTheScreenStays() {
        FeedbackActivity activity = launch(FeedbackActivity.class, null);
        type(activity, R.id.elec_rv_foot_msg_et, "希望增加储能频道");
        type(activity, R.id.elec_rv_foot_email_et, "reader@example.com");
        // From here the server cannot be reached, so the send fails with a slow-network toast and
        // the screen stays open.
        ServerRule.unreachable();
        tap(activity, R.id.elec_rv_foot_submit_btn);
        idleUntil(() -> "网络加载缓慢，请稍后重试".equals(toastText()), TIMEOUT);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutUsDialsTheMediaPhoneAndSpacesItsCards() {
        // CALL_PHONE is granted so the phone row can start ACTION_CALL without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AboutUsActivity activity = launch(AboutUsActivity.class, null);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.elec_act_aboutus_recycler_view);
        // Cards are 3 px apart: the top of the second minus the bottom of the first.
        assertEquals(3, list.getChildAt(1).getTop() - list.getChildAt(0).getBottom());

        tap(activity, R.id.elec_rv_bottom_media_phone_tv);
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        tap(activity, R.id.elec_rv_bottom_protocol_tv);
        assertEquals(UserAgreementActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void userAgreementLoadsTheRulesPage() {
        UserAgreementActivity activity = launch(UserAgreementActivity.class, null);
        WebView page = (WebView) activity.findViewById(R.id.wv_user_agreement_content);
        assertEquals("http://mobileapi.powerportal.example/rules.html", shadowOf(page).getLastLoadedUrl());
        tap(activity, R.id.iv_user_agreement_back);
        assertTrue(activity.isFinishing());
    }

    /** The main screen after the first run, with its mine tab picked as a user would. */
    private static MainActivity mineTab() {
        // The fifth child of the tab layout is the mine tab; idling lets its fragment be attached.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.tl_main)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the mine grid's row at position (scrolled into view) and returns it. */
    private static View tapRow(MainActivity main, int position) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.elec_fragment_mine_recycler_view);
        // RecyclerView binds only rows in view, and findViewHolderForAdapterPosition gives null
        // for the others, so scroll first.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = grid.findViewHolderForAdapterPosition(position).itemView;
        row.performClick();
        return row;
    }

    private static String startedBy(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives the short class name, the data string of an implicit intent, or null when nothing
        // was started. getNextStartedActivity consumes the intent, so each call sees the next one.
        return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getShortClassName();
    }

    @Test
    public void mineTabEntriesOpenTheirScreensAndAskForLoginWhereNeeded() {
        MainActivity main = mineTab();
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.elec_fragment_mine_recycler_view)).getAdapter().getItemCount());

        assertEquals("消息通知", ((TextView) tapRow(main, 1)).getText().toString());
        // While logged out, row 1 refuses with a toast and starts nothing.
        assertEquals("请先登录", toastText());
        assertEquals(null, startedBy(main));
        // Expected screens for positions 3 to 9. Null marks the row that opens the app's market
        // details page, position 8; rows 1 and 2 are checked after logging in.
        String[] opens = {null, null, null, "FollowsActivity", "MediaPageActivity", "HistoryActivity",
                "FeedbackActivity", "AboutUsActivity", null, "SettingsActivity"};
        for (int position = 3; position < opens.length; position++) {
            tapRow(main, position);
            String started = startedBy(main);
            assertEquals(opens[position] == null ? "market://details?id=" + main.getPackageName()
                    : ".controller.activity.mine." + opens[position], started);
        }

        loggedIn("13800000003");
        // Once logged in, rows 1 and 2 open the message and comment screens.
        tapRow(main, 1);
        assertEquals(".controller.activity.mine.MessAgeNoticeActivity", startedBy(main));
        tapRow(main, 2);
        assertEquals(".controller.activity.mine.CommnentActivity", startedBy(main));
    }

    @Test
    public void avatarPickedThroughTakePhotoIsUploaded() throws Exception {
        loggedIn("13800000003");
        File photo = File.createTempFile("avatar", ".png");
        // A few bytes with a PNG-like start are enough; TakePhotoImpl.setResultFile makes the
        // picker return this file.
        Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        TakePhotoImpl.setResultFile(photo);
        mineTab().findViewById(R.id.mine_avatar_iv).performClick();
        // The avatar tap opens PhotoSelectDialog, and the gallery choice returns the prepared
        // file.
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_gallery_tv).performClick();
        idleUntil(() -> UserSession.getUserHead().contains("/img/avatar3-"), TIMEOUT);
        // The server row keeps the head URL with {base} in place of the server's url.
        assertEquals(UserSession.getUserHead(), serverUser(3).get("headImg").getAsString().replace("{base}", server.get().url()));
        // The dialog is closed once the upload is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
