/*
 * Robolectric tests of the user-centre screens reached through the Weex bridge: account settings,
 * cache cleaning, logout, account deletion, nickname and password changes, and the wallet's paged
 * history. Each test logs a user in against the test API server, builds MainActivity with storage
 * permissions granted, calls a WXEventModule method bound to it, and takes the activity that call
 * started with next. Clicks and dialog text come from LoginTest's helpers. Server-side effects are
 * checked by calling the API directly, and stored state is checked through PrefHelper.
 */
package cn.ixterix.main.user;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.ConfigData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.address.AddressActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.Utility;
import cn.ixterix.weex.WXEventModule;

import static cn.ixterix.main.login.LoginTest.click;
import static cn.ixterix.main.login.LoginTest.dialogText;
import static cn.ixterix.main.login.LoginTest.passwordLogin;
import static cn.ixterix.main.login.LoginTest.registered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserTest extends AppTest {

    @Test
    public void accountShowsTheUserKeepsTheNoticeSettingCleansTheCacheAndLogsOut() throws IOException {
        loggedIn("13500050701");
        // A 2048-byte file in the cache folder makes the shown size non-zero, in KB, and gives
        // cache cleaning something to delete.
        try (FileOutputStream out = new FileOutputStream(new File(DirUtil.cacheDir(), "page.bin"))) {
            out.write(new byte[2048]);
        }
        MainActivity main = main();
        bridge(main).goAccount();
        UserAccountActivity account = next(main, UserAccountActivity.class);
        assertEquals("13500050701", account.username.getText().toString());
        assertEquals("用户0701", account.nickname.getText().toString());
        assertEquals(Utility.getAppVersionName(account), account.appVersion.getText().toString());
        waitFor(() -> account.tvFileSize.getText().toString().endsWith("KB"));

        // The notice switch starts on; one click turns it off, and the stored config's notice_show
        // is false right after that click.
        assertTrue(account.togBtn.isChecked());
        click(account.togBtn);
        assertFalse(PrefHelper.readObject("config", ConfigData.class).notice_show);

        click(account.cleanCache);
        waitFor(() -> account.getString(R.string.clear_cache_finish).equals(ShadowToast.getTextOfLatestToast()));
        // After cleaning, the size reads 0.0B and the file written through cacheDir is gone,
        // checked by its path under rootDir.
        assertEquals("0.0B", account.tvFileSize.getText().toString());
        assertFalse(new File(DirUtil.rootDir(), "cache/page.bin").exists());

        click(account.findViewById(R.id.account_address));
        assertEquals(AddressActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());

        click(account.loginOut);
        // Logout finishes asynchronously. peekNextStartedActivity waits without consuming the
        // intent, so next can still take it and check that the main tab is selected.
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        assertNull(PrefHelper.readObject("userData", UserData.class));
        assertTrue(next(account, MainActivity.class).findViewById(R.id.main_tab_main).isSelected());
    }

    @Test
    public void deletingTheAccountSignsOutAtTheServerAndLogsOut() {
        loggedIn("13500050702");
        MainActivity main = main();
        bridge(main).goAccount();
        UserAccountActivity account = next(main, UserAccountActivity.class);
        click(account.cancleAccount);
        // The confirmation button is found by its exact text. Afterwards, the server's user id
        // lookup for the number must return 0, and the stored user must be cleared.
        click(button(account.getString(R.string.sure)));
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        assertEquals(0, servers.api.userId("13500050702"));
        assertNull(PrefHelper.readObject("userData", UserData.class));
        assertTrue(next(account, MainActivity.class).findViewById(R.id.main_tab_main).isSelected());
    }

    @Test
    public void nicknameRefusesAnEmptyNameThenUpdatesTheServerAndTheStoredUser() {
        loggedIn("13500050703");
        MainActivity main = main();
        bridge(main).goUserNickName();
        UserNicknameActivity nickname = next(main, UserNicknameActivity.class);
        // The nickname field starts empty, and confirming an empty name shows the nick_tips dialog
        // instead of finishing.
        assertEquals("", nickname.nikeName.getText().toString());
        click(nickname.confirmBtn);
        assertTrue(dialogText().contains(nickname.getString(R.string.nick_tips)));

        nickname.nikeName.setText("Lucy");
        click(nickname.confirmBtn);
        waitFor(nickname::isFinishing);
        assertEquals(nickname.getString(R.string.nick_update), ShadowToast.getTextOfLatestToast());
        // Success is checked in two places: the user stored in preferences and the user data
        // fetched from the server.
        assertEquals("Lucy", PrefHelper.readObject("userData", UserData.class).nick_name);
        assertEquals("Lucy", userData().get("nick_name").getAsString());
    }

    @Test
    public void passwordChangeRefusesADifferentConfirmationThenChangesIt() {
        // This user is registered with a password and its login content is stored as userData,
        // because changing the password needs the real old password at the server.
        registered("13500050704", "first123");
        PrefHelper.save("userData", passwordLogin("13500050704", "first123").get("content").toString());
        MainActivity main = main();
        bridge(main).goAccount();
        UserAccountActivity account = next(main, UserAccountActivity.class);
        click(account.findViewById(R.id.account_pass));
        UpdatePassActivity update = next(account, UpdatePassActivity.class);

        update.oldPass.setText("first123");
        update.newPass.setText("second12");
        // The new password and its confirmation differ by one character, so the form shows
        // pass_unlikeliness.
        update.confirmPass.setText("second13");
        click(update.btnLogin);
        assertTrue(dialogText().contains(update.getString(R.string.pass_unlikeliness)));

        update.confirmPass.setText("second12");
        click(update.btnLogin);
        waitFor(update::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A login with the new password that returns result 0 shows that the server accepted the
        // change.
        assertEquals(0, passwordLogin("13500050704", "second12").get("result").getAsInt());
    }

    @Test
    public void walletPagesTheHistoryAndShowsTheRules() {
        UserData user = loggedIn("13500050705");
        // Twelve entries of 1 to 12 add up to 78, which gives the 78.00 balance; the first page
        // shows 10 rows and a pull-up loads the last 2.
        for (int i = 1; i <= 12; i++) {
            servers.api.addBalance(user.user_id, i, "充值" + i);
        }
        MainActivity main = main();
        bridge(main).goPurse("{}");
        UserBalanceActivity wallet = next(main, UserBalanceActivity.class);
        waitFor(() -> rows(wallet) == 10 && "78.00".equals(wallet.balanceText.getText().toString()));
        assertEquals(View.GONE, wallet.empthIcon.getVisibility());

        pullUp(wallet.mListView);
        waitFor(() -> rows(wallet) == 12);

        click(wallet.findViewById(R.id.balance_rule));
        UserBalanceRuleActivity rule = next(wallet, UserBalanceRuleActivity.class);
        assertFalse(((TextView) rule.findViewById(R.id.rule_content)).getText().toString().isEmpty());
    }

    /** The main screen, on a phone where the storage permission was granted. */
    private static MainActivity main() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The Weex bridge as a page inside the main screen calls it. */
    private static WXEventModule bridge(MainActivity main) {
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(main);
        return module;
    }

    /** What the list does when the user pulls up at its end (the gesture's last step). */
    @SuppressWarnings("unchecked")
    private static void pullUp(PullToRefreshListView list) {
        try {
            // The refresh listener is a private field of PullToRefreshBase and is read by
            // reflection; calling its onPullUpToRefresh makes the activity load the next page. A
            // missing field or an access failure becomes an IllegalStateException.
            Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullUpToRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int rows(UserBalanceActivity wallet) {
        // The list wraps its adapter in a HeaderViewListAdapter when headers or footers exist;
        // counting the wrapped adapter leaves them out, and a null adapter before the first load
        // counts as 0 rows.
        ListAdapter adapter = wallet.mListView.getRefreshableView().getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** The latest dialog's button with this text. */
    private static View button(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches text it contains, ignoring case, so the filter keeps only
        // views whose text is exactly equal, and exactly one must remain.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !text.equals(((TextView) view).getText().toString()));
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** The stored user's data at the server. */
    private static com.google.gson.JsonObject userData() {
        // Uses the id and token of whichever user is stored at call time, and returns the
        // response's content object.
        UserData user = PrefHelper.readObject("userData", UserData.class);
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        return call("/user/data", params).getAsJsonObject("content");
    }
}
