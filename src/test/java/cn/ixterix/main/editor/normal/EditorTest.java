package cn.ixterix.main.editor.normal;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import cn.ixterix.AppTest;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.editor.widget.EditorItemImage;
import cn.ixterix.main.editor.widget.EditorItemText;
import cn.ixterix.main.editor.widget.EditorView;
import cn.ixterix.main.product.ProductActivity;
import cn.ixterix.weex.WXEventModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {

    /** A photo as a phone keeps it: a JPEG in the app's files dir. */
    static PhotoData photo(String name, int w, int h, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoData photo = new PhotoData();
        photo.id = name.hashCode();
        photo.path = file.getAbsolutePath();
        photo.selectedTime = System.nanoTime();
        return photo;
    }

    /** The editor as the product page opens it: Weex calls goEditor with the product and a spec. */
    static EditorNormalActivity openEditor(int productId) {
        HttpParams p = new HttpParams();
        p.add("product_id", productId);
        JsonObject product = call("/product/data", p).getAsJsonObject("content");
        HttpParams a = new HttpParams();
        a.add("product_id", productId);
        a.add("attribute_type", 0);
        a.add("activity_id", 0);
        JsonObject attribute = call("/product/attribute", a).getAsJsonArray("content").get(0).getAsJsonObject();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra("product", new Gson().fromJson(product, ProductData.class));
        ProductActivity host = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(host);
        module.goEditor(product.toString(), attribute.toString(), null);
        return next(host, EditorNormalActivity.class);
    }

    static <T extends View> T child(EditorView page, Class<T> type, int n) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (type.isInstance(page.getChildAt(i)) && n-- == 0) {
                return type.cast(page.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void explore() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        loggedIn("13800000101");
        EditorNormalActivity editor = openEditor(101);
        waitFor(() -> editor.myWork.pages.size() > 0);
        System.out.println("STEP pages " + editor.myWork.pages.size() + " attr " + editor.myWork.attribute.attribute_id + " panel " + (editor.attributeView.attributePanel != null && editor.attributeView.attributePanel.isShowing()));
        PopupWindow panel = editor.attributeView.attributePanel;
        View content = panel.getContentView();
        content.findViewById(1).performClick();
        content.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> editor.myWork.attribute.attribute_id == 1012 && editor.myWork.pages.size() > 0);
        System.out.println("STEP attr " + editor.myWork.attribute.attribute_id + " tpl " + editor.myWork.template.template_id);
        // tap the empty photo slot
        EditorView page = editor.pageScrollView.getEditorView();
        child(page, EditorItemImage.class, 1).performClick();
        Intent album = shadowOf(editor).getNextStartedActivity();
        System.out.println("STEP album " + album);
        ArrayList<PhotoData> photos = new ArrayList<>();
        for (int i = 0; i < 4; i++) photos.add(photo("p" + i, 1200, 900, 0xff336699 + i * 0x1000));
        Intent result = new Intent();
        result.putExtra("photos", (Serializable) photos);
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, result);
        waitFor(() -> true);
        System.out.println("STEP filled " + editor.myWork.pages.get(0).PAGEITEMS.get(1).PFILE + " " + editor.myWork.pages.get(3).PAGEITEMS.get(1).PFILE);
        // text
        page = editor.pageScrollView.getEditorView();
        child(page, EditorItemText.class, 0).performClick();
        EditorTextInputView input = null;
        for (int i = 0; i < editor.rootView.getChildCount(); i++) if (editor.rootView.getChildAt(i) instanceof EditorTextInputView) input = (EditorTextInputView) editor.rootView.getChildAt(i);
        System.out.println("STEP input " + input);
        input.textList.get(0).setText("Our trip");
        input.findViewById(R.id.iv_sure).performClick();
        System.out.println("STEP text " + editor.myWork.pages.get(editor.currentPage).PAGEITEMS.get(2).ITEXT.get(0).CH);
        // buy
        editor.attributeView.findViewById(R.id.rl_bar_buy).performClick();
        System.out.println("STEP dialog " + ShadowDialog.getLatestDialog());
    }
}
