/*
 * Shared base screen for choosing photos. It reads the product, template, attribute and any
 * already chosen photos from the launching intent, keeps the selection in photos, and shows it in
 * an optional horizontal strip whose adapter holds that same list. selectPhoto and unselectPhoto
 * change the list, notify the adapter and refresh the counter through showInfo. Each newly added
 * photo is queued on one background thread that measures blur with OpenCV and looks for faces,
 * writing the results back into its PhotoData. The next button either opens the editor or returns
 * the list as the activity result, depending on attribute.editor_type and fromEdit.
 */
package cn.ixterix.main.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.BitmapData;
import cn.ixterix.data.FaceData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.editor.photo.EditorPhotoActivity;
import cn.ixterix.util.ImageUtil;
import cn.ixterix.util.MD5Util;

import com.arcsoft.facedetection.AFD_FSDKEngine;
import com.arcsoft.facedetection.AFD_FSDKFace;
import com.guo.android_extend.image.ImageConverter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgproc.Imgproc;

public class AlbumBaseActivity extends BaseActivity implements PhotoListListener {

    private static final int REQUEST_PERMISSION = 1000; // 系统权限管理页面的参数
    /**
     * Required photo total from the photo_count extra, 0 when absent; showInfo uses it as the
     * target except for editor type 1, and it is copied into MyWork.
     */
    protected int photoCount;
    protected int albumIndex;
    /**
     * The same list instance is handed to PhotoListAdapter, so every add or remove here must be
     * followed by the matching notifyItem call to keep the strip in step.
     */
    protected List<PhotoData> photos;
    protected boolean fromEdit; // 是否从编辑状态启动
    protected ProductData product;
    protected TemplateData template;
    protected AttributeData attribute;
    /**
     * Cancelled with interruption in onDestroy when set.
     */
    protected AsyncTask albumTask;
    protected PhotoListAdapter selectedAdapter;
    private AFD_FSDKEngine engine;
    /**
     * One worker, so face checks run one at a time in selection order; once it is shut down in
     * onDestroy, selectPhoto stops queueing checks.
     */
    private ExecutorService threadExecutor;
    /**
     * Set by mLoaderCallback once OpenCV is loaded; until then detectBlur returns 0.
     */
    private boolean openCVReady;

    /**
     * These views may be missing from the layout, so every use checks them for null first.
     */
    @Nullable
    @BindView(R.id.id_scroll_view)
    RecyclerView photoScrollView;
    @Nullable
    @BindView(R.id.tvSelectNumber)
    TextView selectNumber;
    @Nullable
    @BindView(R.id.btnNext)
    Button nextButton;

    /**
     * Receives the outcome of OpenCVLoader.initAsync started in onResume; only success sets
     * openCVReady, and any other status goes to the base callback's own handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(AlbumBaseActivity.this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    openCVReady = true;
                }
                break;

                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        fromEdit = intent.getBooleanExtra("from_edit", false);
        photoCount = intent.getIntExtra("photo_count", 0);
        albumIndex = intent.getIntExtra("album_index", 0);
        // The extra is cast to ArrayList, so a missing extra gives null, which is replaced with an
        // empty list below.
        photos = (ArrayList<PhotoData>) intent.getSerializableExtra("photos");
        product = (ProductData) intent.getSerializableExtra("product");
        template = (TemplateData) intent.getSerializableExtra("template");
        attribute = (AttributeData) intent.getSerializableExtra("attribute");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        threadExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void checkStorage() {
        // On Android 6 and later, collects the storage permissions not yet granted; if any are
        // missing and both readFlag and isOpen are false, it sets isOpen and asks for both
        // permissions at once under REQUEST_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadExternalPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            List<String> permission = new ArrayList<String>();
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE); // 存储权限
            }
            if (hasReadExternalPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE); // 存储权限
            }
            if (!permission.isEmpty() && !readFlag && !isOpen) {
                isOpen = true;
                // 需要权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so checks queued before loading finishes get a blur score of 0.
        OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION, this, mLoaderCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (albumTask != null) {
            albumTask.cancel(true);
        }
        if (threadExecutor != null) {
            // Interrupts the worker and waits for it to stop before the face engine is released
            // below, so a running detection never uses an engine that has already been released.
            threadExecutor.shutdownNow();
            try {
                threadExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
            } catch (InterruptedException ignore) {
            }
            threadExecutor = null;
        }
        if (engine != null) {
            engine.AFD_FSDK_UninitialFaceEngine();
        }
    }

    /**
     * Returns early when the layout has no strip, leaving selectedAdapter null; the
     * photoScrollView null checks elsewhere keep it from being used then.
     */
    protected void initData() {
        if (photoScrollView == null) {
            return;
        }
        ((SimpleItemAnimator) photoScrollView.getItemAnimator()).setSupportsChangeAnimations(false);
        photoScrollView.getItemAnimator().setChangeDuration(0);
        AlbumLayoutManager layoutManager = new AlbumLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoScrollView.setLayoutManager(layoutManager);
        selectedAdapter = new PhotoListAdapter(this, photos, this);
        photoScrollView.setAdapter(selectedAdapter);
        showInfo();
    }

