/*
 * A dialog built entirely in code. The chained setters and the text setters only store values in
 * fields, and onCreate reads them once when the dialog is first created, building the title,
 * optional divider, message, divider and button row. Texts, sizes, style or button count changed
 * after that have no effect. The three colour setters are the exception, because they also repaint
 * a view that already exists. Listeners are read at click time.
 */
package cn.ixterix.main.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框: an optional title, a message and one, two or three buttons (left, middle, right),
 * set up through chained calls before show. The views are built in code.
 * Style 0 puts the title on the left above a divider; any other style centres it without one.
 * A button without a listener dismisses the dialog.
 */
public class NormalDialog extends Dialog {

    /**
     * When set, the listener replaces the default dismiss, so it must close the dialog itself if
     * it should go away.
     */
    public interface OnBtnClickL {
        void onBtnClick();
    }

    private String mTitle = "";
    private float mTitleTextSize = 17;
    private int mTitleTextColor = Color.parseColor("#4d4d4d");
    private boolean mIsTitleShow = true;
    private String mContent = "";
    private float mContentTextSize = 15;
    private int mContentTextColor = Color.parseColor("#4d4d4d");
    private int mContentGravity = Gravity.CENTER_VERTICAL;
    private int mStyle = 0;
    /**
     * A value of 1 gives a single middle button, and 3 or more gives left, middle and right. Any
     * other value, including 0, gives left and right.
     */
    private int mBtnNum = 2;
    /**
     * This is in dp and is converted in onCreate.
     */
    private float mCornerRadius = 3;
    /**
     * This is the fraction of the screen width. For example, 1080 px × 0.88 = 950.4, which is
     * truncated to 950 px.
     */
    private float mWidthScale = 0.88f;

    private String mLeftBtnText = "取消";
    private String mMiddleBtnText = "确定";
    private String mRightBtnText = "确定";
    public int mLeftBtnTextColor = Color.parseColor("#4d4d4d");
    public int mMiddleBtnTextColor = Color.parseColor("#4d4d4d");
    public int mRightBtnTextColor = Color.parseColor("#4d4d4d");
    public float mLeftBtnTextSize = 15;
    public float mMiddleBtnTextSize = 15;
    public float mRightBtnTextSize = 15;

    private OnBtnClickL mOnBtnLeftClickL;
    private OnBtnClickL mOnBtnMiddleClickL;
    private OnBtnClickL mOnBtnRightClickL;

    /**
     * These views are kept so the colour setters can update them. They are null before onCreate,
     * and the left and right buttons stay null in a one-button dialog.
     */
    private TextView mTvTitle;
    private TextView mTvBtnLeft;
    private TextView mTvBtnRight;

