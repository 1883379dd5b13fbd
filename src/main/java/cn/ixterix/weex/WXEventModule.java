/*
 * Bridges Weex page scripts to native Android screens, cart storage and networking. Each
 * JS-callable method takes JSON strings from the page and turns them into data objects with Gson
 * or org.json. It then either starts an Activity with those objects as extras or calls straight
 * into the Activity hosting the Weex instance, found by casting mWXSDKInstance.getContext().
 * goOrderList pairs with refreshOrderList, and goCartUpgrade with goBackCart, through shared
 * request and result codes. sendRequest forwards JSON keys as HTTP parameters and returns parsed
 * content through a JSCallback, while showMessage finds the foreground activity by reflection.
 */
package cn.ixterix.weex;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.ixterix.MainActivity;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.AfterApplyData;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.BannerData;
import cn.ixterix.data.CalcuAgainData;
import cn.ixterix.data.CalcuData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.CouponData;
import cn.ixterix.data.OrderData;
import cn.ixterix.data.OrderDetailWorksData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.PayAgainData;
import cn.ixterix.data.PayWidgetData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.ShareData;
import cn.ixterix.data.SimpleCartData;
import cn.ixterix.data.SimpleDelCartData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.http.HttpClient;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.address.AddressActivity;
import cn.ixterix.main.address.AddressListActivity;
import cn.ixterix.main.cart.CartItemUpgradeActivity;
import cn.ixterix.main.comments.CommentPhotoActivity;
import cn.ixterix.main.comments.CommentPreviewActivity;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.Page2Activity;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.main.common.WeexActivity;
import cn.ixterix.main.coupon.CouponActivity;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.main.login.LoginActivity;
import cn.ixterix.main.message.ChatActivity;
import cn.ixterix.main.message.MessageActivity;
import cn.ixterix.main.order.Comment2Activity;
import cn.ixterix.main.order.CommentActivity;
import cn.ixterix.main.order.Order2ListActivity;
import cn.ixterix.main.order.OrderAgainCalcuActivity;
import cn.ixterix.main.order.OrderCalcuActivity;
import cn.ixterix.main.order.OrderCommitActivity;
import cn.ixterix.main.order.OrderDetail2Activity;
import cn.ixterix.main.order.OrderFollowActivity;
import cn.ixterix.main.photo.AlbumPhotoActivity;
import cn.ixterix.main.product.ProductActivity;
import cn.ixterix.main.product.ProductSearchActivity;
import cn.ixterix.main.score.ScoreHistoryActivity;
import cn.ixterix.main.template.TemplateDetailActivity;
import cn.ixterix.main.template.TemplateListActivity;
import cn.ixterix.main.user.UserAccountActivity;
import cn.ixterix.main.user.UserBalanceActivity;
import cn.ixterix.main.user.UserNicknameActivity;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.NetUtil;
import cn.ixterix.util.PrefHelper;

import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.alibaba.fastjson.TypeReference;

