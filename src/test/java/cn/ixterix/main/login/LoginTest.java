/*
 * Exercises the login screens end to end against the API in servers: SMS code login, password
 * login, password reset, registration with a chosen zone, SIM-number re-login, third-party sign-in
 * with mobile binding, and the consent and agreement links. A test fills fields, taps through
 * click and polls with waitFor until a toast, a finish or a started screen appears. It then checks
 * the user saved under userData and that MainActivity opens on the setting tab. Codes are read
 * back from the server with lastCode, while registered and passwordLogin send the screens'
 * requests to the server directly.
 */
package cn.ixterix.main.login;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.UMShareAPI;

import java.util.Collections;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.MessageData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.MD5Util;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Before
    public void consented() {
        // The splash screen's consent, given on the first launch.
        PrefHelper.save("Privacy", "1");
        // Saving a privacy version along with the consent matters: the last test shows that an
        // older stored version makes the password screen ask for consent again.
        PrefHelper.save("PrivacyVer", "1.0.0");
    }

    @Test
    public void smsLoginFromCheckUserSavesTheUserAndShowsTheSettingTab() {
        LoginActivity login = loginScreen();
        ((TextView) login.findViewById(R.id.edtMobile)).setText("13500050101");
        // The agreement box is checked directly, not tapped, before the code is requested.
        login.readRadio.setChecked(true);
        click(login.findViewById(R.id.btnGetCode));

        // The confirm screen reads the top of the task, so nextOnTop sets it before the started
        // screen is taken.
        LoginConfirmCodeActivity confirm = nextOnTop(login, LoginConfirmCodeActivity.class);
        // The code arrives asynchronously, so the test polls the server's record until one exists
        // for the number.
        waitFor(() -> servers.api.lastCode("13500050101") != null);
        String code = servers.api.lastCode("13500050101");

        // Picks a code that is sure to differ from the real one: 0000, or 1111 when the real code
        // is 0000. Setting the text alone submits it, with no button press.
        confirm.edtPass.setText(code.equals("0000") ? "1111" : "0000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the screen open for another try.
        assertFalse(confirm.isFinishing());

        confirm.edtPass.setText(code);
        // With the right code, the screen finishes once the login reply has been handled.
        waitFor(confirm::isFinishing);
        UserData user = PrefHelper.readObject("userData", UserData.class);
        assertEquals(servers.api.userId("13500050101"), user.user_id);
        // The mobile is also kept as lastMobile.
        assertEquals("13500050101", PrefHelper.readObject("lastMobile", String.class));
        settingTabShown(confirm);
    }

    @Test
    public void passwordLoginRejectsAShortPasswordThenSignsIn() {
        // The account is created at the server first, through the same code and register requests
        // that a registration sends.
        registered("13500050201", "secret99");
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.loginByPwd));
        LoginByPwdActivity byPwd = next(login, LoginByPwdActivity.class);
        byPwd.edtMobile.setText("13500050201");
        byPwd.readRadio.setChecked(true);

        // A three-character password is rejected on the phone: the dialog shows the password hint
        // and no screen is started.
        byPwd.edtPass.setText("123");
        click(byPwd.btnLogin);
        assertTrue(dialogText().contains(byPwd.getString(R.string.input_correct_validate_pass)));
        assertNull(shadowOf(byPwd).getNextStartedActivity());

        byPwd.edtPass.setText("secret99");
        click(byPwd.btnLogin);
        waitFor(byPwd::isFinishing);
        // The saved user's id matches the server's id for the number, so the stored user is the
        // one that signed in.
        assertEquals(servers.api.userId("13500050201"), PrefHelper.readObject("userData", UserData.class).user_id);
        settingTabShown(byPwd);
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        registered("13500050301", "oldpass1");
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.loginByPwd));
        LoginByPwdActivity byPwd = next(login, LoginByPwdActivity.class);
        click(byPwd.findViewById(R.id.edtForgetPass));
        // ForgetActivity is reached from the forgotten-password link, and it also reads the task
        // top.
        ForgetActivity forget = nextOnTop(byPwd, ForgetActivity.class);

        forget.edtMobile.setText("13500050301");
        click(forget.btnGetConfirmNumber);
        // The get-code button turns unclickable once the request has gone out, which shows that a
        // code now exists at the server.
        waitFor(() -> !forget.btnGetConfirmNumber.isClickable());
        forget.edtCode.setText(servers.api.lastCode("13500050301"));

        // abc is too short, so the dialog shows the pass_hint text.
        forget.edtPass.setText("abc");
        click(forget.btnLogin);
        assertTrue(dialogText().contains(forget.getString(R.string.pass_hint)));

        forget.edtPass.setText("new_pass_2_abcdefgh");
        click(forget.btnLogin);
        waitFor(forget::isFinishing);
        // The reset also logs the user in, and the server login with the new password is expected
        // to return result 0.
        assertEquals("成功找回密码", ShadowToast.getTextOfLatestToast());
        assertEquals(servers.api.userId("13500050301"), PrefHelper.readObject("userData", UserData.class).user_id);
        settingTabShown(forget);
        assertEquals(0, passwordLogin("13500050301", "new_pass_2_abcdefgh").get("result").getAsInt());
    }

    @Test
    public void registerWithAnotherZoneRejectsAShortPasswordThenSignsUp() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // RegisterActivity is built directly and marked as the task top, because it checks the top
        // of the task.
        onTop(register, RegisterActivity.class);
        click(register.findViewById(R.id.login_zonell));
        // The zone picker is started for a result. Its intent is kept so that the result can be
        // handed back by hand with receiveResult.
        Intent pick = shadowOf(register).peekNextStartedActivityForResult().intent;
        ZoneActivity zone = next(register, ZoneActivity.class);
        ListView list = zone.mListView;
        list.performItemClick(null, 3, 3); // row 3 under the header: 香港(中国)
        shadowOf(register).receiveResult(pick, shadowOf(zone).getResultCode(), shadowOf(zone).getResultIntent());
        // Picking that row sets the zone field to +852.
        assertEquals("+852", register.loginZone.getText().toString());

        register.phoneNumber.setText("13500050401");
        click(register.btnUserCode);
        waitFor(() -> !register.btnUserCode.isClickable());
        register.securityCode.setText(servers.api.lastCode("13500050401"));
        register.regRadio.setChecked(true);

        register.pass.setText("12345");
        click(register.btnLogin);
        assertTrue(dialogText().contains(register.getString(R.string.pass_hint)));
        // The server still reports id 0 for the number, so the rejected attempt created no
        // account.
        assertEquals(0, servers.api.userId("13500050401"));

        register.pass.setText("reg_12345_abcdefghij");
        click(register.btnLogin);
        waitFor(register::isFinishing);
        assertEquals(servers.api.userId("13500050401"), PrefHelper.readObject("userData", UserData.class).user_id);
        settingTabShown(register);
        assertEquals(0, passwordLogin("13500050401", "reg_12345_abcdefghij").get("result").getAsInt());
    }

    @Test
    public void reLoginWithTheSimNumberSignsInAndKeepsOneWelcomeMessage() {
        // A message of type 0 is stored beforehand, so the test can check that logging in again
        // does not add a second one.
        MessageData welcome = new MessageData();
        welcome.msg_type = 0; // left by an earlier login
        FileUtil.saveMessages(Collections.singletonList(welcome));
        // Removing the consent makes the re-login screen show the consent dialog, which is
        // accepted next.
        PrefHelper.remove("Privacy");
        ReLoginActivity relogin = reLoginScreen("13500050501");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConsent));
        // The SIM number is shown masked: its first three and last four digits, with four stars
        // between.
        assertEquals("135****0501", relogin.tvLocalMobile.getText().toString());
        click(relogin.findViewById(R.id.btnLoginByOtherPhone));
        // Choosing another phone starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(relogin).getNextStartedActivity().getComponent().getClassName());

        click(relogin.findViewById(R.id.btnLoginByLocalPhone));
        waitFor(relogin::isFinishing);
        // The re-login screen finishes with RESULT_OK for the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(relogin).getResultCode());
        UserData user = PrefHelper.readObject("userData", UserData.class);
        assertEquals(servers.api.userId("13500050501"), user.user_id);
        assertEquals(7, user.user_type);
        // There is still one message after login, so the stored one was not duplicated.
        assertEquals(1, FileUtil.readMessages().size());
    }

    @Test
    public void thirdPartySignInFailsWithoutTheAppsAndAWeiboSignInIsBoundToAMobile() {
        ReLoginActivity relogin = reLoginScreen("13500050602");
        click(relogin.findViewById(R.id.iv_tencent));
        // With neither of the first two apps installed, each of those taps toasts at once; the
        // third sign-in's failure toast arrives later, so it is polled.
        assertEquals(relogin.getString(R.string.message_qq_not_insalll), ShadowToast.getTextOfLatestToast());
        click(relogin.findViewById(R.id.iv_wechat));
        assertEquals(relogin.getString(R.string.message_wechat_not_insalll), ShadowToast.getTextOfLatestToast());
        click(relogin.findViewById(R.id.iv_sina));
        waitFor(() -> "SINA 客户端未安装".equals(ShadowToast.getTextOfLatestToast()));

        // A phone with Weibo signed in: the server asks for a mobile.
        UMShareAPI.nextAuthData = Collections.singletonMap("uid", "weibo-601");
        // With auth data queued, the sign-in goes through, but the server asks for a mobile: a
        // bind screen is started and no user is saved yet.
        click(relogin.findViewById(R.id.iv_sina));
        waitFor(() -> shadowOf(relogin).peekNextStartedActivity() != null);
        assertNull(PrefHelper.readObject("userData", UserData.class));
        LoginBindActivity bind = nextOnTop(relogin, LoginBindActivity.class);

        bind.edtMobile.setText("13500050601");
        click(bind.btnGetConfirmNumber);
        waitFor(() -> !bind.btnGetConfirmNumber.isClickable());
        // Submitting with an empty code shows the validate-code hint.
        click(bind.findViewById(R.id.btnLogin));
        assertTrue(dialogText().contains(bind.getString(R.string.input_correct_validate_code)));

        bind.edtCode.setText(servers.api.lastCode("13500050601"));
        click(bind.findViewById(R.id.btnLogin));
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        UserData user = PrefHelper.readObject("userData", UserData.class);
        assertEquals("13500050601", user.user_mobile);
        assertEquals(servers.api.userId("13500050601"), user.user_id);
        // After binding, the saved user carries the bound mobile and the server's id for it, and
        // the test expects user_type 3.
        assertEquals(3, user.user_type);
        settingTabShown(bind);
    }

    @Test
    public void privacyDialogAndLoginScreenLinkToTheAgreementAndPrivacyPages() {
        // With the consent removed, opening the login screen shows PrivacyDialog over it.
        PrefHelper.remove("Privacy");
        LoginActivity login = loginScreen();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        // Each link starts PageActivity. page() takes that intent off the started queue, so each
        // click's page is checked in turn.
        click(privacy.findViewById(R.id.privacyAa));
        assertEquals("http://m.app.example/user/agreement", page(login).url);
        click(privacy.findViewById(R.id.privacyBa));
        assertEquals("http://m.app.example/user/privacy", page(login).url);

        // The login screen's own links point to pages on a different host from the dialog's links.
        click(login.findViewById(R.id.loginAa));
        assertEquals("http://m.shop.example/user/agreement", page(login).url);
        click(login.findViewById(R.id.loginBa));
        assertEquals("http://m.shop.example/user/privacy", page(login).url);

        click(privacy.findViewById(R.id.btnConsent));   // consent is kept for this version
        assertFalse(privacy.isShowing());
        assertEquals("1", PrefHelper.readObject("Privacy", String.class));
        // An older stored privacy version makes the password screen show the dialog again.
        // Consenting there saves the current app version name as the privacy version.
        PrefHelper.save("PrivacyVer", "0.9");   // given for an older version: the password screen asks again
        click(login.findViewById(R.id.loginByPwd));
        LoginByPwdActivity byPwd = next(login, LoginByPwdActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnConsent));
        assertEquals(Utility.getAppVersionName(byPwd), PrefHelper.readObject("PrivacyVer", String.class));
    }

    /** The login screen as BaseActivity.checkUser opens it, on the main screen with no user. */
    private static LoginActivity loginScreen() {
        // With no saved user, checkUser returns false and starts LoginActivity from the main
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.checkUser());
        return next(main, LoginActivity.class);
    }

    /** ReLoginActivity (nothing starts it) on a phone whose SIM has the number, with the phone permission. */
    private static ReLoginActivity reLoginScreen(String simNumber) {
        // The permission and the line number are set before the activity is built, so they are in
        // place when the screen reads the number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number(simNumber);
        return Robolectric.buildActivity(ReLoginActivity.class).setup().get();
    }

    private static void settingTabShown(Activity from) {
        // The main screen started after login must have the setting tab selected.
        MainActivity main = next(from, MainActivity.class);
        assertTrue(main.findViewById(R.id.main_tab_setting).isSelected());
    }

    private static PageData page(Activity from) {
        // getNextStartedActivity removes the intent it returns, so repeated calls read each
        // started page once, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), intent.getComponent().getClassName());
        return (PageData) intent.getSerializableExtra("page");
    }

    /** Registers the mobile with the password at the server, as RegisterActivity does. */
    public static void registered(String mobile, String password) {
        HttpParams code = new HttpParams();
        code.add("user_mobile", mobile);
        code.add("country_code", "86");
        // Asking for a code first lets lastCode return it for the register request.
        call("/user/code", code);
        HttpParams register = new HttpParams();
        register.add("user_mobile", mobile);
        register.add("user_code", servers.api.lastCode(mobile));
        // The password is sent as the MD5 of the mobile followed by the password, joined into one
        // string; passwordLogin hashes the same way, so the two match.
        register.add("password", MD5Util.stringMD5(mobile + password));
        register.add("country_code", "86");
        register.add("uuid", "test");
        call("/user/register", register);
    }

    /** A password login at the server, as LoginByPwdActivity sends it. */
    public static com.google.gson.JsonObject passwordLogin(String mobile, String password) {
        HttpParams login = new HttpParams();
        login.add("user_type", 0);
        login.add("user_mobile", mobile);
        login.add("password", MD5Util.stringMD5(mobile + password));
        login.add("uuid", "test");
        login.add("country_code", "86");
        return call("/user/login", login);
    }

    /** A tap: the looper runs first, as between a user's taps (ButterKnife ignores a second click before it runs). */
    public static void click(View view) {
        waitFor(() -> true);
        view.performClick();
    }

    /** The text of the latest dialog's views. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Walks the whole window from its decor view, so the text of the title, the message and
        // the buttons is all gathered.
        assertNotNull("no dialog", dialog);
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Buttons and edit fields are TextViews too, so their text is gathered. Each piece ends
        // with a newline, and children are visited depth first, in order.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Makes the type the top of the task, as the code screens read it from getRunningTasks (the test has no tasks). */
    static void onTop(Activity any, Class<? extends Activity> type) {
        // A single task whose top is the given type replaces the activity manager's task list, so
        // code asking for running tasks sees that screen on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(any, type);
        shadowOf((ActivityManager) any.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    /** next(from, type), with the started screen on top of the task. */
    static <T extends Activity> T nextOnTop(Activity from, Class<T> type) {
        // onTop is set before next, so the started screen sees itself on top when it starts.
        onTop(from, type);
        return next(from, type);
    }
}
