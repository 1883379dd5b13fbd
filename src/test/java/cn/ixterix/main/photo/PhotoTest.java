/*
 * Robolectric tests for the album opened from a product page, run against a fake phone: phone()
 * registers an in-memory media provider and writes generated JPEGs under DCIM, so the app sees a
 * Camera album of three and a Screenshots album of one. openAlbum fetches the product and
 * attribute, starts ProductActivity, triggers goAttribute through the Weex module and hands back
 * the album once its grid holds the three Camera photos. tap and click drive the views, and both
 * tests use them to check picking, preview, help, the per-spec count and the hand-off to the photo
 * editor. The provider and files are rebuilt before every test by the @Before method.
 */
package cn.ixterix.main.photo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.ixterix.AppTest;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.editor.photo.EditorPhotoActivity;
import cn.ixterix.main.product.ProductActivity;
import cn.ixterix.weex.WXEventModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends AppTest {

    /** The phone's media provider as far as the albums read it: image rows in memory, newest first. */
    public static class Media extends ContentProvider {
        /**
         * Rows kept in insertion order; a row's _ID is its 1-based position in this list.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The first insert gets _ID 1 and a URI ending in "/1", the fourth gets 4, so ids and
            // URI suffixes agree.
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        /**
         * Selection, arguments and sort order are ignored: every query returns all rows, newest
         * first, holding only the projected columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<ContentValues> sorted = new ArrayList<>(rows);
            // Long.compare takes primitives, so a row without DATE_ADDED would unbox null and
            // throw; every row inserted by phone() carries one.
            sorted.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.Images.Media.DATE_ADDED), a.getAsLong(MediaStore.Images.Media.DATE_ADDED)));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : sorted) {
                Object[] values = new Object[projection.length];
                // A projected column the row lacks comes back as null.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        /**
         * Deletes and updates change nothing and report zero rows.
         */
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** A small textured JPEG as the camera leaves it in DCIM/<album>. */
    public static String photo(String album, String name, long seed) throws IOException {
        // The file lands in the public DCIM folder, in a subfolder named after the album.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album + "/" + name);
        // Creates the album folder so ImageIO has somewhere to write the file.
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        // Each pixel gets a random colour from the seeded generator, so one seed always gives the
        // same noisy image, whose edges give the sharpness check a non-zero score.
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, random.nextInt(0xffffff));
        ImageIO.write(image, "jpg", file);
        return file.getPath();
    }

    @Before
    public void phoneWithPhotos() throws IOException {
        // Every test starts from the same four photos.
        phone();
    }

    /** The phone's photos in its media store: Camera (newest first: IMG_3, IMG_2, IMG_1) and Screenshots (one). */
    public static void phone() throws IOException {
        // Registered under the media store authority, so the app's image queries reach this
        // provider.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Each entry is album name, bucket id, file name.
        String[][] photos = {{"Camera", "1", "IMG_1.jpg"}, {"Camera", "1", "IMG_2.jpg"}, {"Camera", "1", "IMG_3.jpg"}, {"Screenshots", "2", "S_1.jpg"}};
        long added = 1700000000;
        for (String[] p : photos) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, photo(p[0], p[2], added));
            values.put(MediaStore.Images.Media.BUCKET_ID, Long.parseLong(p[1]));
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, p[0]);
            // The += runs after photo() has used the old value as its seed: IMG_1 is seeded with
            // 1700000000 and added at 1700000100, then IMG_2 at 200, IMG_3 at 300 and S_1 at 400
            // past that, so IMG_3 is the newest Camera photo.
            values.put(MediaStore.Images.Media.DATE_ADDED, added += 100);
            media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /** The album as the product page opens it: Weex calls goAttribute with the product and a spec. */
    static AlbumPhotoActivity openAlbum(int productId, int attributeId) {
        HttpParams p = new HttpParams();
        p.add("product_id", productId);
        // Only the content object of each reply is used: the product becomes the intent extra, and
        // both go to goAttribute as JSON text.
        JsonObject product = call("/product/data", p).getAsJsonObject("content");
        HttpParams a = new HttpParams();
        a.add("attribute_id", attributeId);
        JsonObject attribute = call("/attribute/data", a).getAsJsonObject("content");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductActivity.class);
        intent.putExtra("product", new Gson().fromJson(product, ProductData.class));
        ProductActivity host = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        WXEventModule module = new WXEventModule();
        // The Weex instance wraps the product activity, so next(host, ...) can then pick up the
        // album it started.
        module.mWXSDKInstance = new WXSDKInstance(host);
        module.goAttribute(product.toString(), attribute.toString());
        AlbumPhotoActivity album = next(host, AlbumPhotoActivity.class);
        // Three children means the Camera album, the one opened first, has loaded.
        waitFor(() -> album.photoGridView.getChildCount() == 3);
        return album;
    }

    /** A finger's tap on the grid, dx/dy into the cell at position. */
    public static void tap(AlbumPhotoGridView grid, int position, float dx, float dy) {
        View cell = grid.getLayoutManager().findViewByPosition(position);
        // A negative offset counts from the far edge: dx = -10 on a cell 100 wide at left 0 gives
        // x = 90.
        float x = cell.getLeft() + (dx < 0 ? cell.getWidth() + dx : dx);
        float y = cell.getTop() + (dy < 0 ? cell.getHeight() + dy : dy);
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up follows down 50 ms later at the same point, so the grid sees a tap rather than a
        // drag.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // An always-true condition just lets queued work run before the caller checks the result.
        waitFor(() -> true);
    }

    /** A click on a view, then the looper runs (ButterKnife takes one click per frame). */
    static void click(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    static String fileName(PhotoData photo) {
        // Compared by file name alone, as the stored path includes the DCIM directory.
        return new File(photo.path).getName();
    }

    @Test
    public void albumPicksPhotosWithTheirFaceDataPreviewsThemAndOpensThePhotoEditor() {
        AlbumPhotoActivity album = openAlbum(103, 1031);  // ID photo: exactly one photo
        assertEquals("Camera", album.tv_album_name.getText().toString());

        // albums drop-down: the biggest album first; switch and back
        album.findViewById(R.id.tv_arrow).performClick();
        // Position 1 in the drop-down is Screenshots, whose grid shows one photo; position 0
        // brings back Camera.
        ListView albums = album.albumListView;
        assertEquals(View.VISIBLE, albums.getVisibility());
        assertEquals(2, albums.getAdapter().getCount());
        albums.performItemClick(null, 1, 1);
        waitFor(() -> album.photoGridView.getChildCount() == 1);
        assertEquals("Screenshots", album.tv_album_name.getText().toString());
        albums.performItemClick(null, 0, 0);
        waitFor(() -> album.photoGridView.getChildCount() == 3);

        // "View" on the newest photo opens the preview there; it pages and toggles
        tap(album.photoGridView, 0, -10, 10);
        assertEquals(0, album.photos.size());
        AlbumPreviewActivity preview = next(album, AlbumPreviewActivity.class);
        waitFor(() -> preview.viewPager.getAdapter() != null);
        TextView title = preview.findViewById(R.id.tvTitle);
        assertEquals("1/3", title.getText().toString());
        assertEquals(R.drawable.photo_no_selscted, shadowOf(preview.selectImage.getDrawable()).getCreatedFromResId());
        click(preview.findViewById(R.id.id_item_no_selectRL));
        assertEquals(R.drawable.photo_selscted, shadowOf(preview.selectImage.getDrawable()).getCreatedFromResId());
        // The second page shows as unselected, since only the first was toggled.
        preview.viewPager.setCurrentItem(1);
        assertEquals("2/3", title.getText().toString());
        assertEquals(R.drawable.photo_no_selscted, shadowOf(preview.selectImage.getDrawable()).getCreatedFromResId());
        PhotoData newest = preview.photos.get(0);
        waitFor(() -> newest.faceData != null);   // the face and blur check
        assertTrue(newest.score > 0);                     // OpenCV's sharpness of the textured photo
        assertTrue(newest.faceData.getRect().isEmpty());  // no face engine key: no face found
        preview.findViewById(R.id.tvBack).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
        // The preview's result is handed to the album by hand; even as RESULT_CANCELED it keeps
        // the photo toggled in the preview.
        shadowOf(album).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals("IMG_3.jpg", fileName(album.photos.get(0)));
        waitFor(() -> album.photoScrollView.getChildCount() == 1);   // the strip shows it
        // Counter text for one photo picked out of one needed.
        assertEquals("已选1张/共需1张照片", album.selectNumber.getText().toString());

        // a tap on it in the strip takes it out; a tap in the grid picks IMG_2, which gets its face data too
        click(album.photoScrollView.getChildAt(0).findViewById(R.id.ivPhoto));
        assertEquals(0, album.photos.size());
        // A tap well inside the cell, at (20, 40), picks the photo instead of opening the preview.
        tap(album.photoGridView, 1, 20, 40);
        assertEquals("IMG_2.jpg", fileName(album.photos.get(0)));
        assertEquals(1, album.photoScrollView.getChildCount());
        PhotoData second = album.photos.get(0);
        waitFor(() -> second.faceData != null && second.score > 0);

        // the help button shows the help image and leaves the selection as it was
        tap(album.photoGridView, 1, 5, -5);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof ImageDialog && help.isShowing());
        assertEquals("IMG_2.jpg", fileName(album.photos.get(0)));
        help.findViewById(R.id.dialog_close).performClick();
        assertFalse(help.isShowing());

        // next opens the photo editor with the work and the picked photo
        album.nextButton.performClick();
        // The next button starts the editor with the work and the picked photos, then finishes the
        // album.
        Intent editor = shadowOf(album).getNextStartedActivity();
        assertEquals(EditorPhotoActivity.class.getName(), editor.getComponent().getClassName());
        MyWork work = (MyWork) editor.getSerializableExtra("mywork");
        assertEquals(103, work.product.product_id);
        assertEquals(1031, work.attribute.attribute_id);
        List<PhotoData> picked = (List<PhotoData>) editor.getSerializableExtra("photos");
        assertEquals("IMG_2.jpg", fileName(picked.get(0)));
        assertNotNull(picked.get(0).faceData);
        assertTrue(album.isFinishing());
    }

    @Test
    public void anIdPhotoNeedsExactlyItsCount() {
        AlbumPhotoActivity album = openAlbum(103, 1031);
        // With nothing picked, next only shows a toast and the album stays open.
        album.nextButton.performClick();
        assertEquals("照片未选满，请编辑完成", ShadowToast.getTextOfLatestToast());
        assertFalse(album.isFinishing());

        tap(album.photoGridView, 0, 20, 40);
        tap(album.photoGridView, 1, 20, 40);
        // The second pick goes over the spec's count of one: it is refused with a toast and the
        // selection keeps one photo.
        assertEquals("照片已选满", ShadowToast.getTextOfLatestToast());
        assertEquals(1, album.photos.size());
    }
}