    @Override
    public void onPhotoListClick(PhotoData pd) {
        unselectPhoto(pd);
        onPhotoListChanged();
        showInfo();
    }

    protected boolean isSelected(PhotoData pd) {
        // Compares by file MD5, not path, so the same image reached by two paths counts as
        // selected. The hash is computed once and cached in pd.md5; a missing file or failed hash
        // means not selected, and entries in photos whose md5 is still null never match.
        if (pd.md5 == null) {
            File file = new File(pd.path);
            if (!file.exists()) {
                return false;
            }
            pd.md5 = MD5Util.fileMD5(pd.path);
            if (pd.md5 == null) {
                return false;
            }
        }
        for (PhotoData photo : photos) {
            if (pd.md5.equals(photo.md5)) {
                return true;
            }
        }
        return false;
    }

    protected void unselectPhoto(PhotoData pd) {
        // Matches by path, unlike isSelected, and removes only the first match; index stays -1
        // when nothing matched, so no notification is sent.
        int index = -1;
        for (int i = 0; i < photos.size(); ++i) {
            if (photos.get(i).path.equals(pd.path)) {
                index = i;
                photos.remove(i);
                break;
            }
        }
        if (photoScrollView != null && index > -1) {
            selectedAdapter.notifyItemRemoved(index);
            showInfo();
        }
    }

    protected void selectPhoto(PhotoData pd) {
        // A missing file is refused before any other check.
        File file = new File(pd.path);
        if (!file.exists()) {
            showMessage("文件不存在，请选择其他照片");
            return;
        }
        // Only a known dpi below 150 warns, and the photo is still added; a dpi of 0 skips the
        // warning.
        if ((attribute.editor_type == 1 || attribute.editor_type == 2) && pd.dpi > 0 && pd.dpi < 150) {
            showMessage("照片像素不足，请选择高清原图");
        }
        // For editor types 1 and 2 the list is capped at image_count, and every photo added under
        // these types gets count 1.
        if ((attribute.editor_type == 1 || attribute.editor_type == 2) && photos.size() >= attribute.image_count) {
            showMessage("照片已选满");
            return;
        }
        if (attribute.editor_type == 1 || attribute.editor_type == 2) {
            pd.count = 1;
        }
        photos.add(pd);
        // Photos that already carry faceData skip detection; otherwise the check is queued only
        // while the executor is running, so after onDestroy the photo is added without face data.
        if (pd.faceData == null) {
            // The Thread object serves only as a Runnable for the executor's worker and is never
            // started itself.
            Thread thread = new Thread(() -> {
                checkImageFace(pd);
            });
            if (threadExecutor != null && !threadExecutor.isShutdown()) {
                threadExecutor.execute(thread);
            }
        }
        if (photoScrollView != null) {
            selectedAdapter.notifyItemInserted(photos.size() - 1);
            photoScrollView.smoothScrollToPosition(photos.size());
            showInfo();
        }
    }

