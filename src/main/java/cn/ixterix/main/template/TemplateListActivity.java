/*
 * Lists the templates available for a product and attribute. It needs only those two extras,
 * requests /template/index, and passes the result, together with product and attribute, to the
 * Weex page through renderCache. No template is known at start. setTemplate supplies one along
 * with product and attribute, and then runs the base class's download and font checks.
 */
package cn.ixterix.main.template;

import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模版选择页。
 */
public class TemplateListActivity extends TemplateBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template);

        // The template extra is not required here, because a template is chosen later through
        // setTemplate.
        if ( product == null || attribute == null) {
            finish();
            return;
        }
        // view
        setTitleText(R.string.template);

        // get data
        getTemplate();

        // 统计
        Map<String, String> attributes = new HashMap<>();
        attributes.put("product_id", String.valueOf(product.product_id));
        attributes.put("product_name", product.product_name);
        attributes.put("attribute_id", String.valueOf(attribute.attribute_id));

    }

    /**
     * 获取模版列表
     */
    private void getTemplate() {
        UserData user = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("product_id", product.product_id);
        params.add("attribute_id", attribute.attribute_id);
        // shop_id is sent only when the attribute has a positive one.
        if( attribute.shop_id > 0 ) params.add("shop_id", attribute.shop_id);
        if ( user != null ){
            params.add("user_id", user.user_id);
        }else {
            // Without a logged-in user, the request carries user_id 0.
            params.add("user_id",0);
        }
        params.add("activity_id", product.activity_id);


        sendRequest("/template/index", params, new DataListener<List<TemplateData>>() { //返回值
            @Override
            public void onReceive(List<TemplateData> result) {
                Map<String, Object> datas = new HashMap<>();
                datas.put("product", product);
                datas.put("attribute", attribute);
                datas.put("templates", result);
                renderCache("https://weex.app.example/v3/dist/template.js", datas);
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * 设置当前模板并检查模板文件
     */
    public void setTemplate(ProductData product, AttributeData attribute, TemplateData currentTemplate){
        // All three fields are replaced before checkTemplate runs, because it reads
        // template.template_id and template.fonts.
        this.product = product;
        this.attribute = attribute;
        this.template = currentTemplate;
        checkTemplate();
    }
}
