/*
 * Drives the comment-photo flow from a shop page. The page's H5EventModule opens
 * CommentPhotoActivity, which enforces the page's selection limits. CommentPreviewActivity pages
 * through the album and toggles picks, and on submit the picker returns the uploaded file names
 * with the page's callback. A second test opens the preview on two images stored on the test OSS
 * server and closes it with a tap. Each test starts from the album PhotoTest.phone() sets up, and
 * both tests share the page, click, cell and md5 helpers.
 */
package cn.ixterix.main.comments;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import cn.ixterix.AppTest;
import cn.ixterix.R;
import cn.ixterix.data.H5Data;
import cn.ixterix.data.PageData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.UserData;
import cn.ixterix.h5.H5EventModule;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.main.photo.PhotoTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends AppTest {

    /**
     * Runs before each test so the picker finds the album PhotoTest.phone prepares; the first test
     * expects that album to fill the grid with three cells.
     */
    @Before
    public void phoneWithPhotos() throws IOException {
        PhotoTest.phone();
    }

    /** A web page of the shop, whose script reaches the app through the h5event bridge. */
    static PageActivity page() {
        PageData data = new PageData();
        data.url = "http://m.app.example/comment";
        data.title = "Comment";
        return Robolectric.buildActivity(PageActivity.class, new Intent().putExtra("page", data)).setup().get();
    }

    static void click(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    /**
     * Looks the id up inside the grid child at that index, so position counts from the first child
     * currently attached to photoGridView.
     */
    static View cell(CommentPhotoActivity picker, int position, int id) {
        return picker.photoGridView.getChildAt(position).findViewById(id);
    }

    /**
     * Hashes the whole file and writes each byte as two lowercase hex digits, giving a
     * 32-character string; the upload test expects every uploaded name to be this hash followed by
     * .jpg.
     */
    static String md5(String path) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(path).toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void aPageGetsCommentPhotosPickedPreviewedAndUploaded() throws Exception {
        UserData user = loggedIn("13800000701");
        PageActivity page = page();
        // min_count 1 and max_count 2 are the limits the picker enforces below, and the callback
        // name onPhotos is what comes back as H5Data.callback in the result.
        new H5EventModule(page).goPhoto("{\"callback\":\"onPhotos\",\"user_id\":" + user.user_id + ",\"min_count\":1,\"max_count\":2}");
        CommentPhotoActivity picker = next(page, CommentPhotoActivity.class);
        // The grid fills asynchronously and the picker needs credentialProvider before it can
        // upload, so the test waits until both are ready.
        waitFor(() -> picker.credentialProvider != null && picker.photoGridView.getChildCount() == 3);
        assertEquals("提交", picker.nextButton.getText().toString());

        // two photos at most
        click(cell(picker, 0, R.id.grid_item));
        click(cell(picker, 1, R.id.grid_item));
        // This third tap goes over max_count 2: it is refused with a toast, and the strip of
        // picked photos stays at two children.
        click(cell(picker, 2, R.id.grid_item));
        assertEquals("照片已选满", ShadowToast.getTextOfLatestToast());
        assertEquals(2, picker.photoScrollView.getChildCount());

        // the preview pages the album and toggles: IMG_3 out, IMG_1 in
        click(cell(picker, 0, R.id.item_select_area));
        CommentPreviewActivity preview = next(picker, CommentPreviewActivity.class);
        waitFor(() -> preview.viewPager.getAdapter() != null);
        TextView title = preview.findViewById(R.id.tvTitle);
        // The title is position over total counted from 1, so item 0 of 3 reads 1/3 and
        // setCurrentItem(2) reads 3/3.
        assertEquals("1/3", title.getText().toString());
        assertEquals(R.drawable.photo_selscted, shadowOf(preview.selectImage.getDrawable()).getCreatedFromResId());
        // Each tap on this area flips the shown photo's selection, and the select icon's drawable
        // resource shows the new state.
        click(preview.findViewById(R.id.id_item_no_selectRL));
        assertEquals(R.drawable.photo_no_selscted, shadowOf(preview.selectImage.getDrawable()).getCreatedFromResId());
        preview.viewPager.setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());
        click(preview.findViewById(R.id.id_item_no_selectRL));
        click(preview.findViewById(R.id.tvBack));
        // The preview's finish result is handed to the picker by hand, using the preview's own
        // intent as the request; the result code is 0, and the picker's list is read afterwards.
        shadowOf(picker).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(0, shadowOf(preview).getResultCode());
        List<PhotoData> picked = picker.photos;
        // The picker's list keeps the order left by the preview's edits, and the upload check
        // below pairs names with paths by this order.
        assertEquals(Arrays.asList("IMG_2.jpg", "IMG_1.jpg"), Arrays.asList(new File(picked.get(0).path).getName(), new File(picked.get(1).path).getName()));

        // submit uploads them to the user's folder and hands their names back to the page
        click(picker.nextButton);
        // Submitting uploads in the background and finishes the picker only afterwards, so the
        // result is read once isFinishing turns true.
        waitFor(picker::isFinishing);
        // 1000 is the result code for photos picked; ShellBridgeTest delivers the same code to
        // PageActivity.
        assertEquals(1000, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("onPhotos", ((H5Data) result.getSerializableExtra("h5Data")).callback);
        List<String> names = (List<String>) result.getSerializableExtra("photos");
        assertEquals(2, names.size());
        for (int i = 0; i < 2; i++) {
            // Each name is the content's MD5 plus .jpg, and the bytes stored under
            // user/<user_id>/<name> must equal the local file.
            assertEquals(md5(picked.get(i).path) + ".jpg", names.get(i));
            assertArrayEquals(Files.readAllBytes(new File(picked.get(i).path).toPath()),
                    servers.oss.get("user/" + user.user_id + "/" + names.get(i)));
        }
    }

    @Test
    public void aPagePreviewsUploadedPhotosFromTheNetworkAndATapClosesIt() throws Exception {
        // One local photo's bytes are stored twice under an order folder, so the preview gets two
        // network images.
        String path = PhotoTest.photo("Camera", "IMG_9.jpg", 9);
        servers.oss.put("order/30999/a.jpg", Files.readAllBytes(new File(path).toPath()), "image/jpeg");
        servers.oss.put("order/30999/b.jpg", Files.readAllBytes(new File(path).toPath()), "image/jpeg");
        String base = servers.oss.cdnBase() + "/order/30999/";
        PageActivity page = page();
        // position 1 selects the second image, which is why the title starts at 2/2.
        new H5EventModule(page).goPreview("{\"images\":[\"" + base + "a.jpg\",\"" + base + "b.jpg\"],\"position\":1}");
        CommentPreviewActivity preview = next(page, CommentPreviewActivity.class);
        // Opened from URLs, the preview hides the select toggle.
        assertEquals(View.GONE, preview.selectImage.getVisibility());
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
        // Both pages must hold drawables loaded from the CDN before the tap, so the click lands on
        // a filled ImageView.
        waitFor(() -> preview.viewPager.getChildCount() == 2
                && ((ImageView) preview.viewPager.getChildAt(0)).getDrawable() != null
                && ((ImageView) preview.viewPager.getChildAt(1)).getDrawable() != null);
        // A tap on an image page closes the preview.
        preview.viewPager.getChildAt(1).performClick();
        assertTrue(preview.isFinishing());
    }
}