    /**
     * 下一步
     */
    @Optional
    @OnClick(R.id.btnNext)
    void onClickNext() {
        // Editor type 2 needs exactly image_count photos: with image_count 10, both 9 and 11
        // selections are refused with a message.
        if (attribute.editor_type == 2) {
            // 少于图片数量
            if (photos.size() < attribute.image_count) {
                showMessage("照片未选满，请编辑完成");
                return;
            }
            // 超过图片数量
            if (photos.size() > attribute.image_count) {
                showMessage("照片只能选" + attribute.image_count + "张，请编辑完成");
                return;
            }
        }
        // For editor types 1 and 2 on a fresh start, the selection is packed with product,
        // attribute, template and photoCount into a MyWork and the editor opens in place of this
        // screen.
        if ((attribute.editor_type == 1 || attribute.editor_type == 2) && !fromEdit) {
            MyWork myWork = new MyWork();
            myWork.product = product;
            myWork.attribute = attribute;
            myWork.template = template;
            myWork.photoCount = photoCount;
            Bundle bundle = new Bundle();
            bundle.putSerializable("mywork", myWork);
            bundle.putSerializable("photos", (Serializable) photos);
            Intent intent = new Intent(this, EditorPhotoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
            return;
        }
        // Otherwise, including when reopened from the editor, the list goes back to the caller as
        // RESULT_OK data under the photos key.
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photos);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected void showInfo() {
        // Nothing is refreshed when the layout lacks the counter or the button.
        if (selectNumber == null || nextButton == null) {
            return;
        }
        // Editor type 1 shows the count in red against the maximum image_count, and the next
        // button is grey and unclickable while nothing is selected.
        if (attribute.editor_type == 1) {
            selectNumber.setText(Html.fromHtml(String.format(Locale.getDefault(), "已选<font color=\"#FF4243\">%d</font>张/最多%d张照片", photos.size(), attribute.image_count)));
            if (photos.size() == 0) {
                nextButton.setClickable(false);
                nextButton.setBackgroundResource(R.drawable.photo_next_gray);
            } else {
                nextButton.setClickable(true);
                nextButton.setBackgroundResource(R.drawable.photo_next);
            }
            return;
        }
        String text;
        // For other types the count stays red until it equals photoCount; the total shown is
        // image_count for type 2 and photoCount otherwise. Example: 3 chosen of photoCount 5 shows
        // a red 3 and a 5.
        if (photoCount == photos.size()) {
            text = "已选%d张/共需%d张照片";
        } else {
            text = "已选<font color=\"#FF4243\">%d</font>张/共需%d张照片";
        }
        if (attribute.editor_type == 2) {
            selectNumber.setText(Html.fromHtml(String.format(Locale.getDefault(), text, photos.size(), attribute.image_count)));
        } else {
            selectNumber.setText(Html.fromHtml(String.format(Locale.getDefault(), text, photos.size(), photoCount)));
        }
    }

    /**
     * Called after a thumbnail is removed from the strip; empty here so subclasses can override
     * it.
     */
    protected void onPhotoListChanged() {
    }

    private void checkImageFace(PhotoData pd) {
        // Runs on the worker thread. It decodes a copy whose longer side targets 800 px, scores it
        // for blur, detects faces and stores a FaceData whose rectangle is in original-image
        // pixels. Each early return leaves faceData null, so a later selectPhoto of the same
        // object queues it again; exceptions are sent to Bugly's crash report.
        try {
            BitmapData bmd = ImageUtil.getSize(pd.path);
            if (bmd.width == 0 || bmd.height == 0) {
                return;
            }
            ImageSize imageSize;
            float size = 800f;
            float scale;
            // Example: 4000x3000 targets 800x600 with scale 0.2, and 3000x4000 targets 600x800
            // with the same scale; the int product comes before the division, so 800*3000/4000 is
            // exactly 600.
            if (bmd.height < bmd.width) {
                imageSize = new ImageSize((int) size, (int) size * bmd.height / bmd.width);
                scale = size / bmd.width;
            } else {
                imageSize = new ImageSize((int) size * bmd.width / bmd.height, (int) size);
                scale = size / bmd.height;
            }
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + pd.path, imageSize, Const.IMAGE_FACE);
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return;
            }
            Bitmap.Config config = bitmap.getConfig();
            // Any other bitmap config is skipped before the NV21 conversion.
            if (config != Bitmap.Config.RGB_565 && config != Bitmap.Config.ARGB_8888) {
                return;
            }
            // NV21 stores one chroma pair per 2x2 block, so an odd side is trimmed by one pixel;
            // 800x601 becomes 800x600.
            if (bitmap.getHeight() % 2 > 0) {
                // 长度必须为偶数
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() - 1);
            }
            if (bitmap.getWidth() % 2 > 0) {
                // 宽度必须为偶数
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth() - 1, bitmap.getHeight());
            }
            if (bitmap == null) {
                return;
            }
            // 长度和宽度大于5倍的，不检测
            if ((float) bitmap.getHeight() / bitmap.getWidth() >= 5) {
                return;
            }
            // A score of 0 means not yet measured, which includes a score of 0 returned while
            // OpenCV was not loaded, so the whole-image score is computed only once it is nonzero.
            if (pd.score == 0) {
                pd.score = detectBlur(bitmap);
            }
            // detect bitmap
            byte[] buffer = new byte[bitmap.getWidth() * bitmap.getHeight() * 3 / 2];
            ImageConverter convert = new ImageConverter();
            convert.initial(bitmap.getWidth(), bitmap.getHeight(), AFD_FSDKEngine.CP_PAF_NV21);
            boolean converted = convert.convert(bitmap, buffer);
            convert.destroy();
            if (!converted) {
                return;
            }
            List<AFD_FSDKFace> sourceFaceList = new ArrayList<>();
            // With no engine the face list stays empty and an empty FaceData is still stored.
            if (engine != null) {
                engine.AFD_FSDK_StillImageFaceDetection(buffer, bitmap.getWidth(), bitmap.getHeight(), AFD_FSDKEngine.CP_PAF_NV21, sourceFaceList);
            }
            float faceBlur = 0;
            Path path = new Path();
            for (AFD_FSDKFace face : sourceFaceList) {
                // 对脸部图片也进行模糊检测
                Rect rect = face.getRect();
                Bitmap faceBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
                float blur = detectBlur(faceBitmap);
                if (blur > faceBlur) {
                    faceBlur = blur;
                }
                // Each box is widened by half its width on both sides and raised by its full
                // height, with the bottom unchanged: (100,100)-(200,200) becomes (50,0)-(250,200),
                // not clipped to the bitmap.
                int width = rect.width();
                int height = rect.height();
                int left = rect.left - width / 2;
                int right = rect.right + width / 2;
                int top = rect.top - height;
                int bottom = rect.bottom;
                RectF rf = new RectF(left, top, right, bottom);
                path.addRect(rf, Path.Direction.CW);
            }
            // 缩放
            pd.faceData = new FaceData();
            // The union of all widened boxes is divided by scale to map back to original pixels:
            // with scale 0.2, left 50 and right 250 become 250 and 1250.
            if (!path.isEmpty()) {
                RectF boundFaceRecy = new RectF();
                path.computeBounds(boundFaceRecy, true);
                boundFaceRecy.top /= scale;
                boundFaceRecy.left /= scale;
                boundFaceRecy.bottom /= scale;
                boundFaceRecy.right /= scale;
                pd.faceData.setRect(boundFaceRecy);
            }
            // The face score stays unset unless some crop scored above 0.
            if (faceBlur > 0) {
                pd.faceData.score = faceBlur;
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Converts to grey, applies a 3x3 Laplacian in 64-bit float and returns the standard deviation
     * of the response; more edge detail gives a higher value, blurred images a low one. Returns 0
     * when OpenCV is not loaded, which callers also read as not measured.
     */
    private float detectBlur(Bitmap image) {
        if (!openCVReady) {
            return 0;
        }
        Mat m = new Mat();
        Mat dst = new Mat();
        Mat dstBlur = new Mat();
        Utils.bitmapToMat(image, m);
        Imgproc.cvtColor(m, dst, Imgproc.COLOR_BGR2GRAY);
        Imgproc.Laplacian(dst, dstBlur, CvType.CV_64FC1, 3, 1, 0);
        MatOfDouble mean = new MatOfDouble();
        MatOfDouble std = new MatOfDouble();
        Core.meanStdDev(dstBlur, mean, std);
        double v = std.toArray()[0];
        // Mat memory is native, outside the Java heap, so each one is released by hand.
        m.release();
        dst.release();
        dstBlur.release();
        mean.release();
        std.release();
        return (float) v;
    }
}
