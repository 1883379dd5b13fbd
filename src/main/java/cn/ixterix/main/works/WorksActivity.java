/*
 * Shows one saved works in a Weex page and lets the user add it to the cart or share it. onCreate
 * reads the WorksData passed in the intent under "works". It hands that data, a list of page image
 * URLs and the usable view size to the Weex script through render. The buy button updates the cart
 * list kept by FileUtil and switches to the cart menu. The share button opens a ShareDialog: a
 * successful share is reported to "/score/share", while an error or cancel refetches the works
 * from "/works/data". The works field is shared by all of these and is set only in onCreate.
 */
package cn.ixterix.main.works;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.ShareData;
import cn.ixterix.data.ShareResultData;
import cn.ixterix.data.TemplatePage;
import cn.ixterix.data.UserData;
import cn.ixterix.data.WorksData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.WeexActivity;
import cn.ixterix.main.share.ShareDialog;
import cn.ixterix.main.share.ShareListener;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.FileUtil;

import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WorksActivity extends WeexActivity
{
    Button llBuy;
    TextView share;
    /**
     * Set from the intent extra in onCreate; if the extra is absent it is null, and setupViewPager
     * and getWorksData then return early.
     */
    private WorksData works;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_works);
        works = (WorksData) getIntent().getSerializableExtra("works");

        setupViewPager();
    }

    private void setupViewPager() {
        // The button label is set before the null check, so it is set even when there is no works.
        llBuy.setText("加入购物车");

        //weex
        if (null == works) return;
        List<TemplatePage> images = new ArrayList<>();
        // One page entry per page_count, numbered from 1 while i starts at 0. With page_count 3,
        // works_image X and last_time T, the sources are X/1.jpg?T, X/2.jpg?T and X/3.jpg?T, so a
        // new last_time gives new URLs.
        for (int i = 0, count = works.page_count; i < count; i++)
        {
            TemplatePage page = new TemplatePage();
            page.src = works.works_image + "/" + (i + 1) + ".jpg" + "?" + works.last_time;
            images.add(page);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("works",works);
        params.put("images",images);
        params.put("view_width", this.getWindowManager().getDefaultDisplay().getWidth());
        // Height left for the Weex view: the screen height minus 99dp converted to pixels by
        // DisplayUtil.dip2px.
        params.put("view_height", this.getWindowManager().getDefaultDisplay().getHeight() - DisplayUtil.dip2px(this, 99.0F));

        Gson gson = new Gson();
        String paramsJson = gson.toJson(params);
        // The params map itself, not the JSON string, is passed to render together with the script
        // URL.
        render("https://weex.photobook.example/v3/dist/works.js",params);
    }

    /**
     * Adds one more copy of the works to the locally stored cart, or creates a new cart entry if
     * none has its works_id, then saves the whole list and opens the cart.
     */
    void onClickBuy() {
        List<CartData> carts = FileUtil.readCarts();

        CartData cValue = null;
        for (CartData data : carts)
        {
            if (data.works_id == works.works_id)
            {
                // A matching entry only gets its buy_number raised, for example 2 becomes 3, and
                // the loop stops at the first match.
                data.buy_number += 1;
                cValue = data;
                break;
            }
        }
        if (cValue == null)
        {
            CartData data = new CartData();
            data.works_id = works.works_id;
            data.unit_number = 1;
            data.buy_number = 1;
            data.works = works;

            ProductData product = new ProductData();
            product.product_id = works.product_id;
            product.product_name = works.product_name;
            product.product_desc = works.attribute_desc;
            data.product = product;

            AttributeData attr = new AttributeData();
            attr.product_price = works.product_price;
            data.attribute = attr;

            data.img = works.works_image + "/1.jpg" + "?" + works.last_time;
            // New entries go to the front, so the just-added works is listed first. Its image is
            // page 1 with the same last_time query the viewer uses.
            carts.add(0, data);
        }

        // The full list is written back whether an entry was changed or added.
        FileUtil.saveCarts(carts);

        gotoMenu("cart");
    }

    void onClickShare() {
        ShareData shareData = new ShareData();
        // The link carries both ids as query values; user 5 and works 12 give
        // share/index?user_id=5&works_id=12.
        String link = String.format(Locale.getDefault(), "%s/share/index?user_id=%d&works_id=%d", "http://m.photobook.example", getCurrentUser().user_id, works.works_id);
        String thumb = String.format(Locale.getDefault(), "%s/works/%d/thumb/1.jpg", "http://cdn2.photobook.example", works.works_id);
        shareData.share_url = link;
        shareData.share_title = works.product_name;
        shareData.share_description = String.format("好友给您分享了亲自制作的%s ，嘱咐您尽快查看点赞。", works.product_name);
        shareData.share_thumb = thumb;
        shareDialog = new ShareDialog(this, shareData);
        shareDialog.setShareListener(new ShareListener() {
            @Override
            public void onShareSuccess(ShareData sharedData) {
                UserData user = getCurrentUser();
                HttpParams params = new HttpParams();
                params.add("user_id", user.user_id);
                params.add("user_token", user.user_token);
                params.add("works_id", works.works_id);

                // Only a successful share is reported to the server. A message appears only when
                // the reply's score is above 0, with that score filled into the share_score
                // string.
                sendRequest("/score/share", params, new DataListener<ShareResultData>() {
                    @Override
                    public void onReceive(ShareResultData result) {
                        if (result.score > 0) {
                            showMessage(String.format(getResources().getString(R.string.share_score), result.score));
                        }
                    }
                });
            }

            @Override
            public void onShareError() {
                // Error and cancel both refetch the works data instead of reporting anything.
                getWorksData();
                Log.v("error","aaa");
            }

            @Override
            public void onShareCancel() {
                getWorksData();
            }
        });
        // Android fails when a dialog is shown on a finishing activity, so the dialog is shown
        // only while the activity is still alive.
        if (!this.isFinishing()) {
            shareDialog.show();
        }
    }


    /**
     * Posts the current user's id and token together with works_id to "/works/data"; it sends no
     * request when works is null.
     */
    private void getWorksData() {
        if (null == works) return;
        UserData user = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id",user.user_id);
        params.add("user_token",user.user_token);
        params.add("works_id",works.works_id);

        sendRequest("/works/data", params, new DataListener<WorksData>() {
            @Override
            public void onReceive(WorksData data)
            {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets the results of the apps it opened only through this forwarding, so
        // share callbacks depend on it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the works data is
        // fetched again each time the screen returns.
        getWorksData();
    }

}
