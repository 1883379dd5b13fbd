/*
 * Shows one photo slot of a template page and loads its image in the background. The constructor
 * places and sizes the view from the PageItem, scaled by templateScale. It builds currentMatrix
 * from the item's local scale, center and rotation, then asks ImageLoader for the user's photo, or
 * for a default drawable when the slot still awaits replacement. When loading completes, the
 * bitmap is stored, the view redraws and the listener is told; for replaced, modified slots the
 * resolution is then flagged and, on first load only, the image is scaled or moved so the detected
 * face sits inside the frame, with the result written back into the PageItem. onDraw clips to the
 * item's SVG path, draws the bitmap through currentMatrix and strokes the outline outside the
 * clip.
 */
package cn.ixterix.main.editor.widget;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v7.widget.AppCompatImageView;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixterix.Const;
import cn.ixterix.data.BitmapData;
import cn.ixterix.data.MatrixData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.editor.listener.ItemImageChangeListener;
import cn.ixterix.svg.SVGParser;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.ImageUtil;
import cn.ixterix.util.MatrixUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class EditorItemImage extends AppCompatImageView {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Public and changed in place by the load callback, checkFace, updatePageItem and
     * checkImageDpi (LOCAL* values, isAdjust, isDpiLess, isOutFrame), so whoever holds the same
     * PageItem sees the adjusted values.
     */
    public PageItem pageItem;
    private int itemID;
    /**
     * Factor from template units to view pixels; every PageItem size, position and stroke width is
     * multiplied by it before use.
     */
    private float templateScale;
    /**
     * Only read by checkImageDpi, where it turns the rendered photo size back into a page size for
     * the dpi lookup.
     */
    private float actualScale;
    
    /**
     * Null until onLoadingComplete delivers a bitmap; while null, onDraw draws only the fill and
     * stroke, and checkFace and checkImageDpi are never reached.
     */
    private Bitmap bitmap;
    /**
     * Maps bitmap pixels to view pixels with the item's top-left corner as origin; it is built in
     * the constructor, changed by checkFace and used by onDraw.
     */
    private Matrix currentMatrix;
    /**
     * End value of the animation in resetPreviousPos.
     */
    private Matrix prevMatrix;
    private int mode = NONE;
    private float x_down = 0;
    private float y_down = 0;
    private float prevRotation;
    private float prevSpacing;
    /**
     * Starts at LOCALSCX and is multiplied by the factor checkFace applies; the load callback uses
     * it to turn face coordinates into rendered-bitmap coordinates.
     */
    private float currentScale;
    private Path itemPath;
    private Paint fillPaint, strokePaint, facePaint;
    private GestureDetector detector;
    private Context context;
    private ItemImageChangeListener listener;
    /**
     * Face rectangle in rendered-bitmap pixels, before currentMatrix is applied; it stays null
     * without face data, and then isOutFrame returns false.
     */
    private RectF faceBound;
    /**
     * Absolute photo path, set only in the user-image branch; updatePageItem and checkImageDpi
     * read it, and they run only for REPLACE && isModify items, which take that branch.
     */
    private String srcPath;
    
    public EditorItemImage(Context context, int itemID, PageItem pageItem, int templateId, float templateScale, float actualScale, ItemImageChangeListener listener) {
        super(context);
        
        this.templateScale = 0f;
        this.actualScale = 0f;
        this.currentMatrix = new Matrix();
        this.prevMatrix = new Matrix();
        this.context = context;
        this.itemID = itemID;
        this.pageItem = pageItem;
        this.templateScale = templateScale;
        this.actualScale = actualScale;
        this.listener = listener;
        
        setBackgroundColor(Color.TRANSPARENT);
        
        facePaint = new Paint();
        facePaint.setColor(Color.RED);
        facePaint.setStrokeWidth(2.0f);
        facePaint.setStyle(Paint.Style.STROKE);
        
        // Sizes are truncated to whole pixels: WIDTH 301 at templateScale 0.5 gives 150.
        int width = (int) (pageItem.WIDTH * templateScale);
        int height = (int) (pageItem.HEIGHT * templateScale);
        // 坐标需要用左上角相对于其父容器的的坐标来确定
        float x = pageItem.XPOS * templateScale;
        float y = pageItem.YPOS * templateScale;
        // Position is relative to the parent FrameLayout; the rotation is applied by View around
        // its pivot, which defaults to the view center.
        setX(x);
        setY(y);
        setRotation(pageItem.ROT);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        
        // 初始化fillPaint，strokePaint，itemPath
        if (pageItem.PCOLOR != null && !pageItem.PCOLOR.isEmpty()) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(Color.parseColor(pageItem.PCOLOR));
        }
        if (pageItem.PCOLOR2 != null && !pageItem.PCOLOR2.isEmpty()) {
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.parseColor(pageItem.PCOLOR2));
            // This width is in view pixels, but onDraw strokes after scaling the canvas by
            // templateScale, so it is scaled once more on screen.
            strokePaint.setStrokeWidth(pageItem.PWIDTH * templateScale);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
        }
        if (pageItem.PATH != null && !pageItem.PATH.isEmpty()) {
            // The parsed path is in template units; onDraw scales the canvas by templateScale
            // before using it.
            itemPath = SVGParser.parsePath(pageItem.PATH);
            // 使用软件绘制以支持clipPath
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        currentScale = pageItem.LOCALSCX;
        // 用MATRIX定义图片的位置,以条目左上角为原点
        float x2 = pageItem.LOCALCENTERX * pageItem.LOCALSCX * templateScale;   //图片中心位置x
        float y2 = pageItem.LOCALCENTERY * pageItem.LOCALSCY * templateScale;   //图片中心位置y
        float x3 = pageItem.IMAGEORIGW * pageItem.LOCALSCX * templateScale;     //图片实际宽度
        float y3 = pageItem.IMAGEORIGH * pageItem.LOCALSCY * templateScale;     //图片实际高度
        
        // 减掉图片实际大小的一半, 坐标点才是图片中心点
        currentMatrix.postTranslate(x2 - (x3 / 2), y2 - (y3 / 2));
        // 旋转,相对于中心点
        PointF centerPoint = this.getCenterPoint();
        // Here currentMatrix holds only the translation, so getCenterPoint maps (x3/2, y3/2) to
        // (x2, y2) and the rotation pivots on the image center.
        currentMatrix.postRotate(pageItem.LOCALROT, centerPoint.x, centerPoint.y);
        
        @SuppressWarnings("SuspiciousNameCombination")
        ImageSize targetSize = new ImageSize((int) x3, (int) y3);
        // A zero width or height (IMAGEORIGW or LOCALSCX of 0, or a size below one pixel after
        // truncation) skips loading, so bitmap stays null and the listener is never told.
        if (targetSize.getWidth() == 0 || targetSize.getHeight() == 0) {
            return;
        }
        
        if (pageItem.PFILE == null) {
            return;
        }
        
        String filePath;
        // need to replace
        if (pageItem.REPLACE && !pageItem.isModify) {
            // need to replace & non-modify mode use default image
            filePath = "drawable://2131165394";
            // The default image is requested at half the scaled image size less 50 on each side:
            // x3 = 800 gives a 350-pixel target width.
            targetSize = new ImageSize(((int) x3 / 2 - 50), ((int) y3 / 2 - 50));
        } else {
            // need to replace & modify mode load template's own placeholder
            // or need not replace, load user select image
            File file = new File(pageItem.PFILE);
            // PFILE is tried first as given and, if no file exists there, as a path relative to
            // the directory of templateId.
            if (!file.exists()) {
                // 路径为相对路径，转换成绝对路径
                file = new File(DirUtil.templateDir(templateId), pageItem.PFILE);
            }
            filePath = "file://" + file.getAbsolutePath();
            srcPath = file.getAbsolutePath();
        }
        
        // NonViewAware lets the loader decode to this size with FIT_INSIDE without binding the
        // result to an ImageView; loading is asynchronous, so the constructor returns before
        // bitmap is set.
        ImageSize imageSize = new ImageSize(targetSize.getWidth(), targetSize.getHeight());
        ViewScaleType scaleType = ViewScaleType.FIT_INSIDE;
        // not need view, New one NonViewAware for ScaleType
        NonViewAware nonviewaware = new NonViewAware(imageSize, scaleType);
        
        ImageLoader.getInstance().displayImage(filePath, nonviewaware, Const.IMAGE_EDITOR, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }
            
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }
            
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                
                EditorItemImage.this.bitmap = bitmap;
                invalidate();
                // The listener is told before the dpi and face checks below, so at that moment
                // isDpiLess, isAdjust and the matrix still hold their earlier values.
                listener.imageOnLoaded(itemID);
                
                if (pageItem.REPLACE && pageItem.isModify) {
                    checkImageDpi();
                    // check Face
                    // getRect 返回以原图为基础的人脸区域
                    if (pageItem.faceData != null) {
                        Rect faceRect = pageItem.faceData.getRect();
                        
                        // 对负坐标及超出原图的部分做处理
                        float left = Math.max(0, faceRect.left);
                        float top = Math.max(0, faceRect.top);
                        float right = Math.min(pageItem.IMAGEORIGW, faceRect.right);
                        float bottom = Math.min(pageItem.IMAGEORIGH, faceRect.bottom);
                        
                        // faceBound 现在为渲染图坐标
                        float mul = templateScale * currentScale;
                        faceBound = new RectF(left * mul, top * mul, right * mul, bottom * mul);
                        
                        // isAdjust is kept on the PageItem, so a new view built for the same item
                        // does not move the image again.
                        if (!pageItem.isAdjust) {
                            checkFace();
                            // 只在首次加载时自动调整一次
                            pageItem.isAdjust = true;
                        }
                    }
                }
            }
            
            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }
    
    /**
     * 点击与拖拽监听
     */
    public void addGestureDetector() {
        
        // 单击事件
        this.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listener.imageOnSingleTap(itemID);
            }
            
        });
        
        // 拖拽事件
        this.setOnDragListener((v, event) -> {
            // Returning true for every action, including ACTION_DRAG_STARTED, makes the view
            // accept each drag and keep receiving location, drop and end events.
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_LOCATION: {
                    // highlight or change img alpha
                    setAlpha(.5f);
                    break;
                }
                
                case DragEvent.ACTION_DROP: {
                    // Gets the item containing the dragged data
                    PhotoData photoData = (PhotoData) event.getClipData().getItemAt(0).getIntent().getSerializableExtra("photo");
                    
                    // A drop is reported to the listener only when the local state is the dragged
                    // ImageView, which is made opaque again here.
                    if (event.getLocalState() instanceof ImageView) {
                        ImageView dragged = (ImageView) event.getLocalState();
                        dragged.setAlpha(1.0f);
                        listener.imageOnDropPhoto(itemID, photoData);
                    }
                    break;
                }
                
                case DragEvent.ACTION_DRAG_ENDED: {
                    // unlight or change back img alpha
                    if (event.getLocalState() instanceof ImageView) {
                        ImageView dragged = (ImageView) event.getLocalState();
                        dragged.setAlpha(1.0f);
                        setAlpha(1.0f);
                    }
                    break;
                }
            }
            return true;
        });
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The filter adds anti-aliasing and bitmap filtering to every draw on this canvas,
        // including the bitmap draws that pass a null paint.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Saving here lets restore() drop both the clip and the scale, so the outline drawn later
        // is not cut by the clip.
        canvas.save();
        
        // 画填充/clip
        float scaleSize;
        if (itemPath != null) {
            // The path is in template units, so the canvas is scaled by templateScale first; the
            // clip then covers the item in view pixels.
            scaleSize = templateScale;
            canvas.scale(scaleSize, scaleSize);
            canvas.clipPath(itemPath);
            
            if (fillPaint != null) {
                canvas.drawPath(itemPath, fillPaint);
            }
        }
        
        // 画图片
        if (bitmap != null) {
            if (itemPath != null) {
                // Undoing the scale lets the bitmap be drawn in view pixels; the clip set above
                // stays in effect.
                scaleSize = 1f / templateScale;
                canvas.scale(scaleSize, scaleSize);
            }
            
            //为需要替换图片的条目绘制默认图片
            if (pageItem.REPLACE && !pageItem.isModify) {
                float width = pageItem.WIDTH * templateScale;
                float height = pageItem.HEIGHT * templateScale;
                float x1 = (width - bitmap.getWidth()) / 2;
                float y1 = (height - bitmap.getHeight()) / 2;
                canvas.drawColor(Color.parseColor("#e5e5e5"));
                canvas.drawBitmap(bitmap, x1, y1, null);
            } else {
                canvas.drawBitmap(bitmap, currentMatrix, null);
            }
        }
        canvas.restore();
        
        // After restore() the canvas is unclipped again; it is scaled once more so the stroke
        // lines up with the fill and clip.
        scaleSize = templateScale;
        
        // 画描边
        if (itemPath != null) {
            canvas.scale(scaleSize, scaleSize);
            if (strokePaint != null) {
                canvas.drawPath(itemPath, strokePaint);
            }
        }
    }
    
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    private void resetPreviousPos() {
        Matrix initialAspectRatio = currentMatrix;
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new MatrixEvaluator(), initialAspectRatio, prevMatrix);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            currentMatrix = (Matrix) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }
    
    /**
     * Interpolates the nine matrix values one by one: at fraction 0.25 a value going from 1 to 3
     * becomes 1.5. Each call returns a new Matrix.
     */
    public class MatrixEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Matrix startMatrix = (Matrix) startValue;
            Matrix endMatrix = (Matrix) endValue;
            // 拆解数据
            float[] startM = new float[9];
            float[] endM = new float[9];
            float[] targetM = new float[9];
            
            startMatrix.getValues(startM);
            endMatrix.getValues(endM);
            
            // 逐项线性插值
            for (int i = 0; i < 9; i++) {
                float diff = endM[i] - startM[i];
                targetM[i] = startM[i] + diff * fraction;
            }
            
            // 转换回matrix
            Matrix result = new Matrix();
            result.setValues(targetM);
            
            return result;
        }
    }
    
    /**
     * 取得经当前matrix变换后的图片中心坐标
     *
     * @return a pair of x,y data
     */
    private PointF getCenterPoint() {
        // The unrotated center of the x3 × y3 image rectangle, mapped through currentMatrix, so
        // the point follows any translation, rotation or scale applied so far.
        float[] point = new float[2];
        float x = pageItem.IMAGEORIGW * pageItem.LOCALSCX * templateScale / 2;
        float y = pageItem.IMAGEORIGH * pageItem.LOCALSCY * templateScale / 2;
        point[0] = x;
        point[1] = y;
        
        // 使用当前的matrix转换坐标
        currentMatrix.mapPoints(point);
        
        return new PointF(point[0], point[1]);
    }
    
    /**
     * 双指连线的角度值 (-180~180)
     *
     * @param event event
     * @return rot
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
    
    // 返回将rectB移入rectA范围内所需的位移(PointF)
    private PointF calcDeltaRectContainsRect(RectF rectA, RectF rectB) {
        // Returns (0, 0) when either rect is empty or rectB is more than one pixel wider or taller
        // than rectA. Otherwise each axis is shifted separately: A (0, 0, 300, 200) and B (-20,
        // 10, 100, 80) give (20, 0).
        PointF delta = new PointF();
        final float fault = 1.0f;
        
        if (rectA.isEmpty() || rectB.isEmpty()) return delta;
        if (rectA.width() + fault < rectB.width() || rectA.height() + fault < rectB.height()) return delta;
        
        if (rectB.left < rectA.left) delta.x = rectA.left - rectB.left;
        else if (rectB.right > rectA.right) delta.x = rectA.right - rectB.right;
        
        if (rectB.top < rectA.top) delta.y = rectA.top - rectB.top;
        else if (rectB.bottom > rectA.bottom) delta.y = rectA.bottom - rectB.bottom;
        
        return delta;
    }
    
    // 根据当前矩阵刷新pageItem的缩放、中心及旋转参数
    private void updatePageItem(MatrixData data) {
        // Leaves the PageItem unchanged when the source file is gone or its size reads as zero, so
        // the image is moved on screen but nothing is stored.
        File file = new File(srcPath);
        if (!file.exists()) {
            return;
        }
        
        BitmapData origSize = ImageUtil.getSize(srcPath);
        if (origSize.width == 0 || origSize.height == 0) {
            return;
        }
        
        // Reverses the constructor's math: a rendered width of 400, an original width of 800 and
        // templateScale 2 give LOCALSCX 0.25; the center is divided back through the same factors
        // as x2 = LOCALCENTERX * LOCALSCX * templateScale.
        float localSCX = data.getWidth() / origSize.width / templateScale;
        float localSCY = data.getHeight() / origSize.height / templateScale;
        float localCENTERX = data.getImageCenterX() / localSCX / templateScale;
        float localCENTERY = data.getImageCenterY() / localSCY / templateScale;
        
        pageItem.LOCALSCX = localSCX;
        pageItem.LOCALSCY = localSCY;
        pageItem.LOCALCENTERX = localCENTERX;
        pageItem.LOCALCENTERY = localCENTERY;
        pageItem.IMAGEORIGW = origSize.width;
        pageItem.IMAGEORIGH = origSize.height;
        pageItem.LOCALROT = data.getImageRot();
        
        pageItem.isOutFrame = isOutFrame();
    }
    
    // 人脸区域是否超出框外
    private boolean isOutFrame() {
        if (pageItem.faceData != null && faceBound != null) {
            // 渲染的图要缩放比例后才是界面坐标
            int curWidth = (int) (pageItem.WIDTH * templateScale);
            int curHeight = (int) (pageItem.HEIGHT * templateScale);
            // The region is the item frame in view pixels, the same space as the transformed face
            // rectangle.
            Region region = new Region(0, 0, curWidth, curHeight);
            
            // 渲染中人脸区域, 需要对原矩阵做转换
            RectF faceRender = new RectF();
            Path pathFace = new Path();
            // Transforming a path rather than the rect lets rotation in currentMatrix apply;
            // computeBounds then gives the axis-aligned box around the rotated face.
            pathFace.addRect(faceBound, Path.Direction.CW);
            // 应用渲染矩阵 faceBound --> faceRender, 并计算边界
            pathFace.transform(currentMatrix);
            pathFace.computeBounds(faceRender, true);
            
            Region rectRegion = new Region((int) faceRender.left, (int) faceRender.top, (int) faceRender.right, (int) faceRender.bottom);
            // REVERSE_DIFFERENCE leaves the face region minus the frame, so any face area outside
            // the frame makes the result non-empty; the face bounds are truncated to whole pixels
            // first.
            region.op(rectRegion, Region.Op.REVERSE_DIFFERENCE);
            
            return !region.isEmpty();
        }
        return false;
    }
    
    // 矫正图片位置, 使人脸位于窗口内
    private void checkFace() {
        
        // 检查的时候变换faceBound, 修改原始currentMatrix
        RectF newBound = new RectF();
        Path path = new Path();
        path.addRect(faceBound, Path.Direction.CW);
        // 渲染图矩阵 faceBound -->  newBound
        path.transform(currentMatrix);
        path.computeBounds(newBound, true);
        
        boolean isNeedRecordParams = false;
        int pageWidth = (int) (pageItem.WIDTH * templateScale);
        int pageHeight = (int) (pageItem.HEIGHT * templateScale);
        RectF windowRect = new RectF(0, 0, pageWidth, pageHeight);
        // 人脸已在窗口内则不处理
        if (windowRect.contains(newBound)) return;
        
        // 先缩放, 使人脸不大于窗口
        if (newBound.width() > windowRect.width() || newBound.height() > windowRect.height()) {
            // The smaller ratio is used so both sides fit: a 300 × 200 window and a 400 × 100 face
            // give min(0.75, 2) = 0.75, applied about the current image center.
            float factor = Math.min(windowRect.width() / newBound.width(), windowRect.height() / newBound.height());
            PointF centerPoint = this.getCenterPoint();
            currentMatrix.postScale(factor, factor, centerPoint.x, centerPoint.y);
            currentScale *= factor;
            
            // 重新计算人脸区域
            RectF temp = new RectF();
            Path pathFace = new Path();
            pathFace.addRect(faceBound, Path.Direction.CW);
            pathFace.transform(currentMatrix);
            pathFace.computeBounds(temp, true);
            newBound = temp;
            
            isNeedRecordParams = true;
        }
        
        // 再平移, 使人脸进入窗口内
        if (!windowRect.contains(newBound)) {
            // calcDeltaRectContainsRect returns (0, 0) if the face is still more than one pixel
            // too large, and then only the record step runs.
            PointF needMovePointF = calcDeltaRectContainsRect(windowRect, newBound);
            if (!(needMovePointF.x == 0 && needMovePointF.y == 0)) {
                currentMatrix.postTranslate(needMovePointF.x, needMovePointF.y);
            }
            // 自动调整需要记录新的矩阵参数
            isNeedRecordParams = true;
        }
        
        if (isNeedRecordParams) {
            // The adjusted matrix is written back to the PageItem so the new placement is stored;
            // updatePageItem also refreshes isOutFrame.
            updatePageItem(MatrixUtil.getMatrixData(bitmap.getWidth(), bitmap.getHeight(), currentMatrix));
        }
    }
    
    // 照片在页面中的dpi低于150时标记为像素不足
    private void checkImageDpi() {
        String srcFilePath = srcPath;
        // It is called before checkFace, so the dpi reflects the placement loaded from the
        // PageItem, not any later face adjustment.
        MatrixData matrixData = MatrixUtil.getMatrixData(bitmap.getWidth(), bitmap.getHeight(), currentMatrix);
        
        // Dividing by templateScale and multiplying by actualScale turns the rendered size into
        // the photo's size on the real page; ImageUtil.getDPI gets that size and the source file.
        float realPhotoWidthInPage = matrixData.getWidth() * actualScale / templateScale;
        float realPhotoHeightInPage = matrixData.getHeight() * actualScale / templateScale;
        
        int minDpi = ImageUtil.getDPI(srcFilePath, realPhotoWidthInPage, realPhotoHeightInPage);
        
        pageItem.isDpiLess = minDpi < 150;
    }
}
