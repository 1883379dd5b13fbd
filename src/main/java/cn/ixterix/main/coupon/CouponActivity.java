/*
 * Shows the user's coupons through a Weex page, either as a plain list or as a picker during
 * ordering, and lets the user redeem a code. onCreate reads the intent extras into fields, and
 * getCoupon packs them into the parameters for renderCache. A successful redemption resets the
 * Weex view and renders again with the same parameters. couponSelected returns the chosen coupon
 * to the caller only when cart data came in with the intent.
 */
package cn.ixterix.main.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.CouponData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.WeexActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponActivity extends WeexActivity {


    EditText editCode;
    Button btnConvert;

    /**
     * Read from "is_show_radio" and used only to pick the title.
     */
    private boolean isOrder;
    private int productID = 0;
    private int attributeID = 0;
    private int templateID = 0;
    private int worksID = 0;
    private List<CartData> cartDatas;
    /**
     * coupon_data_id of a coupon sent along as extra_coupon; 0 or less means none is sent.
     */
    private int extraCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);

        initData();

    }

    private void initData() {

        /**
         * 判断类型
         */
        isOrder = getIntent().getBooleanExtra("is_show_radio", false);
        productID = getIntent().getIntExtra("product_id", 0);
        attributeID = getIntent().getIntExtra("attribute_id", 0);
        templateID = getIntent().getIntExtra("template_id", 0);
        worksID = getIntent().getIntExtra("works_id", 0);
        extraCoupon = getIntent().getIntExtra("extra_coupon", 0);

        // Null when the extra is absent; getCoupon then sends a null cart_data and couponSelected
        // does nothing.
        cartDatas = (ArrayList) getIntent().getSerializableExtra("cartDatas");

        setTitleText(isOrder ? R.string.coupon_use : R.string.my_coupon);

        // editCode must already be bound here. The watcher only restyles the convert button:
        // exactly 8 characters gives the success background, and any other length, e.g. 7 or 9,
        // gives the error one. It does not block clicks, since onClickConvert does its own length
        // check.
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 8) {
                    btnConvert.setBackgroundDrawable(getResources().getDrawable(R.drawable.cdk_success_commit_bg));
                } else {
                    btnConvert.setBackgroundDrawable(getResources().getDrawable(R.drawable.cdk_err_commit_bg));
                }
            }
        });

        getCoupon();

    }

    private void getCoupon() {
        UserData user = super.getCurrentUser();
        if (user == null) return;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("works_id", worksID);
        params.put("product_id", productID);
        params.put("attribute_id", attributeID);
        params.put("template_id", templateID);
        params.put("cart_data", cartDatas);
        // Only coupon_data_id is set on this CouponData, so its other fields go out at their
        // defaults.
        if (extraCoupon > 0) {
            CouponData extra_coupon = new CouponData();
            extra_coupon.coupon_data_id = extraCoupon;
            params.put("extra_coupon", extra_coupon);
        }

        renderCache("https://weex.app.example/v3/dist/coupon2.js", params);
    }

    void onClickConvert() {
        String code = editCode.getText().toString().trim();
        // The check uses the trimmed text, so input with only 7 non-space characters is rejected
        // before any request is sent.
        if (code.length() < 8) {
            return;
        }

        UserData user = super.getCurrentUser();
        if (user == null) return;

        user = super.getCurrentUser();
        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);
        httpParams.add("coupon_code", code);
        // On success the field is cleared and the Weex view reset before getCoupon renders again,
        // so the list picks up the newly converted coupon.
        sendRequest("/coupon/convert", httpParams, new DataListener() {
            @Override
            public void onReceive(Object object) {
                showMessage("兑换成功");
                editCode.setText("");
                resetWeex();
                getCoupon();
            }
        });
    }

    void onClickCouponRule() {
        startActivity(new Intent(this, CouponRuleActivity.class));
    }

    public void couponSelected(CouponData couponData) {
        // Without cart data the screen is a plain coupon list, so a selection neither sets a
        // result nor closes it. The result carries works_id from the intent and the chosen coupon.
        if(cartDatas!=null){
            Intent data = new Intent();
            data.putExtra("works_id", worksID);
            data.putExtra("coupon", couponData);
            setResult(Activity.RESULT_OK, data);
           finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
