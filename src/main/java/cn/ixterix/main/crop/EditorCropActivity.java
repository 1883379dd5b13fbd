/*
 * Shows one page item's photo inside a fixed crop frame. The user can rotate it, refit it to its
 * initial position, or open CropPhotoActivity to swap the photo. On finish, the view's image
 * matrix is converted back into page-unit placement fields on the item. onCreate registers for the
 * sticky MyWork event, binds the views and then reads the item from the intent; calculateOffset
 * runs there, and saveCrop depends on the offsets it stores. The edited item and the photo list go
 * back with RESULT_OK.
 */
package cn.ixterix.main.crop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.ixterix.R;
import cn.ixterix.data.BitmapData;
import cn.ixterix.data.MatrixData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.crop.photo.CropPhotoActivity;
import cn.ixterix.main.crop.view.CoveredImageView;
import cn.ixterix.main.crop.view.EditorCropView;
import cn.ixterix.main.crop.view.OverlayView;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.ImageUtil;
import cn.ixterix.util.MatrixUtil;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditorCropActivity extends BaseActivity {

    RelativeLayout titleBar;
    EditorCropView mEditorCropView;
    ViewGroup photoBox;

    private CoveredImageView mCoveredImageView;
    public OverlayView mOverlayView;
    protected PageItem pageItem;
    public MyWork myWork;
    /**
     * This is the scaled page position minus the position that centres the item on screen, as set
     * by calculateOffset.
     */
    public float _offsetX;
    public float _offsetY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.crop_activity_photobox);
        // titleBarHeight comes from the base class. When it exceeds 60dp, the title bar is pushed
        // down by a fixed 90 pixels.
        if(titleBarHeight > DisplayUtil.dip2px(this,60)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            params.setMargins(0, 90, 0, 0);
            titleBar.setLayoutParams(params);
        }
        // Registering on the main thread delivers any pending sticky MyWork right away. That sets
        // myWork before any control can be clicked.
        EventBus.getDefault().register(this);
        setupViews(getIntent());
        setImageData(getIntent());
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void eventComing(MyWork myWork) {
        // Until this runs, myWork stays null and setWidgetState ignores every control.
        this.myWork = myWork;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * This method extracts all data from the incoming intent and setups views properly.
     */
    private void setImageData(Intent intent) {
        pageItem = (PageItem) intent.getSerializableExtra(EditorCrop.EXTRA_PAGE_ITEM);
        if (pageItem != null) {
            calculateOffset();
            initOverlayView();
            try {
                mCoveredImageView.setIntentData(intent);
            } catch (Exception e) {
                // Both failure paths only report the error and close. No result is set, so the
                // caller gets the default cancelled result.
                setResultError(e);
                finish();
            }
        } else {
            setResultError(new NullPointerException(getString(R.string.crop_error_image_url)));
            finish();
        }
    }

    /**
     * Worked example: with scales 0.5 and 1.5 the total is 2.0. WIDTH 300 gives itemWidth 600, so
     * on a 1080-wide screen offsetX = (1080-600)/2 = 240. XPOS 100 gives itemPosX 200, so _offsetX
     * = -40.
     */
    private void calculateOffset() {
        float scaleTotal = EditorCrop.EXTRA_TEMPLATESCALE + EditorCrop.EXTRA_SCREEN_SCALE;
        int itemWidth = (int) (pageItem.WIDTH * scaleTotal);
        int itemHeight = (int) (pageItem.HEIGHT * scaleTotal);
        float itemPosX = pageItem.XPOS * scaleTotal;
        float itemPosY = pageItem.YPOS * scaleTotal;
        // This is int division before widening, so an odd difference loses the half pixel.
        float offsetX = (EditorCrop.SCREEN_WIDTH - itemWidth) / 2;
        float offsetY = (EditorCrop.SCREEN_HEIGHT - itemHeight) / 2;
        _offsetX = itemPosX - offsetX;
        _offsetY = itemPosY - offsetY;
    }

    private void initOverlayView(){
        mOverlayView.setPageItem(this,pageItem);
        mOverlayView.setFreestyleCropEnabled(false);
        mOverlayView.setDimmedColor(getResources().getColor(R.color.color_8c000000));
        mOverlayView.setCircleDimmedLayer(false);
        mOverlayView.setCropFrameColor(getResources().getColor(R.color.text_red_color));
        mOverlayView.setCropFrameStrokeWidth(1);
    }

    /**
     * This method setups view references and the control listeners.
     */
    private void setupViews(Intent intent) {
        initiateRootViews();
        View.inflate(this, R.layout.crop_controls, photoBox);
        ((ViewGroup) findViewById(R.id.state_aspect_ratio)).setOnClickListener(mStateClickListener);
        ((ViewGroup) findViewById(R.id.state_rotate)).setOnClickListener(mStateClickListener);
        ((ViewGroup) findViewById(R.id.state_scale)).setOnClickListener(mStateClickListener);
    }

    private void initiateRootViews() {
        mCoveredImageView = mEditorCropView.getCropImageView();
        mOverlayView = mEditorCropView.getOverlayView();
    }

    private void resetRotation() {
        mCoveredImageView.postRotate(-mCoveredImageView.getCurrentAngle());
        mCoveredImageView.setImageToWrapCropBounds();
    }

    private void rotateByAngle(int angle) {
        // After rotating, the image is refitted so it still covers the crop bounds.
        mCoveredImageView.postRotate(angle);
        mCoveredImageView.setImageToWrapCropBounds();
    }

    private final View.OnClickListener mStateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking a control that is already selected does nothing.
            if (!v.isSelected()) {
                setWidgetState(v.getId());
            }
        }
    };

    private void setWidgetState(int stateViewId) {
        if (myWork == null) return;

        if (stateViewId == R.id.state_scale) {
            //照片编辑页面
            Intent intent = new Intent(EditorCropActivity.this, CropPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(EditorCrop.EXTRA_PAGE_ITEM, pageItem);
            // The current photo list travels with the item, so the opened screen can offer them.
            // Its choice comes back through onActivityResult.
            bundle.putSerializable(EditorCrop.EXTRA_PHOTOS, (Serializable) mCoveredImageView.photos);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
            // Re-posting leaves the work as the latest sticky MyWork for subscribers that register
            // afterwards.
            EventBus.getDefault().postSticky(myWork);
        } else if (stateViewId == R.id.state_rotate) {
            int rotateAngle = getRotateAngle();
            rotateByAngle(rotateAngle);
        } else {
            // Any other control, here state_aspect_ratio, resets the image to its initial fit in
            // the view and reapplies the overlay's crop rectangle.
            mCoveredImageView.setupInitialImagePosition(mCoveredImageView.mThisWidth, mCoveredImageView.mThisHeight);
            mCoveredImageView.setCropRect(mOverlayView.getCropViewRect(),true);
        }
    }

    /**
     * Returns the rotation to apply for the next step, usually the distance to the next multiple
     * of 90. Examples: 0 gives 90, 30 gives 60, 200 gives 70, -30 gives 30, -120 gives 30.
     * Angles of 270 or more give 0.
     */
    private int getRotateAngle(){
        int angle = (int) mCoveredImageView.getCurrentAngle();
        if (angle < 0 && angle >= -90) {
            return -angle;
        } else if (angle < -90 && angle > -180) {
            // Between -180 and -90 this returns the step up to -90; for example, -150 gives 60.
            return -90 - angle;
        } else if(angle < 90){
            return 90-angle;
        } else if(angle >= 90 && angle < 180){
            return 180-angle;
        } else if(angle >= 180 && angle < 270){
            return 270-angle;
        }
        return 0;
    }

    /**
     * Reports the error to Bugly.
     */
    protected void setResultError(Throwable throwable) {
        CrashReport.postCatchedException(throwable);
    }

    @Override
    public void onClickBack(){
        finish();
    }

    /**
     * This is bound to the finish button. If the file is missing or its size reads as zero, it
     * returns without a result and leaves the screen open. Otherwise it writes the per-axis scale,
     * centre, original size and rotation into the item and returns it.
     */
    void saveCrop() {
        File imageFile = new File(pageItem.PFILE);
        if (!imageFile.exists()) return;
        //获取图片原始宽高
        BitmapData imageSize = ImageUtil.getSize(pageItem.PFILE);
        // Checking for zero here guards the two divisions below.
        if (imageSize.width == 0 || imageSize.height == 0) return;
        float scaleTotal = EditorCrop.EXTRA_TEMPLATESCALE + EditorCrop.EXTRA_SCREEN_SCALE;
        //获取图片在屏幕上显示的宽高
        float imageViewWidth = mCoveredImageView.mThisWidth;
        float imageViewHeight = mCoveredImageView.mThisHeight;
        //获取图片在屏幕上的偏移量
        float imageOffsetX = pageItem.XPOS * scaleTotal;
        float imageOffsetY = pageItem.YPOS * scaleTotal;
        // Subtracting _offsetX leaves exactly the centred on-screen origin of the item,
        // (SCREEN_WIDTH - itemWidth)/2 from calculateOffset.
        imageOffsetX -= _offsetX;
        imageOffsetY -= _offsetY;
        //获取ImageView中的图片信息
        MatrixData matrixData = MatrixUtil.getMatrixData(imageViewWidth,imageViewHeight,mCoveredImageView.mCurrentImageMatrix);
        // Displayed size over original pixels, divided by the total scale. For example, 800 shown
        // of 1000 with total 2.0 gives 0.4.
        float _localSCX = (matrixData.getWidth()/imageSize.width) / scaleTotal;
        float _localSCY = (matrixData.getHeight()/imageSize.height) / scaleTotal;
        // This is the image centre relative to the item origin, in page units of the image. For
        // example, a centre 200px past the origin with scale 0.4 and total 2.0 gives 200/0.4/2 =
        // 250.
        float _localCenterX = (matrixData.getImageCenterX()- imageOffsetX) / _localSCX / scaleTotal;
        float _localCenterY = (matrixData.getImageCenterY()- imageOffsetY) / _localSCY / scaleTotal;
        //保存调整后的参数值
        pageItem.LOCALSCX = _localSCX;
        pageItem.LOCALSCY = _localSCY;
        pageItem.LOCALCENTERX = _localCenterX;
        pageItem.LOCALCENTERY = _localCenterY;
        pageItem.IMAGEORIGW = imageSize.width;
        pageItem.IMAGEORIGH = imageSize.height;
        pageItem.LOCALROT = mCoveredImageView.getCurrentAngle();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EditorCrop.EXTRA_PAGE_ITEM, pageItem);
        // This uses the literal key "photos", which onActivityResult also reads, rather than
        // EditorCrop.EXTRA_PHOTOS.
        bundle.putSerializable("photos", (Serializable) mCoveredImageView.photos);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode aren't checked. Any returned data replaces the photo list,
        // but only a non-negative "position" switches the image.
        if (data == null) return;
        mCoveredImageView.photos = (List<PhotoData>) data.getSerializableExtra("photos");
        int position = data.getIntExtra("position",-1);
        if (position < 0) return;
        pageItem.PFILE = mCoveredImageView.photos.get(position).path;
        try{
            File file = new File(pageItem.PFILE);
            // A path that doesn't exist as given is resolved inside the work's template directory.
            // A null myWork throws here, inside the try, which reports the error and finishes.
            if(!file.exists()){
                file = new File(DirUtil.templateDir(myWork.template.template_id),pageItem.PFILE);
            }
            String imageUrl = "file://" + file.getAbsolutePath();
            mCoveredImageView.setImage(imageUrl);
        } catch (Exception e) {
            setResultError(e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This clears every sticky event on the default bus, not only MyWork. A later launch must
        // post its work again.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
