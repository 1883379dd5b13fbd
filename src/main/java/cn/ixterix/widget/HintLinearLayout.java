/*
 * Lays children out in rows that wrap. onMeasure walks the visible children with their margins and
 * starts a new row whenever the next child plus the horizontal gap would pass the content width;
 * it adds up row heights and row gaps. onLayout repeats the same row-break test on the measured
 * sizes, so both passes must keep one rule. The three setters change state that both passes read,
 * and call requestLayout so both run again.
 */
package cn.ixterix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A flow layout: children are placed in rows from left to right and wrap to a new row when the
 * width is used up. Rows are aligned by setRowGravity (Gravity.LEFT, Gravity.CENTER_HORIZONTAL or
 * Gravity.RIGHT); the gaps between children and between rows are in px.
 */
public class HintLinearLayout extends LinearLayout {

    /**
     * Only the horizontal bits are read, in onLayout; any value other than CENTER_HORIZONTAL or
     * RIGHT leaves rows at the left padding.
     */
    private int mGravity = Gravity.LEFT;
    private int mHorizontalSpace = 0;
    private int mVerticalSpace = 0;

    public HintLinearLayout(Context context) {
        super(context);
    }

    public HintLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 行的水平对齐, Gravity 常量
     */
    public void setRowGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    /**
     * 同一行中子视图之间的间距(px)
     */
    public void setHorizontalSpace(int space) {
        mHorizontalSpace = space;
        requestLayout();
    }

    /**
     * 行间距(px)
     */
    public void setVerticalSpace(int space) {
        mVerticalSpace = space;
        requestLayout();
    }

    public void deleteAllView() {
        removeAllViews();
    }

    /**
     * Children added in code wrap their content whatever the orientation.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width sets no practical limit, so children stay on one row; otherwise the
        // limit is the spec size less the horizontal padding.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row breaks only if it already holds a child, so a child wider than the limit still
            // gets its own row. Example: limit 300, gap 10, row at 200, child 95: 200+10+95=305 >
            // 300, so the child opens the next row.
            if (lineWidth > 0 && lineWidth + mHorizontalSpace + cw > maxLineWidth) {
                // close the row
                totalHeight += (firstLine ? 0 : mVerticalSpace) + lineHeight;
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mHorizontalSpace : 0) + cw;
            lineHeight = Math.max(lineHeight, ch);
        }
        // The last row is still open when the loop ends. With no visible children nothing is added
        // and the content height is zero.
        if (lineWidth > 0) {
            totalHeight += (firstLine ? 0 : mVerticalSpace) + lineHeight;
            usedWidth = Math.max(usedWidth, lineWidth);
        }

        // An EXACTLY width keeps its size; otherwise the widest row plus padding is proposed, and
        // resolveSize caps it at an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The measured width gives the same rows as onMeasure: every row there was no wider than
        // this, and each break there passed a limit at least as large.
        int maxLineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int start = 0;
        int count = getChildCount();
        // Each pass collects one row from start up to end, the first child that did not fit, and
        // then places it.
        while (start < count) {
            // find the children of this row
            int lineWidth = 0;
            int lineHeight = 0;
            int end = start;
            for (; end < count; end++) {
                View child = getChildAt(end);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                if (lineWidth > 0 && lineWidth + mHorizontalSpace + cw > maxLineWidth) {
                    break;
                }
                lineWidth += (lineWidth > 0 ? mHorizontalSpace : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }

            int left = getPaddingLeft();
            // Masking keeps the horizontal gravity only. With limit 300 and row 200,
            // CENTER_HORIZONTAL starts 50 px in and RIGHT starts 100 px in; a row wider than the
            // limit gets a negative offset.
            int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.CENTER_HORIZONTAL) {
                left += (maxLineWidth - lineWidth) / 2;
            } else if (horizontal == Gravity.RIGHT) {
                left += maxLineWidth - lineWidth;
            }

            for (int i = start; i < end; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                left += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin + mHorizontalSpace;
            }

            // The gap is added after every row, the last included, but no child is placed below
            // the last row.
            top += lineHeight + mVerticalSpace;
            start = end;
        }
    }
}
