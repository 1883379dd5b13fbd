/*
 * Tests the cloud screens end to end against the test API server and object store. They cover
 * uploading a paid work's photos and its content list, uploading chosen photos, and listing,
 * paging and deleting photos on the cloud disk, including failure and offline paths. Dialogs are
 * read and pressed by their text. waitFor runs the main looper between steps so background uploads
 * and requests can finish. Private listeners and fields are reached by reflection where the
 * screens give no other way in.
 */
package cn.ixterix.main.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import cn.ixterix.AppTest;
import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.OSSResultData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.SignOssData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.photo.AlbumPhotoActivity;
import cn.ixterix.main.photo.AlbumPhotoGridView;
import cn.ixterix.main.photo.PhotoTest;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test signs in its own mobile, so the store's keys under that user's folder start empty for
 * it.
 */
public class CloudTest extends AppTest {

    /** The text views of the dialog shown last, joined. */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A missing or dismissed dialog gives an empty string, so contains checks keep waiting and
        // do not fail at once.
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }

    static String texts(View view) {
        StringBuilder s = new StringBuilder();
        // Every text is followed by a bar, depth first, so tests check a fragment with contains
        // and not with equality.
        if (view instanceof TextView) s.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }

    /** Presses the button with this text in the dialog shown last. */
    static void press(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no button " + text + " in " + dialogText(), button);
        button.performClick();
        // waitFor with a condition that always holds idles the main looper once, running whatever
        // the click posted.
        waitFor(() -> true);
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    static String md5(String path) throws Exception {
        StringBuilder hex = new StringBuilder();
        // The stored name is the file's MD5 in lowercase hex; %02x keeps each byte's leading zero,
        // so the test can rebuild the name from the file's bytes.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(path).toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Fetches one record's content by a single numeric key; used here for the product and
     * attribute data a work carries.
     */
    static JsonObject content(String action, String key, int value) {
        HttpParams p = new HttpParams();
        p.add(key, value);
        return call(action, p).getAsJsonObject("content");
    }

    @Test
    public void aPaidPrintWorkIsUploadedAndReportedRetryingOnceItsMissingPhotoIsBack() throws Exception {
        UserData user = loggedIn("13800000731");
        HttpParams add = new HttpParams();
        add.add("user_id", user.user_id);
        add.add("user_token", user.user_token);
        add.add("product_id", 102);
        add.add("attribute_id", 1021);
        add.add("template_id", 0);
        add.add("shop_id", 0);
        add.add("activity_id", 0);
        // Creating the work at the server first gives the works_id that names both the local files
        // and the server record checked at the end.
        int worksId = call("/works/add", add).getAsJsonObject("content").get("works_id").getAsInt();
        // the print work as the editor saves it, moved to the upload folder after payment
        MyWork work = new MyWork();
        work.product = new Gson().fromJson(content("/product/data", "product_id", 102), ProductData.class);
        work.attribute = new Gson().fromJson(content("/attribute/data", "attribute_id", 1021), AttributeData.class);
        PhotoData photo = new PhotoData();
        photo.path = PhotoTest.photo("Camera", "IMG_7.jpg", 7);
        photo.count = 2;
        FileUtil.saveWorks(worksId, work);
        FileUtil.savePhotos(worksId, Collections.singletonList(photo));
        // moveToUpload puts the work where UploadActivity picks it up; the assert stops the test
        // here if the move fails.
        assertTrue(FileUtil.moveToUpload(worksId));
        File away = new File(photo.path + ".away");
        assertTrue(new File(photo.path).renameTo(away));   // the photo is gone when the upload starts

        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        String sure = upload.getString(R.string.sure);
        waitFor(() -> dialogText().contains(upload.getString(R.string.upload_no_network_tip)));   // not on Wi-Fi
        // Confirming the network tip starts the upload, which then cannot read the photo that was
        // moved away.
        press(sure);
        waitFor(() -> dialogText().contains("照片读取错误，请稍后重试"));

        // Moving the photo back before pressing retry lets the second attempt read it; the retry
        // asks the network question again.
        assertTrue(away.renameTo(new File(photo.path)));
        press("重试");
        waitFor(() -> dialogText().contains(upload.getString(R.string.upload_no_network_tip)));
        press(sure);
        waitFor(() -> dialogText().contains("文件上传成功！"));
        // ossIndex is private, so reflection reads which endpoint the finished upload used.
        Field ossIndex = UploadActivity.class.getDeclaredField("ossIndex");
        ossIndex.setAccessible(true);
        assertEquals(1, ossIndex.getInt(upload));   // the retry went to the next endpoint

        // The photo is stored in the user's folder under its MD5 name plus its own extension.
        String name = md5(photo.path) + ".jpg";
        assertArrayEquals(Files.readAllBytes(new File(photo.path).toPath()), servers.oss.get("user/" + user.user_id + "/" + name));
        // The work's content.json lists each photo with PFILE, its stored name, and PNUM, here the
        // count of 2 set on the PhotoData.
        JsonArray list = new JsonParser().parse(new String(servers.oss.get("works/" + worksId + "/content.json"), "UTF-8")).getAsJsonArray();
        assertEquals(name, list.get(0).getAsJsonObject().get("PFILE").getAsString());
        assertEquals(2, list.get(0).getAsJsonObject().get("PNUM").getAsInt());
        HttpParams data = new HttpParams();
        data.add("user_id", user.user_id);
        data.add("user_token", user.user_token);
        data.add("works_id", worksId);
        assertEquals(2, call("/works/data", data).getAsJsonObject("content").get("works_state").getAsInt());   // uploaded
        // The work's local upload folder is removed once the upload has been reported.
        assertFalse(DirUtil.uploadWorksDir(worksId).exists());

        press("确定");
        // The last confirmation in the success dialog starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photosAreUploadedToTheUsersCloudFolder() throws Exception {
        UserData user = loggedIn("13800000741");
        ArrayList<PhotoData> photos = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            PhotoData photo = new PhotoData();
            photo.path = PhotoTest.photo("Camera", "UP_" + i + ".JPG", 40 + i);
            photos.add(photo);
        }
        Intent intent = new Intent().putExtra("photos", photos);
        UploadPhotoActivity upload = Robolectric.buildActivity(UploadPhotoActivity.class, intent).setup().get();
        TextView title = upload.findViewById(R.id.tvTitle);
        // The title counts from the first photo before anything is sent, and shows 2 of 2 once
        // both are done.
        assertEquals("正在上传图片(1/2)", title.getText().toString());
        waitFor(() -> dialogText().contains(upload.getString(R.string.upload_no_network_tip)));
        press(upload.getString(R.string.sure));
        waitFor(() -> dialogText().contains("上传成功"));
        assertEquals("正在上传图片(2/2)", title.getText().toString());
        for (PhotoData photo : photos) {
            // Each photo's bytes are under its MD5 name, keeping the file's upper-case extension.
            assertArrayEquals(Files.readAllBytes(new File(photo.path).toPath()),
                    servers.oss.get("user/" + user.user_id + "/" + md5(photo.path) + ".JPG"));
        }
        press("知道了");
        assertTrue(upload.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        assertTrue(shadowOf(upload).getResultIntent().getBooleanExtra("is_upload", false));
    }

    /** The user pulls up from the end of the grid: its refresh listener runs, as on release. */
    @SuppressWarnings("unchecked")
    static void pullUp(PullToRefreshGridView grid) throws ReflectiveOperationException {
        // The grid keeps its listener in a private field of PullToRefreshBase; calling
        // onPullUpToRefresh stands for releasing a pull.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<GridView>) listener.get(grid)).onPullUpToRefresh(grid);
    }

    static boolean thumbnailsDone(CloudDiskActivity disk, int count) {
        // Counts thumbnail tasks, not items, so callers pass the total number of tasks they expect
        // the disk to have started.
        if (disk.thumbList == null || disk.thumbList.size() != count) return false;
        for (CloudDiskActivity.ThumbAsyTask task : disk.thumbList) {
            // Every task must be finished, so the thumbnail files exist before the test reads
            // them.
            if (task.getStatus() != android.os.AsyncTask.Status.FINISHED) return false;
        }
        return true;
    }

    @Test
    public void theCloudDiskListsPagesAndDeletesTheUsersPhotosAndShowsItsSpace() throws Exception {
        UserData user = loggedIn("13800000751");
        byte[] jpeg = Files.readAllBytes(new File(PhotoTest.photo("Camera", "IMG_8.jpg", 8)).toPath());
        // 16 photos, one more than the first page of 15, so a second page is needed.
        for (int i = 0; i < 16; i++) {
            servers.oss.put("user/" + user.user_id + "/p" + (100 + i) + ".jpg", jpeg, "image/jpeg");
        }
        CloudDiskActivity disk = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
        CloudPhotoAdapter adapter = (CloudPhotoAdapter) disk.photoGridView.getRefreshableView().getAdapter();
        waitFor(() -> adapter.getCount() == 15 && thumbnailsDone(disk, 15));
        for (int i = 0; i < 15; i++) {
            OSSResultData item = (OSSResultData) adapter.getItem(i);
            assertTrue(item.getKey().startsWith("user/" + user.user_id + "/p"));
            assertTrue(new File(item.thumbPath).length() > 0);   // its thumbnail, fetched and kept locally
        }
        // The expected free space is 1024 MB less the 16 files rounded up to whole KB; 16 files of
        // 2000 bytes are 32000 bytes, or 32 KB, leaving 1048544 KB, which is 1023.97 MB and shows
        // as 1024.0.
        assertEquals(String.format("剩余空间%.1fM/共%.1fM", (1024 * 1024 - (16 * jpeg.length + 1023) / 1024) / 1024f, 1024f),
                disk.cloudSizeTxt.getText().toString());

        // pulling up loads the last photo, and paging stops
        pullUp(disk.photoGridView);
        // 31 tasks are the first 15 plus 16 from the reload that brought the last photo.
        waitFor(() -> adapter.getCount() == 16 && thumbnailsDone(disk, 31));
        // With every item loaded, pulling is switched off, so no further page is asked for.
        assertEquals(PullToRefreshBase.Mode.DISABLED, disk.photoGridView.getMode());

        // "+" then delete: pick one photo and confirm
        click(disk.plusRL);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CloudPopup);
        click(popup.findViewById(R.id.popup_cloud_delete));
        assertEquals(View.VISIBLE, disk.cloudBar.getVisibility());
        click(disk.checkDelete);
        // Pressing delete with nothing picked only shows a toast.
        assertEquals("请选择!", ShadowToast.getTextOfLatestToast());
        String key = ((OSSResultData) adapter.getItem(0)).getKey();
        // Clicks the first cell's selection area; the delete button then shows how many are
        // picked.
        click(disk.photoGridView.getRefreshableView().getChildAt(0).findViewById(R.id.id_item_no_selectRL));
        assertEquals("删除(1)", disk.checkDelete.getText().toString());
        click(disk.checkDelete);
        press(disk.getString(R.string.delete));
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The key is gone from the store, the other 15 remain and the list drops the item; the
        // delete bar closes after success.
        assertNull(servers.oss.get(key));
        assertEquals(15, servers.oss.keys("user/" + user.user_id + "/").size());
        assertEquals(15, adapter.getCount());
        assertEquals(View.GONE, disk.cloudBar.getVisibility());
    }

    @Test
    public void aDeleteTheStoreRefusesIsReportedAsFailedAndTheListKeepsThePhoto() throws Exception {
        UserData user = loggedIn("13800000752");
        String key = "user/" + user.user_id + "/p200.jpg";
        servers.oss.put(key, Files.readAllBytes(new File(PhotoTest.photo("Camera", "IMG_9.jpg", 9)).toPath()), "image/jpeg");
        CloudDiskActivity disk = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
        CloudPhotoAdapter adapter = (CloudPhotoAdapter) disk.photoGridView.getRefreshableView().getAdapter();
        waitFor(() -> adapter.getCount() == 1 && thumbnailsDone(disk, 1));
        // uploadToken holds the signed session the disk uses with the store; reflection reaches it
        // because it is private.
        Field token = CloudDiskActivity.class.getDeclaredField("uploadToken");
        token.setAccessible(true);
        ((SignOssData) token.get(disk)).token = "expired";   // the store refuses this session from now on

        click(disk.plusRL);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_cloud_delete));
        click(disk.photoGridView.getRefreshableView().getChildAt(0).findViewById(R.id.id_item_no_selectRL));
        click(disk.checkDelete);
        press(disk.getString(R.string.delete));
        // Waits for any toast starting with the two characters both delete outcomes share, so a
        // success would also end the wait and then fail the next assert.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("删除"));
        assertEquals("删除失败，请检查网络", ShadowToast.getTextOfLatestToast());
        // After the refused delete the photo is still in both the store and the list.
        assertNotNull(servers.oss.get(key));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void withoutANetworkTheCloudDiskWaitsForItsListAndLetsGoOfItsReceiverWhenClosed() throws Exception {
        loggedIn("13800000753");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the disk reports the connection failure as it starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<CloudDiskActivity> controller = Robolectric.buildActivity(CloudDiskActivity.class).setup();
        CloudDiskActivity disk = controller.get();
        assertEquals("网络连接失败，请打开网络设备", ShadowToast.getTextOfLatestToast());
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The disk registers one connectivity receiver; the end of the test checks that destroying
        // it unregisters it.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connectivity).size());

        // pulling up and "+" then delete, before any list has loaded
        pullUp(disk.photoGridView);
        // Paging stays on because no list has arrived to show that it is complete.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, disk.photoGridView.getMode());   // paging waits for the list
        click(disk.plusRL);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_cloud_delete));
        // Delete mode does not open while nothing is loaded.
        assertEquals(View.GONE, disk.cloudBar.getVisibility());
        click(disk.plusRL);   // no free space known: upload only shows the tip
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_cloud_upload));
        assertTrue(dialogText().contains(disk.getString(R.string.cloud_tips)));
        assertNull(shadowOf(disk).getNextStartedActivity());

        // The full pause, stop and destroy sequence is what must unregister the receiver.
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(connectivity).size());
    }

    @Test
    public void uploadInThePopupPicksPhotosInTheAlbumUploadsThemAndListsThem() throws Exception {
        UserData user = loggedIn("13800000754");
        PhotoTest.phone();
        CloudDiskActivity disk = Robolectric.buildActivity(CloudDiskActivity.class).setup().get();
        // Waiting for the space text as well makes sure the free space is known before upload is
        // pressed; without it, upload only shows the tip, as the offline test shows.
        waitFor(() -> disk.noFile.getVisibility() == View.VISIBLE && disk.cloudSizeTxt.getText().length() > 0);
        click(disk.plusRL);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.popup_cloud_upload));
        AlbumPhotoActivity album = next(disk, AlbumPhotoActivity.class);
        AlbumPhotoGridView grid = album.findViewById(R.id.asset_grid);
        // Waits for the album grid's three cells before tapping.
        waitFor(() -> grid.getChildCount() == 3);
        PhotoTest.tap(grid, 0, 20, 40);
        click(album.findViewById(R.id.btnNext));
        // Results are handed between activities by hand; the album's result makes the disk start
        // UploadPhotoActivity.
        shadowOf(disk).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        UploadPhotoActivity upload = next(disk, UploadPhotoActivity.class);
        waitFor(() -> dialogText().contains(upload.getString(R.string.upload_no_network_tip)));
        press(upload.getString(R.string.sure));
        waitFor(() -> dialogText().contains("上传成功"));
        press("知道了");
        // Handing the upload's result back makes the disk reload; the one uploaded key then
        // becomes its single item.
        shadowOf(disk).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        CloudPhotoAdapter adapter = (CloudPhotoAdapter) disk.photoGridView.getRefreshableView().getAdapter();
        waitFor(() -> adapter.getCount() == 1);
        assertEquals(View.VISIBLE, disk.photoGridView.getVisibility());
        assertEquals(servers.oss.keys("user/" + user.user_id + "/"), Collections.singletonList(((OSSResultData) adapter.getItem(0)).getKey()));
    }
}
