/*
 * Shows one product passed in through the launching intent's "product" extra. It puts the product
 * name in the title, asks /product/attribute for the product's attributes, and once they arrive
 * renders a Weex script with the product and its attributes as page data. The product's
 * activity_id picks which script is loaded. The attributes field is only set inside the request
 * callback, so getWeexData sees them only after the response arrives. Results coming back from
 * other activities are passed to UMShareAPI so share flows can complete.
 */
package cn.ixterix.main.product;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.WeexActivity;
import cn.ixterix.main.share.ShareListener;

import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品页面
 */
public class ProductActivity extends WeexActivity implements ShareListener
{
    /**
     * Set once in onCreate from the intent extra. Later methods read it without a null check
     * because onCreate finishes and returns early when it is missing.
     */
    private ProductData product;
    /**
     * Null until the /product/attribute response arrives; getWeexData passes whatever it holds at
     * that moment.
     */
    private List<AttributeData> attributes;
    @BindView(R.id.tvTitle)
    TextView mTile;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        product = (ProductData) getIntent().getSerializableExtra("product");
        // With no product extra there is nothing to show, and returning here keeps the lines below
        // from dereferencing null.
        if (product == null) {
            finish();
            return;
        }
        mTile.setText(product.product_name);
        getAttributes();
        String product_id = String.valueOf(product.product_id);
        Map<String, String> umEvent = new HashMap<>();
        umEvent.put("product_id", product_id);
        umEvent.put("product_name", product.product_name);
    }

    /**
     * 获取该产品的所有属性
     */
    private void getAttributes()
    {
        HttpParams httpParams = new HttpParams();
        httpParams.add("product_id", product.product_id);
        // With attribute_type 1 the shop comes from the product itself. Otherwise it comes from
        // the logged-in user, and when nobody is logged in no shop_id is sent at all.
        if (product.attribute_type == 1) {
            httpParams.add("attribute_type", 1);
            httpParams.add("shop_id", product.shop_id);
        } else {
            UserData user = getCurrentUser();
            if (user != null) {
                httpParams.add("shop_id", user.shop_id);
            }
            httpParams.add("attribute_type", 0);
        }
        httpParams.add("activity_id", product.activity_id);
        sendRequest("/product/attribute", httpParams, new DataListener<List<AttributeData>>() {
            @Override
            public void onReceive(List<AttributeData> datas) {
                attributes = datas;
                String script;
                // activity_id 99 loads the score product script; any other value, for example 0,
                // loads the regular product script.
                if (product.activity_id == 99) {
                    script = "https://weex.shopfront.example/v3/dist/score/scoreProduct.js";
                } else {
                    script = "https://weex.shopfront.example/v3/dist/product.js";
                }
                // The data map is built after attributes is assigned, so the rendered page
                // receives this response.
                renderCache(script, getWeexData());
            }
        });
    }

    /**
     * 页面渲染所需数据
     */
    private Map<String, Object> getWeexData()
    {
        Map<String, Object> datas = new HashMap<>();
        datas.put("product", product);
        datas.put("attributes", attributes);
        return datas;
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10103 stops here and is not handed to UMShareAPI; every other code is
        // forwarded.
        if (requestCode == 10103) {
            return;
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
