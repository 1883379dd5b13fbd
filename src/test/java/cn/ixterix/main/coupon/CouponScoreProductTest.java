/*
 * Robolectric tests that drive the coupon, points, product and search screens the way the Weex
 * page bridge does. Each test builds a host activity, calls a WXEventModule method on it with a
 * JSON string, takes the started screen with next, and then asserts on its views, toasts, dialogs
 * or result intent. Coupon and score counts are checked against the server through userData rather
 * than read off the screen. loggedIn, next, call, waitFor and servers are inherited from AppTest.
 */
package cn.ixterix.main.coupon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.CouponData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.product.ProductActivity;
import cn.ixterix.main.product.ProductSearchActivity;
import cn.ixterix.main.score.ScoreEarnActivity;
import cn.ixterix.main.score.ScoreHistoryActivity;
import cn.ixterix.main.score.SignInDialog;
import cn.ixterix.util.FileUtil;
import cn.ixterix.weex.WXEventModule;

import static cn.ixterix.main.address.AddressTest.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons, points, the product page and search. */
public class CouponScoreProductTest extends AppTest {

    /** The Weex bridge as a page inside the given screen calls it. */
    static WXEventModule bridge(Activity host) {
        // The module is tied to an SDK instance built on host, so the screens its methods open are
        // started from host, which is where next then looks for them.
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(host);
        return module;
    }

    static MainActivity main() {
        // setup() carries the activity through create, start and resume, so its views are laid out
        // and ready to click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static JsonObject userData(UserData user) {
        HttpParams p = new HttpParams();
        p.add("user_id", user.user_id);
        p.add("user_token", user.user_token);
        // The user's id and token go to /user/data, and the "content" object comes back; tests
        // read its "coupon" and "score" counts from it.
        return call("/user/data", p).getAsJsonObject("content");
    }

    static String text(Activity a, int id) {
        // Casts to TextView, so the id must name a TextView or one of its subclasses.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void exchangeACouponCodeAfterAShortOneIsIgnored() throws Exception {
        UserData user = loggedIn("13800000911");
        MainActivity main = main();
        bridge(main).goModule("{\"module\":\"coupon\"}");
        CouponActivity coupons = next(main, CouponActivity.class);
        // Opened from the main screen, the intent carries product_id -1. The default of 0 passed
        // here proves the extra was actually set, so this is the listing mode and not the picker.
        assertEquals(-1, coupons.getIntent().getIntExtra("product_id", 0));

        TextView code = coupons.findViewById(R.id.edtConvertCode);
        code.setText("WELCOME");
        coupons.findViewById(R.id.btnConvert).performClick();
        // The short code is expected to be dropped without a request: no toast appears and the
        // server count stays at 0.
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, userData(user).get("coupon").getAsInt());

        // Spaces around a valid code are expected not to stop the exchange. On success the field
        // is emptied and the count goes from 0 to 1.
        code.setText(" WELCOME2024 ");
        coupons.findViewById(R.id.btnConvert).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", code.getText().toString());
        assertEquals(1, userData(user).get("coupon").getAsInt());

