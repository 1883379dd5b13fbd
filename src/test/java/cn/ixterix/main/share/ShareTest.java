/*
 * Robolectric tests of the sharing flows: the Weex bridge's share call opening the share dialog
 * from a Weex page, the red-packets dialog's rule, invite and leave actions, and the cart upgrade
 * page reached from the cart tab. Each test logs a user in, builds its activity with Robolectric,
 * gets a WXEventModule bound to that activity through weex, and drives the screen with click.
 * click runs the main looper after every tap so posted work has finished before the next
 * assertion, and network-bound steps are awaited with waitFor. ShareAction.nextShareCompleted is
 * set before each share that is expected to succeed.
 */
package cn.ixterix.main.share;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.UserData;
import cn.ixterix.main.cart.CartItemUpgradeActivity;
import cn.ixterix.main.cart.CartWeexActivity;
import cn.ixterix.main.cloud.UploadActivity;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.main.message.ChatActivity;
import cn.ixterix.util.FileUtil;
import cn.ixterix.weex.WXEventModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {

    /** The Weex activity page, opened as a banner opens it. */
    private static PageActivity activityPage() {
        // Builds the PageData the page activity reads from its "page" extra, then runs create,
        // start and resume through setup so the page is ready before the test calls into it.
        PageData data = new PageData();
        data.url = "http://weex.shop.example/v3/dist/activity/1050.js";
        data.title = "活动";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
        intent.putExtra("page", data);
        return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
    }

    @Test
    public void anImageShareFromAWeexPageSavesTheImageAndReportsACompletedShare() {
        loggedIn("13800000811");
        // the camera's folder, as on a phone
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        PageActivity page = activityPage();
        WXEventModule module = weex(page);
        // The image is served by the test API server, so the download goes over the network and
        // its toast has to be awaited rather than asserted right after the click.
        String image = servers.api.url() + "/files/image/product101.jpg";
        // share_type 1 makes this an image share, and the dialog then hides its SMS row; the web
        // share in the next test uses share_type 0 and shows it.
        String banner = "{\"url_share\":\"" + image + "\",\"title\":\"海报\",\"desc\":\"d\",\"image\":\"" + image + "\",\"share_type\":1}";
        // Collects each value passed to invoke; invokeAndKeepAlive does nothing, so only one-shot
        // answers are counted.
        List<Object> answers = new ArrayList<>();
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object o) {
                answers.add(o);
            }

            @Override
            public void invokeAndKeepAlive(Object o) {
            }
        };

        // goShare parses the JSON and shows the share dialog, which ShadowDialog records, so
        // getLatestDialog returns it.
        module.goShare(banner, callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_sms).getVisibility());
        click(dialog.findViewById(R.id.ll_download));
        waitFor(() -> "成功保存至相册".equals(ShadowToast.getTextOfLatestToast()));
        // The file is named after the share title plus .jpg in the camera folder; FF D8 as its
        // first two bytes is the JPEG start-of-image marker, which shows that real image bytes
        // were written.
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/海报.jpg");
        assertEquals((byte) 0xFF, bytes(saved)[0]);
        assertEquals((byte) 0xD8, bytes(saved)[1]);
        // The saved file must also be announced by a media-scanner broadcast carrying its file
        // Uri, so the gallery can find it.
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(scans.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && Uri.fromFile(saved).equals(i.getData())));

        // With the flag set, the WeChat-friend share reports completion: the callback receives one
        // answer and the success toast shows.
        ShareAction.nextShareCompleted = true;
        module.goShare(banner, callback);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_friend));
        waitFor(() -> answers.size() == 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWebShareFromAWeexPageClosesWhenCancelled() {
        loggedIn("13800000814");
        PageActivity page = activityPage();
        // share_type 0 is a web share with no image field, so the SMS row stays visible.
        String banner = "{\"url_share\":\"http://m.gift-app.example/activity1050\",\"title\":\"活动\",\"desc\":\"d\",\"share_type\":0}";

        weex(page).goShare(banner, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_sms).getVisibility());
        // as on a phone, a view animation runs only while its view is drawn, so none runs on the gone card
        ShadowView.setUseRealViewAnimations(true);
        // try/finally restores the flag because it is static shadow state, and leaving it on would
        // affect later tests.
        try {
            click(dialog.findViewById(R.id.share_cancle));
            // Advancing the main looper clock by one second gives the cancel animation time to
            // finish before the dialog is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        assertFalse("the cancelled share dialog still shows", dialog.isShowing());
    }

    @Test
    public void redPacketsDialogOpensItsRulesSharesTheInviteAndLeavesForHome() {
        UserData user = loggedIn("13800000812");
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        // The dialog is shown over a plain UploadActivity, which acts as the host whose started
        // activities are inspected.
        RedPacketsDialog dialog = new RedPacketsDialog(upload);
        dialog.show();

        click(dialog.findViewById(R.id.red_rule));
        // The rules link opens the same Weex activity page that activityPage builds, with isClick
        // false.
        Intent rules = shadowOf(upload).getNextStartedActivity();
        assertEquals("http://weex.shop.example/v3/dist/activity/1050.js", ((PageData) rules.getSerializableExtra("page")).url);
        assertFalse(rules.getBooleanExtra("isClick", true));

        ShareAction.nextShareCompleted = true;
        click(dialog.findViewById(R.id.red_send));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_friend_circle));
        // The shared link is the activity URL with the logged-in user's id added as invite_id; for
        // example, user 42 gives activity1050?invite_id=42.
        assertEquals("http://m.gift-app.example/activity1050?invite_id=" + user.user_id, ((UMWeb) ShareAction.lastMedia).toUrl());
        // After the share, and again after cancel, the dialog starts the main screen with menu
        // "main". Each getNextStartedActivity call consumes one queued intent, so the two checks
        // see two separate starts.
        assertEquals("main", shadowOf(upload).getNextStartedActivity().getSerializableExtra("menu"));

        click(dialog.findViewById(R.id.red_cancel));
        assertEquals("main", shadowOf(upload).getNextStartedActivity().getSerializableExtra("menu"));
    }

    @Test
    public void cartUpgradeOpensFromTheCartPageForTheStoredItemAndGoesBackToTheCart() {
        loggedIn("13800000813");
        CartData item = new CartData();
        item.works_id = 7100;
        item.attribute_id = 1012;
        item.buy_number = 1;
        // The cart is stored before MainActivity starts so that the cart tab reads one entry:
        // works 7100, attribute 1012, quantity 1.
        FileUtil.saveCarts(Collections.singletonList(item));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("menu", "cart");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains every intent queued during startup, so the next intent read is the one
        // goCartUpgrade starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        // goCartUpgrade(7100, 1) has the main activity start the upgrade page for a result, with
        // REQUEST_CART_UPGRADE as the request code.
        weex(main).goCartUpgrade(7100, 1);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_CART_UPGRADE, started.requestCode);
        // The upgrade activity is built from the exact intent that was started, so it sees the
        // same extras; its page is in place once main_container holds one child.
        CartItemUpgradeActivity upgrade = Robolectric.buildActivity(CartItemUpgradeActivity.class, started.intent).setup().get();
        waitFor(() -> ((ViewGroup) upgrade.findViewById(R.id.main_container)).getChildCount() == 1);
        assertEquals(upgrade.getString(R.string.cart_item_upgrade_desc), ((TextView) upgrade.findViewById(R.id.tvTitle)).getText().toString());

        // The title's share button opens a share dialog with the download row visible; that dialog
        // is dismissed before the service button is tried.
        click(upgrade.findViewById(R.id.iv_title_share));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_download).getVisibility());
        ShadowDialog.getLatestDialog().dismiss();
        click(upgrade.findViewById(R.id.iv_title_service));
        assertEquals(ChatActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());

        // the page changes the stored cart through its module calls, then goes back
        CartData other = new CartData();
        other.works_id = 7101;
        other.buy_number = 1;
        FileUtil.saveCarts(Arrays.asList(item, other));
        weex(upgrade).goBackCart(7100, 2);
        assertTrue(upgrade.isFinishing());
        assertEquals(MainActivity.REQUEST_CART_UPGRADE, shadowOf(upgrade).getResultCode());
        // The upgrade page finishes with REQUEST_CART_UPGRADE as its result code. The result is
        // handed back to main with receiveResult, using the original intent, and main then shows 2
        // on its cart badge.
        shadowOf(main).receiveResult(started.intent, shadowOf(upgrade).getResultCode(), shadowOf(upgrade).getResultIntent());
        assertEquals("2", ((TextView) main.findViewById(R.id.main_cart_count)).getText().toString());

        // The cart screen is opened last, with the stored carts as a serializable ArrayList extra,
        // and must render one child in main_container.
        Intent screen = new Intent(RuntimeEnvironment.getApplication(), CartWeexActivity.class);
        screen.putExtra("cartDatas", new ArrayList<>(FileUtil.readCarts()));
        CartWeexActivity cart = Robolectric.buildActivity(CartWeexActivity.class, screen).setup().get();
        waitFor(() -> ((ViewGroup) cart.findViewById(R.id.main_container)).getChildCount() == 1);
    }

    /**
     * Binds a fresh event module to the given activity through a new WXSDKInstance, which is how
     * the module reaches that activity.
     */
    private static WXEventModule weex(android.app.Activity activity) {
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        return module;
    }

    /**
     * Reads the whole file and turns an IOException into an unchecked failure, so the test methods
     * need no throws clause.
     */
    private static byte[] bytes(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Fails when performClick returns false, which means no click listener ran, then runs every
     * task queued on the main looper so the click's effects can be seen.
     */
    private static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
