package cn.ixterix.main.editor.normal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.CalcuData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.LoadingDialog;
import cn.ixterix.main.editor.dialog.FinishDialog;
import cn.ixterix.main.editor.widget.EditorItemImage;
import cn.ixterix.main.editor.widget.EditorItemText;
import cn.ixterix.main.editor.widget.EditorView;
import cn.ixterix.main.order.OrderCalcuActivity;
import cn.ixterix.main.photo.AlbumPhotoActivity;
import cn.ixterix.main.product.ProductActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.StringUtil;
import cn.ixterix.weex.WXEventModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {

    /** The user has let the app read the phone's photos. */
    @Before
    public void storageAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Photos as a phone keeps them: JPEGs of 1600x1200 in the app's files dir, as the album hands them over. */
    public static ArrayList<PhotoData> photos(int count) throws Exception {
        ArrayList<PhotoData> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(0xff336699 + i * 0x2010);
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoData photo = new PhotoData();
            photo.id = i + 1;
            photo.path = file.getAbsolutePath();
            photo.selectedTime = count - i;
            photos.add(photo);
        }
        return photos;
    }

    /** The editor as the product page opens it: Weex calls goEditor with the product and its first spec, no template. */
    public static EditorNormalActivity openEditor(int productId) {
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
        EditorNormalActivity editor = next(host, EditorNormalActivity.class);
        waitFor(() -> editor.myWork.pages.size() > 0 && !loading());
        return editor;
    }

    /** Taps the empty photo slot of the page on show and answers the album with the picked photos. */
    public static void fillPhotos(EditorNormalActivity editor, ArrayList<PhotoData> picked) {
        tap(child(editor.pageScrollView.getEditorView(), EditorItemImage.class, 1));
        Intent album = shadowOf(editor).getNextStartedActivity();
        assertEquals(AlbumPhotoActivity.class.getName(), album.getComponent().getClassName());
        Intent result = new Intent();
        result.putExtra("photos", (Serializable) picked);
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, result);
        waitFor(() -> true);
    }

    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) return true;
        }
        return false;
    }

    /** The n-th child of the given type on a page. */
    static <T extends View> T child(ViewGroup page, Class<T> type, int n) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (type.isInstance(page.getChildAt(i)) && n-- == 0) {
                return type.cast(page.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A tap, and the frame after it (ButterKnife's handlers take one tap per frame). */
    public static void tap(View view) {
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    /** Taps the dialog's button (or any view) showing this text. */
    public static void tapText(Dialog dialog, String text) {
        View view = withText(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        tap(view);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static JsonObject work(UserData user, int worksId) {
        HttpParams p = new HttpParams();
        p.add("user_id", user.user_id);
        p.add("user_token", user.user_token);
        p.add("works_id", worksId);
        return call("/works/data", p).getAsJsonObject("content");
    }

    @Test
    public void pickSpecFillPhotosEditTextBuyThenSaveAsDraft() throws Exception {
        UserData user = loggedIn("13800000601");
        EditorNormalActivity editor = openEditor(101);
        // the first template and its font came down and were unpacked
        assertEquals(501, editor.myWork.template.template_id);
        assertTrue(new File(DirUtil.templateDir(501), "content.json").exists());
        assertFalse(new File(DirUtil.templateDir(501), "501.ink").exists());
        assertTrue(new File(DirUtil.fontDir(), "DejaVuSansMono/DejaVuSansMono.ttf").length() > 0);

        // the spec panel is up: pick the second spec
        View panel = editor.attributeView.attributePanel.getContentView();
        tap(panel.findViewById(1));
        Object before = editor.myWork;
        tap(panel.findViewById(R.id.tv_sure));
        waitFor(() -> editor.myWork != before && !loading());
        assertEquals(1012, editor.myWork.attribute.attribute_id);
        assertEquals("30x30cm 精装，", editor.attributeView.attrubuteName.getText().toString());

        // an empty slot opens the album; the picked photos fill a slot on every page
        fillPhotos(editor, photos(4));
        for (int i = 0; i < 4; i++) {
            assertTrue(editor.myWork.pages.get(i).PAGEITEMS.get(1).isModify);
        }
        assertEquals("IMG_0.jpg", new File(editor.myWork.pages.get(0).PAGEITEMS.get(1).PFILE).getName());

        // the text of the page is edited in the overlay
        tap(child(editor.pageScrollView.getEditorView(), EditorItemText.class, 0));
        EditorTextInputView input = child(editor.rootView, EditorTextInputView.class, 0);
        assertEquals("旅行记忆 1", input.textList.get(0).getText().toString());
        input.textList.get(0).setText("Our trip");
        tap(input.findViewById(R.id.iv_sure));
        assertEquals("Our trip", StringUtil.base64UrlDecode(editor.myWork.pages.get(0).PAGEITEMS.get(2).ITEXT.get(0).CH));

        // buy: confirm the work is finished; the work is created at the server and goes to the order
        tap(editor.attributeView.findViewById(R.id.rl_bar_buy));
        FinishDialog finish = (FinishDialog) ShadowDialog.getLatestDialog();
        tap(finish.btnFinish);
        waitFor(() -> editor.worksID != 0 && shadowOf(editor).peekNextStartedActivity() != null);
        Intent order = shadowOf(editor).getNextStartedActivity();
        assertEquals(OrderCalcuActivity.class.getName(), order.getComponent().getClassName());
        CalcuData calcu = (CalcuData) order.getSerializableExtra("calcu");
        assertEquals(editor.worksID, calcu.cartDataList.get(0).works_id);
        assertEquals(1, calcu.cartDataList.get(0).unit_number);
        JsonObject work = work(user, editor.worksID);
        assertEquals(1012, work.get("attribute_id").getAsInt());
        assertEquals(501, work.get("template_id").getAsInt());

        // back: leave and keep the work as a draft; the server's work is brought up to date
        editor.onClickBack();
        tapText(ShadowDialog.getLatestDialog(), "确定退出");
        waitFor(editor::isFinishing);
        assertEquals(editor.worksID, FileUtil.readUnfinished().get(0).works_id);
        assertNotNull(FileUtil.readWorks(editor.worksID));
    }

    /** A finger swiping the pages from right to left. */
    static void swipeLeft(View pager) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float from = pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.06f, y, 0));
        }
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 110, android.view.MotionEvent.ACTION_UP, from - pager.getWidth() * 0.6f, y, 0));
        // the screen draws its frames while the page settles
        View screen = pager.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    @Test
    public void autoSaveUploadsTheLeftPageOnWifiAndBackAddsToCart() throws Exception {
        UserData user = loggedIn("13800000602");
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        EditorNormalActivity editor = openEditor(101);
        fillPhotos(editor, photos(4));

        // a minute on, the work saves itself: created at the server, kept as a draft
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        waitFor(() -> editor.worksID != 0 && !FileUtil.readUnfinished().isEmpty());
        assertEquals("作品已自动保存（60秒1次），之后不再显示", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        int id = editor.worksID;
        assertEquals(id, FileUtil.readUnfinished().get(0).works_id);

        // swiping on uploads the page left behind: its thumbnail, its photo (on Wi-Fi) and its data
        swipeLeft(editor.pageScrollView.getChildAt(0));
        assertEquals(1, editor.currentPage);
        waitFor(() -> servers.oss.get("works/" + id + "/page1.json") != null);
        assertNotNull(servers.oss.get("works/" + id + "/thumb/1.jpg"));
        assertEquals(1, servers.oss.keys("user/" + user.user_id + "/").size());

        // another spec: the work is rebuilt with the photos in place and its document uploaded
        tap(editor.attributeView.findViewById(R.id.rl_bar_attribute));
        View panel = editor.attributeView.attributePanel.getContentView();
        tap(panel.findViewById(1));
        Object before = editor.myWork;
        tap(panel.findViewById(R.id.tv_sure));
        waitFor(() -> editor.myWork != before && !loading());
        assertTrue(editor.myWork.pages.get(3).PAGEITEMS.get(1).isModify);
        waitFor(() -> servers.oss.get("works/" + id + "/content.json") != null);

        // back, add to cart: the server's work takes the new spec, the cart holds the work, the cart tab opens
        editor.onClickBack();
        tapText(ShadowDialog.getLatestDialog(), "加入购物车");
        waitFor(() -> !FileUtil.readCarts().isEmpty());
        assertEquals(id, FileUtil.readCarts().get(0).works_id);
        assertEquals(1012, work(user, id).get("attribute_id").getAsInt());
        Intent main = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("cart", main.getStringExtra("menu"));
    }
}
