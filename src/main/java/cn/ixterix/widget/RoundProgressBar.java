/*
 * Draws a round progress indicator entirely in onDraw, from fields the setters change: a full
 * ring, an arc from the top whose sweep is progress over max, and an optional centred percentage.
 * Getters, setters and onDraw all synchronize on the view. Setters call postInvalidate, so they
 * can run off the main thread and the next frame picks up the change.
 */
package cn.ixterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circular progress: a ring in the circle colour, an arc over it in the progress colour and,
 * when displayable, the percentage in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

    /**
     * One paint serves ring, arc and text, so each part sets its own style, width and colour
     * before drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    private int mCircleColor = Color.LTGRAY;
    private int mCircleProgressColor = Color.rgb(0xff, 0x80, 0x36);
    private int mTextColor = Color.rgb(0xff, 0x80, 0x36);
    /**
     * Text size and ring width are raw px and are not scaled for density.
     */
    private float mTextSize = 40;
    private float mRoundWidth = 10;
    private boolean mTextIsDisplayable = true;
    /**
     * setMax only accepts positive values, so the divisions in onDraw never divide by zero.
     */
    private int mMax = 100;
    private int mProgress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Inset by half the stroke so the ring's outer edge meets the shorter side; a 200x100 view
        // with width 10 gives radius 50-5=45.
        float radius = Math.min(centerX, centerY) - mRoundWidth / 2;

        // ring
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(centerX, centerY, radius, mPaint);

        // progress arc, from the top clockwise
        mPaint.setColor(mCircleProgressColor);
        mOval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // -90 degrees is twelve o'clock; the sweep is 360*progress/max, so 30 of 100 sweeps 108
        // degrees.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);

        // percentage
        if (mTextIsDisplayable) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0);
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            // The cast truncates: progress 2 of max 3 shows 66%.
            String text = (int) (100f * mProgress / mMax) + "%";
            float textWidth = mPaint.measureText(text);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Ascent is negative, so subtracting half of ascent+descent puts the text's vertical
            // middle on centerY.
            canvas.drawText(text, centerX - textWidth / 2, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    public synchronized int getMax() {
        return mMax;
    }

    public synchronized void setMax(int max) {
        // Non-positive values are ignored, and the stored progress is kept as it is.
        if (max > 0) {
            mMax = max;
            postInvalidate();
        }
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * Clamped to 0..max.
     */
    public synchronized void setProgress(int progress) {
        // Clamped against the current max; with max 100, 150 stores 100 and -5 stores 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    public synchronized void setCircleColor(int color) {
        mCircleColor = color;
        postInvalidate();
    }

    public synchronized void setCircleProgressColor(int color) {
        mCircleProgressColor = color;
        postInvalidate();
    }

    public synchronized void setTextColor(int color) {
        mTextColor = color;
        postInvalidate();
    }

    /**
     * Text size in px.
     */
    public synchronized void setTextSize(float textSize) {
        mTextSize = textSize;
        postInvalidate();
    }

    /**
     * Ring width in px.
     */
    public synchronized void setRoundWidth(float roundWidth) {
        mRoundWidth = roundWidth;
        postInvalidate();
    }

    public synchronized void setTextIsDisplayable(boolean displayable) {
        mTextIsDisplayable = displayable;
        postInvalidate();
    }
}
