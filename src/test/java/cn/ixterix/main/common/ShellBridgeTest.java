/*
 * Exercises the app shell under Robolectric: MainActivity's tabs and cart badge, the Weex and web
 * pages PageActivity hosts, and the two bridges that page scripts call. Through these bridges
 * scripts open screens, proxy API calls, edit the local cart, share and pick photos. Weex calls go
 * through a WXEventModule the engine builds for a rendered instance. H5 calls run on a separate
 * thread, the way WebView delivers them, and the main looper is idled afterwards. Most checks read
 * the Intent a call started: its component, request code and extras. Each read consumes the next
 * queued intent, so the checks must follow the order of the calls.
 */
package cn.ixterix.main.common;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.OnWXScrollListener;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXScroller;
import com.taobao.weex.ui.view.WXHorizontalScrollView;
import com.taobao.weex.ui.view.refresh.wrapper.BounceScrollerView;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import cn.ixterix.data.AddressData;
import cn.ixterix.data.CalcuAgainData;
import cn.ixterix.data.CalcuData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.h5.H5EventModule;
import cn.ixterix.main.address.AddressActivity;
import cn.ixterix.main.address.AddressListActivity;
import cn.ixterix.main.cart.CartItemUpgradeActivity;
import cn.ixterix.main.comments.CommentPhotoActivity;
import cn.ixterix.main.comments.CommentPreviewActivity;
import cn.ixterix.main.coupon.CouponActivity;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.main.message.ChatActivity;
import cn.ixterix.main.order.Comment2Activity;
import cn.ixterix.main.order.CommentActivity;
import cn.ixterix.main.order.Order2ListActivity;
import cn.ixterix.main.order.OrderAgainCalcuActivity;
import cn.ixterix.main.order.OrderCalcuActivity;
import cn.ixterix.main.order.OrderCommitActivity;
import cn.ixterix.main.order.OrderDetail2Activity;
import cn.ixterix.main.order.OrderDetailActivity;
import cn.ixterix.main.order.OrderFollowActivity;
import cn.ixterix.main.order.OrderListActivity;
import cn.ixterix.main.photo.AlbumPhotoActivity;
import cn.ixterix.main.product.ProductActivity;
import cn.ixterix.main.score.ScoreHistoryActivity;
import cn.ixterix.main.share.ShareDialog;
import cn.ixterix.main.template.TemplateDetailActivity;
import cn.ixterix.main.template.TemplateListActivity;
import cn.ixterix.main.user.UserAccountActivity;
import cn.ixterix.main.user.UserBalanceActivity;
import cn.ixterix.main.user.UserNicknameActivity;
import cn.ixterix.weex.WXBounceScroller;
import cn.ixterix.weex.WXEventModule;
import cn.ixterix.weex.WXGifImage;
import pl.droidsonroids.gif.GifImageView;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.UserData;
import cn.ixterix.main.cart.CartFragment;
import cn.ixterix.main.home.HomeFragment;
import cn.ixterix.main.home.MallFragment;
import cn.ixterix.main.login.LoginActivity;
import cn.ixterix.main.message.MessageActivity;
import cn.ixterix.main.product.ProductSearchActivity;
import cn.ixterix.main.works.WorksFragment;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, the page screens, and the Weex and H5 bridges. */
public class ShellBridgeTest extends AppTest {

    /**
     * Only works_id varies between entries; the tests find entries by it, and the buy and unit
     * numbers stay at 1.
     */
    private static CartData cart(int worksId) {
        CartData cart = new CartData();
        cart.works_id = worksId;
        cart.buy_number = 1;
        cart.unit_number = 1;
        return cart;
    }

    /** The tab fragment shown under that menu name. */
    private static <T extends Fragment> T tab(MainActivity main, String menu, Class<T> type) {
        Fragment fragment = main.getFragmentManager().findFragmentByTag(menu);
        assertTrue(menu, type.isInstance(fragment) && fragment.isVisible());
        return type.cast(fragment);
    }

