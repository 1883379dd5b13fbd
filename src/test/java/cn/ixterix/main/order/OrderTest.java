package cn.ixterix.main.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.cloud.UploadActivity;
import cn.ixterix.main.coupon.CouponActivity;
import cn.ixterix.util.FileUtil;
import cn.ixterix.weex.WXEventModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    static HttpParams auth(UserData user) {
        HttpParams p = new HttpParams();
        p.add("user_id", user.user_id);
        p.add("user_token", user.user_token);
        return p;
    }

    /** A default address, as the address book saves it. */
    static void addAddress(UserData user) {
        HttpParams p = auth(user);
        p.add("addresses", "[{\"address_id\":0,\"receiver\":\"王小明\",\"phone\":\"13912345678\",\"province\":\"上海市\","
                + "\"city\":\"上海市\",\"district\":\"黄浦区\",\"address\":\"南京东路1号\",\"type\":1}]");
        call("/user/setting", p);
    }

    /** A photo book made in the editor and put in the cart: the work at the server, its files and the cart entry. */
    static CartData cartWork(UserData user) {
        HttpParams p = auth(user);
        p.add("product_id", 101);
        p.add("attribute_id", 1011);
        p.add("shop_id", 0);
        p.add("activity_id", 0);
        p.add("template_id", 501);
        int worksId = call("/works/add", p).getAsJsonObject("content").get("works_id").getAsInt();
        HttpParams q = auth(user);
        q.add("product_id", 101);
        q.add("shop_id", 0);
        MyWork work = new MyWork();
        work.product = new Gson().fromJson(call("/product/data", q).get("content"), ProductData.class);
        HttpParams a = auth(user);
        a.add("attribute_id", 1011);
        a.add("shop_id", 0);
        work.attribute = new Gson().fromJson(call("/attribute/data", a).get("content"), AttributeData.class);
        FileUtil.saveWorks(worksId, work);
        FileUtil.savePhotos(worksId, Collections.emptyList());
        CartData cart = new CartData();
        cart.works_id = worksId;
        cart.buy_number = 1;
        cart.unit_number = 1;
        cart.product = work.product;
        cart.attribute = work.attribute;
        List<CartData> carts = new ArrayList<>();
        carts.add(cart);
        FileUtil.saveCarts(carts);
        return cart;
    }

    /** The cart tab's page checks an entry out through the bridge. */
    static OrderCommitActivity checkout(CartData cart) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("menu", "cart")).setup().get();
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(main);
        module.goModule("{\"module\":\"commit\",\"data\":" + new Gson().toJson(cart) + "}");
        OrderCommitActivity commit = next(main, OrderCommitActivity.class);
        waitFor(() -> commit.tv_commit_total.getText().length() > 0);
        return commit;
    }

    static JsonArray orders(UserData user) {
        HttpParams p = auth(user);
        p.add("page_no", 0);
        p.add("order_state", -1);
        return call("/order/index", p).getAsJsonObject("content").getAsJsonArray("orders");
    }

    static JsonObject userData(UserData user) {
        return call("/user/data", auth(user)).getAsJsonObject("content");
    }

    static View find(View view, String text) {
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

    static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    /** Hands the result that child set back to the activity that started it for a result. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A tap a moment after the last one (the pay buttons drop taps that come within a second). */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    static String total(OrderCommitActivity commit) {
        return commit.tv_commit_total.getText().toString();
    }

    @Test
    public void checkoutWithQuantityCouponAndWalletIsLeftUnpaidByAlipay() throws Exception {
        UserData user = loggedIn("13800000801");
        addAddress(user);
        servers.api.addBalance(user.user_id, 20, "充值");
        HttpParams code = auth(user);
        code.add("coupon_code", "WELCOME2024");
        call("/coupon/convert", code);
        OrderCommitActivity commit = checkout(cartWork(user));
        assertEquals("王小明", commit.tv_receive_name.getText().toString());
        assertEquals("76.00", total(commit));

        View row = commit.mListView.getChildAt(0);
        row.findViewById(R.id.orderItemAdd).performClick();
        waitFor(() -> "144.00".equals(total(commit)));

        row.findViewById(R.id.orderItemSelectedCopon).performClick();
        Intent started = shadowOf(commit).peekNextStartedActivityForResult().intent;
        CouponActivity coupons = next(commit, CouponActivity.class);
        WXEventModule page = new WXEventModule();
        page.mWXSDKInstance = new WXSDKInstance(coupons);
        page.goModule("{\"module\":\"coupon\",\"coupon\":{\"coupon_data_id\":" + servers.api.couponIds(user.user_id).get(0)
                + ",\"coupon_name\":\"满50减10\",\"product_id\":\"\"}}");
        returnResult(commit, started, coupons);
        waitFor(() -> "134.00".equals(total(commit)));

        commit.toggleButton.performClick();
        clickDialog("开启");
        waitFor(() -> "124.00".equals(total(commit)));

        tap(commit.btnAlipay);
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = orders(user).get(0).getAsJsonObject();
        assertEquals(0, order.get("order_state").getAsInt());
        assertEquals(124f, order.get("order_sum").getAsFloat(), 0.001);
        assertEquals(2, order.getAsJsonArray("works").get(0).getAsJsonObject().get("product_num").getAsInt());
        assertEquals(0f, userData(user).get("balance").getAsFloat(), 0.001);
    }

    /** The paid works are queued for upload, the cart and pay data cleared, then the user centre and the upload open. */
    static void assertHandedToUpload(OrderCommitActivity commit, int worksId) {
        waitFor(() -> shadowOf(commit).peekNextStartedActivity() != null);
        Intent menu = shadowOf(commit).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("setting", menu.getSerializableExtra("menu"));
        assertEquals(UploadActivity.class.getName(), shadowOf(commit).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(FileUtil.readUploadWorks(worksId));
        assertTrue(FileUtil.readCarts().isEmpty());
        assertNull(FileUtil.readPayData());
    }

    @Test
    public void anOrderPaidElsewhereIsSeenOnBackAndItsWorkGoesToTheUpload() throws Exception {
        UserData user = loggedIn("13800000802");
        addAddress(user);
        CartData cart = cartWork(user);
        OrderCommitActivity commit = checkout(cart);
        tap(commit.btnAlipay);
        waitFor(() -> "订单支付失败".equals(ShadowToast.getTextOfLatestToast()));

        servers.api.markPaid(orders(user).get(0).getAsJsonObject().get("order_id").getAsInt());
        commit.onClickBack();
        clickDialog("否");
        assertHandedToUpload(commit, cart.works_id);
    }

    @Test
    public void aWalletCoveringTheWholeOrderMakesItFree() throws Exception {
        UserData user = loggedIn("13800000803");
        addAddress(user);
        servers.api.addBalance(user.user_id, 100, "充值");
        CartData cart = cartWork(user);
        OrderCommitActivity commit = checkout(cart);
        assertEquals(View.GONE, commit.btnFreePay.getVisibility());

        commit.toggleButton.performClick();
        waitFor(() -> commit.btnFreePay.getVisibility() == View.VISIBLE);
        tap(commit.btnFreePay);
        assertHandedToUpload(commit, cart.works_id);
        assertEquals(1, orders(user).get(0).getAsJsonObject().get("order_state").getAsInt());
        assertEquals(24f, userData(user).get("balance").getAsFloat(), 0.001);
    }

    @Test
    public void payingNeedsAnAddressAndTheWechatAppAndTheWalletSomeBalance() throws Exception {
        UserData user = loggedIn("13800000804");
        OrderCommitActivity commit = checkout(cartWork(user));
        assertEquals(View.VISIBLE, commit.tv_order_user_message.getVisibility());
        tap(commit.btnAlipay);
        assertEquals(commit.getString(R.string.please_input_address), ShadowToast.getTextOfLatestToast());

        commit.toggleButton.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(commit.toggleButton.isChecked());

        addAddress(user);
        OrderCommitActivity again = checkout(cartWork(user));
        tap(again.btnWechat);
        assertEquals(again.getString(R.string.message_wechat_not_insalll), ShadowToast.getTextOfLatestToast());
        assertEquals(0, orders(user).size());
    }
}
