/*
 * Creates orders and carries them through Alipay or WeChat payment, then starts the upload of the
 * ordered works. payWidget first checks that every cart item's work files exist and posts
 * /order/add. It then stores the order id, sets the "isAgainPayment" flag and saves the pay data
 * locally, and picks a route by price and pay type. payOrder takes an existing order id and picks
 * the same route without those checks. Both wallets need signed data that getAlipayData or
 * getWechatData fetch using the stored orderID. A zero price or a successful Alipay result leads
 * to startUploadTask, which the paySuccess latch lets run once per instance.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ixterix.R;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.OrderAddData;
import cn.ixterix.data.PayData;
import cn.ixterix.data.PayResult;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.SignAlipyData;
import cn.ixterix.data.SignWechatData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.common.WeexActivity;
import cn.ixterix.util.AntiShake;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.PrefHelper;

import com.alipay.sdk.app.PayTask;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCalcuPay extends WeexActivity {
    /**
     * These codes are compared with handPayType and payType, and the Alipay code also tags the
     * result Message sent to mAlipayHandler.
     */
    private static final int PAY_TYPE_ALIPAY = 100;
    private static final int PAY_TYPE_WECHAT = 200;

    private AntiShake util = new AntiShake();
    /**
     * Set by the subclass before any payment call; checkWorks iterates it, so it must not be null
     * at that point.
     */
    public List<CartData> cartDatas;
    private float price;
    private int orderID;

    private IWXAPI wxApi;
    /**
     * Latched true by startUploadTask so that a second success path cannot start a second upload.
     */
    private boolean paySuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    //支付
    public void payWidget(float price, int handPayType, int address_id, int extra_coupon, String works) {
        this.price = price;
        // A work with missing files stops here, before any request, so no order is created on the
        // server.
        if (!checkWorks())
            return;

        // The WeChat install check also runs before the order is created.
        if (handPayType == PAY_TYPE_WECHAT && !wxApi.isWXAppInstalled()) {
            showMessage(R.string.message_wechat_not_insalll);
            return;
        }
        UserData userData = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", userData.user_id);
        params.add("user_token", userData.user_token);
        params.add("address_id", address_id);
        params.add("works", works);
        // The coupon is sent only when it is positive; a value of 0 means none is sent.
        if (extra_coupon > 0)
            params.add("extra_coupon", extra_coupon);
        params.add("order_balance", 0);
        sendRequest("/order/add", params, new DataListener<OrderAddData>() {
            @Override
            public void onReceive(OrderAddData data) {
                // Kept in the field because getAlipayData and getWechatData read orderID instead
                // of taking it as a parameter.
                orderID = data.order_id;
                if (jsCallback != null)
                    jsCallback.invoke(orderID);
                // From here on, back press asks for confirmation.
                PrefHelper.save("isAgainPayment", "1");

                PayData payData = new PayData();
                payData.orderID = orderID;
                payData.cartDatas = cartDatas;
                // If saving fails, no payment step runs, although the order already exists and the
                // flag is already "1".
                if (!FileUtil.savePayData(payData)) {
                    showMessage("数据保存失败，请稍后再试");
                    return;
                }
                // Uses the price stored at call time, not a server value. For example, a price of
                // 0 with handPayType 100 starts the upload and sends no Alipay request.
                if (OrderCalcuPay.this.price <= 0) {
                    startUploadTask();
                } else if (handPayType == PAY_TYPE_ALIPAY) {
                    getAlipayData();
                } else if (handPayType == PAY_TYPE_WECHAT) {
                    getWechatData();
                }
            }
        });
    }

    /**
     * Used for an order that already exists, so the works check and the WeChat install check are
     * not repeated.
     */
    public void payOrder(int orderId, float price, int payType) {
        this.orderID = orderId;
        this.price = price;
        if (price <= 0) {
            startUploadTask();
        } else if (payType == PAY_TYPE_ALIPAY) {
            getAlipayData();
        } else if (payType == PAY_TYPE_WECHAT) {
            getWechatData();
        }
    }


    //---------------------微信支付----------------------

    //获取微信支付信息
    private void getWechatData() {
        UserData userData = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", userData.user_id);
        params.add("user_token", userData.user_token);
        params.add("order_id", orderID);
        sendRequest("/pay/wechat", params, new DataListener<String>() {
            @Override
            public void onReceive(String data) {
                SignWechatData wechatData = parseData(data);
                PayReq req = new PayReq();
                req.appId = wechatData.getAppid();
                req.partnerId = wechatData.getPartnerid();
                req.prepayId = wechatData.getPrepayid();
                req.packageValue = wechatData.getPackages();
                req.nonceStr = wechatData.getNoncestr();
                req.timeStamp = wechatData.getTimestamp();
                // The signature is the server's order_data field, and not a separate sign key.
                req.sign = wechatData.getOrder_data();
                wxApi.sendReq(req);
            }
        });
    }

    /**
     * Reads all seven keys as strings; a missing key throws a JSONException, which is caught here,
     * and the method then returns null.
     */
    private SignWechatData parseData(String data) {
        String timestamp;
        String aPackage;
        String partnerid;
        String noncestr;
        String appid;
        String prepayid;
        String order_data;
        try {
            JSONObject jsonObject = new JSONObject(data);
            timestamp = jsonObject.getString("timestamp");
            aPackage = jsonObject.getString("package");
            partnerid = jsonObject.getString("partnerid");
            noncestr = jsonObject.getString("noncestr");
            appid = jsonObject.getString("appid");
            prepayid = jsonObject.getString("prepayid");
            order_data = jsonObject.getString("order_data");
            SignWechatData wechatData = new SignWechatData(timestamp, aPackage, partnerid, noncestr, appid, prepayid, order_data);
            return wechatData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //---------------------支付宝支付----------------------

    private Handler mAlipayHandler = new Handler(msg -> {
        // Returning false leaves unrelated messages unhandled.
        if (msg.what != PAY_TYPE_ALIPAY)
            return false;

        // msg.obj carries the map that payV2 returned.
        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
        String resultStatus = payResult.resultStatus;
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            showMessage("订单支付成功");
            BuglyLog.d("OrderCommit", "alipay pay successfully, order_id:" + orderID);
            startUploadTask();
            return true;
        } else {
            // 判断resultStatus 为非"9000"则按支付失败处理
            showMessage("订单支付失败");
            BuglyLog.d("OrderCommit", "alipay pay failed, order_id:" + orderID);
        }
        return false;
    });

    //获取签名
    private void getAlipayData() {
        UserData userData = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", userData.user_id);
        params.add("user_token", userData.user_token);
        params.add("order_id", orderID);
        sendRequest("/pay/alipay", params, new DataListener<SignAlipyData>() {
            @Override
            public void onReceive(SignAlipyData data) {
                // payV2 blocks while the Alipay flow runs, so it runs on a new thread. Its result
                // goes back through mAlipayHandler so that the message and upload run on the
                // handler's thread.
                Runnable payRunnable = () -> {
                    PayTask alipay = new PayTask(OrderCalcuPay.this);
                    Map<String, String> result = alipay.payV2(data.order_data, true);
                    Message msg = new Message();
                    msg.what = PAY_TYPE_ALIPAY;
                    msg.obj = result;
                    mAlipayHandler.sendMessage(msg);
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }


    private void startUploadTask() {
        // Locking on the instance makes the check and the set of paySuccess one step, so callers
        // on two threads cannot both start the task.
        synchronized (this) {
            if (paySuccess) return;
            paySuccess = true;
            MoveAsyncTask task = new MoveAsyncTask(this, cartDatas);
            task.execute();
        }
    }

    private boolean checkWorks() {
        // Items that already hold a works object are skipped, so only items with a null works
        // field are loaded from files and checked.
        for (CartData cartData : cartDatas) {
            if (cartData.works != null)
                continue;

            // 如果不能在文件夹中读取到，作品可能已经损坏。
            int works_id = cartData.works_id;
            MyWork myWork = FileUtil.readWorks(works_id);
            ArrayList<PhotoData> photoDatas = FileUtil.readPhotos(works_id);
            // A works_id of 0 counts as damaged, just like a missing work or photo list.
            if (works_id == 0 || myWork == null || photoDatas == null) {
                showMessage("作品文件损坏，请返回后重新编辑");
                return false;
            }

            // 编辑方式为1或2时检查全部照片，否则只检查页面中被替换修改过的图片
            if (myWork.attribute.editor_type == 1 || myWork.attribute.editor_type == 2) {
                for (PhotoData photoData : photoDatas) {
                    if (!new File(photoData.path).exists()) {
                        showMessage("照片有缺失，请返回后重新编辑");
                        return false;
                    }
                }
            } else {
                for (int k = 0; k < myWork.pages.size(); k++) {
                    for (PageItem pageItem : myWork.pages.get(k).PAGEITEMS) {
                        if (pageItem.PTYPE == 2 && (pageItem.REPLACE) && pageItem.isModify && !new File(pageItem.PFILE).exists()) {
                            showMessage("照片有缺失，请返回后重新编辑");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    //回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AddressData addressData = (AddressData) data.getSerializableExtra("address");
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
        // The subclass overrides this method with the same logic.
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
