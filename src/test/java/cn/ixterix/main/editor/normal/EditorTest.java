/*
 * Drives the editor screens end to end under Robolectric, against the test servers that AppTest
 * provides. Static helpers build the fixtures: JPEG files standing in for phone photos, server
 * lookups through call, and an editor opened the way the product page's Weex bridge opens it.
 * Other helpers tap views and find children by type or by text. Each test walks one user flow and
 * checks the result in activity fields, in local files read through FileUtil and DirUtil, in the
 * server's work record and in the object store. Before every test the static event bus loses its
 * sticky events and storage permission is granted. openEditor returns only once pages are built
 * and no loading dialog shows, so callers can tap at once.
 */
package cn.ixterix.main.editor.normal;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.weex.WXSDKInstance;

import org.apache.commons.io.IOUtils;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.CalcuData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.ConfigData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.IText;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.cloud.UploadActivity;
import cn.ixterix.main.common.LoadingDialog;
import cn.ixterix.main.editor.dialog.FinishDialog;
import cn.ixterix.main.editor.photo.EditorPhotoActivity;
import cn.ixterix.main.editor.preview.EditorPreviewActivity;
import cn.ixterix.main.editor.preview.TemplatePreviewDialog;
import cn.ixterix.main.editor.widget.EditorItemImage;
import cn.ixterix.main.editor.widget.EditorItemText;
import cn.ixterix.main.login.LoginActivity;
import cn.ixterix.main.order.OrderCalcuActivity;
import cn.ixterix.main.photo.AlbumPhotoActivity;
import cn.ixterix.main.product.ProductActivity;
import cn.ixterix.main.template.TemplateDetailActivity;
import cn.ixterix.main.template.TemplateListActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.StringUtil;
import cn.ixterix.weex.WXEventModule;
import cn.ixterix.widget.TextProgressBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorTest extends AppTest {

    /**
     * The user has let the app read the phone's photos. A fresh start: no work left on the event bus by
     * another test (the bus is static and outlives a test's activities).
     */
    @Before
    public void freshStart() {
        storageAllowed();
    }

    public static void storageAllowed() {
        EventBus.getDefault().removeAllStickyEvents();
        // Permissions go on the application's shadow, so every activity built later in the test
        // finds both storage permissions granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Photos as a phone keeps them: JPEGs of 1600x1200 in the app's files dir, as the album hands them over. */
    public static ArrayList<PhotoData> photos(int count) throws Exception {
        // Each photo is written to disk for real, because the editor reads photos by path; a
        // deleted file, as in the last test, is how a missing picture is simulated.
        ArrayList<PhotoData> photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            // The fill shifts by i * 0x2010 per photo, so no two JPEGs are identical; for i = 1
            // the colour is 0xff336699 + 0x2010.
            bitmap.eraseColor(0xff336699 + i * 0x2010);
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "IMG_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoData photo = new PhotoData();
            // Ids start at 1, so photo i has id i + 1.
            photo.id = i + 1;
            photo.path = file.getAbsolutePath();
            // selectedTime runs backwards: with count 4 the photos get 4, 3, 2, 1, so the first
            // file has the largest value.
            photo.selectedTime = count - i;
            photos.add(photo);
        }
        return photos;
    }

    /** The editor as the product page opens it: Weex calls goEditor with the product and its first spec, no template. */
    public static EditorNormalActivity openEditor(int productId) {
        // Two lookups feed the bridge: the product's own data, and its spec list filtered by
        // attribute_type 0 and activity_id 0, of which only the first entry is used.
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
        // A real ProductActivity hosts the Weex instance, so the editor is started from an
        // activity and can be picked up with next.
        ProductActivity host = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        WXEventModule module = new WXEventModule();
        module.mWXSDKInstance = new WXSDKInstance(host);
        // The third argument is null because no template is chosen; the editor is expected to pick
        // one itself, and the first test checks that it picked 501.
        module.goEditor(product.toString(), attribute.toString(), null);
        EditorNormalActivity editor = next(host, EditorNormalActivity.class);
        // Both conditions are needed: pages appear before the loading dialog closes, and tapping
        // while it shows would hit the dialog instead of the page.
        waitFor(() -> editor.myWork.pages.size() > 0 && !loading());
        return editor;
    }

    /** The photo slot of the page on show. */
    public static EditorItemImage photoSlot(EditorNormalActivity editor) {
        // Index 1 picks the second EditorItemImage among the page view's direct children, the one
        // the tests treat as the photo slot.
        return child(editor.pageScrollView.getEditorView(), EditorItemImage.class, 1);
    }

    /** Taps the empty photo slot of the page on show and answers the album with the picked photos. */
    public static void fillPhotos(EditorNormalActivity editor, ArrayList<PhotoData> picked) {
        tap(photoSlot(editor));
        // getNextStartedActivity also removes the intent from the shadow's queue, so a later peek
        // in the same test sees only newer launches.
        Intent album = shadowOf(editor).getNextStartedActivity();
        assertEquals(AlbumPhotoActivity.class.getName(), album.getComponent().getClassName());
        Intent result = new Intent();
        // The cast selects putExtra(String, Serializable); ArrayList is Serializable, and
        // PhotoData must be too, or the intent cannot carry it.
        result.putExtra("photos", (Serializable) picked);
        // Robolectric hands results back only when told, so the album's answer is delivered by
        // hand against the intent the editor started.
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, result);
        // An already-true condition lets the posted work from onActivityResult run before the
        // caller checks the pages.
        waitFor(() -> true);
    }

    public static boolean loading() {
        // isShowing skips any listed dialog that has already been dismissed, so only a loading
        // dialog still on screen counts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog && d.isShowing()) return true;
        }
        return false;
    }

    /** The n-th child of the given type on a page. */
    public static <T extends View> T child(ViewGroup page, Class<T> type, int n) {
        for (int i = 0; i < page.getChildCount(); i++) {
            // n is decremented only when the type matches, because && short-circuits; with n = 1
            // the first match turns n into 0 and the second match is returned.
            if (type.isInstance(page.getChildAt(i)) && n-- == 0) {
                return type.cast(page.getChildAt(i));
            }
        }
        // Running out of children is a test failure, not a null, so a wrong index shows up at the
        // lookup itself.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A tap, and the frame after it (ButterKnife's handlers take one tap per frame). */
    public static void tap(View view) {
        // performClick returns false when no click listener is set, so the assertion catches a tap
        // on a view that does nothing.
        assertTrue(view.performClick());
        waitFor(() -> true);
    }

    /** Taps the dialog's button (or any view) showing this text. */
    public static void tapText(Dialog dialog, String text) {
        // The search starts at the window's decor view, so it covers the title, the message and
        // every button of the dialog.
        View view = withText(dialog.getWindow().getDecorView(), text);
        // The text is the assertion's message, so a failure names the button label that was not
        // found.
        assertNotNull(text, view);
        tap(view);
    }

    /**
     * Depth-first and in child order, returning the first TextView, including any Button, whose
     * text equals the given string exactly; null when none matches.
     */
    private static View withText(View view, String text) {
        // getText may be styled, so it is turned into a String before comparing; a hint or a
        // trailing space therefore does not match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the server's copy of a work with the owner's id and token, so tests can check what the
     * app sent, not only what it kept locally.
     */
    static JsonObject work(UserData user, int worksId) {
        HttpParams p = new HttpParams();
        p.add("user_id", user.user_id);
        p.add("user_token", user.user_token);
        p.add("works_id", worksId);
        return call("/works/data", p).getAsJsonObject("content");
    }

    @Test
    public void pickSpecFillPhotosEditTextBuyThenSaveAsDraft() throws Exception {
        // A logged-in user is needed for the buy step, where the work is created at the server
        // under this account.
        UserData user = loggedIn("13800000601");
        EditorNormalActivity editor = openEditor(101);
        // the first template and its font came down and were unpacked
        assertEquals(501, editor.myWork.template.template_id);
        assertTrue(new File(DirUtil.templateDir(501), "content.json").exists());
        // The downloaded archive is expected to be removed once unpacked, so only its extracted
        // files remain in the template dir.
        assertFalse(new File(DirUtil.templateDir(501), "501.ink").exists());
        assertTrue(new File(DirUtil.fontDir(), "DejaVuSansMono/DejaVuSansMono.ttf").length() > 0);

        // the spec panel is up: pick the second spec
        assertTrue(editor.attributeView.attributePanel.isShowing());
        View panel = editor.attributeView.attributePanel.getContentView();
        // The view with id 1 inside the panel is the second spec's option; tapping it only marks
        // it, and tv_sure applies it.
        tap(panel.findViewById(1));
        // The old MyWork reference is kept so the wait can detect, by identity, that applying the
        // spec built a new one.
        Object before = editor.myWork;
        tap(panel.findViewById(R.id.tv_sure));
        waitFor(() -> editor.myWork != before && !loading());
        assertEquals(1012, editor.myWork.attribute.attribute_id);
        // The label's trailing comma is part of the displayed text and must match exactly.
        assertEquals("30x30cm 精装，", editor.attributeView.attrubuteName.getText().toString());

        // an empty slot opens the album; the picked photos fill a slot on every page
        fillPhotos(editor, photos(4));
        // Four photos for four pages: each page's slot at PAGEITEMS index 1 is marked modified.
        for (int i = 0; i < 4; i++) {
            assertTrue(editor.myWork.pages.get(i).PAGEITEMS.get(1).isModify);
        }
        assertEquals("IMG_0.jpg", new File(editor.myWork.pages.get(0).PAGEITEMS.get(1).PFILE).getName());
        // a tap on another photo in the strip puts it in the selected slot; the strip counts the uses
        tap(editor.findViewById(R.id.tv_photo_bar));
        RecyclerView strip = child(editor.photoScrollView, RecyclerView.class, 0);
        // The strip's rows are bound after layout, so the test waits until position 2 has a view
        // holder before tapping inside it.
        waitFor(() -> strip.findViewHolderForAdapterPosition(2) != null);
        tap(strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.edit_item_photo));
        assertEquals("IMG_1.jpg", new File(editor.myWork.pages.get(0).PAGEITEMS.get(1).PFILE).getName());
        // The use count is refreshed after the tap's frame, so one more pass runs before reading
        // it.
        waitFor(() -> true);
        // The holder is fetched again, since the strip may have rebound its rows after the change.
        TextView uses = strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.edit_item_num);
        assertEquals(View.VISIBLE, uses.getVisibility());
        assertEquals("2", uses.getText().toString());

        // the text of the page is edited in the overlay
        tap(child(editor.pageScrollView.getEditorView(), EditorItemText.class, 0));
        EditorTextInputView input = child(editor.rootView, EditorTextInputView.class, 0);
        assertEquals("旅行记忆 1", input.textList.get(0).getText().toString());
        input.textList.get(0).setText("Our trip");
        // setText leaves plain text, and only the appended emoji triggers the refusal toast; the
        // field then still holds the text from before.
        input.textList.get(0).append("\uD83D\uDE00");      // an emoji is refused
        assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
        assertEquals("Our trip", input.textList.get(0).getText().toString());
        tap(input.findViewById(R.id.color_redRL));
        tap(input.findViewById(R.id.iv_sure));
        IText text = editor.myWork.pages.get(0).PAGEITEMS.get(2).ITEXT.get(0);
        // The page item keeps its text base64url-encoded in CH, so it is decoded before comparing.
        assertEquals("Our trip", StringUtil.base64UrlDecode(text.CH));
        assertEquals("#dc2d1e", text.FCOLOR);

        // buy: confirm the work is finished; the work is created at the server and goes to the order
        tap(editor.attributeView.findViewById(R.id.rl_bar_buy));
        FinishDialog finish = (FinishDialog) ShadowDialog.getLatestDialog();
        tap(finish.btnFinish);
        // Both the server id and the started order must be present; the id arrives from the
        // network before the order screen starts.
        waitFor(() -> editor.worksID != 0 && shadowOf(editor).peekNextStartedActivity() != null);
        Intent order = shadowOf(editor).getNextStartedActivity();
        assertEquals(OrderCalcuActivity.class.getName(), order.getComponent().getClassName());
        CalcuData calcu = (CalcuData) order.getSerializableExtra("calcu");
        assertEquals(editor.worksID, calcu.cartDataList.get(0).works_id);
        // An editor work goes to the order as a single unit, unlike the print editor, whose line
        // counts prints.
        assertEquals(1, calcu.cartDataList.get(0).unit_number);
        JsonObject work = work(user, editor.worksID);
        assertEquals(1012, work.get("attribute_id").getAsInt());
        assertEquals(501, work.get("template_id").getAsInt());

        // back: leave and keep the work as a draft
        editor.onClickBack();
        // The exit dialog offers more than one choice; this label keeps the work as a draft.
        tapText(ShadowDialog.getLatestDialog(), "确定退出");
        waitFor(editor::isFinishing);
        int id = editor.worksID;
        // The draft list is read from local storage, and its first entry must be this work's id.
        assertEquals(id, FileUtil.readUnfinished().get(0).works_id);

        // the draft reopened from My works, as the list opens it: the work as it was left
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorNormalActivity.class);
        // The intent mirrors how My works reopens a draft: saved photos, the work's id and the
        // edit flag.
        intent.putExtra("photos", FileUtil.readPhotos(id));
        intent.putExtra("works_id", id);
        intent.putExtra("works_edit", true);
        // The saved work is posted sticky before the activity is built, so it is already on the
        // bus when the editor starts; the @Before step clears it for the next test.
        EventBus.getDefault().postSticky(FileUtil.readWorks(id));
        EditorNormalActivity draft = Robolectric.buildActivity(EditorNormalActivity.class, intent).setup().get();
        waitFor(() -> draft.pageScrollView.getVisibility() == View.VISIBLE && !loading());
        assertEquals("Our trip", StringUtil.base64UrlDecode(draft.myWork.pages.get(0).PAGEITEMS.get(2).ITEXT.get(0).CH));
        // The last page's slot still being marked modified shows the photos came back with the
        // draft, not only the edited text.
        assertTrue(draft.myWork.pages.get(3).PAGEITEMS.get(1).isModify);
        // back from a draft keeps it and shows My works
        draft.onClickBack();
        waitFor(() -> shadowOf(draft).peekNextStartedActivity() != null);
        // The menu extra tells the main screen which tab to open.
        assertEquals("mywork", shadowOf(draft).getNextStartedActivity().getStringExtra("menu"));
    }

    /** A finger swiping the pages from right to left. */
    static void swipeLeft(View pager) {
        // All events share one down time, as one gesture; event times then step by 10 ms, with the
        // up event at t + 110.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // Worked example for a width of 1000: down at 800, ten moves of 60 each to 200, and up at
        // 200, a left swipe of 600 over 110 ms.
        float from = pager.getWidth() * 0.8f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from - i * pager.getWidth() * 0.06f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, from - pager.getWidth() * 0.6f, y, 0));
        // the screen draws its frames while the page settles
        View screen = pager.getRootView();
        // The canvas is as large as the whole screen, so draw runs the pager's scroll computation
        // on every frame, as it would on a device.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms, about one second of clock time, give the settle animation room to
        // finish before currentPage is read.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    @Test
    public void autoSaveUploadsTheLeftPageOnWifiAndBackAddsToCart() throws Exception {
        UserData user = loggedIn("13800000602");
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The active network is set to a connected Wi-Fi before the editor opens, since the test
        // expects photos to be uploaded only on Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        EditorNormalActivity editor = openEditor(101);
        fillPhotos(editor, photos(4));

        // a minute on, the work saves itself: created at the server, kept as a draft
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The server id and the local draft both have to exist, because the save creates the work
        // remotely and then records it locally.
        waitFor(() -> editor.worksID != 0 && !FileUtil.readUnfinished().isEmpty());
        assertEquals("作品已自动保存（60秒1次），之后不再显示", ShadowToast.getTextOfLatestToast());
        int id = editor.worksID;
        assertEquals(id, FileUtil.readUnfinished().get(0).works_id);

        // swiping on uploads the page left behind: its thumbnail, its photo (on Wi-Fi) and its data
        swipeLeft(editor.pageScrollView.getChildAt(0));
        assertEquals(1, editor.currentPage);
        waitFor(() -> servers.oss.get("works/" + id + "/page1.json") != null);
        assertNotNull(servers.oss.get("works/" + id + "/thumb/1.jpg"));
        // Exactly one object under the user's prefix shows that only the left page's photo was
        // uploaded, not all four.
        assertEquals(1, servers.oss.keys("user/" + user.user_id + "/").size());

        // another spec: the work is rebuilt with the photos in place and its document uploaded
        tap(editor.attributeView.findViewById(R.id.rl_bar_attribute));
        View panel = editor.attributeView.attributePanel.getContentView();
        tap(panel.findViewById(1));
        Object before = editor.myWork;
        tap(panel.findViewById(R.id.tv_sure));
        waitFor(() -> editor.myWork != before && !loading());
        // The rebuilt work still has the fourth page's slot modified, so photos carry over across
        // a spec change.
        assertTrue(editor.myWork.pages.get(3).PAGEITEMS.get(1).isModify);
        waitFor(() -> servers.oss.get("works/" + id + "/content.json") != null);

        // back, add to cart: the server's work takes the new spec, the cart holds the work, the cart tab opens
        editor.onClickBack();
        tapText(ShadowDialog.getLatestDialog(), "加入购物车");
        // Adding to cart first updates the work's spec at the server, then writes the local cart,
        // so the cart is the last thing to wait for.
        waitFor(() -> !FileUtil.readCarts().isEmpty());
        assertEquals(id, FileUtil.readCarts().get(0).works_id);
        assertEquals(1012, work(user, id).get("attribute_id").getAsInt());
        Intent main = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("cart", main.getStringExtra("menu"));
    }

    @Test
    public void theHelpTourShowsOnFirstUseStepsThroughAndComesBackOnDemand() {
        EditorNormalActivity editor = openEditor(101);
        // A fresh config means the tour has not been seen, so the next-step control shows as soon
        // as the editor opens.
        View help = editor.findViewById(R.id.edit_help_next);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Four taps reach the last step, where the finish control is hidden and one more tap
        // closes the tour.
        for (int i = 1; i <= 4; i++) {
            tap(help);
        }
        assertEquals(View.GONE, editor.findViewById(R.id.help_finish).getVisibility());
        tap(help);
        assertEquals(View.GONE, help.getVisibility());
        ConfigData config = PrefHelper.readObject("config", ConfigData.class);
        assertTrue(config.help_editor);
        // The drag-animation flag is stored per product id, here 101.
        assertTrue(config.dragAnimConfig.get(101));

        // The help button brings the tour back after it was marked seen, and its finish control
        // ends it at once.
        tap(editor.findViewById(R.id.edit_help));
        assertEquals(View.VISIBLE, help.getVisibility());
        tap(editor.findViewById(R.id.help_finish));
        assertEquals(View.GONE, help.getVisibility());
    }

    @Test
    public void theHelpTourShowsWhenOnlyTheNoticeSwitchWasSavedBefore() {
        // the account screen's notice switch saved the settings before the editor was ever opened
        ConfigData saved = new ConfigData();
        // Only notice_show is set, so help_editor and the drag map are left at their defaults in
        // the saved config.
        saved.notice_show = true;
        PrefHelper.save("config", saved);
        EditorNormalActivity editor = openEditor(101);
        View help = editor.findViewById(R.id.edit_help_next);
        assertEquals(View.VISIBLE, help.getVisibility());
        // With such a partial config the tour starts at its first step, where the finish control
        // is still visible.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.help_finish).getVisibility());
        // Five taps end the tour here, as four taps plus one did in the test before.
        for (int i = 1; i <= 5; i++) {
            tap(help);
        }
        assertEquals(View.GONE, help.getVisibility());
        ConfigData config = PrefHelper.readObject("config", ConfigData.class);
        assertTrue(config.help_editor);
        // Marking the tour seen rewrites the config without losing the notice switch saved before
        // it.
        assertTrue(config.notice_show);
    }

    @Test
    public void buyingWithAnEmptySlotNamesThePageAndTakesTheUserThere() throws Exception {
        EditorNormalActivity editor = openEditor(101);
        // Two photos for four pages leave the third page's slot empty, the first gap the buy check
        // should name.
        fillPhotos(editor, photos(2));
        tap(editor.attributeView.findViewById(R.id.rl_bar_buy));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(withText(prompt.getWindow().getDecorView(), "方形照片书第3页的照片您还未填充哟~"));
        tapText(prompt, "去编辑");
        // currentPage counts from 0, so the third page named in the prompt is index 2.
        assertEquals(2, editor.currentPage);
        // No work was created at the server, because the buy stopped at the check.
        assertEquals(0, editor.worksID);
    }

    /**
     * The template's page pictures as the preview dialog shows them, already in the image loader's disk cache
     * from an earlier look (the preview's picture host is not reachable from the tests).
     */
    static void previewPagesSeenBefore(int templateId, int pageCount) throws Exception {
        // One 300x300 JPEG is encoded once and saved under each page's URL.
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff998877);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Page numbers run 1..pageCount, matching the thumb path the preview requests for each
        // page.
        for (int n = 1; n <= pageCount; n++) {
            // A new input stream per page is needed, since save reads each stream to its end.
            ImageLoader.getInstance().getDiskCache().save("http://cdn2.preview-cdn.example/template/" + templateId
                    + "/thumb/" + n + ".jpg", new ByteArrayInputStream(jpeg.toByteArray()), null);
        }
    }

    @Test
    public void anotherTemplateFromTheStripIsPreviewedDownloadedAndTakesThePhotos() throws Exception {
        EditorNormalActivity editor = openEditor(101);
        fillPhotos(editor, photos(2));
        tap(editor.findViewById(R.id.tv_template_bar));
        RecyclerView strip = child(editor.templateScrollView, RecyclerView.class, 0);
        // Position 1 is the second template in the strip, the one not yet used.
        waitFor(() -> strip.findViewHolderForAdapterPosition(1) != null);
        EditorTemplateScrollAdapter.ViewHolder second = (EditorTemplateScrollAdapter.ViewHolder) strip.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, second.ivTemplateCorner.getVisibility());   // not downloaded yet
        // The cache is filled after the strip shows and before the tap, so the preview dialog
        // finds every page picture already loaded.
        previewPagesSeenBefore(502, 4);

        tap(second.mImageView);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof TemplatePreviewDialog);
        assertEquals("宝宝成长", ((TextView) preview.findViewById(R.id.tv_template_name)).getText().toString());
        GridView pages = (GridView) preview.findViewById(R.id.editor_preview_list);
        assertEquals(4, pages.getAdapter().getCount());
        // each page's picture takes the place of its placeholder once loaded
        waitFor(() -> pages.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            View page = pages.getChildAt(i);
            // Pictures arrive through the image loader's own threads, so each one is waited for
            // separately.
            waitFor(() -> ((ImageView) page.findViewById(R.id.item_preview_img)).getDrawable() != null);
            assertEquals(View.VISIBLE, page.findViewById(R.id.item_preview_img).getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.item_preview_rl).getVisibility());
        }
        // Start downloads the template; its finish control becomes visible only once the files are
        // unpacked.
        tap(preview.findViewById(R.id.iv_template_start));
        waitFor(() -> preview.findViewById(R.id.iv_template_finish).getVisibility() == View.VISIBLE);
        assertTrue(new File(DirUtil.templateDir(502), "page4.json").exists());
        assertFalse(new File(DirUtil.templateDir(502), "502.ink").exists());
        // The strip's download mark is cleared for position 1 once the template is on disk; the
        // holder is looked up again because it may have been rebound.
        waitFor(() -> ((EditorTemplateScrollAdapter.ViewHolder) strip.findViewHolderForAdapterPosition(1)).ivTemplateCorner.getVisibility() == View.GONE);

        tap(preview.findViewById(R.id.iv_template_finish));
        waitFor(() -> editor.myWork.template.template_id == 502 && !loading());
        assertFalse(preview.isShowing());
        // With two photos, the first two pages' slots are filled on the new template and the third
        // stays empty.
        assertTrue(editor.myWork.pages.get(1).PAGEITEMS.get(1).isModify);
        assertFalse(editor.myWork.pages.get(2).PAGEITEMS.get(1).isModify);
        // Each photo's count tracks its uses in the work; after the move the first photo is used
        // once.
        assertEquals(1, editor.photos.get(0).count);
    }

    @Test
    public void thePreviewShowsTheWorksPagesAndOpensTheChosenOne() {
        EditorNormalActivity editor = openEditor(101);
        tap(editor.attributeView.findViewById(R.id.rl_bar_prview));
        EditorPreviewActivity preview = next(editor, EditorPreviewActivity.class);
        GridView grid = (GridView) preview.findViewById(R.id.preview_grid);
        // Four grid cells for four pages, shown as two spreads.
        waitFor(() -> grid.getChildCount() == 4);
        // shown as spreads: the back cover beside the front cover
        assertEquals("封底", ((TextView) grid.getChildAt(0).findViewById(R.id.preview_page_name)).getText().toString());
        assertEquals("封面", ((TextView) grid.getChildAt(1).findViewById(R.id.preview_page_name)).getText().toString());
        // performItemClick fires the grid's item listener for position 3, as if that cell were
        // tapped.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertTrue(preview.isFinishing());
        // The preview's result is handed to the editor by hand, using the request intent, code and
        // data the preview set before finishing.
        shadowOf(editor).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        waitFor(() -> true);
        // Grid position 3 opens editor page 2, one off because the back cover leads the grid
        // before the front cover.
        assertEquals(2, editor.currentPage);
        assertEquals("封三/共2页", ((TextView) editor.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void finishingAModifiedWorkHandsItToTheUpload() throws Exception {
        UserData user = loggedIn("13800000607");
        // The work is created at the server directly, as an order's work would already exist, so
        // only its id is needed.
        HttpParams add = new HttpParams();
        add.add("user_id", user.user_id);
        add.add("user_token", user.user_token);
        add.add("product_id", 101);
        add.add("attribute_id", 1011);
        add.add("shop_id", 0);
        add.add("activity_id", 0);
        add.add("template_id", 501);
        int worksId = call("/works/add", add).getAsJsonObject("content").get("works_id").getAsInt();
        // the work as the order's re-edit hands it over: its pages with the user's photos, in modify mode
        EditorNormalActivity made = openEditor(101);
        ArrayList<PhotoData> photos = photos(4);
        fillPhotos(made, photos);
        MyWork work = made.myWork;
        made.finish();
        // photoCount is set by hand to the four photos, the count the modify flow is given.
        work.photoCount = photos.size();
        // The work is saved in the modify area under the server id; the finish check later expects
        // that area to be gone.
        FileUtil.saveModifyWorks(worksId, work);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorNormalActivity.class);
        intent.putExtra("mywork", work);
        intent.putExtra("works_id", worksId);
        intent.putExtra("photos", photos);
        intent.putExtra("modify_edit", true);
        EditorNormalActivity editor = Robolectric.buildActivity(EditorNormalActivity.class, intent).setup().get();
        // Only one pass is needed here, since the work comes in the intent rather than from the
        // network.
        waitFor(() -> true);
        // In modify mode the spec and buy bar is hidden and only the finish control is offered.
        assertEquals(View.GONE, editor.attributeView.getVisibility());
        assertEquals(View.VISIBLE, editor.modifyFinish.getVisibility());

        // "finished?" - back to editing first, then finished: the work moves to the upload queue
        tap(editor.modifyFinish);
        FinishDialog finish = (FinishDialog) ShadowDialog.getLatestDialog();
        // The edit button only closes the dialog; nothing is uploaded yet.
        tap(finish.btnEdit);
        assertFalse(finish.isShowing());
        tap(editor.modifyFinish);
        tap(((FinishDialog) ShadowDialog.getLatestDialog()).btnFinish);
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(UploadActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The upload queue holds all four pages of the work under the same id.
        assertEquals(4, FileUtil.readUploadWorks(worksId).pages.size());
        assertFalse(DirUtil.modifyDir(worksId).exists());
    }

    /** The album's next step for prints: the work without a template and the picked photos, one print each. */
    static EditorPhotoActivity openPhotoEditor(int productId, int attributeId, ArrayList<PhotoData> photos) {
        // The work is built from the product and one spec only, with no template.
        HttpParams p = new HttpParams();
        p.add("product_id", productId);
        HttpParams a = new HttpParams();
        a.add("attribute_id", attributeId);
        MyWork work = new MyWork();
        work.product = new Gson().fromJson(call("/product/data", p).get("content"), ProductData.class);
        work.attribute = new Gson().fromJson(call("/attribute/data", a).get("content"), AttributeData.class);
        // photoCount comes from the spec's image_count, not from how many photos were picked.
        work.photoCount = work.attribute.image_count;
        // Every picked photo starts at one print; this changes the caller's list in place.
        for (PhotoData photo : photos) photo.count = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorPhotoActivity.class);
        intent.putExtra("mywork", work);
        intent.putExtra("photos", photos);
        return Robolectric.buildActivity(EditorPhotoActivity.class, intent).setup().get();
    }

    @Test
    public void thePhotoPrintEditorSetsCountsAddsToCartAndBuys() throws Exception {
        UserData user = loggedIn("13800000608");
        EditorPhotoActivity editor = openPhotoEditor(102, 1021, photos(3));
        GridView grid = (GridView) editor.findViewById(R.id.list);
        // One grid cell per photo, so three cells.
        waitFor(() -> grid.getChildCount() == 3);

        // three prints of the first photo; the last one is taken out
        tap(grid.getChildAt(0).findViewById(R.id.iv_increase));
        tap(grid.getChildAt(0).findViewById(R.id.iv_increase));
        assertEquals("3", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_print_num)).getText().toString());
        // Decreasing a photo that is at one print asks for confirmation, and yes removes it,
        // leaving two cells.
        tap(grid.getChildAt(2).findViewById(R.id.iv_decrease));
        tapText(ShadowDialog.getLatestDialog(), editor.getString(R.string.yes));
        waitFor(() -> grid.getChildCount() == 2);

        // to the cart: the work is created at the server, the cart line counts 4 prints
        tap(editor.findViewById(R.id.btn_editor_add_cart));
        waitFor(() -> !FileUtil.readCarts().isEmpty());
        int id = FileUtil.readCarts().get(0).works_id;
        // The cart line counts prints, not photos: 3 for the first photo plus 1 for the second
        // gives 4.
        assertEquals(4, FileUtil.readCarts().get(0).unit_number);
        assertEquals(1021, work(user, id).get("attribute_id").getAsInt());
        // After adding to cart the editor opens the main screen on its cart tab.
        assertEquals("cart", shadowOf(editor).getNextStartedActivity().getStringExtra("menu"));

        // buy now goes straight to the order with the same work
        tap(editor.findViewById(R.id.btn_editor_buy_now));
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // Buy now reuses the work already created by the cart step, so the order carries the same
        // id and the same 4 prints.
        CalcuData calcu = (CalcuData) shadowOf(editor).getNextStartedActivity().getSerializableExtra("calcu");
        assertEquals(id, calcu.cartDataList.get(0).works_id);
        assertEquals(4, calcu.cartDataList.get(0).unit_number);
    }

    /**
     * Looks the template up in the server's list for this product and spec, as a guest with
     * user_id 0.
     */
    static JsonObject template(int productId, int attributeId, int templateId) {
        HttpParams p = new HttpParams();
        p.add("product_id", productId);
        p.add("attribute_id", attributeId);
        p.add("user_id", 0);
        p.add("activity_id", 0);
        for (JsonElement t : call("/template/index", p).getAsJsonArray("content")) {
            if (t.getAsJsonObject().get("template_id").getAsInt() == templateId) return t.getAsJsonObject();
        }
        // A missing id is a test failure rather than a null.
        throw new AssertionError("no template " + templateId);
    }

    /** The product page's Weex bridge, with the product and the spec the page shows. */
    static WXEventModule productPage(int productId, int attributeId, JsonObject[] productAndSpec) {
        HttpParams p = new HttpParams();
        p.add("product_id", productId);
        productAndSpec[0] = call("/product/data", p).getAsJsonObject("content");
        HttpParams a = new HttpParams();
        a.add("attribute_id", attributeId);
        productAndSpec[1] = call("/attribute/data", a).getAsJsonObject("content");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra("product", new Gson().fromJson(productAndSpec[0], ProductData.class));
        WXEventModule module = new WXEventModule();
        // The bridge's instance wraps a fresh ProductActivity, and callers cast its context back
        // to an Activity to find what it starts.
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(ProductActivity.class, intent).setup().get());
        return module;
    }

    @Test
    public void theTemplateListDownloadsTheChosenTemplateAndItsDetailOpensItInTheEditor() throws Exception {
        loggedIn("13800000609");
        JsonObject[] ps = new JsonObject[2];
        WXEventModule product = productPage(101, 1011, ps);
        // goAttribute with the product and its spec opens the template list.
        product.goAttribute(ps[0].toString(), ps[1].toString());
        TemplateListActivity list = next((Activity) product.mWXSDKInstance.getContext(), TemplateListActivity.class);
        ViewGroup page = list.findViewById(R.id.main_container);
        // The Weex page is rendered inside main_container, which holds one child once rendering is
        // done.
        waitFor(() -> page.getChildCount() == 1);     // the template page is rendered with the list

        // the page's "use" on a template: it is downloaded with its font
        WXEventModule listPage = new WXEventModule();
        listPage.mWXSDKInstance = new WXSDKInstance(list);
        JsonObject data = new JsonObject();
        data.add("product", ps[0]);
        data.add("attribute", ps[1]);
        data.add("template", template(101, 1011, 502));
        JsonObject use = new JsonObject();
        // The module name selects the editor route, and data carries the product, spec and
        // template the route needs.
        use.addProperty("module", "editor");
        use.add("data", data);
        listPage.goModule(use.toString());
        TextProgressBar progress = list.findViewById(R.id.progressButton);
        // The progress button turns to its next-step label once the template and its font are
        // downloaded.
        waitFor(() -> "下一步".equals(progress.getText()));
        assertTrue(new File(DirUtil.templateDir(502), "content.json").exists());
        assertTrue(new File(DirUtil.fontDir(), "DejaVuSansMono/DejaVuSansMono.ttf").exists());

        // the page's template detail, then next: the editor opens on the template
        listPage.goTemplate(ps[0].toString(), ps[1].toString(), template(101, 1011, 502).toString());
        TemplateDetailActivity detail = next(list, TemplateDetailActivity.class);
        ViewGroup detailPage = detail.findViewById(R.id.main_container);
        waitFor(() -> detailPage.getChildCount() == 1);
        TextProgressBar next = detail.findViewById(R.id.progressButton);
        // The detail screen already finds the template on disk, so it reaches next step without
        // another download.
        waitFor(() -> "下一步".equals(next.getText()));
        tap(next);
        // Tapping next closes the detail screen as it opens the editor.
        assertTrue(detail.isFinishing());
        EditorNormalActivity editor = next(detail, EditorNormalActivity.class);
        waitFor(() -> editor.pageScrollView.getVisibility() == View.VISIBLE && !loading());
        assertEquals(502, editor.myWork.template.template_id);
        // The editor opens on template 502 with its four pages.
        assertEquals(4, editor.myWork.pages.size());
    }

    @Test
    public void aReadyMadeTemplateGoesFromItsDetailStraightToTheCart() throws Exception {
        UserData user = loggedIn("13800000610");
        JsonObject[] ps = new JsonObject[2];
        // Product 104 with spec 1041 uses ready-made template 504, whose detail offers the cart
        // instead of the editor.
        WXEventModule product = productPage(104, 1041, ps);
        product.goTemplate(ps[0].toString(), ps[1].toString(), template(104, 1041, 504).toString());
        TemplateDetailActivity detail = next((Activity) product.mWXSDKInstance.getContext(), TemplateDetailActivity.class);
        TextProgressBar next = detail.findViewById(R.id.progressButton);
        // The add-to-cart label appears only after the template is downloaded.
        waitFor(() -> "加入购物车".equals(next.getText()));
        tap(next);
        waitFor(() -> !FileUtil.readCarts().isEmpty());
        CartData cart = FileUtil.readCarts().get(0);
        assertEquals(504, cart.template.template_id);
        // The cart entry's work exists at the server with the same template.
        assertEquals(504, work(user, cart.works_id).get("template_id").getAsInt());
        assertEquals("cart", shadowOf(detail).getNextStartedActivity().getStringExtra("menu"));
    }

    @Test
    public void aTemplateWhoseDownloadFailsIsDownloadedAgainWithTheNextTap() throws Exception {
        loggedIn("13800000612");
        JsonObject[] ps = new JsonObject[2];
        WXEventModule product = productPage(104, 1041, ps);
        // the template's archive is kept on the CDN, where it is missing for now
        JsonObject template = template(104, 1041, 504);
        // The archive's bytes are read from the template's own URL first, to be put back on the
        // store later in the test.
        byte[] archive = IOUtils.toByteArray(new URL(template.get("template_file").getAsString()));
        // The template now points at a store path that is still empty, so the detail screen's
        // download fails.
        template.addProperty("template_file", servers.oss.cdnBase() + "/template/504/504.zip");
        product.goTemplate(ps[0].toString(), ps[1].toString(), template.toString());
        TemplateDetailActivity detail = next((Activity) product.mWXSDKInstance.getContext(), TemplateDetailActivity.class);
        TextProgressBar next = detail.findViewById(R.id.progressButton);
        // Clickable again means the failed attempt has ended.
        waitFor(next::isClickable);     // the failed download leaves the button to be tapped again
        assertEquals("下载模板", next.getText());
        // Nothing was unpacked from the failed download.
        assertFalse(new File(DirUtil.templateDir(504), "content.json").exists());

        // the archive is up again: the tap downloads it, and the button goes on to the cart
        servers.oss.put("template/504/504.zip", archive, "application/zip");
        tap(next);
        waitFor(() -> "加入购物车".equals(next.getText()));
        assertTrue(new File(DirUtil.templateDir(504), "content.json").exists());
        // Reaching the cart label does not add to the cart or close the screen; that would need
        // another tap.
        assertFalse(detail.isFinishing());
        assertTrue(FileUtil.readCarts().isEmpty());
    }

    @Test
    public void aGuestEditsWithoutBeingAskedToSignInUntilBuying() throws Exception {
        EditorNormalActivity editor = openEditor(101);
        // Nothing is started on open: a guest is not sent to log in just for editing.
        assertNull(shadowOf(editor).getNextStartedActivity());
        fillPhotos(editor, photos(4));
        tap(editor.attributeView.findViewById(R.id.rl_bar_buy));
        tap(((FinishDialog) ShadowDialog.getLatestDialog()).btnFinish);
        // Finishing sends a guest to log in instead of creating the work, so worksID stays 0.
        assertEquals(LoginActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, editor.worksID);
        // leaving: no draft to keep
        editor.onClickBack();
        // With no work at the server there is no draft to keep, and back closes the editor without
        // a dialog.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void anIdPhotoWhosePictureWasDeletedFromThePhoneCannotBeBought() throws Exception {
        loggedIn("13800000611");
        ArrayList<PhotoData> photos = photos(1);
        // Deleting the JPEG leaves a PhotoData whose path names a missing file.
        assertTrue(new File(photos.get(0).path).delete());
        EditorPhotoActivity editor = openPhotoEditor(103, 1031, photos);
        tap(editor.findViewById(R.id.btn_editor_buy_now));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(withText(prompt.getWindow().getDecorView(), "需要冲印的照片有缺失，请重新编辑确认"));
        // The prompt stops the purchase: no order screen is started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
