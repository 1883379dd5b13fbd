/*
 * Prepares a chosen template for use. It reads the product, attribute and template passed in the
 * intent, makes sure the template archive is downloaded and unpacked into its directory and that
 * every font the template lists exists locally, and then sends the user to the editor or the cart.
 * checkTemplate starts the chain. Once content.json is present it calls chekcFontNumber and then
 * checkFontFile, which fetches one missing font at a time and calls itself again after each
 * success until none is missing. mHandle holds the running template download and is cancelled in
 * onDestroy. progressButton shows each stage, so it must be bound before checkTemplate runs.
 */
package cn.ixterix.main.template;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.TemplateFontData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.WorksAddData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.exception.HttpException;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.DownloadListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.WeexActivity;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.ZipUtil;
import cn.ixterix.widget.TextProgressBar;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.io.FileUtils;

/********************************************
 * 模块名 : 模版基础选择页
 * 功能说明 : 选择模版
 */
public class TemplateBaseActivity extends WeexActivity {


    /**
     * 模版
     */
    protected TemplateData template;
    /**
     * 产品
     */
    protected ProductData product;
    /**
     * 产品属性
     */
    protected AttributeData attribute;
    /**
     * 下载
     */
    protected Call mHandle;
    /**
     * 需要下载的字体数量
     */
    protected int nFontNeeded;
    /**
     * 完成下载的字体数量
     */
    protected int nFontDownloaded;
    /**
     * 当前下载的字体
     */
    protected TemplateFontData currentFont;

