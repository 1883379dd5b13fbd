package cn.ixterix.main.photo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.ixterix.AppTest;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PhotoTest extends AppTest {

    /** The device's media provider as far as the album reads it: image rows kept in memory, newest first. */
    public static class Media extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<ContentValues> sorted = new ArrayList<>(rows);
            sorted.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.Images.Media.DATE_ADDED), a.getAsLong(MediaStore.Images.Media.DATE_ADDED)));
            for (ContentValues row : sorted) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A small textured JPEG taken on the "phone" and registered in its media store. */
    static String photo(Media media, String album, long bucket, String name, long added) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), album + "/" + name);
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(added);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, random.nextInt(0xffffff));
        ImageIO.write(image, "jpg", file);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.BUCKET_ID, bucket);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        values.put(MediaStore.Images.Media.DATE_ADDED, added);
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    @Test
    public void spike() throws Exception {
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        photo(media, "Camera", 1, "IMG_1.jpg", 1700000000);
        photo(media, "Camera", 1, "IMG_2.jpg", 1700000100);
        photo(media, "Screenshots", 2, "S_1.png", 1700000200);
        android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile(media.rows.get(0).getAsString("_data"));
        System.out.println("BITMAP " + b + " " + b.getWidth() + "x" + b.getHeight() + " px=" + Integer.toHexString(b.getPixel(3, 3)) + " " + Integer.toHexString(b.getPixel(10, 20)));
        AttributeData attribute = new AttributeData();
        attribute.editor_type = 2;
        attribute.image_count = 1;
        ProductData product = new ProductData();
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), AlbumPhotoActivity.class);
        intent.putExtra("photo_count", 1);
        intent.putExtra("product", product);
        intent.putExtra("attribute", attribute);
        AlbumPhotoActivity album = Robolectric.buildActivity(AlbumPhotoActivity.class, intent).setup().get();
        waitFor(() -> album.photoGridView.getAdapter().getItemCount() > 0);
        System.out.println("GRID " + album.photoGridView.getChildCount() + " " + album.photoGridView.getWidth());
        album.onPhotoGridSelect(0);
        PhotoData p = album.photos.get(0);
        waitFor(() -> p.faceData != null);
        System.out.println("SCORE " + p.score);
    }
}
