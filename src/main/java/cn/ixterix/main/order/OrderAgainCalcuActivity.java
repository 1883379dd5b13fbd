/*
 * Shows the repeat-payment Weex page for an existing order. The CalcuAgainData from the "calcu"
 * extra supplies orderDetailData, which is rendered together with the current user's id and token.
 * An address result from another activity triggers a reset and a new render, and the stored
 * "isAgainPayment" preference decides whether leaving asks for confirmation.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.CalcuAgainData;
import cn.ixterix.data.UserData;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.PrefHelper;

import java.util.HashMap;
import java.util.Map;

/*
* @ 计算价格参数及支付
*/

public class OrderAgainCalcuActivity extends OrderCalcuPay
{
    private CalcuAgainData calcuData;
    private AddressData addressData;

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_calcu);

        // Each visit starts with the flag at "0", so back finishes without a dialog unless "1" is
        // stored later. This class itself only ever writes "0".
        PrefHelper.save("isAgainPayment", "0");
        initData();
    }

    private void initData()
    {
        calcuData = (CalcuAgainData)getIntent().getSerializableExtra("calcu");

        setTitleText(R.string.my_order_calcu);
        gotoPayment();
    }

    private void gotoPayment()
    {
        // The user is read on every render, so a re-render after refresh uses the current id and
        // token.
        UserData user = getCurrentUser();

        Map<String, Object> options = new HashMap<>();
        options.put("user_id", user.user_id);
        options.put("user_token", user.user_token);
        options.put("orderData", calcuData.orderDetailData);

        String path = "http://weex.ixterix.cn/v3/dist/" + "againPayment" + ".js";

        renderCache(path , options);
    }

	@Override
    public void onActivityResult(int requestCode,int resultCode,Intent data)
    {
		// Results without an intent are ignored. The address is read, but refresh renders again
		// from the same calcuData.
		if (data == null) return;
		AddressData ad = (AddressData)data.getSerializableExtra("address");
		refresh(ad);
	}
	
	public void refresh(AddressData ad)
	{		
		// Resets the existing Weex view before rendering the page again.
		resetWeex();
		gotoPayment();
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
    public void onBackPressed()
    {
        // The flag is compared as a string. "1" shows a dialog whose second button leaves, and any
        // other value leaves at once.
        if(PrefHelper.readObject("isAgainPayment", String.class).equals("1"))
        {
            final NormalDialog dialog = showDialog(getString(R.string.sure),getString(R.string.cancel)
                    ,getString(R.string.prompt),true,"订单还未支付，确认离开吗？");
            dialog.setOnBtnClickL(
                    () -> dialog.dismiss(),
                    () ->
                    {
                        dialog.dismiss();
                        finish();
                    });
        }
        else
        {
            finish();
        }

	}
}