    /** Waits until the fragment's Weex page is rendered and returns the data the page was given. */
    private static JsonObject rendered(WeexFragment fragment) {
        // A child in mViewGroup marks the page as rendered, and loadError must then stay hidden.
        waitFor(() -> fragment.mViewGroup.getChildCount() > 0);
        assertEquals(View.GONE, fragment.loadError.getVisibility());
        // The init data is the JSON string handed to the Weex instance, parsed so tests can read
        // its fields.
        return new JsonParser().parse(fragment.mWeexInstance.getInitData()).getAsJsonObject();
    }

    @Test
    public void mainTabsFollowTheMenuExtraAndTheBadgeCountsTheCart() throws Exception {
        // The entries are saved before the activity starts, so the badge reads them during setup.
        FileUtil.saveCarts(Arrays.asList(cart(1), cart(2)));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tab(main, "main", HomeFragment.class);
        assertEquals("2", ((TextView) main.findViewById(R.id.main_cart_count)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_cart_count).getVisibility());

        // gotoMenu brings MainActivity forward through onNewIntent; WorksFragment reads is_complete.
        main.gotoMenu("mywork");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The started intent is not delivered to the same activity on its own, so the controller
        // feeds it to onNewIntent by hand.
        controller.newIntent(intent);
        tab(main, "mywork", WorksFragment.class);
        // The works tab gets is_complete false from gotoMenu, while the bridge's gotoWorks further
        // down sets it true.
        assertEquals(Boolean.FALSE, main.getIntent().getSerializableExtra("is_complete"));

        main.findViewById(R.id.main_tab_mall).performClick();
        MallFragment mall = tab(main, "mall", MallFragment.class);
        // Switching tabs hides the previous fragment rather than removing it: it is still found by
        // its tag.
        assertFalse(main.getFragmentManager().findFragmentByTag("mywork").isVisible());

        // Back from the order list (result 144) the shown tab is built again.
        event(mall.mWeexInstance).goOrderList("");
        // startedForResult checks request code 144, and the same value is delivered back as the
        // result code.
        shadowOf(main).receiveResult(startedForResult(main, Order2ListActivity.class, 144).intent, 144, new Intent());
        // A different instance under the same tag shows that the tab was rebuilt.
        assertTrue(tab(main, "mall", MallFragment.class) != mall);
    }

    @Test
    public void homeTabRendersTheIndexPageOrTheUsersShopPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = tab(main, "main", HomeFragment.class);
        rendered(home);
        // With no user logged in, the home tab loads the index bundle.
        assertEquals("https://weex.app.example/v3/dist/index1.js", home.mWeexInstance.getBundleUrl());

        UserData user = loggedIn("13900000301");
        // Setting shop_id and saving the user under userData before a fresh MainActivity makes the
        // home tab load the shop's bundle, named by its id: 12 gives shop/12.js.
        user.shop_id = 12;
        PrefHelper.save("userData", user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        home = tab(main, "main", HomeFragment.class);
        JsonObject data = rendered(home);
        assertEquals("https://weex.app.example/v3/dist/shop/12.js", home.mWeexInstance.getBundleUrl());
        // The home page's init data nests the user under a user key.
        assertEquals(user.user_id, data.getAsJsonObject("user").get("user_id").getAsInt());
    }

    @Test
    public void mallTabShowsUnreadMessagesAndOpensSearchAndMessagesBehindTheLogin() {
        Intent mallIntent = new Intent().putExtra("menu", "mall");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mallIntent).setup().get();
        MallFragment mall = tab(main, "mall", MallFragment.class);
        rendered(mall);
        assertEquals("https://weex.app.example/v3/dist/mall1.js", mall.mWeexInstance.getBundleUrl());
        // Logged out, search opens directly, but the message icon leads to the login screen.
        mall.getView().findViewById(R.id.search).performClick();
        next(main, ProductSearchActivity.class);
        mall.getView().findViewById(R.id.main_message).performClick();
        next(main, LoginActivity.class);

