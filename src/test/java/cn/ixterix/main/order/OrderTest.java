/*
 * Drives checkout, payment and the order screens against the API and object store in servers.
 * Helpers create what a user has at the server (addresses, works, orders) and on the phone (saved
 * works and carts). Screens are then opened natively or through the Weex and web bridges. Results
 * are handed back by hand with returnResult, asynchronous work is awaited with waitFor, and
 * dialogs are answered by finding a button by its label. Every pay attempt here except the
 * wallet-only one ends in a failure toast, so order states are moved at the server with markPaid
 * and setOrderState to reach the later screens.
 */
package cn.ixterix.main.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.OrderData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.h5.H5EventModule;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.address.AddressListActivity;
import cn.ixterix.main.cloud.UploadActivity;
import cn.ixterix.main.comments.CommentPhotoActivity;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.main.coupon.CouponActivity;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.util.FileUtil;
import cn.ixterix.weex.WXEventModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders: checkout and payment, the order lists, detail, tracking, re-edit, comments and after-sales. */
public class OrderTest extends AppTest {

    // ---- what the user has at the server and on the phone -------------------------------------------------

    static HttpParams auth(UserData user) {
        // Builds the user id and token pair that the helpers then add their own fields to.
        HttpParams p = new HttpParams();
        p.add("user_id", user.user_id);
        p.add("user_token", user.user_token);
        return p;
    }

    /** A default address, as the address book saves it. */
    static void addAddress(UserData user) {
        addAddress(user, "王小明", "上海市", "黄浦区", 1);
    }

    static void addAddress(UserData user, String receiver, String city, String district, int type) {
        HttpParams p = auth(user);
        // The address list is sent as a JSON string built by concatenation. The single-argument
        // form passes type 1 for the default address, and a second address in these tests uses 0.
        p.add("addresses", "[{\"address_id\":0,\"receiver\":\"" + receiver + "\",\"phone\":\"13912345678\",\"province\":\""
                + city + "\",\"city\":\"" + city + "\",\"district\":\"" + district + "\",\"address\":\"南京东路1号\",\"type\":"
                + type + "}]");
        call("/user/setting", p);
    }

    static int addressId(UserData user) {
        // Takes the first address the server returns in the user's data.
        return userData(user).getAsJsonArray("addresses").get(0).getAsJsonObject().get("address_id").getAsInt();
    }

    static JsonObject userData(UserData user) {
        return call("/user/data", auth(user)).getAsJsonObject("content");
    }

    /** A photo book (template 501) made in the editor and put in the cart: the work at the server, its files, the cart. */
    static CartData cartWork(UserData user) {
        HttpParams p = auth(user);
        p.add("product_id", 101);
        p.add("attribute_id", 1011);
        p.add("shop_id", 0);
        p.add("activity_id", 0);
        p.add("template_id", 501);
        // The work is created at the server first, so that its works_id can key the stored work,
        // its photos and the cart entry.
        int worksId = call("/works/add", p).getAsJsonObject("content").get("works_id").getAsInt();
        HttpParams product = auth(user);
        product.add("product_id", 101);
        product.add("shop_id", 0);
        HttpParams attribute = auth(user);
        attribute.add("attribute_id", 1011);
        attribute.add("shop_id", 0);
        MyWork work = new MyWork();
        // The product and attribute are fetched from the server and parsed with Gson into the
        // stored work, and the cart entry reuses the same objects.
        work.product = new Gson().fromJson(call("/product/data", product).get("content"), ProductData.class);
        work.attribute = new Gson().fromJson(call("/attribute/data", attribute).get("content"), AttributeData.class);
        FileUtil.saveWorks(worksId, work);
        // An empty photo list is stored alongside the work.
        FileUtil.savePhotos(worksId, Collections.emptyList());
        CartData cart = new CartData();
        cart.works_id = worksId;
        cart.buy_number = 1;
        cart.unit_number = 1;
        cart.product = work.product;
        cart.attribute = work.attribute;
        // Saves a cart holding just this one entry of one copy.
        FileUtil.saveCarts(new ArrayList<>(Collections.singletonList(cart)));
        return cart;
    }