    public NormalDialog(Context context) {
        super(context);
        // A window feature must be requested before onCreate calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        int padding = dp2px(15);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(mCornerRadius));
        root.setBackground(background);

        mTvTitle = new TextView(context);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextSize(mTitleTextSize);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // Style 0 left-aligns the title and pads below it for the divider. Other styles centre it
        // with no bottom padding, so the message follows directly.
        mTvTitle.setGravity(mStyle == 0 ? Gravity.CENTER_VERTICAL : Gravity.CENTER);
        mTvTitle.setPadding(padding, padding, padding, mStyle == 0 ? padding : 0);
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        root.addView(mTvTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The title divider appears only for style 0 with a visible title.
        if (mStyle == 0 && mIsTitleShow) {
            root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        TextView tvContent = new TextView(context);
        tvContent.setText(mContent);
        tvContent.setTextSize(mContentTextSize);
        tvContent.setTextColor(mContentTextColor);
        tvContent.setGravity(mContentGravity);
        tvContent.setMinHeight(dp2px(68));
        tvContent.setPadding(padding, padding, padding, padding);
        root.addView(tvContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(line(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        if (mBtnNum == 1) {
            // A one-button dialog uses the middle text, colour and listener.
            buttons.addView(button(mMiddleBtnText, mMiddleBtnTextColor, mMiddleBtnTextSize, () -> mOnBtnMiddleClickL), buttonParams());
        } else {
            mTvBtnLeft = button(mLeftBtnText, mLeftBtnTextColor, mLeftBtnTextSize, () -> mOnBtnLeftClickL);
            buttons.addView(mTvBtnLeft, buttonParams());
            // For three buttons, the middle one goes between left and right, each with a 1 px
            // divider before it.
            if (mBtnNum >= 3) {
                buttons.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                buttons.addView(button(mMiddleBtnText, mMiddleBtnTextColor, mMiddleBtnTextSize, () -> mOnBtnMiddleClickL), buttonParams());
            }
            buttons.addView(line(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            mTvBtnRight = button(mRightBtnText, mRightBtnTextColor, mRightBtnTextSize, () -> mOnBtnRightClickL);
            buttons.addView(mTvBtnRight, buttonParams());
        }
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(45)));

        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * mWidthScale);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * This lets each button read its listener field when clicked instead of capturing the value at
     * build time.
     */
    private interface ListenerRef {
        OnBtnClickL get();
    }

    // The listener is looked up on each click, so listeners set after show still apply.
    private TextView button(String text, int color, float size, ListenerRef listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(size);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(v -> {
            OnBtnClickL l = listener.get();
            if (l != null) {
                l.onBtnClick();
            } else {
                dismiss();
            }
        });
        return button;
    }

    private LinearLayout.LayoutParams buttonParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
    }

    private View line() {
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#e1e1e1"));
        return line;
    }

    private int dp2px(float dp) {
        // This adds 0.5 before truncating, to round. For example, 15 dp at density 2.75 is 41.25 +
        // 0.5 = 41.75, which gives 41 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * One listener goes to the only button of a one-button dialog; otherwise the listeners are
     * taken in the order left, right, middle.
     */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // For example, one listener on the default two-button dialog sets only the left button,
        // and the right button then just dismisses.
        if (onBtnClickLs.length == 1 && mBtnNum == 1) {
            mOnBtnMiddleClickL = onBtnClickLs[0];
            return;
        }
        if (onBtnClickLs.length > 0) mOnBtnLeftClickL = onBtnClickLs[0];
        if (onBtnClickLs.length > 1) mOnBtnRightClickL = onBtnClickLs[1];
        if (onBtnClickLs.length > 2) mOnBtnMiddleClickL = onBtnClickLs[2];
    }

    /**
     * The text setters only store the value, which onCreate reads once, so they need to be called
     * before the first show.
     */
    public void setLeftText(String text) {
        mLeftBtnText = text;
    }

    public void setMiddleText(String text) {
        mMiddleBtnText = text;
    }

    public void setRightText(String text) {
        mRightBtnText = text;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void setLeftBtnTextColor(String color) {
        mLeftBtnTextColor = Color.parseColor(color);
        if (mTvBtnLeft != null) mTvBtnLeft.setTextColor(mLeftBtnTextColor);
    }

    public void setRightBtnTextColor(String color) {
        mRightBtnTextColor = Color.parseColor(color);
        if (mTvBtnRight != null) mTvBtnRight.setTextColor(mRightBtnTextColor);
    }

    public void setTitleColor(String color) {
        mTitleTextColor = Color.parseColor(color);
        if (mTvTitle != null) mTvTitle.setTextColor(mTitleTextColor);
    }

    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }

    public NormalDialog cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return this;
    }

    public NormalDialog title(String title) {
        mTitle = title;
        return this;
    }

    public NormalDialog titleTextSize(float titleTextSize) {
        mTitleTextSize = titleTextSize;
        return this;
    }

    public NormalDialog titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        mIsTitleShow = isTitleShow;
        return this;
    }

    public NormalDialog content(String content) {
        mContent = content;
        return this;
    }

    public NormalDialog contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return this;
    }

    /**
     * This sets all three colours but only stores them, unlike setLeftBtnTextColor and
     * setRightBtnTextColor, which also repaint shown buttons.
     */
    public NormalDialog btnTextColor(int btnTextColor) {
        mLeftBtnTextColor = btnTextColor;
        mMiddleBtnTextColor = btnTextColor;
        mRightBtnTextColor = btnTextColor;
        return this;
    }

    /**
     * This is read only in onCreate, which also decides how setOnBtnClickL assigns a single
     * listener.
     */
    public NormalDialog btnNum(int btnNum) {
        mBtnNum = btnNum;
        return this;
    }

    /**
     * This is applied to the window once, in onCreate.
     */
    public NormalDialog widthScale(float widthScale) {
        mWidthScale = widthScale;
        return this;
    }
}
