/*
 * Draws a marker layer for one page item at the same position, size and rotation as the item: a
 * dashed red rectangle when the frame or a warning is shown, plus a warning icon kept upright by
 * counter-rotating the canvas. The warning state starts from the PageItem's isDpiLess and isBlurry
 * flags and then follows the setters; setShowFrame fades the view in or out. setClickRegion adds a
 * separate transparent view of icon size to the same parent; tapping it shows the matching hint
 * through EditorNormalActivity.
 */
package cn.ixterix.main.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.support.v7.widget.AppCompatImageView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ixterix.R;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.widget.CustomAnimation;

public class EditorItemInfo extends AppCompatImageView {
    /**
     * Static and shared by all instances, yet each constructor decodes both icons again and
     * replaces them.
     */
    private static Bitmap warmBmp;
    private static Bitmap textWarnBmp;
    private static float lineWidth = 3.0f;
    public PageItem pageItem;
    private boolean showFrame;
    private boolean showWarn = false;
    private boolean showTextWarn = false;
    private Paint paint = new Paint();
    
    public EditorItemInfo(Context context, PageItem pageItem, float templateScale) {
        super(context);
        this.pageItem = pageItem;
        int width = (int) (pageItem.WIDTH * templateScale);
        int height = (int) (pageItem.HEIGHT * templateScale);
        float x = pageItem.XPOS * templateScale;
        float y = pageItem.YPOS * templateScale;
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        setX(x);
        setY(y);
        setRotation(pageItem.ROT);
        
        boolean isShowWarn = false;
        // Either low resolution or blur turns on the same warning icon.
        if (pageItem.isDpiLess || pageItem.isBlurry) isShowWarn = true;
        
        setShowWarn(isShowWarn);
        setLayoutParams(layoutParams);
        
        warmBmp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_issue);
        textWarnBmp = BitmapFactory.decodeResource(getResources(), R.drawable.wran);
        paint.setColor(android.graphics.Color.RED);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        // Dashes are 20 pixels drawn and 10 pixels skipped.
        PathEffect effect = new DashPathEffect(new float[]{20, 10}, 0);
        paint.setPathEffect(effect);
    }
    
    // 点击事件
    public void setClickRegion(Context context, PageItem pageItem) {
        // The tap target gets this view's position and rotation but only the icon's size, so only
        // the corner where the icon is drawn responds to taps.
        ImageView imageView = new ImageView(context);
        imageView.setX(getX());
        imageView.setY(getY());
        imageView.setRotation(getRotation());
        imageView.setBackgroundColor(Color.TRANSPARENT);
        
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_issue);
        
        // The text warning uses its own icon, so the tap area takes that icon's size.
        if (pageItem.isTextWarn) {
            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.wran);
        }
        
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        imageView.setOnClickListener(v -> {
            if (context instanceof EditorNormalActivity) {
                EditorNormalActivity activity = (EditorNormalActivity) context;
                // The hints are checked in order: blur first, then low resolution, then too much
                // text, so only the first matching one is shown; other contexts get no message.
                if (pageItem.isBlurry) {
                    activity.showMessage("照片解析度不足，不建议使用，请尝试更换照片");
                } else if (pageItem.isDpiLess) {
                    activity.showMessage("照片像素不够，请尝试缩小或更换照片");
                } else if (pageItem.isTextWarn) {
                    activity.showMessage("文字过多，请精简文字");
                }
            }
        });
        // This view must already be added to a ViewGroup, or getParent() returns null and the cast
        // or the addView call fails.
        ViewGroup parent = (ViewGroup) this.getParent();
        parent.addView(imageView, layoutParams);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Any of the three states draws the same dashed frame.
        if (showFrame || showWarn || showTextWarn) {
            if (getX() < 0 && getY() < 0) {
                canvas.drawRect(lineWidth / 2 - getX(), lineWidth / 2 - getY(), getWidth() - (lineWidth / 2), getHeight() - (lineWidth / 2), paint);
            } else {
                // The rect is inset by half the 3-pixel line width so the whole stroke stays
                // inside the view bounds.
                canvas.drawRect(lineWidth / 2, lineWidth / 2, getWidth() - (lineWidth / 2), getHeight() - (lineWidth / 2), paint);
            }
        }
        if (showWarn) {
            canvas.save();
            // Counter-rotating about the view center keeps the icon level on screen while the view
            // itself is rotated; save and restore keep that rotation from affecting later draws.
            canvas.rotate(-getRotation(), this.getWidth() / 2.0f, this.getHeight() / 2.0f);
            canvas.drawBitmap(warmBmp, 0, 0, paint);
            canvas.restore();
        }
        if (showTextWarn) {
            canvas.rotate(-getRotation(), this.getWidth() / 2.0f, this.getHeight() / 2.0f);
            canvas.drawBitmap(textWarnBmp, 0, 0, paint);
        }
    }
    
    public void setShowFrame(boolean show) {
        // Repeated calls with the current value do nothing, so a running fade is not restarted.
        if (showFrame == show) return;
        
        if (!showFrame) {
            showFrame = true;
            CustomAnimation.startAlphaAnimation(this, 0f, 1f, 600, null);
            this.invalidate();
        } else {
            // On hide, the frame stays visible during the 600 ms fade-out and is cleared only in
            // the end callback, so it does not vanish before the fade.
            CustomAnimation.startAlphaAnimation(this, 1f, 0f, 600, () -> {
                showFrame = false;
                this.invalidate();
            });
        }
    }
    
    public void setShowWarn(boolean show) {
        showWarn = show;
        this.invalidate();
    }
    
    public void setShowTextWarn(boolean show) {
        showTextWarn = show;
        this.invalidate();
    }
}