    /** The work's upload: its pages and its photo (from template 501), as the upload leaves them in the store. */
    static void uploaded(UserData user, int worksId) {
        // Copies the template's files to where an upload would leave them. A .json key such as
        // template/501/a.json becomes works/<worksId>/a.json, and ixterix.png goes under
        // user/<user_id>/; other keys are skipped.
        for (String key : servers.oss.keys("template/501/")) {
            String name = key.substring("template/501/".length());
            if (name.endsWith(".json")) {
                servers.oss.put("works/" + worksId + "/" + name, servers.oss.get(key), "application/json");
            } else if (name.equals("ixterix.png")) {
                servers.oss.put("user/" + user.user_id + "/" + name, servers.oss.get(key), "image/png");
            }
        }
    }

    /** Orders the user placed earlier (unpaid, oldest first), each of one copy of the work. */
    static List<Integer> placeOrders(UserData user, int worksId, int count) {
        // Every order uses the first address and sends order_balance 0. The ids are returned in
        // placement order, so the last one is the newest.
        int addressId = addressId(user);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            HttpParams p = auth(user);
            p.add("address_id", addressId);
            p.add("works", "[{\"id\":" + worksId + ",\"unit\":1,\"num\":1}]");
            p.add("order_balance", 0);
            ids.add(call("/order/add", p).getAsJsonObject("content").get("order_id").getAsInt());
        }
        return ids;
    }

    /** The user's orders at the server, newest first. */
    static JsonArray orders(UserData user) {
        HttpParams p = auth(user);
        // Only page 0 is requested.
        p.add("page_no", 0);
        p.add("order_state", -1);
        return call("/order/index", p).getAsJsonObject("content").getAsJsonArray("orders");
    }

    // ---- screens ------------------------------------------------------------------------------------------

    static MainActivity main(String menu) {
        // The menu extra picks the tab the main screen opens on, such as cart or setting.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("menu", menu)).setup().get();
    }

    /** The Weex bridge as the page shown in the activity calls it. */
    static WXEventModule bridge(Activity activity) {
        WXEventModule module = new WXEventModule();
        // Binding the module to a WXSDKInstance built on the activity makes its calls act on that
        // screen, as if its page had made them.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        return module;
    }

    /** The cart tab's page checks an entry out. */
    static OrderCommitActivity checkout(CartData cart) throws Exception {
        MainActivity main = main("cart");
        // The commit module's data is the cart entry serialized with Gson.
        bridge(main).goModule("{\"module\":\"commit\",\"data\":" + new Gson().toJson(cart) + "}");
        OrderCommitActivity commit = next(main, OrderCommitActivity.class);
        // The total is filled in later, so the helper waits until it shows.
        waitFor(() -> total(commit).length() > 0);
        return commit;
    }

    static String total(OrderCommitActivity commit) {
        return commit.tv_commit_total.getText().toString();
    }

    /** The user centre's web page calls the h5event bridge. */
    static OrderListActivity openOrderList() {
        PageData page = new PageData();
        page.url = "https://m.photobook.example/user/index.html";
        page.title = "我的";
        // The web screen is built on a user-centre page. The interface it registered under h5event
        // is taken from the shadow WebView and called directly, as the page's script would call
        // it.
        PageActivity web = Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("page", page)).setup().get();
        ((H5EventModule) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("h5event")).goOrderList();
        return next(web, OrderListActivity.class);
    }

    static int rows(OrderListActivity list) {
        ListView lv = list.mListView.getRefreshableView();
        // Counts only order rows: for example, a ListView of 12 items with one header and one
        // footer holds 10 orders.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The row showing the order on the screen. */
    static View row(OrderListActivity list, int orderId) {
        ListView lv = list.mListView.getRefreshableView();
        // Searches only the children laid out now, matching on the order number text, so an order
        // that is not laid out is not found.
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView number = lv.getChildAt(i).findViewById(R.id.tvOrderNumber);
            if (number != null && number.getText().toString().equals(String.valueOf(orderId))) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row for order " + orderId);
    }

    /** What the list calls when the user pulls up at its end, which its mode must allow. */
    @SuppressWarnings("unchecked")
    static void pullUp(OrderListActivity list) throws Exception {
        // The mode check makes a list that cannot pull from its end fail here, instead of loading
        // anyway.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.mListView.getMode());
        // PullToRefreshBase keeps its listener in a private field, so it is read by reflection and
        // called as a pull-up gesture would call it.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list.mListView)).onPullUpToRefresh(list.mListView);
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString();
    }

    static View find(View view, String text) {
        // Searches depth first and returns the first TextView whose whole text equals the given
        // text, or null when none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void clickDialog(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button is found by its label inside the latest dialog's window, so the helper works
        // whatever the dialog's layout.
        View view = find(dialog.getWindow().getDecorView(), button);
        assertNotNull("no button " + button, view);
        view.performClick();
    }

    /**
     * A tap once the screen has settled (bound views drop a tap that comes before the last one is done).
     * Pay buttons also drop a tap within a second of another, so each screen here pays once.
     */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Hands the result the finished child set back to the activity that started it. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        // The child must have finished. Its result code and data are then delivered to the parent
        // together with the intent that started it.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A JS callback that keeps what it is handed. */
    static class Answer implements JSCallback {
        Object data;

        /**
         * Both callback forms keep only the latest data handed over.
         */
        public void invoke(Object data) {
            this.data = data;
        }

        public void invokeAndKeepAlive(Object data) {
            this.data = data;
        }
    }

    /** After payment: the work is queued for upload, cart and pay data cleared, the user centre and the upload open. */
    static void assertHandedToUpload(Activity payer, int worksId) {
        // The upload screen is started first and the main screen second, and
        // getNextStartedActivity pops them in that order.
        waitFor(() -> shadowOf(payer).peekNextStartedActivity() != null);
        assertEquals(UploadActivity.class.getName(), shadowOf(payer).getNextStartedActivity().getComponent().getClassName());
        Intent menu = shadowOf(payer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("setting", menu.getSerializableExtra("menu"));
        assertNotNull(FileUtil.readUploadWorks(worksId));
        assertTrue(FileUtil.readCarts().isEmpty());
        assertNull(FileUtil.readPayData());
    }

    // ---- native checkout and payment --------------------------------------------------------------

    @Test
    public void checkoutWithQuantityCouponAndWalletIsLeftUnpaidByAlipay() throws Exception {
        UserData user = loggedIn("13800000801");
        addAddress(user);
        // A wallet balance of 20 and a converted coupon are set up at the server before the
        // checkout.
        servers.api.addBalance(user.user_id, 20, "充值");
        HttpParams code = auth(user);
        code.add("coupon_code", "WELCOME2024");
        call("/coupon/convert", code);
        OrderCommitActivity commit = checkout(cartWork(user));
        assertEquals("王小明", commit.tv_receive_name.getText().toString());
        // One copy of the work, with the default address filled in, totals 76.00.
        assertEquals("76.00", total(commit));

        View row = commit.mListView.getChildAt(0);
        // The plus button on the first row raises the quantity to 2 and the total to 144.00.
        row.findViewById(R.id.orderItemAdd).performClick();
        waitFor(() -> "144.00".equals(total(commit)));

        row.findViewById(R.id.orderItemSelectedCopon).performClick();
        Intent started = shadowOf(commit).peekNextStartedActivityForResult().intent;
        CouponActivity coupons = next(commit, CouponActivity.class);
        // The coupon screen's page reports the user's first coupon through the bridge. Once the
        // result is handed back, the total drops by 10 to 134.00.
        bridge(coupons).goModule("{\"module\":\"coupon\",\"coupon\":{\"coupon_data_id\":" + servers.api.couponIds(user.user_id).get(0)
                + ",\"coupon_name\":\"满50减10\",\"product_id\":\"\"}}");
        returnResult(commit, started, coupons);
        waitFor(() -> "134.00".equals(total(commit)));

        // Turning the wallet on asks for confirmation, which is answered by its button label; the
        // total then drops by another 10 to 124.00.
        commit.toggleButton.performClick();
        clickDialog("开启");
        waitFor(() -> "124.00".equals(total(commit)));

        // The pay attempt ends in the failure toast. The server then holds the order in state 0
        // with sum 124 and quantity 2, and the wallet reads 0.
        tap(commit.btnAlipay);
        waitForToast("订单支付失败");
        JsonObject order = orders(user).get(0).getAsJsonObject();
        assertEquals(0, order.get("order_state").getAsInt());
        assertEquals(124f, order.get("order_sum").getAsFloat(), 0.001);
        assertEquals(2, order.getAsJsonArray("works").get(0).getAsJsonObject().get("product_num").getAsInt());
        assertEquals(0f, userData(user).get("balance").getAsFloat(), 0.001);
    }

    @Test
    public void anOrderPaidMeanwhileIsSeenOnBackAndItsWorkGoesToTheUpload() throws Exception {
        UserData user = loggedIn("13800000802");
        addAddress(user);
        CartData cart = cartWork(user);
        OrderCommitActivity commit = checkout(cart);
        // The failed pay attempt leaves the order created and unpaid.
        tap(commit.btnAlipay);
        waitForToast("订单支付失败");

        // The order is marked paid at the server while the screen is open. On leaving, answering
        // no in the dialog lets the screen find the order paid and hand the work to the upload.
        servers.api.markPaid(orders(user).get(0).getAsJsonObject().get("order_id").getAsInt());
        commit.onClickBack();
        clickDialog(commit.getString(R.string.no));
        assertHandedToUpload(commit, cart.works_id);
    }

    @Test
    public void aWalletCoveringTheWholeOrderMakesItFree() throws Exception {
        UserData user = loggedIn("13800000803");
        addAddress(user);
        servers.api.addBalance(user.user_id, 100, "充值");
        CartData cart = cartWork(user);
        OrderCommitActivity commit = checkout(cart);
        // The free-pay button stays hidden while the wallet is off.
        assertEquals(View.GONE, commit.btnFreePay.getVisibility());

        // With 100 in the wallet and a total of 76.00, turning the wallet on shows the free-pay
        // button. Paying with it leaves 100 - 76 = 24 in the wallet and the order in state 1.
        commit.toggleButton.performClick();
        waitFor(() -> commit.btnFreePay.getVisibility() == View.VISIBLE);
        tap(commit.btnFreePay);
        assertHandedToUpload(commit, cart.works_id);
        assertEquals(1, orders(user).get(0).getAsJsonObject().get("order_state").getAsInt());
        assertEquals(24f, userData(user).get("balance").getAsFloat(), 0.001);
    }

    @Test
    public void payingNeedsAnAddressTheWechatAppAndAWalletBalance() throws Exception {
        UserData user = loggedIn("13800000804");
        OrderCommitActivity commit = checkout(cartWork(user));
        // With no address saved, the message view is shown, and a pay tap only toasts
        // please_input_address.
        assertEquals(View.VISIBLE, commit.tv_order_user_message.getVisibility());
        tap(commit.btnAlipay);
        assertEquals(commit.getString(R.string.please_input_address), ShadowToast.getTextOfLatestToast());

        // With no wallet balance, the toggle shows one dialog and stays off.
        commit.toggleButton.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(commit.toggleButton.isChecked());

        // The address is added at the server and then picked from the address list, where the
        // first data row comes right after the headers.
        addAddress(user);
        tap(commit.findViewById(R.id.rl_user_receive_address));
        Intent started = shadowOf(commit).peekNextStartedActivityForResult().intent;
        AddressListActivity addresses = next(commit, AddressListActivity.class);
        ListView lv = addresses.findViewById(R.id.adress_list);
        waitFor(() -> lv.getCount() == lv.getHeaderViewsCount() + 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        returnResult(commit, started, addresses);
        assertEquals("王小明", commit.tv_receive_name.getText().toString());

        // A fresh checkout tries the other pay button, which toasts that its app is missing; none
        // of these attempts created an order.
        OrderCommitActivity again = checkout(cartWork(user));
        tap(again.btnWechat);
        assertEquals(again.getString(R.string.message_wechat_not_insalll), ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders(user).size());
    }

    // ---- Weex checkout and paying again ---------------------------------------------------------------

    @Test
    public void theWeexCheckoutCreatesTheOrderAndAlipayLeavesItUnpaid() throws Exception {
        UserData user = loggedIn("13800000818");
        addAddress(user);
        CartData cart = cartWork(user);
        MainActivity main = main("cart");
        // The payment module takes the cart entries as a JSON array and opens OrderCalcuActivity,
        // whose Weex page is awaited as the first child of main_container.
        bridge(main).goModule("{\"module\":\"payment\",\"extra_Type\":\"cart\",\"cartDataList\":[" + new Gson().toJson(cart) + "]}");
        OrderCalcuActivity calcu = next(main, OrderCalcuActivity.class);
        ViewGroup page = calcu.findViewById(R.id.main_container);
        waitFor(() -> page.getChildCount() > 0);

        // goPayWidget gets the pay details as the page would pass them. The callback receives the
        // created order's id, which must match the newest order at the server.
        JsonObject pay = new JsonObject();
        pay.addProperty("srcPrices", 76);
        pay.addProperty("addressId", addressId(user));
        pay.addProperty("payType", 100);
        pay.addProperty("works", "[{\"id\":" + cart.works_id + ",\"unit\":1,\"num\":1}]");
        Answer created = new Answer();
        bridge(calcu).goPayWidget(pay.toString(), created);
        waitForToast("订单支付失败");
        JsonObject order = orders(user).get(0).getAsJsonObject();
        assertEquals(order.get("order_id").getAsInt(), created.data);
        assertEquals(0, order.get("order_state").getAsInt());

        // Back does not leave at once: a dialog asks first, and the screen finishes only after
        // sure is pressed.
        calcu.onBackPressed();
        assertFalse(calcu.isFinishing());
        clickDialog(calcu.getString(R.string.sure));
        assertTrue(calcu.isFinishing());
    }

    @Test
    public void anUnpaidOrderIsPaidAgainFromTheWeexList() throws Exception {
        UserData user = loggedIn("13800000819");
        addAddress(user);
        int orderId = placeOrders(user, cartWork(user).works_id, 1).get(0);
        MainActivity main = main("setting");
        bridge(main).goOrderList("");
        Order2ListActivity list = next(main, Order2ListActivity.class);
        HttpParams p = auth(user);
        p.add("order_id", orderId);
        // The againPayment module gets the order's detail exactly as /order/data returns it.
        bridge(list).goModule("{\"module\":\"againPayment\",\"orderDetailData\":" + call("/order/data", p).get("content") + "}");
        OrderAgainCalcuActivity again = next(list, OrderAgainCalcuActivity.class);

        // Paying again for the same order ends in the failure toast. The test expects no new order
        // and the old order still in state 0.
        bridge(again).goPayment(orderId, 76f, 100);
        waitForToast("订单支付失败");
        assertEquals(1, orders(user).size());
        assertEquals(0, servers.api.orderState(orderId));
    }

    // ---- the native order list -----------------------------------------------------------

    @Test
    public void theOrderListPagesAndSwitchesStates() throws Exception {
        UserData user = loggedIn("13800000811");
        addAddress(user);
        // Twelve orders are placed and the oldest is marked paid. The first page shows 10 rows,
        // and a pull-up loads the last 2.
        List<Integer> ids = placeOrders(user, cartWork(user).works_id, 12);
        servers.api.markPaid(ids.get(0));
        OrderListActivity list = openOrderList();
        waitFor(() -> rows(list) == 10);
        pullUp(list);
        waitFor(() -> rows(list) == 12);

        ((ViewGroup) list.navlistView.getChildAt(0)).getChildAt(1).performClick();
        // The second tab of the state bar, tapped just above, lists only state-0 orders: 10 rows,
        // then 11 after a pull-up, since one of the 12 orders is paid.
        waitFor(() -> rows(list) == 10);
        pullUp(list);
        waitFor(() -> rows(list) == 11);
        ListView lv = list.mListView.getRefreshableView();
        for (int i = 0; i < 11; i++) {
            assertEquals(0, ((OrderData.Orders) lv.getItemAtPosition(lv.getHeaderViewsCount() + i)).order_state);
        }
    }

    @Test
    public void anUnpaidOrPendingOrderIsCancelledFromTheList() {
        UserData user = loggedIn("13800000812");
        addAddress(user);
        // Of three orders, the middle one stays unpaid and the last is paid and moved to state 2.
        // Both are cancelled from their rows; each goes to state 20 at the server and leaves the
        // list.
        List<Integer> ids = placeOrders(user, cartWork(user).works_id, 3);
        int orderId = ids.get(1);
        servers.api.markPaid(ids.get(2));
        servers.api.setOrderState(ids.get(2), 2);
        OrderListActivity list = openOrderList();
        waitFor(() -> rows(list) == 3);
        row(list, orderId).findViewById(R.id.tvCancelOrder).performClick();
        clickDialog(list.getString(R.string.sure));
        waitFor(() -> rows(list) == 2 && servers.api.orderState(orderId) == 20);
        row(list, ids.get(2)).findViewById(R.id.tvCancelOrder).performClick();
        clickDialog(list.getString(R.string.sure));
        waitFor(() -> rows(list) == 1 && servers.api.orderState(ids.get(2)) == 20);
        // The server's list then holds only the first order, so the cancelled orders are left out
        // of it.
        assertEquals(1, orders(user).size());
    }

    @Test
    public void aShippedOrderShowsItsDetailAndTracking() {
        UserData user = loggedIn("13800000813");
        addAddress(user);
        int orderId = placeOrders(user, cartWork(user).works_id, 1).get(0);
        servers.api.markPaid(orderId);
        servers.api.setOrderState(orderId, 4);
        OrderListActivity list = openOrderList();
        waitFor(() -> rows(list) == 1);
        ListView lv = list.mListView.getRefreshableView();
        View row = row(list, orderId);
        // The item click passes the row's own position, which counts any headers.
        lv.performItemClick(row, lv.getPositionForView(row), 0);

        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        waitFor(() -> detail.ll_loading.getVisibility() == View.GONE);
        assertEquals("王小明", detail.orderDetailName.getText().toString());
        // The address line joins province, city, district and street with no separator, so a city
        // saved as both province and city appears twice.
        assertEquals("上海市上海市黄浦区南京东路1号", detail.orderDetailAddress.getText().toString());
        assertEquals("¥ 76.00", detail.odPrice.getText().toString());
        // The tracking button sits on the first order row after the detail list's headers.
        detail.mListView.getChildAt(detail.mListView.getHeaderViewsCount()).findViewById(R.id.ordOrderFollow).performClick();

        OrderFollowActivity follow = next(detail, OrderFollowActivity.class);
        waitFor(() -> follow.tvFollowNum.getText().length() > 0);
        // The tracking number is SF followed by 1000000000 plus the order id; order 7, for
        // example, gives SF1000000007. Three tracking steps are listed.
        assertEquals("SF" + (1000000000L + orderId), follow.tvFollowNum.getText().toString());
        assertEquals("顺丰速运", follow.tvFollowCompany.getText().toString());
        assertEquals(3, follow.lvOrderFollow.getAdapter().getCount());
        // Copying puts the shown number on the clipboard.
        follow.findViewById(R.id.tv_follow_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) follow.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(follow.tvFollowNum.getText().toString(), clipboard.getText().toString());
    }

    /** Orders the work, has it paid and sent back for changes (state 12), and taps 重新编辑 on its row. */
    private OrderListActivity reEditFromTheList(UserData user, int worksId) {
        int orderId = placeOrders(user, worksId, 1).get(0);
        servers.api.markPaid(orderId);
        servers.api.setOrderState(orderId, 12);
        OrderListActivity list = openOrderList();
        waitFor(() -> rows(list) == 1);
        row(list, orderId).findViewById(R.id.tvReedit).performClick();
        return list;
    }

    @Test
    public void anOrderToBeModifiedReopensItsWorkInTheEditor() {
        UserData user = loggedIn("13800000816");
        addAddress(user);
        int worksId = cartWork(user).works_id;
        // The template's files are copied into the work's upload, so the re-edit has pages and a
        // photo to rebuild the work from.
        uploaded(user, worksId);
        OrderListActivity list = reEditFromTheList(user, worksId);

        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The editor intent carries modify_edit, the works id, and the rebuilt work with the
        // server's product and 4 pages. It also carries 4 photos, and the first photo's path names
        // a file that exists.
        Intent editor = shadowOf(list).peekNextStartedActivity();
        assertTrue(editor.getBooleanExtra("modify_edit", false));
        assertEquals(worksId, editor.getIntExtra("works_id", 0));
        MyWork work = (MyWork) editor.getSerializableExtra("mywork");
        assertEquals("方形照片书", work.product.product_name);
        assertEquals(4, work.pages.size());
        List<?> photos = (List<?>) editor.getSerializableExtra("photos");
        assertEquals(4, photos.size());
        assertTrue(new File(((PhotoData) photos.get(0)).path).exists());
        next(list, EditorNormalActivity.class);
    }

    @Test
    public void reEditingAWorkWithNoEditablePagesDoesNotLeaveTheLoadingUp() {
        UserData user = loggedIn("13800000820");
        addAddress(user);
        int worksId = cartWork(user).works_id;
        // a photo print's upload is a list of photos, with no pages to edit
        servers.oss.put("works/" + worksId + "/content.json", "[{\"path\":\"1.jpg\"}]".getBytes(), "application/json");
        reEditFromTheList(user, worksId);
        // Re-editing shows a loading dialog at once, and the test requires it to close even though
        // the upload has no pages.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());

        MainActivity main = main("setting");
        bridge(main).goOrderList("");
        Order2ListActivity weexList = next(main, Order2ListActivity.class);
        // The Weex list's re-edit path is checked the same way, using the order as the server
        // lists it.
        bridge(weexList).gotoReEdit(orders(user).get(0).toString(), false);
        Dialog weexLoading = ShadowDialog.getLatestDialog();
        assertTrue(weexLoading.isShowing());
        waitFor(() -> !weexLoading.isShowing());
    }

    @Test
    public void aFinishedOrderIsCommentedWithPhotosAndTheListReloads() throws Exception {
        UserData user = loggedIn("13800000814");
        addAddress(user);
        // The last of 11 orders placed is marked paid and moved to state 5, and both list pages
        // are loaded before its row is tapped.
        int orderId = placeOrders(user, cartWork(user).works_id, 11).get(10);
        servers.api.markPaid(orderId);
        servers.api.setOrderState(orderId, 5);
        OrderListActivity list = openOrderList();
        waitFor(() -> rows(list) == 10);
        pullUp(list);
        waitFor(() -> rows(list) == 11);

        row(list, orderId).findViewById(R.id.tvComment).performClick();
        Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
        CommentActivity comment = next(list, CommentActivity.class);
        assertEquals("发表评论", title(comment));
        Answer answer = new Answer();
        // goPhoto hands the order to the comment page's bridge as JSON, which starts
        // CommentPhotoActivity for a result.
        bridge(comment).goPhoto(new Gson().toJson(started.getSerializableExtra("order")), 0, 9, answer, 0);
        Intent pick = shadowOf(comment).peekNextStartedActivityForResult().intent;
        assertEquals(CommentPhotoActivity.class.getName(), pick.getComponent().getClassName());
        PhotoData photo = new PhotoData();
        photo.path = "/sdcard/DCIM/1.jpg";
        ArrayList<PhotoData> photos = new ArrayList<>(Collections.singletonList(photo));
        // The picked photos come back to the bridge callback under the photos key.
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        assertEquals(photos, ((Map<?, ?>) answer.data).get("photos"));

        // Leaving asks first. After sure, the list gets the result and reloads from its first
        // page: 10 rows, then 11 after a pull-up.
        comment.onBackPressed();
        clickDialog(comment.getString(R.string.sure));
        returnResult(list, started, comment);
        waitFor(() -> rows(list) == 10);
        pullUp(list);
        waitFor(() -> rows(list) == 11);
    }

    @Test
    public void afterSalesIsAppliedForFromTheList() throws Exception {
        UserData user = loggedIn("13800000815");
        addAddress(user);
        int orderId = placeOrders(user, cartWork(user).works_id, 1).get(0);
        servers.api.markPaid(orderId);
        servers.api.setOrderState(orderId, 4);
        OrderListActivity list = openOrderList();
        waitFor(() -> rows(list) == 1);
        // The after-sales button opens a web page for choosing the type. Its bridge call with
        // afterType and title opens Comment2Activity, titled from that JSON.
        row(list, orderId).findViewById(R.id.tvAfterMarket).performClick();
        PageActivity types = next(list, PageActivity.class);
        assertEquals("选择售后类型", title(types));

        bridge(types).gotoAftermarketApply("{\"orderId\":" + orderId + ",\"afterType\":1,\"title\":\"申请退款\"}");
        Comment2Activity apply = next(types, Comment2Activity.class);
        assertEquals("申请退款", title(apply));
        // Cancel in the back dialog keeps the screen open, while sure finishes it.
        apply.onBackPressed();
        clickDialog(apply.getString(R.string.cancel));
        assertFalse(apply.isFinishing());
        apply.onBackPressed();
        clickDialog(apply.getString(R.string.sure));
        assertTrue(apply.isFinishing());
    }

    // ---- the Weex order list and detail ---------------------------------------------------------------

    @Test
    public void theWeexOrderPagesChangeAnOrdersAddressAndReEditItsWork() throws Exception {
        UserData user = loggedIn("13800000817");
        addAddress(user);
        // A second address with type 0 is added, giving the address change a target.
        addAddress(user, "李四", "北京市", "东城区", 0);
        int worksId = cartWork(user).works_id;
        uploaded(user, worksId);
        int orderId = placeOrders(user, worksId, 1).get(0);
        MainActivity main = main("setting");
        // The list takes its title from the JSON passed to goOrderList.
        bridge(main).goOrderList("{\"title\":\"我的订单\",\"order_state\":-1,\"source\":\"android\"}");
        Order2ListActivity list = next(main, Order2ListActivity.class);
        assertEquals("我的订单", title(list));

        // The order JSON is read once and reused for both the detail and the re-edit.
        String order = orders(user).get(0).toString();
        bridge(list).goOrder(order);
        OrderDetail2Activity detail = next(list, OrderDetail2Activity.class);
        bridge(detail).goModifyAddressList(orderId);
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        AddressListActivity addresses = next(detail, AddressListActivity.class);
        ListView lv = addresses.findViewById(R.id.adress_list);
        waitFor(() -> lv.getCount() == lv.getHeaderViewsCount() + 2);
        // Picking the second address row changes the order's receiver at the server, which is
        // polled until it matches the second address.
        lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
        returnResult(detail, started, addresses);
        HttpParams p = auth(user);
        p.add("order_id", orderId);
        waitFor(() -> "李四".equals(call("/order/data", p).getAsJsonObject("content").get("receiver").getAsString()));

        // The order is then marked paid and set to state 12, and re-editing from the Weex list
        // opens the editor with the template's 4 pages.
        servers.api.markPaid(orderId);
        servers.api.setOrderState(orderId, 12);
        bridge(list).gotoReEdit(order, false);
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(EditorNormalActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(4, ((MyWork) editor.getSerializableExtra("mywork")).pages.size());
    }
}
