/*
 * Opens the order settlement screen and renders the payment page for it. initData reads the
 * serialized calculation from the intent and shares its cart list with the parent class.
 * getDetails(1) then fetches the user's data, picks an address and calls gotoPayment, which
 * renders a script page with the user's credentials, cart list and address. An address returned
 * through onActivityResult goes through refresh, which resets the page and calls getDetails(2)
 * with that address. The preference flag "isAgainPayment" is reset to "0" here and decides whether
 * back asks for confirmation.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.CalcuData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.UserInfoData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.PrefHelper;

import java.util.HashMap;
import java.util.Map;

public class OrderCalcuActivity extends OrderCalcuPay {

    private CalcuData calcuData;
    private AddressData addressData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_calcu);

        // Cleared before any order exists so that back leaves without a prompt; the parent sets it
        // to "1" once /order/add succeeds.
        PrefHelper.save("isAgainPayment", "0");
        initData();
    }

    private void initData() {
        calcuData = (CalcuData) getIntent().getSerializableExtra("calcu");

        setTitleText(R.string.my_order_calcu);
        // The parent reads cartDatas in checkWorks, in the saved pay data and in the upload task,
        // so it must be set before any payment call.
        cartDatas = calcuData.cartDataList;

        // Step 1 loads the address from the server instead of taking one passed in.
        getDetails(1, null);
    }

    private void gotoPayment() {
        UserData userData = getCurrentUser();

        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userData.user_id);
        params.put("user_token", userData.user_token);
        params.put("cartDataList", calcuData.cartDataList);
        params.put("addressData", addressData);

        // An extra_Type of "score" selects the score payment script, and any other value selects
        // the ordinary payment script.
        String entryJs = "https://weex.printshop.example/v3/dist/" + (calcuData.extra_Type.equals("score") ? "score/scorePayment" : "payment") + ".js";
        renderCache(entryJs, params);
    }

    private void getDetails(int step, AddressData addressData) {
        UserData userData = getCurrentUser();
        if (userData == null)
            return;

        // With this default the page still gets an address object in step 1 when the user has no
        // address of type 1.
        if (this.addressData == null)
            this.addressData = new AddressData();

        if (step == 1) {
            HttpParams params = new HttpParams();
            params.add("user_id", userData.user_id);
            params.add("user_token", userData.user_token);

            sendRequest("/user/data", params, new DataListener<UserInfoData>() {
                @Override
                public void onReceive(UserInfoData data) {
                    // Takes the first address whose type is 1 and stops; if none matches, the
                    // empty default from above is kept.
                    for (AddressData addressData : data.addresses) {
                        if (addressData.type == 1) {
                            OrderCalcuActivity.this.addressData = addressData;
                            break;
                        }
                    }
                    gotoPayment();
                }
            });
        } else {
            this.addressData = addressData;
            gotoPayment();
        }
    }

    //回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or data-less result keeps the current address and page as they are.
        if (resultCode != RESULT_OK || data == null)
            return;
        AddressData addressData = (AddressData) data.getSerializableExtra("address");
        refresh(addressData);
    }

    //刷新地址
    public void refresh(AddressData addressData) {
        // Clears the rendered page before getDetails(2) renders it again with the chosen address.
        resetWeex();
        getDetails(2, addressData);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClickBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A value of "1" means an order was created here, so leaving asks first. The second click
        // handler dismisses and finishes, while the first only closes the dialog.
        if (PrefHelper.readObject("isAgainPayment", String.class).equals("1")) {
            NormalDialog dialog = showDialog(getString(R.string.sure), getString(R.string.cancel), getString(R.string.prompt), true, "订单还未支付，确认离开吗？");
            dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
                dialog.dismiss();
                finish();
            });
        } else {
            finish();
        }
    }
}
