/*
 * Drives the address screens end to end against the test API server. Each test signs in a distinct
 * mobile, seeds or reads that user's addresses through /user/setting and /user/data, and works the
 * activities through their views. The helpers open the book and the picker through the Weex module
 * calls that the app's pages make. They find views by their exact text and choose a region by
 * tapping names in the region dialog's list.
 */
package cn.ixterix.main.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.HttpParams;
import cn.ixterix.weex.WXEventModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test signs in its own mobile, because the servers run for the whole test run and saved
 * addresses would otherwise carry over between tests.
 */
public class AddressTest extends AppTest {

    /** The user centre's Weex page calls goAddress. */
    static AddressActivity openAddressBook() {
        // A fresh MainActivity hosts the Weex instance given to the module; next then checks that
        // this host started AddressActivity and builds it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(main);
        module.goAddress();
        return next(main, AddressActivity.class);
    }

    static JsonArray addresses(UserData user) {
        HttpParams p = new HttpParams();
        p.add("user_id", user.user_id);
        p.add("user_token", user.user_token);
        // Reads the addresses back from the server, not from the screen, so the tests check what
        // was really stored.
        return call("/user/data", p).getAsJsonObject("content").getAsJsonArray("addresses");
    }

    /** Clicks the view showing exactly this text under root. */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view " + text, view);
        view.performClick();
    }

    /** The view under root showing exactly this text, or null. */
    public static View find(View view, String text) {
        // Matches the full text only, depth first, and returns the first match in child order.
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

    /** Picks province, city and district in the region dialog, then 确定/Done. */
    static void pickRegion(Activity screen, String... names) {
        screen.findViewById(R.id.tv_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View list = dialog.findViewById(R.id.rv_list);
        for (String name : names) {
            // Each level's names load in the background, so the helper waits for a name to show
            // before tapping it; the names go province, city, district.
            waitFor(() -> find(list, name) != null);
            click(list, name);
        }
        dialog.findViewById(R.id.tv_sure).performClick();
        // Confirming must close the dialog; the caller then reads the chosen region from the
        // screen.
        assertFalse(dialog.isShowing());
    }

    /**
     * One address in the server's JSON form; the edit test checks its street after the region
     * changes.
     */
    static final String LI_LEI = "{\"address_id\":0,\"receiver\":\"李雷\",\"phone\":\"13912345678\",\"province\":\"北京市\","
            + "\"city\":\"北京市\",\"district\":\"东城区\",\"address\":\"长安街1号\",\"type\":1}";

    /** Addresses saved at the server as the add screen saves them. */
    static void saved(UserData user, String json) {
        HttpParams p = new HttpParams();
        p.add("user_id", user.user_id);
        p.add("user_token", user.user_token);
        p.add("addresses", json);
        // call fails the test unless the server replies with result 0, so a seeding error shows up
        // here and not later.
        call("/user/setting", p);
    }

    @Test
    public void addAnAddressFromTheEmptyBookAndTheBookShowsIt() {
        UserData user = loggedIn("13800000901");
        AddressActivity book = openAddressBook();
        // Waiting for the empty-book view makes sure the first load from the server has finished
        // before adding.
        waitFor(() -> book.noAddress.getVisibility() == View.VISIBLE);
        book.findViewById(R.id.btn_add_new_addr).performClick();
        AddressAddActivity add = next(book, AddressAddActivity.class);

        add.edtOwnerName.setText("王小明");
        add.edtPhoneNumber.setText("13912345678");
        pickRegion(add, "上海市", "上海市", "黄浦区");
        // The region field joins the three picked names with single spaces.
        assertEquals("上海市 上海市 黄浦区", add.tvAddress.getText().toString());
        add.et_detail_address.setText("南京东路1号");
        add.addressSave.performClick();
        // The save goes to the server in the background; the screen finishes with RESULT_OK only
        // after that.
        waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        JsonObject saved = addresses(user).get(0).getAsJsonObject();
        assertEquals("王小明", saved.get("receiver").getAsString());
        assertEquals("黄浦区", saved.get("district").getAsString());
        assertEquals("南京东路1号", saved.get("address").getAsString());
        assertEquals(1, saved.get("type").getAsInt());

        // The result is handed to the book by hand, which makes it reload; a count of 3 is what
        // its adapter holds with one address, the same wait the delete test uses.
        shadowOf(book).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> book.listView.getAdapter().getCount() == 3);
        assertEquals(View.GONE, book.noAddress.getVisibility());
    }

    @Test
    public void anEmptyReceiverIsRefusedBeforeAnythingIsSent() {
        UserData user = loggedIn("13800000902");
        AddressActivity book = openAddressBook();
        waitFor(() -> book.noAddress.getVisibility() == View.VISIBLE);
        book.findViewById(R.id.btn_add_new_addr).performClick();
        AddressAddActivity add = next(book, AddressAddActivity.class);
        add.edtPhoneNumber.setText("13912345678");
        add.addressSave.performClick();
        assertEquals(add.getString(R.string.input_receiver), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Checking the server as well as the open screen proves that no request saved anything.
        assertEquals(0, addresses(user).size());
    }

    @Test
    public void editScreenPicksANewRegionAndSaves() {
        UserData user = loggedIn("13800000903");
        saved(user, "[" + LI_LEI + "]");
        // Read back from the server, so the address carries the address_id the server holds.
        AddressData address = new Gson().fromJson(addresses(user).get(0), AddressData.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("default", true);
        AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class, intent).setup().get();
        assertEquals("李雷", edit.edtOwnerName.getText().toString());

        // Only the region changes; the street check afterwards shows that the other fields were
        // kept.
        pickRegion(edit, "北京市", "北京市", "海淀区");
        edit.addressSave.performClick();
        waitFor(edit::isFinishing);
        JsonArray list = addresses(user);
        // Still one address, so the edit replaced the entry and did not add a second one.
        assertEquals(1, list.size());
        assertEquals("海淀区", list.get(0).getAsJsonObject().get("district").getAsString());
        assertEquals("长安街1号", list.get(0).getAsJsonObject().get("address").getAsString());
    }

    @Test
    public void deleteFromTheBooksEditScreen() {
        UserData user = loggedIn("13800000904");
        saved(user, "[" + LI_LEI + "]");
        AddressActivity book = openAddressBook();
        waitFor(() -> book.listView.getAdapter().getCount() == 3);
        // Row 1 is the first address after the adapter's leading item; getView builds the row
        // outside any layout so its edit button can be clicked directly.
        View row = book.listView.getAdapter().getView(1, null, book.listView);
        row.findViewById(R.id.address_edit).performClick();
        AddressAddActivity edit = next(book, AddressAddActivity.class);
        assertEquals("李雷", edit.edtOwnerName.getText().toString());

        edit.addrDelLL.performClick();
        // Searches the confirmation dialog for the yes string and clicks that view.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.yes));
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(0, addresses(user).size());
    }

    @Test
    public void checkoutPicksAnotherShippingAddress() {
        UserData user = loggedIn("13800000905");
        saved(user, "[" + LI_LEI + ",{\"address_id\":0,\"receiver\":\"韩梅梅\",\"phone\":\"13912345679\",\"province\":\"浙江省\","
                + "\"city\":\"杭州市\",\"district\":\"西湖区\",\"address\":\"湖滨路2号\",\"type\":0}]");
        JsonArray list = addresses(user);
        // the Weex checkout page hands over its current address
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(host);
        // The current address goes over as JSON, the way the checkout page hands it; the picker
        // then marks it selected.
        module.goAddressList(list.get(0).toString());
        AddressListActivity picker = next(host, AddressListActivity.class);
        // The adapter holds one item ahead of the addresses, so getItem(1) is the first address
        // and position 2 the second.
        waitFor(() -> picker.listView.getAdapter().getCount() == 3);
        assertTrue(((AddressData) picker.listView.getAdapter().getItem(1)).isSelected);

        // Clicking position 2 finishes the picker at once, with the chosen address as a
        // Serializable extra.
        picker.listView.performItemClick(null, 2, 2);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AddressData chosen = (AddressData) shadowOf(picker).getResultIntent().getSerializableExtra("address");
        assertEquals("韩梅梅", chosen.receiver);
        // Comparing against the server's ids shows the picker returned the stored entry, id
        // included.
        assertEquals(list.get(1).getAsJsonObject().get("address_id").getAsInt(), chosen.address_id);
    }
}
