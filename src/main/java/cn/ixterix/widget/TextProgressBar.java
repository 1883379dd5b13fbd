/*
 * Draws a ProgressBar as usual, then paints a white 16 sp label centred over it. setText stores
 * the label and posts a redraw. setText and onDraw synchronize on the view, so the label can be
 * set from another thread.
 */
package cn.ixterix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar with a text label drawn in its middle. The horizontal style is the
 * default; a style in the layout still applies.
 */
public class TextProgressBar extends ProgressBar {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText = "";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style attribute makes the plain constructors give a horizontal
        // bar.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(false);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    public synchronized void setText(String text) {
        // Null is stored as an empty string, so onDraw always has text to measure.
        mText = text == null ? "" : text;
        postInvalidate();
    }

    public synchronized String getText() {
        return mText;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textWidth = mPaint.measureText(mText);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float x = (getWidth() - textWidth) / 2;
        // The baseline is set so that the text's vertical middle sits at the view's middle, as
        // ascent is negative.
        float y = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(mText, x, y, mPaint);
    }
}
