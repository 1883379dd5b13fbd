/*
 * Scans the device's MediaStore images in the background and groups them into albums by bucket.
 * Within each album it numbers the photos into sections by their derived time value. It returns
 * the albums to the listener on the UI thread, sorted by photo count, largest first. allPhoto
 * caches the grouping, so the scan runs only while that map is empty. setListener must be called
 * before execute, because onPostExecute calls the listener without checking it.
 */
package cn.ixterix.main.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import cn.ixterix.data.PhotoAlbumData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.util.DateUtil;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AlbumAsyncTack extends AsyncTask<Object, Object, Object> {

    /**
     * Maps a MediaStore bucket id to its album, and holds the result between calls.
     */
    private HashMap<Long,PhotoAlbumData>  allPhoto = new HashMap<>();

    private BaseActivity context;

    private AlbumListener listener;

    public AlbumAsyncTack(BaseActivity context){
        this.context = context;
    }

    public void setListener(AlbumListener listener){
        this.listener = listener;
    }

    /**
     * Sorting by DATE_ADDED descending puts each album's photoList newest first. The loop skips
     * rows with no path, no extension, an extension other than jpg, png or jpeg
     * (case-insensitive), or no file on disk. "/x/IMG.JPG" is kept, while "/x/a.gif" is skipped.
     */
    private void buildAlbumList(){

        try{

            String[] projection = {MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED};

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " desc");

            if (null != cursor) {

                while (cursor.moveToNext()){

                    long id = cursor.getLong(0);
                    String path = cursor.getString(1);
                    long bucket_id = cursor.getLong(2);
                    String bucket_name = cursor.getString(3);
                    long date_added = cursor.getLong(4);

                    if(path == null){
                        continue;
                    }
                    int pos = path.lastIndexOf('.');
                    if(pos < 0){
                        continue;
                    }
                    String suffix = path.substring(pos+1).toLowerCase();
                    if (suffix.compareTo("jpg") != 0 &&
                            suffix.compareTo("png") != 0 &&
                            suffix.compareTo("jpeg") != 0) {
                        continue;
                    }
                    File checkFile = new File(path);
                    if(!checkFile.exists()){
                        continue;
                    }

                    // The first photo seen for a bucket creates its album, named after that
                    // bucket.
                    PhotoAlbumData photoAlbum = allPhoto.get(bucket_id);

                    if(photoAlbum == null){
                        photoAlbum = new PhotoAlbumData();
                        allPhoto.put(bucket_id,photoAlbum);
                        photoAlbum.photoList = new ArrayList<>();
                        photoAlbum.albumName = bucket_name;
                    }
                    photoAlbum.count++;
                    //添加图片
                    PhotoData photo = new PhotoData();
                    photo.id = id;
                    photo.path = path;
                    // DateUtil.paserTimeToYM derives the time string, which setPhotoSection then
                    // groups on.
                    photo.time = DateUtil.paserTimeToYM(date_added);
                    photo.count = 0;
                    photo.score = 0;
                    photo.dpi = 0;
                    photoAlbum.photoList.add(photo);
                }
                cursor.close();
            }

        }catch (Exception e){
            // An exception ends the scan early and is reported to Bugly; albums already built stay
            // in allPhoto.
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Returns the last thumbnail path found for the image id: "" when no rows match, and null when
     * the query returns no cursor.
     */
    private String getThumber(long imageId){

        String[] projection = {MediaStore.Images.Thumbnails.DATA};

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, "image_id=" + imageId, null, null);

        if (null == cursor) {
            return null;
        }
        String path = "";
        while (cursor.moveToNext()){
            path = cursor.getString(0);
        }
        cursor.close();

        return path;
    }

    /**
     * 设置时间区间照片的分组
     */
    private void setPhotoSection(){

        // Sections are numbered per album, in the order each time value first appears; times A, A,
        // B, A give sections 0, 0, 1, 0.
        Iterator it = allPhoto.keySet().iterator();
        while(it.hasNext()){
            Long key = (Long) it.next();
            PhotoAlbumData photoAblum = allPhoto.get(key);

            int akey = 0;
            Map<String, Integer> tid = new HashMap<>();
            for (PhotoData photo : photoAblum.photoList) {

                String time = photo.time;
                if(!tid.containsKey(time)){
                    photo.section = akey;
                    tid.put(time,akey);
                    akey++;
                    continue;
                }
                photo.section = tid.get(time);
            }
        }
    }

    /**
     * A scan that found no images leaves the map empty, so a later call scans again.
     */
    private List<PhotoAlbumData> getAlbumList(){

        if(allPhoto.isEmpty()){
            buildAlbumList();
            setPhotoSection();
        }
        List<PhotoAlbumData> albumList = new ArrayList<PhotoAlbumData>();

        Iterator it = allPhoto.keySet().iterator();
        while(it.hasNext()){
            Long key = (Long) it.next();
            albumList.add(allPhoto.get(key));
        }

        // Sorts by count, largest first; counts 3, 10, 7 become 10, 7, 3.
        Collections.sort(albumList,(o1, o2) -> {
            return new Integer(o2.count).compareTo(o1.count);
        });

        return albumList;
    }

    /**
     * Runs off the UI thread, so the MediaStore query does not block it.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return getAlbumList();
    }

    @Override
    protected void onPostExecute(Object result) {
        List<PhotoAlbumData> data = (List<PhotoAlbumData>) result;
        listener.onGetAlbumList(data);
    }
}