        UserData user = loggedIn("13900000302");
        // The fake API now reports unread messages for this user; the icon widens to 24dp,
        // converted with dip2px for the test density, once that state arrives.
        servers.api.setUnread(user.user_id, true);
        main = Robolectric.buildActivity(MainActivity.class, mallIntent).setup().get();
        mall = tab(main, "mall", MallFragment.class);
        View message = mall.getView().findViewById(R.id.main_message);
        int unreadWidth = DisplayUtil.dip2px(main, 24);
        waitFor(() -> message.getLayoutParams().width == unreadWidth);
        message.performClick();
        next(main, MessageActivity.class);
    }

    @Test
    public void cartTabRendersTheLocalCartOnceTheUserSignsIn() throws Exception {
        FileUtil.saveCarts(Arrays.asList(cart(5)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu", "cart")).setup().get();
        CartFragment cart = tab(main, "cart", CartFragment.class);
        // MainActivity keeps a direct reference to the cart fragment, which later tests read after
        // the cart is rebuilt.
        assertEquals(cart, main.cartfragment);
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the cart tab gives its Weex page no init data even after the main looper has
        // run.
        assertNull(cart.mWeexInstance.getInitData());

        // The page's login: MainActivity builds its tabs again for the signed-in user.
        event(cart.mWeexInstance).goModule("{\"module\":\"login\"}");
        // 9999 is the login request code; the H5 bridge uses the same one.
        ShadowActivity.IntentForResult login = startedForResult(main, LoginActivity.class, 9999);
        UserData user = loggedIn("13900000303");
        // RESULT_OK with no data, after loggedIn, makes MainActivity rebuild its tabs, so the cart
        // fragment is looked up again.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        cart = tab(main, "cart", CartFragment.class);
        JsonObject data = rendered(cart);
        assertEquals("https://weex.printshop.example/v3/dist/cart.js", cart.mWeexInstance.getBundleUrl());
        assertEquals(user.user_id, data.get("user_id").getAsInt());
        assertEquals(user.user_token, data.get("user_token").getAsString());
        JsonObject item = data.getAsJsonArray("cartDatas").get(0).getAsJsonObject();
        assertEquals(5, item.get("works_id").getAsInt());
        // Each cart entry gains an img path ending in /p0.jpg; the assertion message shows the
        // actual path on failure.
        assertTrue(item.get("img").getAsString(), item.get("img").getAsString().endsWith("/p0.jpg"));
    }

    // ---- pages ----

    private static PageActivity page(PageData page) {
        return Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("page", page)).setup().get();
    }

    private static PageData pageData(String url, String title) {
        PageData page = new PageData();
        page.url = url;
        page.title = title;
        return page;
    }

    @Test
    public void pageActivityRendersAWeexPageWithTheUserAndTheShop() throws Exception {
        UserData user = loggedIn("13900000304");
        PageData data = pageData("https://weex.app.example/v3/dist/topic.js", "Topic");
        data.shop_id = 3;
        // isClick false is passed through to the Weex page's init data.
        Intent intent = new Intent().putExtra("page", data).putExtra("isClick", false);
        PageActivity activity = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
        waitFor(() -> activity.mViewGroup.getChildCount() > 0);
        // A .js URL renders through Weex, so the WebView stays hidden.
        assertEquals(View.GONE, activity.webView.getVisibility());
        assertEquals("Topic", activity.titleText.getText().toString());
        assertEquals(data.url, activity.mWeexInstance.getBundleUrl());
        JsonObject init = new JsonParser().parse(activity.mWeexInstance.getInitData()).getAsJsonObject();
        assertFalse(init.get("isClick").getAsBoolean());
        // The shop id reaches the page nested under a shop object, beside the user's id and token.
        assertEquals(3, init.getAsJsonObject("shop").get("shop_id").getAsInt());
        assertEquals(user.user_id, init.get("user_id").getAsInt());
        assertEquals(user.user_token, init.get("user_token").getAsString());

        // The page's share: the dialog opens, and its outcome goes back to the page's callback.
        Callback callback = new Callback();
        // The Callback records whatever the share flow reports back to the page.
        event(activity.mWeexInstance).goShare("{\"title\":\"Topic\",\"url_share\":\"http://m.app.example/s/3\"}", callback);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // A cancelled share reports 0 to the page's callback.
        activity.onShareCancel();
        assertEquals(0, callback.data);
    }

    @Test
    public void webPageGetsTheUserAndTheBridgeSharesAndReceivesPickedPhotos() throws Exception {
        UserData user = loggedIn("13900000305");
        PageData data = pageData("http://m.app.example/topic?id=7", "Topic");
        data.share_url = "http://m.app.example/share/7";
        PageActivity activity = page(data);
        ShadowWebView web = shadowOf(activity.webView);
        // For web pages the user's id and token are appended to the URL, joined with & because the
        // URL already has a query.
        assertEquals(data.url + "&user_id=" + user.user_id + "&user_token=" + user.user_token, web.getLastLoadedUrl());
        // A share_url on the page data makes the share button visible.
        assertEquals(View.VISIBLE, activity.tvShare.getVisibility());

        activity.tvShare.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // The WebView exposes the H5 bridge under the name h5event.
        H5EventModule h5 = (H5EventModule) web.getJavascriptInterface("h5event");
        onJsThread(() -> h5.goPhoto("{\"callback\":\"onPhotos\",\"max_count\":3}"));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommentPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // 8888 is the request code for picking photos, and max_count becomes the photoCount extra.
        assertEquals(8888, pick.requestCode);
        assertEquals(3, pick.intent.getIntExtra("photoCount", 0));

        // The picker's result echoes the H5Data it was given, so the page knows which callback to
        // run.
        Intent result = new Intent()
                .putExtra("photos", new ArrayList<>(Arrays.asList("c/1.jpg", "c/2.jpg")))
                .putExtra("h5Data", pick.intent.getSerializableExtra("h5Data"));
        shadowOf(activity).receiveResult(pick.intent, 1000, result);
        // The picked names are JSON-encoded with slashes escaped as \/ and passed as a single
        // string argument to the named callback through a javascript: URL.
        assertEquals("javascript:onPhotos('[\"c\\/1.jpg\",\"c\\/2.jpg\"]')", web.getLastLoadedUrl());
    }

    // ---- Weex bridge ----

    private static WXEventModule event(WXSDKInstance instance) throws Exception {
        // WXSDKEngine builds the module registered as event for this instance, so bridge calls act
        // on the activity hosting that instance.
        return (WXEventModule) WXSDKEngine.createModule("event", instance);
    }

    /** The intent `from` started last, checked to be for that screen. */
    private static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Same as started for startActivityForResult, and also checks the request code.
     */
    private static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> type, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /**
     * Product JSON shared by the bridge tests; its product_id 11 is checked on ProductActivity's
     * product extra.
     */
    private static final String PRODUCT = "{\"product_id\":11,\"product_name\":\"Book\"}";

    @Test
    public void weexBridgeOpensTheScreensItNames() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WXEventModule event = event(tab(main, "main", HomeFragment.class).mWeexInstance);

        // Pages alternate between PageActivity and Page2Activity.
        event.goPage("{\"url\":\"https://weex.app.example/v3/dist/a.js\",\"title\":\"A\"}");
        PageActivity page = next(main, PageActivity.class);
        assertEquals("A", ((PageData) page.getIntent().getSerializableExtra("page")).title);
        // goMall from a PageActivity opens Page2Activity, and goPage from Page2Activity opens
        // PageActivity again.
        event(page.mWeexInstance).goMall("{\"url\":\"https://weex.app.example/v3/dist/b.js\",\"title\":\"B\"}");
        Page2Activity page2 = next(page, Page2Activity.class);
        event(page2.mWeexInstance).goPage("{\"url\":\"https://weex.app.example/v3/dist/c.js\",\"title\":\"C\"}");
        started(page2, PageActivity.class);

        event.goProduct(PRODUCT);
        assertEquals(11, ((ProductData) started(main, ProductActivity.class).getSerializableExtra("product")).product_id);
        // editor_type 1 with an image_count goes to the album picker with photo_count 20, while
        // editor_type 0 goes to the template list.
        event.goAttribute(PRODUCT, "{\"attribute_id\":5,\"editor_type\":1,\"image_count\":20}");
        assertEquals(20, started(main, AlbumPhotoActivity.class).getIntExtra("photo_count", 0));
        event.goAttribute(PRODUCT, "{\"attribute_id\":5,\"editor_type\":0}");
        started(main, TemplateListActivity.class);
        event.goTemplate(PRODUCT, "{\"attribute_id\":5}", "{\"template_id\":8}");
        assertEquals(8, ((TemplateData) started(main, TemplateDetailActivity.class).getSerializableExtra("template")).template_id);
        event.goEditor(PRODUCT, "{\"attribute_id\":5}", "{\"template_id\":8}");
        assertEquals(8, ((TemplateData) started(main, EditorNormalActivity.class).getSerializableExtra("template")).template_id);

        event.goModule("{\"module\":\"search\"}");
        started(main, ProductSearchActivity.class);
        event.goModule("{\"module\":\"exchange\"}");
        started(main, ScoreHistoryActivity.class);
        event.goModule("{\"module\":\"coupon\"}");
        // From the module call, the coupon screen gets product_id -1.
        assertEquals(-1, started(main, CouponActivity.class).getIntExtra("product_id", 0));
        // The commit module's data is a JSON string nested inside the JSON, decoded into one
        // CartData in the cartOrders list.
        event.goModule("{\"module\":\"commit\",\"data\":\"{\\\"works_id\\\":4,\\\"buy_number\\\":2}\"}");
        ArrayList<?> orders = (ArrayList<?>) started(main, OrderCommitActivity.class).getSerializableExtra("cartOrders");
        assertEquals(4, ((CartData) orders.get(0)).works_id);
        event.goModule("{\"module\":\"login\"}");
        startedForResult(main, LoginActivity.class, 9999);

        // goWorks asks for the mywork menu, gotoWorks sets is_complete true and goUser asks for
        // the setting menu, each by starting MainActivity again.
        event.goWorks();
        assertEquals("mywork", started(main, MainActivity.class).getSerializableExtra("menu"));
        event.gotoWorks();
        assertEquals(Boolean.TRUE, started(main, MainActivity.class).getSerializableExtra("is_complete"));
        event.goUser();
        assertEquals("setting", started(main, MainActivity.class).getSerializableExtra("menu"));
        event.goHome();
        started(main, MainActivity.class);

        // Request codes: order detail 0, order list 144, comment 1111, after-sale 1112, photo pick
        // 0.
        event.goOrder("{\"order_id\":30001}");
        startedForResult(main, OrderDetail2Activity.class, 0);
        event.goOrderList("{\"order_state\":1,\"title\":\"Unpaid\",\"source\":\"user\"}");
        assertEquals(1, startedForResult(main, Order2ListActivity.class, 144).intent.getSerializableExtra("order_state"));
        event.lookLogistics(30001, 4);
        assertEquals(30001, started(main, OrderFollowActivity.class).getSerializableExtra("order_id"));
        event.gotoComment("{\"order_id\":30001}");
        startedForResult(main, CommentActivity.class, 1111);
        event.gotoAftermarketApply("{\"order_id\":30001}");
        startedForResult(main, Comment2Activity.class, 1112);
        // The third argument, 6, becomes the photoCount extra.
        event.goPhoto("{\"order_id\":30001}", 0, 6, null, 0);
        assertEquals(6, startedForResult(main, CommentPhotoActivity.class, 0).intent.getIntExtra("photoCount", 0));
        // The images JSON reaches the preview unchanged as a string extra.
        event.goPreview("[\"a.jpg\"]", null);
        assertEquals("[\"a.jpg\"]", started(main, CommentPreviewActivity.class).getStringExtra("images"));

        event.goPurse("{}");
        // goPurse opens the balance screen with is_sign true.
        assertTrue(started(main, UserBalanceActivity.class).getBooleanExtra("is_sign", false));
        event.goAccount();
        started(main, UserAccountActivity.class);
        event.goUserNickName();
        started(main, UserNicknameActivity.class);
        event.goAddress();
        started(main, AddressActivity.class);
        event.goHomeSearch();
        started(main, ProductSearchActivity.class);
        event.goHomeMessage();
        started(main, MessageActivity.class);
        event.goService();
        started(main, ChatActivity.class);
    }

    @Test
    public void weexBridgeHandsPaymentAndAddressesOn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WXEventModule event = event(tab(main, "main", HomeFragment.class).mWeexInstance);

        // The payment module turns cartDataList into the CalcuData for order calculation, keeping
        // each buy_number.
        event.goModule("{\"module\":\"payment\",\"extra_Type\":\"normal\",\"cartDataList\":[{\"works_id\":4,\"buy_number\":2}]}");
        CalcuData calcu = (CalcuData) started(main, OrderCalcuActivity.class).getSerializableExtra("calcu");
        assertEquals(2, calcu.cartDataList.get(0).buy_number);
        // againPayment wraps orderDetailData in a CalcuAgainData instead.
        event.goModule("{\"module\":\"againPayment\",\"orderDetailData\":{}}");
        assertTrue(started(main, OrderAgainCalcuActivity.class).getSerializableExtra("calcu") instanceof CalcuAgainData);

        // Both address calls open the address list with request code 9874, one carrying the
        // current address and the other the order id.
        event.goAddressList("{\"address_id\":3,\"receiver\":\"Li\"}");
        AddressData address = (AddressData) startedForResult(main, AddressListActivity.class, 9874).intent.getSerializableExtra("address");
        assertEquals(3, address.address_id);
        event.goModifyAddressList(30001);
        assertEquals(30001, startedForResult(main, AddressListActivity.class, 9874).intent.getSerializableExtra("orderId"));
    }

    /** A JS callback that keeps what it was given. */
    private static class Callback implements JSCallback {
        Object data;

        @Override
        public void invoke(Object data) {
            this.data = data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    }

    @Test
    public void weexBridgeProxiesApiCallsAndForgetsTheUserOnAStaleToken() throws Exception {
        UserData user = loggedIn("13900000306");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WXEventModule event = event(tab(main, "main", HomeFragment.class).mWeexInstance);

        Callback callback = new Callback();
        // The request path and the user's credentials go to the fake API, and the response reaches
        // the callback as a Map.
        event.sendRequest("{\"request\":\"/user/data\",\"user_id\":" + user.user_id
                + ",\"user_token\":\"" + user.user_token + "\"}", callback);
        waitFor(() -> callback.data != null);
        assertEquals("13900000306", ((Map<?, ?>) callback.data).get("user_mobile"));

        Callback stale = new Callback();
        // With a wrong token the saved user is cleared, the callback gets no data and a
        // please-log-in toast is shown.
        event.sendRequest("{\"request\":\"/user/data\",\"user_id\":" + user.user_id + ",\"user_token\":\"stale\"}", stale);
        waitFor(() -> PrefHelper.readObject("userData", UserData.class) == null);
        assertNull(stale.data);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weexBridgeEditsTheLocalCartAndCopiesTheConfirmCode() throws Exception {
        loggedIn("13900000307");
        // Three entries, so the edits can be checked by position.
        FileUtil.saveCarts(Arrays.asList(cart(1), cart(2), cart(3)));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu", "cart")).setup().get();
        CartFragment cart = tab(main, "cart", CartFragment.class);
        rendered(cart);
        WXEventModule event = event(cart.mWeexInstance);

        // Only the entry with works_id 2 changes, taking selection, count and attribute; the first
        // entry stays unselected.
        event.saveCartSelected("{\"simpleCartDataList\":[{\"works_id\":2,\"attribute_id\":7,\"buy_number\":3,\"is_selected\":1}]}");
        List<CartData> carts = FileUtil.readCarts();
        assertTrue(carts.get(1).is_selected);
        assertEquals(3, carts.get(1).buy_number);
        assertEquals(7, carts.get(1).attribute_id);
        assertFalse(carts.get(0).is_selected);

        // Deleting works 1 leaves two entries, updates the badge and re-renders the cart fragment
        // with both.
        event.clearCart("{\"delWorksId\":[{\"works_id\":1}]}");
        assertEquals(2, FileUtil.readCarts().size());
        assertEquals("2", ((TextView) main.findViewById(R.id.main_cart_count)).getText().toString());
        JsonObject data = rendered(main.cartfragment);
        assertEquals(2, data.getAsJsonArray("cartDatas").size());

        // A changed item comes back from the upgrade screen (result 143): the cart is read again.
        event.goCartUpgrade(2, 1);
        ShadowActivity.IntentForResult upgrade = startedForResult(main, CartItemUpgradeActivity.class, 143);
        assertEquals(1, upgrade.intent.getIntExtra("selectIdx", 0));
        // Kept to show that the fragment gets a new Weex instance after the result.
        WXSDKInstance before = main.cartfragment.mWeexInstance;
        shadowOf(main).receiveResult(upgrade.intent, 143, new Intent());
        assertTrue(main.cartfragment.mWeexInstance != before);
        rendered(main.cartfragment);

        // buyAgain puts its entry first and stores buy_number 1, not the 5 that was sent.
        event.buyAgain("{\"cartDataList\":[{\"works\":{\"works_id\":9},\"product\":{\"product_id\":11},\"buy_number\":5}]}");
        carts = FileUtil.readCarts();
        assertEquals(3, carts.size());
        assertEquals(9, carts.get(0).works.works_id);
        assertEquals(1, carts.get(0).buy_number);

        // The code is copied to the clipboard and confirmed with a toast.
        event.copyConfirmCode("A1B2C3");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A1B2C3", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    // ---- H5 bridge ----

    /** Runs a bridge call the way the WebView does: on its own JavaBridge thread, which has no Looper. */
    private static void onJsThread(JsCall call) throws Exception {
        // A one-slot array lets the lambda hand its error out to the calling thread.
        Throwable[] error = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable e) {
                error[0] = e;
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        // Errors are rethrown as AssertionError only after join, so a failure on the bridge thread
        // still fails the test; idling the main looper afterwards runs any work the call posted
        // there.
        if (error[0] != null) {
            throw new AssertionError(error[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private interface JsCall {
        void run() throws Exception;
    }

    @Test
    public void h5BridgeToastsOpensScreensAndLogsIn() throws Exception {
        PageActivity activity = page(pageData("http://m.app.example/topic", "Topic"));
        ShadowWebView web = shadowOf(activity.webView);
        // Logged out, only user_id=0 is appended, after ? because this URL has no query.
        assertEquals("http://m.app.example/topic?user_id=0", web.getLastLoadedUrl());
        H5EventModule h5 = (H5EventModule) web.getJavascriptInterface("h5event");

        onJsThread(() -> h5.showToast("hello"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // From H5, goPage opens Page2Activity.
        onJsThread(() -> h5.goPage("{\"url\":\"http://m.app.example/next\",\"title\":\"Next\"}"));
        started(activity, Page2Activity.class);
        onJsThread(() -> h5.goProduct(PRODUCT));
        started(activity, ProductActivity.class);
        // editor_type 2 with an image_count also goes to the album picker.
        onJsThread(() -> h5.goAttribute(PRODUCT, "{\"editor_type\":2,\"image_count\":4}"));
        assertEquals(4, started(activity, AlbumPhotoActivity.class).getIntExtra("photo_count", 0));
        onJsThread(() -> h5.goTemplate(PRODUCT, "{\"attribute_id\":5}", "{\"template_id\":8}"));
        started(activity, TemplateDetailActivity.class);
        onJsThread(() -> h5.goEditor(PRODUCT, "{\"attribute_id\":5}", "{\"template_id\":8}"));
        started(activity, EditorNormalActivity.class);
        onJsThread(() -> h5.goPreview("[\"a.jpg\"]"));
        started(activity, CommentPreviewActivity.class);
        onJsThread(h5::goService);
        started(activity, ChatActivity.class);
        // goMall and goHome start MainActivity with menu mall or main.
        onJsThread(h5::goMall);
        assertEquals("mall", started(activity, MainActivity.class).getSerializableExtra("menu"));
        onJsThread(h5::goHome);
        assertEquals("main", started(activity, MainActivity.class).getSerializableExtra("menu"));
        onJsThread(() -> h5.goOrder("{\"order_id\":30001}"));
        started(activity, OrderDetailActivity.class);
        onJsThread(h5::goOrderList);
        started(activity, OrderListActivity.class);

        onJsThread(() -> h5.goShare("{\"title\":\"Offer\",\"url_share\":\"http://m.app.example/s\"}"));
        startedForResult(activity, LoginActivity.class, 0);   // sharing asks for a login first

        // After the login the page is loaded again with the user.
        onJsThread(h5::goLogin);
        ShadowActivity.IntentForResult login = startedForResult(activity, LoginActivity.class, 9999);
        UserData user = loggedIn("13900000308");
        // RESULT_OK after the login reloads the page with the new id and token appended.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("user_id=" + user.user_id + "&user_token=" + user.user_token));

        onJsThread(() -> h5.goShare("{\"title\":\"Offer\",\"url_share\":\"http://m.app.example/s\"}"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        // CALL_PHONE is granted, so goPhone starts ACTION_CALL with a tel: URI built from the
        // phone field.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        onJsThread(() -> h5.goPhone("{\"phone\":\"4000000000\"}"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());

        // goBack finishes the page.
        onJsThread(h5::goBack);
        assertTrue(activity.isFinishing());
    }

    // ---- messages and customer service ----

    @Test
    public void messagesPageAndCustomerService() {
        loggedIn("13900000309");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The casts reach mViewGroup and titleText through the WeexActivity and BaseActivity
        // types.
        waitFor(() -> ((WeexActivity) messages).mViewGroup.getChildCount() > 0);
        assertEquals(messages.getString(R.string.notification_title), ((BaseActivity) messages).titleText.getText().toString());
        assertEquals("http://weex.ixterix.cn/v3/dist/message.js", messages.mWeexInstance.getBundleUrl());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        assertEquals("客服", ((BaseActivity) chat).titleText.getText().toString());
        // The back button finishes the chat screen.
        chat.findViewById(R.id.tvBack).performClick();
        assertTrue(chat.isFinishing());
    }

    // ---- Weex parts ----

    @Test
    public void weexPartsTheAppRegistersWorkAsTheEngineDrivesThem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WXSDKInstance instance = tab(main, "main", HomeFragment.class).mWeexInstance;

        ImageView image = new ImageView(main);
        image.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        // The registered image adapter loads the URL into the fixed-size ImageView; the test waits
        // until a drawable is set.
        WXSDKEngine.getImgLoaderAdapter().setImage(servers.api.url() + "/files/image/banner1.jpg", image,
                WXImageQuality.NORMAL, new WXImageStrategy());
        waitFor(() -> image.getDrawable() != null);

        // A gif component with ref 2 under parent ref 1; the app maps the gif type to WXGifImage,
        // hosted in a GifImageView with no background.
        BasicComponentData gifData = new BasicComponentData("2", "gif", "1");
        gifData.getAttrs().put("src", servers.api.url() + "/files/image/still.jpg");
        WXComponent gif = WXSDKEngine.createComponent(instance, null, gifData);
        assertTrue(gif instanceof WXGifImage && gif.getHostView() instanceof GifImageView);
        assertNull(gif.getHostView().getBackground());

        // Vertical: a bounce scroller whose scrolls reach the instance's scroll listeners.
        WXScroller scroller = (WXScroller) WXSDKEngine.createComponent(instance, null,
                new BasicComponentData("7", "bounce-scroller", "1"));
        assertTrue(scroller instanceof WXBounceScroller && scroller.getHostView() instanceof BounceScrollerView);
        List<String> events = new ArrayList<>();
        instance.getWXScrollListeners().add(new OnWXScrollListener() {
            @Override
            public void onScrolled(View view, int x, int y) {
                events.add("scrolled " + y);
            }

            @Override
            public void onScrollStateChanged(View view, int x, int y, int newState) {
                events.add("state " + newState);
            }
        });
        // A child 1000 high inside a host 200 high leaves room to scroll.
        scroller.getRealView().addView(new View(main), new FrameLayout.LayoutParams(100, 1000));
        ViewGroup host = scroller.getHostView();
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(host, new FrameLayout.LayoutParams(100, 200));
        // Idling lets layout happen before the scroll.
        shadowOf(Looper.getMainLooper()).idle();
        ((BounceScrollerView) host).getInnerView().scrollTo(0, 50);
        // Idling 150 ms lets the scroll-state change be posted, so listeners see the scroll to 50
        // and then state 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(Arrays.asList("scrolled 50", "state 0"), events);

        // Horizontal, as a child whose attributes ask for it.
        BasicComponentData rowData = new BasicComponentData("8", "bounce-scroller", "7");
        // With scrollDirection horizontal the host becomes a WXHorizontalScrollView holding the
        // real view directly.
        rowData.getAttrs().put("scrollDirection", "horizontal");
        WXScroller row = (WXScroller) WXSDKEngine.createComponent(instance, scroller, rowData);
        assertTrue(row.getHostView() instanceof WXHorizontalScrollView);
        assertTrue(row.getRealView().getParent() == row.getHostView());
    }
}
