/*
 * Lets JavaScript running in a WebView page drive native navigation. Each @JavascriptInterface
 * method takes JSON strings, decodes them with Gson into data objects, and starts a screen with
 * those objects as extras. The one stored Context is cast to Activity, BaseActivity, PageActivity
 * or Page2Activity as a method needs, so a host that lacks that type gets a ClassCastException.
 * WebView calls these methods on a background thread, not the UI thread. For that reason the toast
 * and share calls are posted with runOnUiThread.
 */
package cn.ixterix.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.ixterix.MainActivity;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.BannerData;
import cn.ixterix.data.H5Data;
import cn.ixterix.data.OrderData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.ShareData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.main.comments.CommentPhotoActivity;
import cn.ixterix.main.comments.CommentPreviewActivity;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.Page2Activity;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.main.login.LoginActivity;
import cn.ixterix.main.message.ChatActivity;
import cn.ixterix.main.order.OrderDetailActivity;
import cn.ixterix.main.order.OrderListActivity;
import cn.ixterix.main.photo.AlbumPhotoActivity;
import cn.ixterix.main.product.ProductActivity;
import cn.ixterix.main.template.TemplateDetailActivity;
import cn.ixterix.main.template.TemplateListActivity;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class H5EventModule
{
    /**
     * The hosting screen, set once in the constructor and used by every method both as the launch
     * context and as the cast target.
     */
    private Context mContext;

    public H5EventModule(Context context)
    {
        mContext = context;
    }

    @JavascriptInterface
    public void showToast(String text)
    {
        ((Activity) mContext).runOnUiThread(() -> Toast.makeText(mContext, text, Toast.LENGTH_LONG).show());
    }

    /**
     * Decodes a page description and opens it in a page screen. Gson returns null for null or
     * empty input, so nothing opens then, while malformed JSON throws out of the method.
     */
    @JavascriptInterface
    public void goPage(String json)
    {
        Gson gson = new Gson();
        PageData pageData = gson.fromJson(json, PageData.class);
        if (pageData == null)
        {
            return;
        }

        Intent intent = new Intent(mContext, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", pageData);
        intent.putExtras(bundle);

        // Hosts alternate: from PageActivity the new page opens in Page2Activity, and from
        // Page2Activity it opens in PageActivity. Any other host keeps PageActivity.
        if (mContext instanceof PageActivity)
        {
            intent.setClass(mContext, Page2Activity.class);
        }

        if (mContext instanceof Page2Activity)
        {
            intent.setClass(mContext, PageActivity.class);
        }

        mContext.startActivity(intent);
    }

    /**
     * Opens the product screen with the decoded product under the key "product"; null input does
     * nothing.
     */
    @JavascriptInterface
    public void goProduct(String json)
    {
        Gson gson = new Gson();
        ProductData productData = gson.fromJson(json, ProductData.class);
        if (productData == null)
        {
            return;
        }

        Intent intent = new Intent(mContext, ProductActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("product", productData);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Both arguments must decode to non-null objects, or the call does nothing.
     */
    @JavascriptInterface
    public void goAttribute(String jsonProduct, String jsonAttribute)
    {
        Gson gsonProduct = new Gson();
        ProductData productData = gsonProduct.fromJson(jsonProduct, ProductData.class);

        Gson gsonAttribute = new Gson();
        AttributeData attributeData = gsonAttribute.fromJson(jsonAttribute, AttributeData.class);

        if (productData == null || attributeData == null)
        {
            return;
        }

        // Editor types 1 and 2 first pick photos, with image_count as the photo limit; for
        // example, type 2 with image_count 20 opens the picker with photo_count 20. Every other
        // type goes to the template list.
        if (attributeData.editor_type == 1 || attributeData.editor_type == 2)
        {
            Intent intent = new Intent(mContext, AlbumPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("photo_count", attributeData.image_count);
            bundle.putSerializable("product", productData);
            bundle.putSerializable("attribute", attributeData);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(mContext, TemplateListActivity.class);
            intent.putExtra("product", productData);
            intent.putExtra("attribute", attributeData);
            mContext.startActivity(intent);
        }
    }

    /**
     * All three objects are required here, unlike goEditor, where the template may be absent.
     */
    @JavascriptInterface
    public void goTemplate(String jsonProduct, String jsonAttribute, String jsonTemplate)
    {
        Gson gsonProduct = new Gson();
        ProductData productData = gsonProduct.fromJson(jsonProduct, ProductData.class);

        Gson gsonAttribute = new Gson();
        AttributeData attributeData = gsonAttribute.fromJson(jsonAttribute, AttributeData.class);

        Gson gsonTemplate = new Gson();
        TemplateData templateData = gsonTemplate.fromJson(jsonTemplate, TemplateData.class);

        if (productData == null || attributeData == null || templateData == null)
        {
            return;
        }

        Intent intent = new Intent(mContext, TemplateDetailActivity.class);
        intent.putExtra("product", productData);
        intent.putExtra("attribute", attributeData);
        intent.putExtra("template", templateData);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void goLogin()
    {
        // The login result comes back to the hosting activity's onActivityResult with request code
        // REQUEST_LOGIN.
        Intent intent = new Intent(mContext, LoginActivity.class);
        ((Activity)mContext).startActivityForResult(intent, MainActivity.REQUEST_LOGIN);
    }

    /**
     * Copies the banner's share URL, title, description, image and share type into a ShareData and
     * passes it to the host's onClickShare.
     */
    @JavascriptInterface
    public void goShare(String json)
    {
        Gson gson = new Gson();
        BannerData bannerData = gson.fromJson(json, BannerData.class);
        if (bannerData == null)
        {
            return;
        }

        // The cast to Activity happens before the type checks, so any host must be an Activity;
        // hosts other than the two page activities then ignore the call.
        Activity activity = (Activity) mContext;
        if (activity instanceof PageActivity)
        {
            ShareData shareData = new ShareData();
            shareData.share_url = bannerData.url_share;
            shareData.share_title = bannerData.title;
            shareData.share_description = bannerData.desc;
            shareData.share_thumb = bannerData.image;
            shareData.share_type = bannerData.share_type;
            activity.runOnUiThread(() -> ((PageActivity) activity).onClickShare(shareData));
        }
        else if (activity instanceof Page2Activity)
        {
            ShareData shareData = new ShareData();
            shareData.share_url = bannerData.url_share;
            shareData.share_title = bannerData.title;
            shareData.share_description = bannerData.desc;
            shareData.share_thumb = bannerData.image;
            shareData.share_type = bannerData.share_type;
            activity.runOnUiThread(() -> ((Page2Activity) activity).onClickShare(shareData));
        }
    }

    /**
     * Opens the comment photo picker, limited to the page's max_count photos.
     */
    @JavascriptInterface
    public void goPhoto(String json)
    {
        Gson gson = new Gson();
        H5Data h5Data = gson.fromJson(json, H5Data.class);
        if (h5Data == null)
        {
            return;
        }

        Activity activity = (Activity) mContext;
        Intent intent = new Intent(activity, CommentPhotoActivity.class);
        Bundle bundle = new Bundle();
        // The "order" extra is stored as null on this path; only h5Data describes the request.
        OrderData.Orders order = null;
        bundle.putSerializable("order", order);
        bundle.putSerializable("h5Data", h5Data);
        bundle.putInt("photoCount", h5Data.max_count);
        intent.putExtras(bundle);
        // The picked photos come back to the host's onActivityResult under request code 8888.
        activity.startActivityForResult(intent, 8888);
    }

    /**
     * Passes the images string on under "images" without decoding it.
     */
    @JavascriptInterface
    public void goPreview(String images)
    {
        Intent intent = new Intent(mContext, CommentPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("images", images);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Closes the host activity, and with it the page it shows.
     */
    @JavascriptInterface
    public void goBack()
    {
        ((Activity)mContext).finish();
    }

    @JavascriptInterface
    public void goService()
    {
        Intent intent = new Intent(mContext, ChatActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Asks the host, which must be a BaseActivity, to switch to its "mall" menu entry.
     */
    @JavascriptInterface
    public void goMall()
    {
        BaseActivity activity = (BaseActivity)mContext;
        activity.gotoMenu("mall");
    }

    /**
     * Opens order detail with the decoded order under "order".
     */
    @JavascriptInterface
    public void goOrder(String json)
    {
        Gson gson = new Gson();
        OrderData.Orders orders = gson.fromJson(json, OrderData.Orders.class);
        Intent intent = new Intent(mContext, OrderDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", orders);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void goOrderList()
    {
        Intent intent = new Intent(mContext, OrderListActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Reads the "phone" field and asks the host page activity to dial it. A missing field or
     * malformed JSON throws JSONException out of the method, and hosts other than the two page
     * activities ignore the call.
     */
    @JavascriptInterface
    public void goPhone(String json) throws JSONException {
        // 创建json对象
        JSONObject jsonObject = new JSONObject(json);
        if (mContext instanceof PageActivity)
        {
            ((PageActivity)mContext).call(jsonObject.get("phone").toString());
        }
        else if (mContext instanceof Page2Activity)
        {
            ((Page2Activity)mContext).call(jsonObject.get("phone").toString());
        }
    }

    /**
     * Asks the host, which must be a BaseActivity, to switch to its "main" menu entry.
     */
    @JavascriptInterface
    public void goHome()
    {
        BaseActivity activity = (BaseActivity)mContext;
        activity.gotoMenu("main");
    }

    /**
     * Follows the same path as goAttribute, except that the non-photo branch opens the normal
     * editor instead of the template list.
     */
    @JavascriptInterface
    public void goEditor(String jsonProduct, String jsonAttribute, String jsonTemplate)
    {
        Gson gsonProduct = new Gson();
        ProductData productData = gsonProduct.fromJson(jsonProduct, ProductData.class);

        Gson gsonAttribute = new Gson();
        AttributeData attributeData = gsonAttribute.fromJson(jsonAttribute, AttributeData.class);

        Gson gsonTemplate = new Gson();
        TemplateData templateData = gsonTemplate.fromJson(jsonTemplate, TemplateData.class);

        // Only product and attribute are checked, so a template that fails to decode reaches
        // EditorNormalActivity as null.
        if (productData == null || attributeData == null)
        {
            return;
        }

        Activity activity = (Activity)mContext;
        if (attributeData.editor_type == 1 || attributeData.editor_type == 2)
        {
            Intent intent = new Intent(activity, AlbumPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("photo_count", attributeData.image_count);
            bundle.putSerializable("product", productData);
            bundle.putSerializable("attribute", attributeData);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(activity, EditorNormalActivity.class);
            intent.putExtra("product", productData);
            intent.putExtra("attribute", attributeData);
            intent.putExtra("template", templateData);
            activity.startActivity(intent);
        }
    }
}