    /**
     * Filled in by TemplateBaseActivity_ViewBinding from R.id.tvTitle and set back to null when
     * the binding is unbound.
     */
    TextView tvTitle;
    /**
     * Also bound by TemplateBaseActivity_ViewBinding; checkTemplate and checkFontFile write the 0
     * to 100 progress, the label and the clickable state to it.
     */
    TextProgressBar progressButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is null when the caller did not supply it, so subclasses check for that
        // before using these fields.
        product = (ProductData) getIntent().getSerializableExtra("product");
        attribute = (AttributeData) getIntent().getSerializableExtra("attribute");
        template = (TemplateData) getIntent().getSerializableExtra("template");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消下载
        if (mHandle != null) {
            // Cancelling and clearing mHandle here means a late onSuccess from the template
            // download sees null and returns early instead of unpacking for a closed screen.
            mHandle.cancel();
            mHandle = null;
        }
    }

    /**
     * 验证模版文件是否有效
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    protected void checkTemplate() {
        final int templateID = template.template_id;
        // A content.json inside this directory marks the template as unpacked; when it is absent,
        // the archive is downloaded into the same directory as "<id>.ink".
        final File dir = DirUtil.templateDir(templateID); // 文件路径
        //判断是否存在,不存在则下载
        File jsonFile = new File(dir, "content.json");
        if (!jsonFile.exists()) {
            final File templateFile = new File(dir, templateID + ".ink");
            // The button is reset to 0 and locked while the archive downloads; onFailure unlocks
            // it so the user can retry.
            progressButton.setProgress(0);
            progressButton.setText(getResources().getString(R.string.download_template));
            progressButton.setClickable(false);
            //下载操作
            mHandle = downloadFile(template.template_file, templateFile, new DownloadListener() {

                @Override
                public void onProgress(long bytesReceived, long totalBytes) {
                    // The percentage is computed in long before the cast, so for example 512 of
                    // 2048 bytes gives 25.
                    int progress = (int) (bytesReceived * 100 / totalBytes);
                    progressButton.setProgress(progress);
                }

                @Override
                public void onSuccess() {
                    // mHandle is null here only after onDestroy cancelled the download, so the
                    // result is ignored.
                    if (mHandle == null) return;
                    mHandle = null;
                    if (!templateFile.exists()) {
                        CrashReport.postCatchedException(new HttpException("down file error, file:" + templateFile));
                        return;
                    }
                    File not_used = DirUtil.templateDir(templateID);
                    // The archive is deleted right after extraction whether it worked or not; a
                    // null file list means failure, and then the whole template directory is
                    // removed.
                    List<String> files = ZipUtil.unZipFiles(templateFile, not_used);
                    templateFile.delete();
                    if (files == null) { // 解压失败
                        deleteTemplate();
                        return;
                    }
                    // 若解压出单个子目录，则将其内容移到模板目录下
                    File[] dirs = not_used.listFiles();
                    // When the template directory holds exactly one entry after unzipping, that
                    // entry's contents are moved up one level, so content.json ends up directly
                    // where checkTemplate looks for it.
                    if (dirs != null && dirs.length == 1) {
                        File[] subs = dirs[0].listFiles();
                        if (subs != null) {
                            for (int i = 0; i < subs.length; ++i) {
                                File sub = subs[i];
                                sub.renameTo(new File(not_used + "/" + sub.getName()));
                            }
                        }
                    }
                    // Counting must come first, because checkFontFile reads nFontNeeded to decide
                    // whether to show the (done/total) counter.
                    chekcFontNumber();
                    checkFontFile();
                }
                @Override
                public void onFailure() {
                    mHandle = null;
                    if (templateFile.exists()) templateFile.delete();
                    progressButton.setClickable(true);
                }
            });

        }else{
            //模板已存在，检查模板字体
            chekcFontNumber();
            checkFontFile();
        }

    }

    /**
     * 统计需要下载的模版字体数量
     */
    private void chekcFontNumber(){
        // A font counts as needed only when its folder, named by getFont() under the font
        // directory, does not exist; an empty folder is not counted here, although checkFontFile
        // still downloads it.
        nFontNeeded = 0;
        //根据字体的名字判断数量
        for (TemplateFontData font : template.fonts) {
            String folderName = font.getFont();
            File folder = new File(DirUtil.fontDir(), folderName);
            if ( !folder.exists() ) nFontNeeded++;
        }
    }

    /**
     * 验证字体文件是否存在
     */
    private void checkFontFile() {
        TemplateFontData lack_font = null;
        // 先找到未下载的字体
        for (TemplateFontData font : template.fonts) {
            String folderName = font.getFont();
            File folder = new File(DirUtil.fontDir(), folderName);
            if ( !folder.exists() ) {
                lack_font = font;
                break;
            }
            File[] sub = folder.listFiles();
            // An existing but empty folder also counts as missing, for example after a failed font
            // download removed the file but left the folder that mkdirs created.
            if ( sub == null || sub.length == 0 ) {
                lack_font = font;
                break;
            }
        }

        if (lack_font != null) {
            String progressHint ;
            // With three fonts needed and one already downloaded, the label shows the counter
            // (2/3); with zero or one needed, no counter is shown.
            if (nFontNeeded <= 1) progressHint = "正在下载字体";
            else  progressHint = String.format("正在下载字体(%d/%d)", nFontDownloaded + 1, nFontNeeded);
            progressButton.setProgress(0);
            progressButton.setText(progressHint);
            progressButton.setClickable(false);
            //加载新的字体
            donwloadFont(lack_font);
        } else { // 全部下载完成
            // When no font is missing, the button is filled, labelled for the next step (or for
            // adding to the cart when template_type is 1) and unlocked.
            progressButton.setProgress(100);
            progressButton.setText("下一步");
            if(template.template_type==1){
                progressButton.setText("加入购物车");
            }
            progressButton.setClickable(true);
        }
    }

    /**
     * 下载字体
     * @param font
     */
    protected void donwloadFont(TemplateFontData font) {
        // This works in two steps: a request to /template/font returns the download URL for this
        // font, and then the file is downloaded into a folder named after the font.
        HttpParams params = new HttpParams();
        params.add("template_id", template.template_id);
        params.add("font_family", font.getFont());

        // currentFont carries the font into the response callback, which reads the folder and file
        // names from it.
        currentFont = font;

        sendRequest("/template/font", params, new DataListener<String>() { //获取字体下载地址
            @Override
            public void onReceive(String path) {
                String font_name = currentFont.getFont();
                String file_name = currentFont.getFont_file();
                File fontDir = DirUtil.fontDir();
                File fontFolder = new File(fontDir, font_name);
                final File fontFile = new File(fontFolder, file_name);
                // The folder and file names come from template data, so both resolved paths must
                // stay inside their parent; otherwise the template is deleted and nothing is
                // written.
                if (!isInsideDir(fontDir, fontFolder) || !isInsideDir(fontFolder, fontFile)) {
                    deleteTemplate();
                    return;
                }
                if (!fontFolder.exists()) fontFolder.mkdirs();
                mDownload = downloadFile(path, fontFile, new DownloadListener() {
                    @Override
                    public void onProgress(long bytesReceived, long totalBytes) {
                        int progress = (int) (bytesReceived * 100 / totalBytes);
                        progressButton.setProgress(progress);
                    }

                    @Override
                    public void onSuccess() {
                        // Each success advances the counter and reruns checkFontFile, which either
                        // picks the next missing font or unlocks the button.
                        nFontDownloaded++;
                        checkFontFile();

                    }
                    @Override
                    public void onFailure() {
                        if (fontFile.exists()) fontFile.delete();
                        // A failed font download removes the whole template directory and shows
                        // the damaged-template message, so the next check downloads everything
                        // again.
                        deleteTemplate();
                    }
                });
            }
        });

    }



    /**
     * 判断文件是否位于指定目录之下
     */
    private static boolean isInsideDir(File base, File file) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before the prefix
            // comparison.
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is appended so that a sibling such as "/data/fonts2/x" is not taken as
            // inside "/data/fonts"; an IOException counts as outside.
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除模板
     */
    protected void deleteTemplate() {
        File dir = DirUtil.templateDir(template.template_id);
        try {
            // The template directory is removed with everything in it, so the next checkTemplate
            // downloads the archive again; a failed delete is only reported to the crash reporter.
            FileUtils.deleteDirectory(dir);
        } catch (IOException e) {
            CrashReport.postCatchedException(e);
        }
        showMessage("模板文件损坏，请重新下载");
    }

    /**
     * 进入编辑器页
     */
    protected void gotoEditor(){
        if ( !checkUser() ) return;
        MyWork mywork = new MyWork();
        mywork.product = product;
        mywork.attribute = attribute;
        mywork.template = template;
        File path = DirUtil.templateDir(template.template_id);
        // The template directory is parsed into pages; if loading fails or yields zero pages, the
        // template is deleted and this screen closes.
        if (!mywork.loadFromPath(path) || mywork.pages.size() == 0) {
            showMessage("模板加载错误");
            deleteTemplate();
            finish();
            return;
        }

        Intent intent = new Intent(this, EditorNormalActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("mywork", mywork);
        // The editor is started with the work and an empty photo list.
        data.putSerializable("photos", (Serializable) new ArrayList<>());
        intent.putExtras(data);
        startActivityForResult(intent, 0);
    }
    /**
     * 去购物车
     */
    protected void gotoCart() {
        if ( !checkUser() ) return;

        // 1. 查找本地购物车，如已存在，则更新数量
        CartData currect_cart = null;
        List<CartData> carts = FileUtil.readCarts();
        for (CartData cart : carts) {
            // An entry matches only when the product, attribute and template ids are all equal; a
            // match just gains one in buy_number, and no request is sent.
            if (cart.product.product_id == product.product_id
                    && cart.attribute.attribute_id == attribute.attribute_id
                    && cart.template.template_id == template.template_id) {
                currect_cart = cart;
                break;
            }
        }
        if (currect_cart != null) { // 购物车已存在
            currect_cart.buy_number++;
            FileUtil.saveCarts(carts);
            gotoMenu("cart");
            return;
        }

        // 2. 线上创建购物车
        UserData user = getCurrentUser();
        // 添加到购物车
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        params.add("product_id", product.product_id);
        params.add("attribute_id", attribute.attribute_id);

        // shop_id is sent as 0 when the product's attribute_type is 1; otherwise the user's shop
        // is sent.
        params.add("shop_id", product.attribute_type == 1 ? 0 : user.shop_id);
        params.add("activity_id", product.activity_id);
        if (template!=null)
            params.add("template_id", template.template_id);//模板id
        DataListener<WorksAddData> listener =  new DataListener<WorksAddData>() {
            @Override
            public void onReceive(WorksAddData data) {
                // The new cart entry starts with one unit and one copy, and is keyed by the
                // works_id the server returned.
                CartData cart = new CartData();
                cart.works_id = data.works_id;
                cart.unit_number = 1;
                cart.buy_number = 1;
                cart.product = product;
                cart.attribute = attribute;
                cart.template =template;

                // The cart list is read again when the reply arrives, and the new entry is
                // inserted at the front before saving.
                List<CartData> cartDataList = FileUtil.readCarts();
                cartDataList.add(0, cart); //添加到本地数据
                FileUtil.saveCarts(cartDataList);
                gotoMenu("cart");
            }
        };
        sendRequest("/works/add", params, listener);
    }
}
