/*
 * Runs the checkout screen for the cart items passed in the intent. It loads the user's data to
 * choose the address whose type is 1, asks the server to price the order, and redraws totals,
 * coupon labels and per-item amounts from each price reply. Changing the address, a coupon or the
 * wallet toggle updates shared fields (address, extraCoupon, useBalance and the coupons held on
 * cartDatas), and each of these changes requests a fresh price. A pay button checks the address
 * and the local work files, posts the order, saves the order id with the cart to a file, and then
 * starts an Alipay or WeChat payment or, for a zero total, goes straight on. An Alipay success, a
 * zero-total order and a paid state found on back press all end in startUploadTask, where the
 * paySuccess flag lets only the first of them start MoveAsyncTask.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import cn.ixterix.R;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.CouponData;
import cn.ixterix.data.OrderAddData;
import cn.ixterix.data.OrderCalculateDate;
import cn.ixterix.data.OrderDetailData;
import cn.ixterix.data.PayData;
import cn.ixterix.data.PayResult;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.SignAlipyData;
import cn.ixterix.data.SignWechatData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.UserInfoData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.address.AddressListActivity;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.coupon.CouponActivity;
import cn.ixterix.util.AntiShake;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.MathUtil;
import cn.ixterix.widget.SingleLayoutListView;

import com.alipay.sdk.app.PayTask;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//订单提交页面
public class OrderCommitActivity extends BaseActivity {

    @BindView(R.id.tv_receive_name)
    TextView tv_receive_name;        //收件人姓名

    @BindView(R.id.tv_receive_mobile)
    TextView tv_receive_mobile;        //收件人手机号

    @BindView(R.id.tv_receive_address)
    TextView tv_receive_address;        //收件人地址

    /**
     * Lists the cart items through OrderCommitAdapter; initData turns its focus off, and
     * calculateOrder refreshes it after each price reply.
     */
    @BindView(R.id.mListView)
    SingleLayoutListView mListView;

    /**
     * Shows amount_total from the latest /order/calculate reply, formatted by MathUtil.
     */
    @BindView(R.id.tv_commit_total)
    TextView tv_commit_total;

    /**
     * Visible instead of ll_third_party_pay only while the calculated total is zero or below.
     */
    @BindView(R.id.btn_free_pay)
    Button btnFreePay;

    /**
     * Shows the number of works in the latest price reply, not the number of cart items sent.
     */
    @BindView(R.id.product_count)
    TextView productCount;

    /**
     * Wallet toggle. commitOrder reads its checked state to choose order_balance, while
     * calculateOrder reads useBalance.
     */
    @BindView(R.id.t_btn)
    ToggleButton toggleButton;

    @BindView(R.id.balance_tips)
    TextView balanceTips;

    /**
     * Shows the name of the order-wide coupon, or a default label in the lighter colour when no
     * coupon is set.
     */
    @BindView(R.id.extra_price)
    TextView extraPrice;
    @BindView(R.id.order_commit_extra_name)
    TextView extraName;

    @BindView(R.id.ll_specific_address)
    RelativeLayout ll_specific_address;      //具体的收件地址

    @BindView(R.id.ll_third_party_pay)
    LinearLayout ll_third_party_pay;         //第三方支付

    @BindView(R.id.order_user_message)
    TextView tv_order_user_message;         //提醒用户添加收件地址

    @BindView(R.id.btn_alipay)
    ImageView btnAlipay;

    @BindView(R.id.btn_wechat)
    ImageView btnWechat;


    /**
     * onActivityResult uses these request codes to tell the address pick apart from the coupon
     * pick.
     */
    private static final int REQ_RECEIVER_INFO = 100;               //收件人信息
    private static final int REQ_USE_COUPON = 200;           //使用优惠券

    //支付类型
    private static final int PAY_TYPE_ALIPAY = 100;     //支付宝
    private static final int PAY_TYPE_WECHAT = 200;     //微信
    /**
     * The free pay type can only be chosen through btnFreePay, which calculateOrder shows only
     * when amount_total is zero or below.
     */
    private static final int PAY_TYPE_FREE = 300;       //0元支付

    /**
     * Each pay click handler returns at once when util.check() reports true.
     */
    private AntiShake util = new AntiShake();

    private OrderCommitAdapter orderCommitAdapter;

    /**
     * Refreshed from order_balance in every price reply. While it is zero or below, the wallet
     * toggle cannot be turned on.
     */
    private float orderBalance;  //钱包可以使用的金额

    /**
     * Sent as order_balance to /order/calculate; only the wallet toggle handler changes it.
     */
    private boolean useBalance; //是否使用钱包支付
    /**
     * Read from the "cartOrders" extra. calculateOrder writes coupons and amounts back into these
     * items, which then go to coupon picking, the saved pay data and the upload task.
     */
    private ArrayList<CartData> cartDatas;
    private IWXAPI wxApi;               //微信api
    private int payType;
    /**
     * Zero until /order/add replies. A positive value makes onClickBack ask before leaving and is
     * sent with every payment and order-state request.
     */
    private int orderID;
    private AddressData address;        //收件人地址

    /**
     * Id of the order-wide coupon, 0 for none. Each price reply overwrites it with the server's
     * value.
     */
    private int extraCoupon;
    private String extraCouponName;

    /**
     * Read and set only inside the synchronized block of startUploadTask.
     */
    private boolean paySuccess;         //是否支付成功

    /**
     * The Handler is built without a Looper while the activity is being constructed, so it runs on
     * the main thread. The Alipay worker thread posts its result map here, which lets messages and
     * the upload start from the UI thread.
     */
    private Handler mAlipayHandler = new Handler((msg) -> {
        switch (msg.what) {
            // Must match msg.what set in getAlipayData.
            case PAY_TYPE_ALIPAY: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // resultStatus is the only field of PayResult that decides the outcome here.
                String resultStatus = payResult.resultStatus;
                // 判断resultStatus 为“9000”则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    showMessage("\u8ba2\u5355\u652f\u4ed8\u6210\u529f");
                    BuglyLog.d("OrderCommit", "alipay pay successfully, order_id:" + orderID);
                    // Returning true right after starting the upload marks the message as handled.
                    startUploadTask();
                    return true;
                } else {
                    showMessage("\u8ba2\u5355\u652f\u4ed8\u5931\u8d25");
                    BuglyLog.d("OrderCommit", "alipay pay failed, order_id:" + orderID);
                }
                break;
            }
            default:
                break;
        }
        // Failed payments and unknown message codes return false and fall through to
        // Handler.handleMessage.
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commit);
        setTitleText(R.string.my_order_commit);

        // The same app id is used to create the API and to register the app, so later
        // isWXAppInstalled and sendReq calls go through it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The extra must hold an ArrayList of CartData. A null or empty list closes the screen
        // before any view is filled or request is sent.
        cartDatas = (ArrayList<CartData>) bundle.getSerializable("cartOrders");

        if (cartDatas == null || cartDatas.isEmpty()) {
            finish();
            return;
        }

        // Starts with the add-address hint shown until the user data reply picks an address.
        setAddress(null);

        //listView高度
        ListView lv = (ListView) findViewById(R.id.ocInfoTable);
        ViewGroup.LayoutParams listPar = lv.getLayoutParams();
        // The height is 131 dp per item plus 5. If dip2px returns 262 for 131 dp, three items give
        // 3 × 262 + 5 = 791.
        listPar.height = DisplayUtil.dip2px(this, 131) * cartDatas.size();
        listPar.height += 5;
        mListView.setFocusable(false);

        // A missing "cartBuy" extra reads as false; the value only goes to the adapter.
        boolean cartBuy = bundle.getBoolean("cartBuy");

        orderCommitAdapter = new OrderCommitAdapter(this, cartBuy);
        mListView.setAdapter(orderCommitAdapter);
        orderCommitAdapter.setList(cartDatas);

        UserData user = getCurrentUser();
        if (user == null) {
            finish();
            return;
        }

        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);

        sendRequest("/user/data", httpParams, new DataListener<UserInfoData>() {
            @Override
            public void onReceive(UserInfoData userInfoData) {
                // Takes the first address with type 1. If none matches, address stays null and
                // commitOrder will refuse to post.
                for (AddressData address : userInfoData.addresses) {
                    if (address.type == 1) {
                        setAddress(address);
                        break;
                    }
                }

                // The first price ignores every coupon, sending 0 for the extra coupon and for
                // each work.
                calculateOrder(true);
            }
        });
    }

    @Override
    public void onClickBack() {
        // Before /order/add has replied, leaving needs no question. After it, the first dialog
        // callback stays and asks the server whether the order is paid, and the second closes the
        // screen.
        if (orderID <= 0) {
            finish();
        } else {
            final NormalDialog normalDialog = showDialog(getResources().getString(R.string.yes),
                    getResources().getString(R.string.no),
                    getResources().getString(R.string.prompt),
                    true,
                    "\u6b63\u5728\u652f\u4ed8\u4e2d\uff0c\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f");
            normalDialog.setOnBtnClickL(
                    () -> {
                        normalDialog.dismiss();
                        getOrderData();
                    },
                    () -> {
                        normalDialog.dismiss();
                        finish();
                    });
        }
    }

    //编辑收货地址
    @OnClick(R.id.rl_receive_person)
    void onClickAddress() {
        // Passes the current address, which may be null, so the list can mark it. The reply comes
        // back under REQ_RECEIVER_INFO.
        Intent intent = new Intent(this, AddressListActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQ_RECEIVER_INFO);
    }

    //支付宝支付
    @OnClick(R.id.btn_alipay)
    void onClickAlipay() {
        if (util.check()) return;

        payType = PAY_TYPE_ALIPAY;

        commitOrder();
    }

    //微信支付
    @OnClick(R.id.btn_wechat)
    void onClickWechatPay() {
        if (util.check()) return;

        // This check runs before commitOrder, so no order is created on the server when WeChat is
        // missing.
        if (!wxApi.isWXAppInstalled()) {
            showMessage(R.string.message_wechat_not_insalll);
            return;
        }

        payType = PAY_TYPE_WECHAT;

        commitOrder();
    }

    //0元，直接支付
    @OnClick(R.id.btn_free_pay)
    void onClickFreePay() {
        if (util.check()) return;

        payType = PAY_TYPE_FREE;

        commitOrder();
    }

    //钱包支付开关
    @OnCheckedChanged(R.id.t_btn)
    void onWalletPayChecked(CompoundButton compoundButton, boolean checked) {
        // With no wallet balance the toggle is forced off; turning it off calls here again, which
        // shows nothing.
        if (orderBalance <= 0) {
            if (checked) {
                showDialog("\u77e5\u9053\u4e86", getResources().getString(R.string.tip), false,
                        "\u4f59\u989d\u4e0d\u8db3,\u8bf7\u4f7f\u7528\u5176\u5b83\u65b9\u5f0f\u4ed8\u6b3e");
                compoundButton.setChecked(false);
            }
        } else {
            // The toggle is already off, so setChecked(false) fires no second callback. Repricing
            // keeps the coupons that are set.
            if (!checked) {             //取消钱包支付
                compoundButton.setChecked(false);
                useBalance = false;
                calculateOrder(false);
            } else {                  //使用钱包支付
                // Looks for any cart item that already carries its own coupon.
                boolean isUseCoupon = false;
                for (CartData cartData : cartDatas) {
                    if (cartData.coupon != null) {
                        isUseCoupon = true;
                        break;
                    }
                }

                // 如果没有使用其它优惠券的话，不提示
                if (isUseCoupon || extraCoupon != 0) {
                    // In this flow the wallet and coupons exclude each other. The dialog cannot be
                    // dismissed by touch or back; its first callback turns the toggle back off,
                    // and its second clears every coupon before repricing with the wallet.
                    NormalDialog normalDialog = showDialog("\u5f00\u542f", "\u4e0d\u5f00\u542f", getResources().getString(R.string.tip),
                            true, getResources().getString(R.string.order_commit_use_tips1));
                    normalDialog.setCanceledOnTouchOutside(false);
                    normalDialog.setCancelable(false);
                    normalDialog.setOnBtnClickL(
                            () -> {
                                normalDialog.dismiss();
                                // Unchecking re-enters this handler with checked false. Because
                                // orderBalance is positive, that call clears useBalance and
                                // reprices.
                                compoundButton.setChecked(false);
                            },
                            () -> {
                                normalDialog.dismiss();

                                // The toggle is already checked here, so this call fires no
                                // further callback.
                                compoundButton.setChecked(true);
                                for (CartData cartData : cartDatas) {
                                    cartData.coupon = null;
                                }

                                extraCoupon = 0;
                                useBalance = true;
                                calculateOrder(false);
                            });
                } else {
                    compoundButton.setChecked(true);
                    useBalance = true;
                    calculateOrder(false);
                }
            }
        }
    }

    @OnClick(R.id.rv_extra)
    void onClickExtra() {
        // While the wallet toggle is on, coupons cannot be picked and only a tip is shown.
        if (toggleButton.isChecked()) {
            showDialog(getResources().getString(R.string.known), getResources().getString(R.string.tip), true,
                    getResources().getString(R.string.order_commit_use_tips));
            return;
        }
        Intent intent = new Intent(this, CouponActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("product_id", 0);    //为了区别当前为结算页面
        bundle.putBoolean("is_show_radio", true);
        // The current order-wide coupon is passed only when one is set, so the picker can show it
        // as selected.
        if (extraCoupon > 0) {
            bundle.putSerializable("extra_coupon", extraCoupon);
        }
        bundle.putSerializable("cartDatas", cartDatas);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQ_USE_COUPON);
    }

    //订单提交
    private void commitOrder() {
        // Any missing address, receiver or street stops the order before a request is sent.
        if (address == null || TextUtils.isEmpty(address.receiver) || TextUtils.isEmpty(address.address)) {
            showMessage(R.string.please_input_address);
            return;
        }

        // checkWorks shows its own message when it fails.
        if (!checkWorks()) {
            return;
        }

        final UserData user = getCurrentUser();
        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);
        httpParams.add("address_id", address.address_id);
        // Unlike the first price request, this sends each item's own coupon id.
        httpParams.add("works", getWorks(false));

        if (extraCoupon > 0) {
            httpParams.add("extra_coupon", extraCoupon);
        }
        // The wallet amount is taken from the toggle's state, so it matches what the user sees and
        // not useBalance.
        if (toggleButton.isChecked()) {
            httpParams.add("order_balance", orderBalance);  //余额付款
        } else {
            httpParams.add("order_balance", 0);  //其他付款
        }

        sendRequest("/order/add", httpParams, new DataListener<OrderAddData>() {
            @Override
            public void onReceive(OrderAddData orderAddData) {
                // orderID is set before anything else, so from now on back press asks before
                // leaving even if a later step fails.
                orderID = orderAddData.order_id;
                PayData payData = new PayData();
                payData.orderID = orderID;
                payData.cartDatas = cartDatas;
                // The order id and the cart are saved to a file before any payment starts. If
                // saving fails no payment begins, but orderID stays set.
                if (!FileUtil.savePayData(payData)) {
                    showMessage("\u6570\u636e\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }

                // payType holds whichever pay button was pressed last before this order was
                // posted.
                if (payType == PAY_TYPE_ALIPAY) {
                    getAlipayData();
                } else if (payType == PAY_TYPE_WECHAT) {
                    getWechatData();
                } else if (payType == PAY_TYPE_FREE) {
                    showMessage("\u8ba2\u5355\u521b\u5efa\u6210\u529f");
                    startUploadTask();
                }
            }
        });
    }

    /**
     * @param noCoupon 是否使用优惠价[true-不使用， false-使用]
     */
    //计算价格
    public void calculateOrder(boolean noCoupon) {
        UserData user = getCurrentUser();
        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);
        // Sends 0 as address_id while no address is chosen, so pricing also works before the user
        // data reply.
        httpParams.add("address_id", address == null ? 0 : address.address_id);

        // With noCoupon the extra coupon is forced to 0. Otherwise the key is sent only when a
        // coupon is set, and is left out when none is.
        if (noCoupon) {
            httpParams.add("extra_coupon", 0);
        } else {
            if (extraCoupon > 0) {
                httpParams.add("extra_coupon", extraCoupon);
            }
        }

        if (useBalance) {
            httpParams.add("order_balance", orderBalance);  //余额付款
        } else {
            httpParams.add("order_balance", 0);  //其他付款
        }

        // The per-work coupons follow the same noCoupon rule as the extra coupon.
        httpParams.add("works", getWorks(noCoupon));

        sendRequest("/order/calculate", httpParams, new DataListener<OrderCalculateDate>() {
            @Override
            public void onReceive(OrderCalculateDate orderCalculateDate) {

                if (orderCalculateDate.amount_total <= 0) {   //支付金额为零显示按钮
                    btnFreePay.setVisibility(View.VISIBLE);
                    ll_third_party_pay.setVisibility(View.GONE);
                } else {
                    btnFreePay.setVisibility(View.GONE);
                    ll_third_party_pay.setVisibility(View.VISIBLE);
                }

                tv_commit_total.setText(MathUtil.decimalFormat(orderCalculateDate.amount_total));
                productCount.setText("\u5171" + orderCalculateDate.works.size() + "\u4ef6");
                balanceTips.setText("\u4f7f\u7528\u94b1\u5305\u652f\u4ed8" + " \u00a5" + MathUtil.decimalFormat(orderCalculateDate.order_balance));
                // The server's usable balance replaces the local one, and the wallet toggle then
                // uses it to decide whether it may turn on.
                orderBalance = orderCalculateDate.order_balance;
                // The reply's coupon id and name overwrite the local ones whatever was sent, so a
                // coupon the server drops is cleared here.
                extraCoupon = orderCalculateDate.extra_coupon;
                extraCouponName = orderCalculateDate.extra_coupon_name;

                if (orderCalculateDate.extra_coupon > 0) {
                    extraPrice.setText(orderCalculateDate.extra_coupon_name);
                    //选中后变色
                    extraPrice.setTextColor(0xff4d4d4d);
                } else {
                    extraPrice.setText("\u4f7f\u7528\u4f18\u60e0\u5238");
                    extraPrice.setTextColor(0xffA8A8A8);
                }

                // Each priced work is matched to cart items by works_id, and every match is
                // updated. The item coupon is rebuilt from its id and name only, or cleared when
                // the reply's coupon is 0 or below.
                for (OrderCalculateDate.Works item : orderCalculateDate.works) {
                    for (int i = 0; i < cartDatas.size(); i++) {
                        if (item.works_id == cartDatas.get(i).works_id) {
                            if (item.coupon > 0) {
                                CouponData couponData = new CouponData();
                                couponData.coupon_data_id = item.coupon;
                                couponData.coupon_name = item.coupon_name;
                                cartDatas.get(i).coupon = couponData;
                            } else {
                                cartDatas.get(i).coupon = null;
                            }
                            cartDatas.get(i).amount_coupon = item.amount_coupon;
                            cartDatas.get(i).amount_freight = item.amount_freight;
                            cartDatas.get(i).origin_freight = item.origin_freight;
                            cartDatas.get(i).amount_order = item.amount_order;
                        }
                    }
                }

                // The adapter redraws from the updated cartDatas objects.
                orderCommitAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds JSON array text with one object per cart item. For an item with works_id 12, unit 1,
     * buy_number 2 and coupon 7 it gives {"id":12,"unit":1,"num":2,"coupon":7}. With noCoupon the
     * coupon is 0, and without a positive coupon id the key is left out.
     */
    private String getWorks(boolean noCoupon) {
        JSONArray worksData = new JSONArray();
        for (CartData cartData : cartDatas) {
            JSONObject worksItem = new JSONObject();
            // Uses the id of the attached work when there is one, otherwise the item's own
            // works_id.
            int worksID = cartData.works == null ? cartData.works_id : cartData.works.works_id;

            try {
                worksItem.put("id", worksID);
                worksItem.put("unit", cartData.unit_number);
                worksItem.put("num", cartData.buy_number);

                if (noCoupon) {
                    worksItem.put("coupon", 0);
                } else if (cartData.coupon != null && cartData.coupon.coupon_data_id > 0) {
                    worksItem.put("coupon", cartData.coupon.coupon_data_id);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            worksData.put(worksItem);
        }
        return worksData.toString();
    }

    // 获取支付宝支付参数
    private void getAlipayData() {
        UserData user = getCurrentUser();

        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);
        httpParams.add("order_id", orderID);

        sendRequest("/pay/alipay", httpParams, new DataListener<SignAlipyData>() {
            @Override
            public void onReceive(SignAlipyData signAlipyData) {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
                // map goes to mAlipayHandler with what set to PAY_TYPE_ALIPAY.
                Runnable payRunnable = () -> {
                    PayTask alipay = new PayTask(OrderCommitActivity.this);
                    Map<String, String> result = alipay.payV2(signAlipyData.order_data, true);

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

    // 获取微信支付参数
    private void getWechatData() {
        UserData user = getCurrentUser();
        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);
        httpParams.add("order_id", orderID);

        sendRequest("/pay/wechat", httpParams, new DataListener<String>() {
            @Override
            public void onReceive(String s) {
                // The reply is the raw JSON text, which parseData turns into the signing fields.
                SignWechatData signWechatData = parseData(s);

                PayReq request = new PayReq();
                request.appId = signWechatData.getAppid();
                request.partnerId = signWechatData.getPartnerid();
                request.prepayId = signWechatData.getPrepayid();
                request.packageValue = signWechatData.getPackages();
                request.nonceStr = signWechatData.getNoncestr();
                request.timeStamp = signWechatData.getTimestamp();
                // The request's sign is filled from the reply's order_data field.
                request.sign = signWechatData.getOrder_data();

                // sendReq hands the request to the WeChat app, and nothing in this method waits
                // for its result.
                wxApi.sendReq(request);
            }
        });
    }

    private void getOrderData() {
        UserData user = getCurrentUser();
        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", user.user_id);
        httpParams.add("user_token", user.user_token);
        httpParams.add("order_id", orderID);

        sendRequest("/order/data", httpParams, new DataListener<OrderDetailData>() {
            @Override
            public void onReceive(OrderDetailData orderDetailData) {
                // Only order_state 1 counts as paid. Any other state leaves the screen open with
                // no message.
                if (orderDetailData.order_state != 1) {
                    return;
                }

                showMessage("\u8ba2\u5355\u652f\u4ed8\u6210\u529f");
                BuglyLog.d("OrderCommit", "order state is payed, order_id:" + orderID);
                startUploadTask();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a closed picker, changes nothing.
        if (data == null) return;

        if (requestCode == REQ_RECEIVER_INFO) {     //收件人信息
            AddressData addressData = (AddressData) data.getSerializableExtra("address");
            // The address returned by the picker replaces the current one; a missing extra sets it
            // to null and shows the hint again.
            setAddress(addressData);
            calculateOrder(false);            //重新计算价格
        } else if (requestCode == REQ_USE_COUPON) {    //使用优惠券
            Bundle bundle = data.getExtras();
            if (bundle == null) return;
            int cartDataId = bundle.getInt("works_id");
            CouponData couponData = (CouponData) bundle.getSerializable("coupon");
            if (couponData == null) return;

            // A product_id of "0" marks the order-wide coupon; other coupons belong to a single
            // work.
            if (couponData.product_id.equals("0")) {              //订单额外优惠券
                // Sets the label to the name from the last price reply; the repricing below
                // replaces it.
                extraPrice.setText(extraCouponName);

                // Picking the coupon already set turns it off, and any other pick replaces it.
                // With extraCoupon 5, picking 5 gives 0, and picking 8 gives 8.
                if (extraCoupon == couponData.coupon_data_id) {
                    extraCoupon = 0;
                    extraPrice.setText("\u4f7f\u7528\u4f18\u60e0\u5238");
                    extraPrice.setTextColor(0xffA8A8A8);
                } else {
                    extraCoupon = couponData.coupon_data_id;
                    extraPrice.setTextColor(0xff4d4d4d);
                }

                calculateOrder(false);
                return;
            }

            //如果已经添加了该优惠券，则取消该作品的优惠券
            boolean isUsed = false;
            // A coupon id may sit on only one item. Picking it again for the same item removes it,
            // and picking it for another item is refused with a message.
            for (CartData cartData : cartDatas) {
                if (cartData.coupon != null &&
                        cartData.coupon.coupon_data_id == couponData.coupon_data_id) {
                    isUsed = true;
                    if (cartData.works_id == cartDataId) {
                        cartData.coupon = null;
                        calculateOrder(false);
                        return;
                    }
                    break;
                }
            }

            if (isUsed) {
                showMessage("\u8be5\u4f18\u60e0\u5238\u5df2\u7ecf\u88ab\u4f7f\u7528");
                return;
            }

            // Only the first cart item with the returned works_id gets the coupon.
            for (CartData cartData : cartDatas) {
                if (cartData.works_id == cartDataId) {
                    cartData.coupon = couponData;
                    break;
                }
            }

            calculateOrder(false);            //重新计算价格
        }
    }

    //修改收件人信息
    private void setAddress(AddressData addr) {
        address = addr;

        if (address != null) {
            tv_receive_name.setText(addr.receiver);
            tv_receive_mobile.setText(addr.phone);

            String addrString = "";
            // The province is left out when it equals the city. For example, province A and city A
            // give "A ", while province P and city C give "P C ". The district is added when it is
            // not empty, and the street always comes last.
            if (addr.province.compareTo(addr.city) == 0) {
                addrString += addr.city + " ";
            } else {
                addrString += addr.province + " " + addr.city + " ";
            }
            if (!TextUtils.isEmpty(addr.district)) {
                addrString += addr.district + " ";
            }
            addrString += addr.address;
            tv_receive_address.setText(addrString);

            tv_order_user_message.setVisibility(View.GONE);
            ll_specific_address.setVisibility(View.VISIBLE);
        } else {
            tv_order_user_message.setVisibility(View.VISIBLE);
            ll_specific_address.setVisibility(View.GONE);
        }
    }

    private void startUploadTask() {
        // The lock on the activity together with paySuccess makes the upload start at most once,
        // even if both the Alipay result and the order-state check report payment.
        synchronized (OrderCommitActivity.this) {
            if (paySuccess) return;
            paySuccess = true;

            // The task receives the same cartDatas list, including the coupons and amounts from
            // the last price reply.
            MoveAsyncTask task = new MoveAsyncTask(OrderCommitActivity.this, cartDatas);
            task.execute();
        }
    }

    //微信数据转换
    private SignWechatData parseData(String response) {
        // Every key is required. getString throws when a key is missing, and the method then
        // returns null.
        try {
            JSONObject dataJson = new JSONObject(response);
            String timestamp = dataJson.getString("timestamp");
            String packageData = dataJson.getString("package");
            String partnerid = dataJson.getString("partnerid");
            String noncestr = dataJson.getString("noncestr");
            String appid = dataJson.getString("appid");
            String prepayid = dataJson.getString("prepayid");
            String order_data = dataJson.getString("order_data");

            return new SignWechatData(timestamp, packageData, partnerid, noncestr,
                    appid, prepayid, order_data);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    private boolean checkWorks() {
        // 检测文件是否有缺失
        for (CartData cartData : cartDatas) {
            // Items that already carry a work object are not checked against files.
            if (cartData.works != null) continue;

            int works_id = cartData.works_id;

            // Reads the saved work and its photo list by id. An id of 0 or a failed read of either
            // one fails the whole check.
            MyWork work = FileUtil.readWorks(works_id);
            ArrayList<PhotoData> photoDatas = FileUtil.readPhotos(works_id);
            if (works_id == 0 || work == null || photoDatas == null) {
                showMessage("\u4f5c\u54c1\u6587\u4ef6\u635f\u574f\uff0c\u8bf7\u8fd4\u56de\u540e\u91cd\u65b0\u7f16\u8f91");
                return false;
            }

            // 编辑类型1和2检查照片列表，其余检查页面中被替换的图片
            if (work.attribute.editor_type == 1 ||
                    work.attribute.editor_type == 2) {
                for (PhotoData photoData : photoDatas) {
                    File file = new File(photoData.path);
                    if (!file.exists()) {
                        showMessage("\u7167\u7247\u6709\u7f3a\u5931\uff0c\u8bf7\u8fd4\u56de\u540e\u91cd\u65b0\u7f16\u8f91");
                        return false;
                    }
                }
            } else {
                for (int i = 0; i < work.pages.size(); ++i) {
                    for (PageItem item : work.pages.get(i).PAGEITEMS) {
                        // Only page items with PTYPE 2 that are both replaceable and modified need
                        // their PFILE on disk.
                        if (item.PTYPE == 2 && item.REPLACE && item.isModify) {
                            File file = new File(item.PFILE);
                            if (!file.exists()) {
                                showMessage("\u7167\u7247\u6709\u7f3a\u5931\uff0c\u8bf7\u8fd4\u56de\u540e\u91cd\u65b0\u7f16\u8f91");
                                return false;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when every cart item has passed its checks.
        return true;
    }
}