public class WXEventModule extends WXModule {
    /**
     * Opens a page screen for the PageData JSON, returning silently when Gson yields null, as it
     * does for null or empty input. The two instanceof checks alternate screen types: called from
     * PageActivity it opens Page2Activity, from Page2Activity it opens PageActivity, and from any
     * other host PageActivity.
     */
    @JSMethod(uiThread  = true)
    public void goPage(String page) {
        //跳转页面
        PageData pageData = new Gson().fromJson(page, PageData.class);
        if (pageData == null) return;
        Intent intent = new Intent(mWXSDKInstance.getContext(), PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", pageData);
        intent.putExtras(bundle);

        if (mWXSDKInstance.getContext() instanceof PageActivity) {
            intent.setClass(mWXSDKInstance.getContext(), Page2Activity.class);
        }

        if (mWXSDKInstance.getContext() instanceof Page2Activity) {
            intent.setClass(mWXSDKInstance.getContext(), PageActivity.class);
        }

        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Opens the product screen with the parsed ProductData under "product"; the cast makes an
     * Activity host a precondition, and a null parse result means nothing opens.
     */
    @JSMethod(uiThread  = true)
    public void goProduct(String product) {
        ProductData productData = new Gson().fromJson(product, ProductData.class);
        if (productData == null) return;
        Activity activity = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent(activity, ProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", productData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Chooses the next step from editor_type: 1 or 2 opens the album picker, with image_count
     * passed as "photo_count"; any other value opens the template list. Both branches end up with
     * "product" and "attribute" extras, whether they are set through a Bundle or directly on the
     * Intent.
     */
    @JSMethod(uiThread  = true)
    public void goAttribute(String product, String attribute) {
        ProductData productData
                = new Gson().fromJson(product, ProductData.class);
        AttributeData attributeData
                = new Gson().fromJson(attribute, AttributeData.class);
        if (productData == null || attributeData == null) return;

        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (attributeData.editor_type == 1 || attributeData.editor_type == 2) {
            //编辑选择相册
            Intent intent = new Intent(activity, AlbumPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("photo_count", attributeData.image_count);
            bundle.putSerializable("product", productData);
            bundle.putSerializable("attribute", attributeData);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        else {
            //选择模版列表
            Intent intent = new Intent(activity, TemplateListActivity.class);
            intent.putExtra("product", productData);
            intent.putExtra("attribute", attributeData);
            activity.startActivity(intent);
        }
    }

    /**
     * Branches the same way as goAttribute, but the non-album branch opens the editor instead.
     * Only product and attribute are checked, so a template that parses to null is still passed as
     * the "template" extra to EditorNormalActivity; the album branch ignores the template.
     */
    @JSMethod(uiThread  = true)
    public void goEditor(String product, String attribute, String template) {
        ProductData productData
                = new Gson().fromJson(product, ProductData.class);
        AttributeData attributeData
                = new Gson().fromJson(attribute, AttributeData.class);
        TemplateData templateData
                = new Gson().fromJson(template, TemplateData.class);
        if (productData == null || attributeData == null) return;

        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (attributeData.editor_type == 1 || attributeData.editor_type == 2) {
            //编辑选择相册
            Intent intent = new Intent(activity, AlbumPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("photo_count", attributeData.image_count);
            bundle.putSerializable("product", productData);
            bundle.putSerializable("attribute", attributeData);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        else {
            //编辑
            Intent intent = new Intent(activity, EditorNormalActivity.class);
            intent.putExtra("product", productData);
            intent.putExtra("attribute", attributeData);
            intent.putExtra("template", templateData);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the template detail screen; unlike goEditor, all three parsed objects must be
     * non-null, otherwise nothing happens.
     */
    @JSMethod(uiThread  = true)
    public void goTemplate(String product, String attribute, String template) {
        ProductData productData
                = new Gson().fromJson(product, ProductData.class);
        AttributeData attributeData
                = new Gson().fromJson(attribute, AttributeData.class);
        TemplateData templateData
                = new Gson().fromJson(template, TemplateData.class);
        if (productData == null || attributeData == null || templateData == null) return;

        Activity activity = (Activity) mWXSDKInstance.getContext();
        //模版详情
        Intent intent = new Intent(activity, TemplateDetailActivity.class);
        intent.putExtra("product", productData);
        intent.putExtra("attribute", attributeData);
        intent.putExtra("template", templateData);
        activity.startActivity(intent);
    }

    /**
     * Dispatches on the "module" string of the JSON argument, with one independent if per value.
     * Each compares against a different literal, so at most one branch runs. A missing "module"
     * key makes getString throw JSONException, which is declared and goes back to the bridge. The
     * return statements inside branches leave the whole method.
     */
    @JSMethod(uiThread  = true)
    public void goModule(String module) throws JSONException {
        //其他module跳转
        JSONObject jsonObject = new JSONObject(module);

        if (jsonObject.getString("module").equals("search")) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            Intent intent = new Intent(activity, ProductSearchActivity.class);
            activity.startActivity(intent);
        }

        if (jsonObject.getString("module").equals("exchange")) {
            Intent intent = new Intent(mWXSDKInstance.getContext(), ScoreHistoryActivity.class);
            mWXSDKInstance.getContext().startActivity(intent);
        }

        // Inside CouponActivity, the "coupon" object is handed to the current screen instead of
        // opening another one; from any other host, CouponActivity opens with product_id set to
        // -1.
        if (jsonObject.getString("module").equals("coupon")) {
            if (mWXSDKInstance.getContext() instanceof CouponActivity) {
                CouponData couponData
                        = new Gson().fromJson(jsonObject.getString("coupon"), CouponData.class);
                ((CouponActivity) mWXSDKInstance.getContext()).couponSelected(couponData);
            }
            else {
                Intent intent = new Intent(mWXSDKInstance.getContext(), CouponActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("product_id", -1);
                intent.putExtras(bundle);
                mWXSDKInstance.getContext().startActivity(intent);
            }
        }

        // Wraps the single CartData in a list because the order commit screen reads a "cartOrders"
        // list; a Gson failure is caught and logged, so in that case no screen opens.
        if (jsonObject.getString("module").equals("commit")) {
            String jsonData = jsonObject.getString("data");
            try {
                CartData cartData = new Gson().fromJson(jsonData, CartData.class);
                ArrayList<CartData> cartDatas = new ArrayList<>();
                cartDatas.add(cartData);

                Intent intent = new Intent(mWXSDKInstance.getContext(), OrderCommitActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cartOrders", cartDatas);
                intent.putExtras(bundle);
                mWXSDKInstance.getContext().startActivity(intent);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (jsonObject.getString("module").equals("home")) {
            //指定跳转到首页
            Intent intent = new Intent(mWXSDKInstance.getContext(), MainActivity.class);
            mWXSDKInstance.getContext().startActivity(intent);
        }

        // Acts only when hosted in TemplateListActivity, which receives the three parsed objects
        // through setTemplate; elsewhere the parsed values are discarded. The "data" object and
        // its three keys must exist, or getJSONObject/getString throw.
        if (jsonObject.getString("module").equals("editor")) {
            ProductData productData
                    = new Gson().fromJson(jsonObject.getJSONObject("data").getString("product"), ProductData.class);
            AttributeData attributeData
                    = new Gson().fromJson(jsonObject.getJSONObject("data").getString("attribute"), AttributeData.class);
            TemplateData templateData
                    = new Gson().fromJson(jsonObject.getJSONObject("data").getString("template"), TemplateData.class);
            if (productData == null || attributeData == null || templateData == null) return;

            if (mWXSDKInstance.getContext() instanceof TemplateListActivity) {
                TemplateListActivity templateListActivity
                        = (TemplateListActivity) mWXSDKInstance.getContext();
                templateListActivity.setTemplate(productData, attributeData, templateData);
            }
        }

        // From MainActivity, login starts for a result with REQUEST_LOGIN, so MainActivity
        // receives the outcome in onActivityResult; from other hosts it is started without a
        // result.
        if (jsonObject.getString("module").equals("login")) {
            //登录
            if (mWXSDKInstance.getContext() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) mWXSDKInstance.getContext();
                Intent intent = new Intent(mainActivity, LoginActivity.class);
                mainActivity.startActivityForResult(intent, MainActivity.REQUEST_LOGIN);
            }
            else {
                Intent intent = new Intent(mWXSDKInstance.getContext(), LoginActivity.class);
                mWXSDKInstance.getContext().startActivity(intent);
            }
        }

        // The whole module JSON, not a sub-object, is parsed into CalcuData, so its fields are
        // read from the top level next to "module"; "payment" and "payment2" behave identically
        // here.
        if (jsonObject.getString("module").equals("payment")
            || jsonObject.getString("module").equals("payment2")) {
            //结算
            CalcuData calcuData = new Gson().fromJson(module, CalcuData.class);
            if (calcuData == null) return;
            Intent intent = new Intent(mWXSDKInstance.getContext(), OrderCalcuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("calcu", calcuData);
            intent.putExtras(bundle);
            mWXSDKInstance.getContext().startActivity(intent);
        }

        // Mirrors the payment branch with CalcuAgainData and OrderAgainCalcuActivity, again
        // reading fields from the top-level JSON and using the same "calcu" extra key.
        if (jsonObject.getString("module").equals("againPayment")) {
            //再来一单结算
            CalcuAgainData calcuAgainData = new Gson().fromJson(module, CalcuAgainData.class);
            if (calcuAgainData == null) return;
            Intent intent = new Intent(mWXSDKInstance.getContext(), OrderAgainCalcuActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("calcu", calcuAgainData);
            intent.putExtras(bundle);
            mWXSDKInstance.getContext().startActivity(intent);
        }
    }

    /**
     * Shares banner content only when the host is a WeexActivity. The callback is stored on the
     * activity before onClickShare so the activity can answer the page later. Banner fields map as
     * url_share to share_url, title to share_title, desc to share_description, image to
     * share_thumb, and share_type unchanged. Other hosts do nothing, and the callback is never
     * invoked.
     */
    @JSMethod(uiThread  = true)
    public void goShare(String banner, JSCallback jsCallback) {
        //广播页分享
        BannerData bannerData = new Gson().fromJson(banner, BannerData.class);
        if (bannerData == null) return;

        Activity activity = (Activity) mWXSDKInstance.getContext();
        if (activity instanceof WeexActivity) {
            WeexActivity weexActivity = (WeexActivity) activity;
            weexActivity.jsCallback = jsCallback;
            ShareData shareData = new ShareData();
            shareData.share_url = bannerData.url_share;
            shareData.share_title = bannerData.title;
            shareData.share_description = bannerData.desc;
            shareData.share_thumb = bannerData.image;
            shareData.share_type = bannerData.share_type;
            weexActivity.onClickShare(shareData);
        }
    }

    /**
     * Starts the comment photo picker for a result, with request code 0, passing the order and
     * photoCount. Before that, the callback is stored on the host if it is exactly CommentActivity
     * or Comment2Activity. getClass() == is an exact match, so a subclass of either does not
     * receive the callback.
     */
    @JSMethod(uiThread  = true)
    public void goPhoto(String order, int position, int photoCount,
                        JSCallback jsCallback, int type) {
        //评论拍照
        OrderData.Orders ordersData
                = new Gson().fromJson(order, OrderData.Orders.class);
        if (ordersData == null) return;

        Activity activity = (Activity) mWXSDKInstance.getContext();

        if (activity.getClass() == CommentActivity.class) {
            CommentActivity commentActivity = (CommentActivity) activity;
            commentActivity.jsCallback = jsCallback;
        }

        if (activity.getClass() == Comment2Activity.class) {
            Comment2Activity comment2Activity = (Comment2Activity) activity;
            comment2Activity.jsCallback = jsCallback;
        }

        Intent intent = new Intent(activity, CommentPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", ordersData);
        bundle.putInt("photoCount", photoCount);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Passes the images argument through unparsed as the "images" string extra of the preview
     * screen.
     */
    @JSMethod(uiThread  = true)
    public void goPreview(String images, JSCallback jsCallback) {
        //预览图片
        Intent intent = new Intent(mWXSDKInstance.getContext(), CommentPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("images", images);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Finishes the hosting activity, returning to whatever is below it in the task.
     */
    @JSMethod(uiThread  = true)
    public void goBack() {
        ((Activity) mWXSDKInstance.getContext()).finish();
    }

    /**
     * Expects JSON with a "phone" key; get(...).toString() accepts a number as well as a string.
     * Only PageActivity and Page2Activity hosts place the call, and others ignore it.
     */
    @JSMethod(uiThread  = true)
    public void goPhone(String number) throws JSONException {
        JSONObject jsonObject = new JSONObject(number);
        if (mWXSDKInstance.getContext() instanceof PageActivity) {
            PageActivity pageActivity = (PageActivity) mWXSDKInstance.getContext();
            pageActivity.call(jsonObject.get("phone").toString());
        }
        else if (mWXSDKInstance.getContext() instanceof Page2Activity) {
            Page2Activity page2Activity = (Page2Activity) mWXSDKInstance.getContext();
            page2Activity.call(jsonObject.get("phone").toString());
        }
    }

    @JSMethod(uiThread  = true)
    public void goService() {
        //在线客服
        Intent intent = new Intent(mWXSDKInstance.getContext(), ChatActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Opens order details for a result with request code 0; unlike goProduct there is no null
     * check, so a null parse result is passed as the "order" extra.
     */
    @JSMethod(uiThread  = true)
    public void goOrder(String order) {
        //查看订单详情
        Activity activity = (Activity) mWXSDKInstance.getContext();
        OrderData.Orders orderData = new Gson().fromJson(order, OrderData.Orders.class);
        Intent intent = new Intent(activity, OrderDetail2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orderData);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Opens the order list for a result. Extras are attached only when the JSON has "order_state";
     * "title" and "source" must then also exist. If any of the three reads throws, the exception
     * is caught before putExtras, and the list opens without extras.
     */
    @JSMethod(uiThread  = true)
    public void goOrderList(String param) {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent(activity, Order2ListActivity.class);
        try{
            if (param != ""){
                JSONObject jsonObject = new JSONObject(param);
                if (jsonObject.has("order_state")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("title", jsonObject.getString("title"));
                    bundle.putSerializable("order_state", jsonObject.getInt("order_state"));
                    bundle.putSerializable("source", jsonObject.getString("source"));
                    intent.putExtras(bundle);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        // REQUEST_ORDER_LIST pairs with the result code set in refreshOrderList.
        activity.startActivityForResult(intent, MainActivity.REQUEST_ORDER_LIST);
    }

    /**
     * Closes the current screen and reports back to the screen that called goOrderList.
     */
    @JSMethod(uiThread  = true)
    public void refreshOrderList() {
        Activity activity = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent();
        // The result code matches the request code used by goOrderList.
        activity.setResult(MainActivity.REQUEST_ORDER_LIST, intent);
        // setResult must come before finish, or the result code is not delivered to the caller's
        // onActivityResult.
        activity.finish();
    }

    @JSMethod(uiThread  = true)
    public void goHome() {
        Intent intent = new Intent(mWXSDKInstance.getContext(), MainActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Alias kept for pages that call goMall; it behaves exactly like goPage with the same JSON.
     */
    @JSMethod(uiThread  = true)
    public void goMall(String data) {
        goPage(data);
    }

    /**
     * Opens the balance screen with is_sign set to true; the data argument is not read.
     */
    @JSMethod(uiThread  = true)
    public void goPurse(String data) {
        Intent intent = new Intent(mWXSDKInstance.getContext(), UserBalanceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_sign", true);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Opens the account screen with an empty extras bundle.
     */
    @JSMethod(uiThread  = true)
    public void goAccount() {
        Intent intent = new Intent(mWXSDKInstance.getContext(), UserAccountActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread  = true)
    public void goWorks() {
        // Switches the host's menu to "mywork" in place, which requires a BaseActivity host.
        // gotoWorks below instead starts MainActivity.
        BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
        baseActivity.gotoMenu("mywork");
    }

    @JSMethod(uiThread  = true)
    public void gotoWorks() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward and removes activities
        // above it. The "menu" and "is_complete" extras tell it which section to show.
        Intent intent = new Intent(mWXSDKInstance.getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", "mywork");
        bundle.putSerializable("is_complete", true);
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread  = true)
    public void goUser() {
        // Like goWorks, but switches the host BaseActivity to the "setting" menu.
        BaseActivity baseActivity = (BaseActivity) mWXSDKInstance.getContext();
        baseActivity.gotoMenu("setting");
    }

    /**
     * Sends an HTTP request described by a flat JSON object: the "request" value selects the
     * request, and every other key becomes a parameter. Values are read with getString, so
     * {"request":"r","page":1} gives request "r" with parameter page="1". Without a usable
     * network, a message is shown; with an empty or missing request, the method returns. In both
     * cases jsCallback is never invoked.
     */
    @JSMethod(uiThread  = true)
    public void sendRequest(String data, final JSCallback jsCallback) throws JSONException {
        Context context = mWXSDKInstance.getContext();
        if (context == null) return;

        if (!NetUtil.isAvailable(context)) {
            showMessage("网络连接失败，请打开网络设备");
            return;
        }

        HttpParams httpParams = new HttpParams();

        String request = "";
        JSONObject jsonObject = new JSONObject(data);
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = jsonObject.getString(key);

            if (key.compareTo("request") == 0) {
                request = value;
            }
            else {
                httpParams.add(key, value);
            }
        }

        if (request.isEmpty()) return;

        // A null response means the call failed. A positive "result" is an error whose "message"
        // is shown, and result 100 also clears the saved "userData" first. Otherwise "content" is
        // parsed: JSONTokener tells an object from an array, and fastjson turns it into a Map or
        // List for the page. Other content types leave data1 null, so the callback is skipped.
        HttpClient.sendRequest(request, httpParams, response -> {
            if (response == null) {
                showMessage("网络连接失败，请稍后重试");
                return;
            }

            try {
                int result = response.getInt("result");
                if (result > 0) {
                    String message = response.getString("message");
                    if (result == 100) {
                        PrefHelper.save("userData", null);
                    }
                    showMessage(message);
                    return;
                }

                String content = response.getString("content");
                Object object = new JSONTokener(content).nextValue();

                Object data1 = null;
                if (object instanceof JSONObject) {
                    data1 = com.alibaba.fastjson.JSONObject.parseObject(content, new TypeReference<Map>() {});
                }
                else if (object instanceof JSONArray) {
                    data1 = com.alibaba.fastjson.JSONObject.parseObject(content, new TypeReference<List>() {});
                }

                if (data1 == null) return;
                jsCallback.invoke(data1);
            }
            catch (JSONException e) {
                // Parsing errors are reported to CrashReport and never reach the page, so the
                // callback is not invoked in that case.
                CrashReport.postCatchedException(e);
            }
        });
    }

    /**
     * Shows a message on whichever activity getGlobleActivity finds. Any failure, including a null
     * result or a non-BaseActivity foreground, is caught and only logged.
     */
    private void showMessage(String message) {
        //通用消息
        try {
            BaseActivity activity = getGlobleActivity();
            activity.showMessage(message);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the foreground activity without a context. It reads ActivityThread's non-public
     * mActivities map by reflection and returns the activity of the first record whose "paused"
     * flag is false, cast to BaseActivity. Returns null when every record is paused. If several
     * are unpaused, map iteration order decides which one is returned.
     */
    private BaseActivity getGlobleActivity() throws Exception {
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map activities = (Map) activitiesField.get(activityThread);

        for (Object activityRecord : activities.values()) {
            Class activityRecordClass = activityRecord.getClass();
            Field pausedField = activityRecordClass.getDeclaredField("paused");
            pausedField.setAccessible(true);

            if (!pausedField.getBoolean(activityRecord)) {
                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                BaseActivity activity = (BaseActivity)activityField.get(activityRecord);
                return activity;
            }
        }
        return null;
    }

    /**
     * Opens the address screen with an empty extras bundle.
     */
    @JSMethod(uiThread  = true)
    public void goAddress() {
        Intent intent = new Intent(mWXSDKInstance.getContext(), AddressActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Opens the nickname screen with an empty extras bundle.
     */
    @JSMethod(uiThread  = true)
    public void goUserNickName() {
        Intent intent = new Intent(mWXSDKInstance.getContext(), UserNicknameActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Opens the same search screen as goModule's "search" branch, here with an empty bundle.
     */
    @JSMethod(uiThread  = true)
    public void goHomeSearch() {
        Intent intent = new Intent(mWXSDKInstance.getContext(), ProductSearchActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    /**
     * Opens the message screen with an empty extras bundle.
     */
    @JSMethod(uiThread  = true)
    public void goHomeMessage() {
        Intent intent = new Intent(mWXSDKInstance.getContext(), MessageActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    //购物车调整规格
    @JSMethod(uiThread  = true)
    public void goCartUpgrade(int works_id, int selectIdx) {
        // Opens the cart item upgrade screen for the given works_id and selectIdx; the host must
        // be an Activity so that startActivityForResult is available.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent(activity, CartItemUpgradeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("works_id", works_id);
        bundle.putInt("selectIdx", selectIdx);
        intent.putExtras(bundle);
        // REQUEST_CART_UPGRADE pairs with the result code set in goBackCart.
        activity.startActivityForResult(intent, MainActivity.REQUEST_CART_UPGRADE);
    }

    @JSMethod(uiThread  = true)
    public void goBackCart(int works_id, int selectIdx) {
        // Runs inside the upgrade screen, sending the chosen item and index back to the screen
        // that called goCartUpgrade and then closing.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("works_id", works_id);
        bundle.putInt("selectIdx", selectIdx);
        intent.putExtras(bundle);
        // The result code matches goCartUpgrade, and the same works_id and selectIdx extras are
        // sent back.
        activity.setResult(MainActivity.REQUEST_CART_UPGRADE, intent);
        activity.finish();
    }

    /**
     * Parses the payment data without a null check and requires an OrderCalcuActivity host. The
     * callback is stored before payWidget so the activity can answer the page. srcPrices, payType,
     * addressId, extraCoupon and works are passed in that order as price, pay type, address,
     * coupon and works.
     */
    @JSMethod(uiThread  = true)
    public void goPayWidget(final String payWidgetData, JSCallback jsCallback) {
        PayWidgetData data = new Gson().fromJson(payWidgetData, PayWidgetData.class);
        ArrayList<Integer> workIdList = data.workidList;
        float srcPrice = data.srcPrices;
        int address_id = data.addressId;
        int coupon_id = data.extraCoupon;
        int payType = data.payType;
        String works = data.works;

        OrderCalcuActivity activity = (OrderCalcuActivity) mWXSDKInstance.getContext();
        activity.jsCallback = jsCallback;
        activity.payWidget(srcPrice, payType, address_id, coupon_id, works);
    }

    //支付
    @JSMethod(uiThread  = true)
    public void goPayment(Integer orderId, float srcPrice, int payType) {
        // Routes payment to payOrder on whichever calculation screen hosts the page; any other
        // host ignores the call.
        if (mWXSDKInstance.getContext() instanceof OrderCalcuActivity) {
            ((OrderCalcuActivity)mWXSDKInstance.getContext()).payOrder(orderId, srcPrice, payType);
        } else if (mWXSDKInstance.getContext() instanceof OrderAgainCalcuActivity) {
            ((OrderAgainCalcuActivity)mWXSDKInstance.getContext()).payOrder(orderId, srcPrice, payType);
        }
    }

    //选择地址
    @JSMethod(uiThread  = true)
    public void goAddressList(String data) {
        // Opens the address list for a result with request code 9874, the same code as
        // goModifyAddressList; the two differ only in carrying an "address" or an "orderId" extra.
        AddressData addressData = new Gson().fromJson(data, AddressData.class);
        Intent intent = new Intent(mWXSDKInstance.getContext(), AddressListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", addressData);
        intent.putExtras(bundle);
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, 9874);
    }

    //修改旧地址
    @JSMethod(uiThread  = true)
    public void goModifyAddressList(Integer orderId) {
        // Same screen and request code as goAddressList, but identified by the order id, so the
        // list works on that order's existing address.
        Intent intent = new Intent(mWXSDKInstance.getContext(), AddressListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderId", orderId);
        intent.putExtras(bundle);
        ((Activity)mWXSDKInstance.getContext()).startActivityForResult(intent, 9874);
    }

    //清空购物车缓存
    @JSMethod(uiThread  = true)
    public void clearCart(String data) {
        // Removes each listed works_id from the cached cart through FileUtil.clearCart. Only after
        // that does it refresh the host's cart count and cart fragment, so both reflect the
        // removal. The host must be MainActivity.
        SimpleDelCartData simpleDelCartData = new Gson().fromJson(data, SimpleDelCartData.class);

        for (int i =0; i < simpleDelCartData.delWorksId.size(); i++) {
            SimpleDelCartData.delWorksId item = simpleDelCartData.delWorksId.get(i);
            FileUtil.clearCart(item.works_id);
        }

        MainActivity activity = (MainActivity) mWXSDKInstance.getContext();
        activity.showCartsCount();
        activity.cartfragment.resetCart();
    }

    //保存购物车缓存
    @JSMethod(uiThread  = true)
    public void saveCartSelected(String data) {
        // Updates cached cart items by matching works_id against each incoming entry. An
        // is_selected of 0 becomes false and any other value true. buy_number and attribute_id are
        // overwritten, and items with no match stay unchanged. If two entries share a works_id,
        // the later one wins. The whole list is then saved back.
        SimpleCartData simpleCartData = new Gson().fromJson(data, SimpleCartData.class);
        List<SimpleCartData.simpleCartDataList> simpleCartDataList = simpleCartData.simpleCartDataList;
        //更新缓存中对应作品的选中状态、数量和规格后再次保存
        List<CartData> cartDataList = FileUtil.readCarts();
        for (CartData cartData : cartDataList) {
            for (SimpleCartData.simpleCartDataList simpleCartData2 : simpleCartDataList) {
                if (cartData.works_id == simpleCartData2.works_id) {
                    if (simpleCartData2.is_selected == 0) {
                        cartData.is_selected = false;
                    } else {
                        cartData.is_selected = true;
                    }
                    cartData.buy_number = simpleCartData2.buy_number;
                    cartData.attribute_id = simpleCartData2.attribute_id;
                }
            }
        }
        FileUtil.saveCarts(cartDataList);
    }

    //再来一单
    @JSMethod(uiThread  = true)
    public void buyAgain(String data) {
        // Adds one new cart entry per ordered work, with buy_number and unit_number set to 1. Each
        // entry is inserted at index 0, so order works A, B produce a cart starting B, A, followed
        // by the old items. No existing entry is merged, so a work already in the cart appears
        // twice.
        PayAgainData payAgainData = new Gson().fromJson(data, PayAgainData.class);
        List<OrderDetailWorksData> worksData = payAgainData.cartDataList;

        List<CartData> cartDataList  = FileUtil.readCarts();
        for (OrderDetailWorksData works : worksData) {
            CartData cartData = new CartData();
            cartData.product = works.product;
            cartData.attribute = works.attribute;
            cartData.works = works.works;
            cartData.buy_number = 1;
            cartData.unit_number = 1;
            cartDataList.add(0, cartData);
        }
        FileUtil.saveCarts(cartDataList);
    }

    //复制确认码
    @JSMethod(uiThread  = true)
    public void copyConfirmCode(String data) {
        // Shows the "copied" message first, then places data on the clipboard through the legacy
        // ClipboardManager.setText call.
        Activity activity = (Activity) mWXSDKInstance.getContext();
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        showMessage("复制成功");
        cmb.setText(data);
    }

    //查看物流详情
    @JSMethod(uiThread = true)
    public void lookLogistics(Integer orderId, Integer order_state){
        // Opens order tracking with order_id and order_state stored as boxed Integer serializable
        // extras.
        Intent intent = new Intent(mWXSDKInstance.getContext(), OrderFollowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order_id", orderId);
        bundle.putSerializable("order_state",order_state);
        intent.putExtras(bundle);
        ((Activity) mWXSDKInstance.getContext()).startActivity(intent);
    }

    //查看订单评论
    @JSMethod(uiThread = true)
    public void gotoComment(String order){
        // Opens the comment screen for the order, for a result with request code 1111.
        OrderData.Orders orders = new Gson().fromJson(order, OrderData.Orders.class);
        Intent intent = new Intent(mWXSDKInstance.getContext(), CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orders);
        intent.putExtras(bundle);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 1111);
    }

    @JSMethod(uiThread = true)
    public void orderSwithState(){
    }

    //一键重新编辑
    @JSMethod(uiThread = true)
    public void gotoReEdit(String order, boolean isDetail){
        // Acts only on orders with exactly one work, and isDetail decides whether the host is cast
        // to OrderDetail2Activity or Order2ListActivity. The works_id string is parsed with
        // Integer.parseInt, which throws NumberFormatException on non-numeric text.
        OrderData.Orders orderData = new Gson().fromJson(order, OrderData.Orders.class);
        if(orderData.works.size() == 1){
            if( isDetail ){
                OrderDetail2Activity activity = (OrderDetail2Activity) mWXSDKInstance.getContext();
                activity.start(Integer.parseInt(orderData.works.get(0).works_id));
            }else{
                Order2ListActivity activity = (Order2ListActivity) mWXSDKInstance.getContext();
                activity.start(Integer.parseInt(orderData.works.get(0).works_id));
            }
        }
    }

    //订单售后申请
    @JSMethod(uiThread = true)
    public void gotoAftermarketApply(String order){
        // Parses the order as AfterApplyData and opens Comment2Activity, the screen whose callback
        // goPhoto can set, for a result with request code 1112.
        AfterApplyData applyData = new Gson().fromJson(order, AfterApplyData.class);
        Intent intent = new Intent(mWXSDKInstance.getContext(), Comment2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", applyData);
        intent.putExtras(bundle);
        ((Activity) mWXSDKInstance.getContext()).startActivityForResult(intent, 1112);
    }
}