        coupons.findViewById(R.id.coupon_i).performClick();
        CouponRuleActivity rules = next(coupons, CouponRuleActivity.class);
        // The rule screen shows the app's coupon_rule string.
        assertEquals(rules.getString(R.string.coupon_rule), text(rules, R.id.rule_content));
    }

    @Test
    public void checkoutPicksACouponForAWork() throws Exception {
        loggedIn("13800000912");
        // A cart line plus the works, product, attribute and template extras, with is_show_radio
        // set, puts CouponActivity in picking mode; its title becomes coupon_use.
        CartData cart = new CartData();
        cart.works_id = 20001;
        ArrayList<CartData> carts = new ArrayList<>();
        carts.add(cart);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class);
        intent.putExtra("works_id", 20001);
        intent.putExtra("product_id", 101);
        intent.putExtra("attribute_id", 1011);
        intent.putExtra("template_id", 0);
        intent.putExtra("is_show_radio", true);
        intent.putExtra("cartDatas", carts);
        CouponActivity picker = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        assertEquals(picker.getString(R.string.coupon_use), text(picker, R.id.tvTitle));

        // On the picker, the bridge's coupon call finishes the screen with RESULT_OK. The result
        // carries the chosen coupon and echoes back the works_id it was given.
        bridge(picker).goModule("{\"module\":\"coupon\",\"coupon\":{\"coupon_data_id\":501,\"coupon_name\":\"满50减10\"}}");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(20001, result.getIntExtra("works_id", 0));
        assertEquals(501, ((CouponData) result.getSerializableExtra("coupon")).coupon_data_id);
    }

    @Test
    public void signInForPointsThenSeeTheHistory() {
        UserData user = loggedIn("13800000913");
        ScoreEarnActivity score = Robolectric.buildActivity(ScoreEarnActivity.class).setup().get();
        Button signIn = score.findViewById(R.id.score_sign_in);
        // The sign-in button stays hidden until the screen has loaded the user's sign-in state.
        waitFor(() -> signIn.getVisibility() == View.VISIBLE);
        assertEquals("签到", signIn.getText().toString());

        signIn.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignInDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A first sign-in is expected to grant 5 points: the dialog title says so, the button
        // turns to 已签, and the server score reads 5.
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_sign_title1)).getText().toString().contains("5积分"));
        assertEquals("已签", signIn.getText().toString());
        assertEquals(5, userData(user).get("score").getAsInt());

        score.findViewById(R.id.score_history_btn).performClick();
        ListView history = score.findViewById(R.id.score_history_list);
        // Two entries are expected, and the one at position 1 is the sign-in record showing +5.
        waitFor(() -> history.getAdapter().getCount() == 2);
        View record = history.getAdapter().getView(1, null, history);
        assertTrue(find(record, "每日签到") != null && find(record, "+5") != null);
        assertEquals(View.VISIBLE, score.findViewById(R.id.score_history_ll).getVisibility());

        // A fresh screen reads the signed state back from the server, so it shows 已签 without
        // another click.
        ScoreEarnActivity again = Robolectric.buildActivity(ScoreEarnActivity.class).setup().get();
        Button signedIn = again.findViewById(R.id.score_sign_in);
        waitFor(() -> signedIn.getVisibility() == View.VISIBLE);
        assertEquals("已签", signedIn.getText().toString());
    }

    @Test
    public void exchangeHistoryOpensTheCouponOfAPrize() throws Exception {
        UserData user = loggedIn("13800000914");
        // The test server is seeded with 100 points and one prize exchange, so the exchange
        // history has a row before the screen opens.
        servers.api.addScore(user.user_id, 100, "测试积分");
        servers.api.exchangePrize(user.user_id, 1);
        MainActivity main = main();
        bridge(main).goModule("{\"module\":\"exchange\"}");
        ScoreHistoryActivity history = next(main, ScoreHistoryActivity.class);
        ListView list = history.findViewById(R.id.score_exchange_history_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("10元代金券", ((TextView) row.findViewById(R.id.item_exchange_name)).getText().toString());

        // Clicking the prize row at position 1 opens the coupon screen.
        list.performItemClick(row, 1, 1);
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        next(history, CouponActivity.class);
    }

    @Test
    public void productPageLoadsItsSpecsThenRenders() {
        MainActivity main = main();
        // The title comes straight from product_name, while the page body renders into
        // main_container only after the specs load; load_error staying hidden shows that the load
        // succeeded.
        bridge(main).goProduct("{\"product_id\":101,\"product_name\":\"方形照片书\",\"shop_id\":1}");
        ProductActivity product = next(main, ProductActivity.class);
        assertEquals("方形照片书", text(product, R.id.tvTitle));
        ViewGroup page = product.findViewById(R.id.main_container);
        waitFor(() -> page.getChildCount() > 0);
        assertEquals(View.GONE, product.findViewById(R.id.load_error).getVisibility());
    }

    @Test
    public void searchByHotWordLiveSearchAndClearHistory() {
        loggedIn("13800000915");
        // Clearing saved history first makes the hot word the only entry, so readHistory().get(0)
        // below can be checked.
        FileUtil.clearHistory();
        MainActivity main = main();
        bridge(main).goHomeSearch();
        ProductSearchActivity search = next(main, ProductSearchActivity.class);
        ViewGroup hot = search.findViewById(R.id.hintLinearLayout);
        // Three hot words are expected, and 照片书 is shown as the box's hint.
        waitFor(() -> hot.getChildCount() == 3);
        assertEquals("照片书", ((TextView) search.findViewById(R.id.search_text)).getHint().toString());

        // a hot word with one product behind it opens that product; backing out of it closes the search
        hot.getChildAt(0).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(101, ((ProductData) opened.getSerializableExtra("product")).product_id);
        assertEquals("照片书", FileUtil.readHistory().get(0));
        // Returning RESULT_CANCELED from the product screen is expected to finish the search
        // screen as well.
        shadowOf(search).receiveResult(opened, Activity.RESULT_CANCELED, null);
        assertTrue(search.isFinishing());

        // typing searches as it goes; the history row can be cleared
        ProductSearchActivity again = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        ViewGroup history = again.findViewById(R.id.searchHisLinearLayout);
        // The new screen shows the history saved by the previous search.
        assertEquals("照片书", ((TextView) history.getChildAt(0)).getText().toString());
        ((TextView) again.findViewById(R.id.search_text)).setText("照片");
        ListView results = again.findViewById(R.id.search_list);
        // Results update as the text changes, with no button press: "照片" gives 3 rows and "像素"
        // gives 2.
        waitFor(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getCount() == 3);
        ((TextView) again.findViewById(R.id.search_text)).setText("像素");
        waitFor(() -> results.getAdapter().getCount() == 2);
        // The row at position 1 opens a shop page instead of a product; its url ends in
        // /shop/1.js.
        results.performItemClick(null, 1, 1);
        PageData shop = (PageData) shadowOf(again).getNextStartedActivity().getSerializableExtra("page");
        assertTrue(shop.url.endsWith("/shop/1.js"));
        ((TextView) again.findViewById(R.id.search_text)).setText("");
        // With the box empty, the delete control asks for confirmation. The yes button is found by
        // its text, and confirming wipes the stored history and hides the row while leaving the
        // screen open.
        again.findViewById(R.id.search_delete_rl).performClick();
        View yes = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), again.getString(R.string.yes));
        yes.performClick();
        assertNull(FileUtil.readHistory());
        assertEquals(View.GONE, history.getVisibility());
        assertFalse(again.isFinishing());

        // with the box empty again, the search button searches the hot word shown as the hint
        waitFor(() -> true);
        // With the box empty, the search button copies the hint into the box and searches for it;
        // that search opens product 101.
        again.findViewById(R.id.search_click).performClick();
        assertEquals("照片书", ((TextView) again.findViewById(R.id.search_text)).getText().toString());
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(101, ((ProductData) shadowOf(again).getNextStartedActivity().getSerializableExtra("product")).product_id);
    }
}
