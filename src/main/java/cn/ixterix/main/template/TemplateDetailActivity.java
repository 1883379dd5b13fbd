/*
 * Shows one template's detail page. After the base class reads the extras, this screen requires
 * all three, locks the button, fetches the page preview images and starts checkTemplate, so the
 * download runs while the page renders. Tapping the button calls onClickNext. It retries the
 * download when content.json is still missing; otherwise it sends the user to the cart for
 * template_type 1 or to the editor, and then closes the screen.
 */
package cn.ixterix.main.template;

import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.data.TemplatePage;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.util.DirUtil;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模版详情页。
 *
 */
public class TemplateDetailActivity extends TemplateBaseActivity {

    private String templateName;
    private boolean bGetWorksID;
    private String thumbImage; // 模版缩略图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_template_detail);
        // Unlike the list screen, this one needs a template extra; any missing extra closes the
        // screen before any request is sent.
        if (product == null || attribute == null || template == null) {
            finish();
            return;
        }
        // view
        progressButton.setMax(100);
        progressButton.setClickable(false);
        progressButton.setText("下一步");
        setTitleText(template.template_name);

        getTemplatePage(); // 获取页面图片数据
        checkTemplate(); // 判断模板是否已下载

        // 统计
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("product_id", String.valueOf(product.product_id));
        attributes.put("product_name", product.product_name);
        attributes.put("attribute_id", String.valueOf(attribute.attribute_id));

        attributes.put("template_id", String.valueOf(template.template_id));
        attributes.put("template_name", String.valueOf(template.template_name));

    }

    /**
     * 模版页面信息
     */
    private void getTemplatePage() {
        HttpParams params = new HttpParams();
        params.add("template_id", template.template_id);

        sendRequest("/template/page", params, new DataListener<ArrayList<String>>() { //返回值
            @Override
            public void onReceive(ArrayList<String> srcList) {
                // The first returned image becomes thumbImage; an empty list leaves it null and
                // renders a page with no images.
                if ( srcList.size() > 0 ) thumbImage = srcList.get(0);
                // 显示页面预览信息
                List<TemplatePage> images = new ArrayList<>();
                for (String src : srcList){
                    TemplatePage tp = new TemplatePage();
                    tp.src = src;
                    images.add(tp);
                }
                Map<String, Object> datas = new HashMap<>();
                datas.put("product", product);
                datas.put("attribute", attribute);
                datas.put("template", template);
                datas.put("images",images);
                render("https://weex.app.example/v3/dist/template_detail.js",datas);
                templateName = template.template_name;
            }
        });
    }


    void onClickNext() {
        // After a failed download the button downloads the template again.
        if (!new File(DirUtil.templateDir(template.template_id), "content.json").exists()) {
            checkTemplate();
            return;
        }
        gotoNextStep();
    }

    /**
     * 流程处理，跳转到编辑或购物车
     */
    private void gotoNextStep() {

        if ( !checkUser() ) return;

        if (template.template_type == 1) {
            gotoCart(); // 去购物车
        } else {
            gotoEditor(); // 去编辑
        }

        // The screen closes after either flow starts; it stays open only when checkUser fails.
        finish();
    }




    @Override
    protected void onPause() {
        super.onPause();

    }

}
