package cn.ixterix.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.ixterix.data.PayData;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.order.MoveAsyncTask;
import cn.ixterix.util.FileUtil;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: WeChat delivers the pay result here. A paid order hands the works saved before paying
 * (PayData) to MoveAsyncTask, which queues them for upload and opens the upload screen; otherwise
 * the failure is shown and this screen closes.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }

        // 0 成功, -1 错误, -2 用户取消
        if (resp.errCode == 0) {
            PayData payData = FileUtil.readPayData();
            BuglyLog.d("WXPayEntry", "wechat pay successfully, order_id:" + (payData == null ? 0 : payData.orderID));
            showMessage("订单支付成功");
            if (payData != null) {
                new MoveAsyncTask(this, payData.cartDatas).execute();
                return;
            }
        } else {
            BuglyLog.d("WXPayEntry", "wechat pay failed, errCode:" + resp.errCode);
            showMessage(resp.errCode == -2 ? "已取消支付" : "订单支付失败");
        }
        finish();
    }
}
