/*
 * Builds a full-screen text-editing overlay for the text items on the current editor page.
 * Construction inflates the layout and binds its views. It then adds one row per EditorItemText: a
 * label, an editable copy of the item's text and a delete button. Finally it registers a global
 * layout listener that lifts the panel above the soft keyboard. Three collections stay in step:
 * textList and originalTextArray are parallel by index, and textItem maps each row's edit box to
 * its EditorItemText. The confirm, colour, align, reset and delete handlers all read and update
 * these collections, and they act on the focused row, or on the first row when none is focused.
 */
package cn.ixterix.main.editor.normal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.main.editor.widget.EditorItemInfo;
import cn.ixterix.main.editor.widget.EditorItemText;
import cn.ixterix.main.editor.widget.EditorView;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows are built once, in the constructor; later changes on the page do not add rows.
 */
public class EditorTextInputView extends FrameLayout {

    ImageView ivSure;
    LinearLayout textInputLayout;
    ImageView alignType;
    LinearLayout textContainer;
    ImageView line1;
    ImageView line2;
    ImageView line3;
    ImageView line4;
    ImageView line5;
    /**
     * Edit box from the inflated layout; the delete handler moves focus here so that focus leaves
     * the row being removed.
     */
    EditText clearEditTextRoot;
    LinearLayout mReset;
    ScrollView scrollView;

    /**
     * 颜色
     * <#333333 灰>
     * <#dc2d1e 红>
     * <#ffaf38 黄>
     * <#75c940 绿>
     * <#3ea8f5 蓝>
     */
    private static String COLOR_GRAY = "#333333";
    /**
     * These five values are matched with case-sensitive equals in setTextColor, so any other
     * spelling of the same colour shows no marker.
     */
    private static String COLOR_RED = "#dc2d1e";
    private static String COLOR_YELLOW = "#ffaf38";
    private static String COLOR_GREEN = "#75c940";
    private static String COLOR_BLUE = "#3ea8f5";

    /**
     * Holds the palette colour last picked, which selectColorClick parses and stores. It is
     * overwritten on every row in setupViews, but a colour button always sets it again before it
     * is read.
     */
    private String color;
    private InputMethodManager inputManager;
    /**
     * Parallel to originalTextArray: index i of both lists refers to the same row, which
     * resetOnClick relies on.
     */
    protected List<ClearEditText> textList = new ArrayList<>();
    /**
     * Maps each row's edit box to the page item whose text, colour and alignment it edits; the
     * delete handler checks its size to see when no rows are left.
     */
    private Map<ClearEditText, EditorItemText> textItem = new HashMap<>();
    protected EditorNormalActivity parent;
    /**
     * Each item's text as it was when the overlay was built; resetOnClick restores from it.
     */
    private List<String> originalTextArray = new ArrayList<>();
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public EditorTextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The item and pageContent arguments are not used; every text item on the page gets a row. The
     * layout params assume a RelativeLayout host, and the keyboard listener casts to that type.
     */
    public EditorTextInputView(final EditorNormalActivity parent, EditorItemText item, PageContent pageContent) {
        super(parent);
        this.parent = parent;
        View view = LayoutInflater.from(parent).inflate(R.layout.layout_textview_click, this);

        ButterKnife.bind(this, view);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setupViews();
        setKeyboardHeight();
    }

    private void setupViews() {
        // Ten dp converted to pixels, reused as the horizontal margin for the label, edit box and
        // delete icon.
        int blankWidth_10 = DisplayUtil.dip2px(parent, 10);
        // Activity.isDestroyed only exists from API 17, so older devices can check isFinishing
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //android4.2版本需判断
            if (parent.isFinishing() || parent.isDestroyed()) {
                return;
            }
        } else {
            if (parent == null || parent.isFinishing()) {
                return;
            }
        }
        // Counts text items only, so the labels read 文字1, 文字2 and so on, even when other kinds of
        // children sit between them.
        int index = 0;
        EditorView editorView = parent.pageScrollView.getEditorView();
        for (int i = 0; i < editorView.getChildCount(); i++) {
            if (editorView.getChildAt(i) instanceof EditorItemText) {
                EditorItemText item = (EditorItemText) editorView.getChildAt(i);
                index++;

                // 添加 文字X input & delete
                LinearLayout textRoot = new LinearLayout(parent);
                LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rootParams.setMargins(0, 0, 0, DisplayUtil.dip2px(parent, 20));
                textRoot.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                textViewParams.setMargins(blankWidth_10, 0, blankWidth_10, 0);
                TextView textView = new TextView(parent);
                textView.setLayoutParams(textViewParams);
                textView.setText("文字" + index);

                ClearEditText editText = new ClearEditText(parent);
                // With width MATCH_PARENT and a weight of 0.7, the box takes the space left over
                // beside the fixed-size label and delete icon.
                LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f);
                editTextParams.setMargins(blankWidth_10, 0, 0, 0);
                editText.setLayoutParams(editTextParams);
                editText.setBackgroundResource(R.drawable.edittext_radius);
                editText.setTextSize(14);
                editText.setTextColor(Color.parseColor("#000000"));
                editText.setMinHeight(DisplayUtil.dip2px(parent, 40));
                editText.setMaxLines(3);
                editText.setPadding(10, 0, 10, 0);
                editText.setTextIsSelectable(true);
                if (index == 0) {
                    editText.setFocusable(true);
                }
                // The watcher is attached before setText, so the initial text also passes through
                // the emoji check.
                editText.addTextChangedListener(new TextWatcherListener(editText));
                editText.setHint(item.getItemHint());
                editText.setText(item.getItemText());
                // Puts the caret after the last character of the loaded text.
                editText.setSelection(editText.length());
                color = editText.getTextColors().toString();
                String tempColor = "#000000";
                // A missing FCOLOR is shown as black. Only the first ITEXT entry is read, so the
                // item must have at least one entry.
                if (item.pageItem.ITEXT.get(0).FCOLOR == null) {
                    tempColor = "#000000";
                } else {
                    tempColor = item.pageItem.ITEXT.get(0).FCOLOR;
                }
                // White text is shown as black in the edit box. The item's stored FCOLOR stays
                // white.
                if (tempColor.equals("#ffffff")) {
                    editText.setTextColor(Color.parseColor("#000000"));
                } else {
                    editText.setTextColor(Color.parseColor(tempColor));
                }

                ImageView deleteImg = new ImageView(parent);

                textRoot.addView(textView);
                textRoot.addView(editText);

                LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(parent, 15), DisplayUtil.dip2px(parent, 17));
                deleteParams.setMargins(blankWidth_10, 0, blankWidth_10, 0);
                deleteImg.setLayoutParams(deleteParams);
                deleteImg.setBackgroundResource(R.drawable.search_delete);

                textRoot.addView(deleteImg);

                textRoot.setPadding(0, 30, 0, 0);
                textRoot.setGravity(Gravity.CENTER_VERTICAL);
                textContainer.addView(textRoot);

                // Both lists are appended in the same step to keep their indices aligned; the map
                // entry lets handlers find the item from the edit box.
                textList.add(editText);
                textItem.put(editText, item);

                originalTextArray.add(item.getItemText());

                // setTextColor marks this item's color, so after the loop the marker shows the
                // last item's color. It also fills a missing ORINCOLOR on the page item.
                // setTextAlign sets this row's gravity; after the loop the align icon is set for the current row.
                setTextColor(item);
                setTextAlign(editText, item);
                deleteImg.setOnClickListener(deleteListener);
            }
        }
        // Points the align icon at the current row (the focused one, or else the first). It is
        // skipped when the page has no text items, since both lookups would return null.
        if (!textList.isEmpty())
            setTextAlign();

        scrollView.fullScroll(View.FOCUS_DOWN);
        // Fetched last, after all rows exist; it is used by the confirm and delete handlers.
        inputManager = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Shows the marker under exactly one palette colour when FCOLOR matches it, and none
     * otherwise. For example "#75c940" shows line4 only, while a null FCOLOR becomes "#000000",
     * which matches no palette entry, so all five markers are hidden.
     */
    private void setTextColor(EditorItemText item) {
        // Fills a missing ORINCOLOR on the page data with black; this is a side effect even when
        // only the markers are being refreshed.
        if (item.pageItem.ITEXT.get(0).ORINCOLOR == null) {
            item.pageItem.ITEXT.get(0).ORINCOLOR = "#000000";
        }

        String tempColor = item.pageItem.ITEXT.get(0).FCOLOR == null ? "#000000" : item.pageItem.ITEXT.get(0).FCOLOR;
        if (tempColor.equals(COLOR_GRAY)) {
            line1.setVisibility(VISIBLE);
            line2.setVisibility(GONE);
            line3.setVisibility(GONE);
            line4.setVisibility(GONE);
            line5.setVisibility(GONE);

        } else if (tempColor.equals(COLOR_RED)) {
            line1.setVisibility(GONE);
            line2.setVisibility(VISIBLE);
            line3.setVisibility(GONE);
            line4.setVisibility(GONE);
            line5.setVisibility(GONE);

        } else if (tempColor.equals(COLOR_YELLOW)) {
            line1.setVisibility(GONE);
            line2.setVisibility(GONE);
            line3.setVisibility(VISIBLE);
            line4.setVisibility(GONE);
            line5.setVisibility(GONE);

        } else if (tempColor.equals(COLOR_GREEN)) {
            line1.setVisibility(GONE);
            line2.setVisibility(GONE);
            line3.setVisibility(GONE);
            line4.setVisibility(VISIBLE);
            line5.setVisibility(GONE);

        } else if (tempColor.equals(COLOR_BLUE)) {
            line1.setVisibility(GONE);
            line2.setVisibility(GONE);
            line3.setVisibility(GONE);
            line4.setVisibility(GONE);
            line5.setVisibility(VISIBLE);

        } else {
            line1.setVisibility(GONE);
            line2.setVisibility(GONE);
            line3.setVisibility(GONE);
            line4.setVisibility(GONE);
            line5.setVisibility(GONE);
        }
    }

    /**
     * Applies alignment to the focused row, or the first one; callers must make sure textList is
     * not empty.
     */
    private void setTextAlign() {
        setTextAlign(getCurrentEditText(), getCurrentEditorItem());
    }

    /**
     * ALIGN 1 centres the text and 2 right-aligns it. Any other value, including 0 or out-of-range
     * numbers, left-aligns it. The vertical gravity is always TOP, so multi-line text starts at
     * the top of the box. The shared align icon is updated to match.
     */
    private void setTextAlign(EditText editText, EditorItemText item) {
        Drawable drawable;
        if (item.pageItem.ALIGN == 1) {// 中
            editText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            drawable = getResources().getDrawable(R.drawable.text_align_center);
        } else if (item.pageItem.ALIGN == 2) {// 右
            editText.setGravity(Gravity.TOP | Gravity.END);
            drawable = getResources().getDrawable(R.drawable.text_align_right);
        } else {// 左
            editText.setGravity(Gravity.TOP | Gravity.START);
            drawable = getResources().getDrawable(R.drawable.text_align_left);
        }
        alignType.setImageDrawable(drawable);
    }

    /**
     * Copies every row's text back into its page item, then hides the modal bar and the soft
     * keyboard. Rows removed by delete are no longer in textList, so they are skipped.
     */
    void sureOnClick() {
        for (int i = 0; i < textList.size(); i++) {
            ClearEditText clearEditText = textList.get(i);
            String text = clearEditText.getText().toString();
            if (textItem.get(clearEditText) != null) {
                textItem.get(clearEditText).setItemText(text);
            }
        }
        parent.barModal.setVisibility(View.GONE);
        // peekDecorView gives the window token without creating the decor view; hiding the
        // keyboard needs that token.
        inputManager.hideSoftInputFromWindow(parent.getWindow().peekDecorView().getWindowToken(), 0);
    }

    /**
     * All five colour handlers store a palette value in color and then apply it to the current row
     * through selectColorClick.
     */
    void colorBlackClick() {
        color = COLOR_GRAY;
        selectColorClick();
    }

    void colorRedClick() {
        color = COLOR_RED;
        selectColorClick();
    }

    void colorYellowClick() {
        color = COLOR_YELLOW;
        selectColorClick();
    }

    void colorGreenClick() {
        color = COLOR_GREEN;
        selectColorClick();
    }

    void colorBlueClick() {
        color = COLOR_BLUE;
        selectColorClick();
    }

    /**
     * Cycles the current item's alignment left → centre → right → left. For example ALIGN 2
     * becomes 3, which is above 2 and so wraps to 0. Any value above 1 wraps to 0, and a negative
     * value moves up by one.
     */
    void alignTypeClick() {
        if (getCurrentEditorItem() == null || getCurrentEditorItem().pageItem == null) {
            return;
        }
        getCurrentEditorItem().pageItem.ALIGN += 1;
        if (getCurrentEditorItem().pageItem.ALIGN > 2) {
            getCurrentEditorItem().pageItem.ALIGN = 0;
        }
        setTextAlign();
    }

    /**
     * Puts back the text each row had when the overlay was built. It uses the same index in
     * originalTextArray, so it depends on delete removing from both lists together. Each setText
     * goes through that row's emoji watcher.
     */
    void resetOnClick() {
        for (int i = 0; i < textList.size(); i++) {
            ClearEditText clearEditText = textList.get(i);
            //还原
            clearEditText.setText(originalTextArray.get(i));
        }
    }

    /**
     * Changes the current row's displayed colour and stores the colour in the first ITEXT entry's
     * FCOLOR, then refreshes the palette markers to match.
     */
    private void selectColorClick() {
        EditorItemText tempItem = getCurrentEditorItem();
        if (tempItem == null) {
            return;
        }
        getCurrentEditText().setTextColor(Color.parseColor(color));

        tempItem.pageItem.ITEXT.get(0).FCOLOR = color;
        setTextColor(tempItem);
    }

    /**
     * Removes one row and its page content. The clicked icon's parent is the row, and the
     * ClearEditText inside that row is the key into textItem. On the editor canvas it removes the
     * matching EditorItemText and every EditorItemInfo that shares its pageItem. It also removes
     * the page item from the current page's PAGEITEMS list.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Focus moves to the layout's own edit box first, so the row about to be removed no
            // longer holds focus, and the keyboard stays up.
            clearEditTextRoot.requestFocus();
            inputManager.showSoftInput(clearEditTextRoot, 0);
            LinearLayout rootView = null;
            if ((v.getParent() instanceof LinearLayout)) {
                rootView = (LinearLayout) v.getParent();
            }
            ClearEditText clearEditText = null;
            if (rootView != null) {
                for (int i = 0; i < rootView.getChildCount(); i++) {
                    if (rootView.getChildAt(i) instanceof ClearEditText) {
                        clearEditText = (ClearEditText) rootView.getChildAt(i);
                    }
                }
                textContainer.removeView(rootView);
            }
            if (clearEditText != null) {
                EditorItemText editorItemText = textItem.get(clearEditText);
                EditorView editorView = parent.pageScrollView.getEditorView();
                // The loop walks backwards, so a removal does not shift children that have not
                // been visited yet.
                for (int j = editorView.getChildCount() - 1; j >= 0; j--) {
                    if (editorView.getChildAt(j) == editorItemText) {
                        editorView.removeView(editorItemText);
                    }
                    if (editorView.getChildAt(j) instanceof EditorItemInfo) {
                        EditorItemInfo editorItemInfo = (EditorItemInfo) editorView.getChildAt(j);
                        if (editorItemInfo.pageItem == editorItemText.pageItem) {
                            editorView.removeView(editorItemInfo);
                        }
                    }
                }
                textItem.remove(clearEditText);
                // The index is looked up before removing, so textList and originalTextArray lose
                // the same position and stay aligned.
                int removedIndex = textList.indexOf(clearEditText);
                if (removedIndex >= 0) {
                    textList.remove(removedIndex);
                    originalTextArray.remove(removedIndex);
                }
                parent.myWork.pages.get(parent.currentPage).PAGEITEMS.remove(editorItemText.pageItem);
            }

            // Once no rows are left, the soft keyboard is toggled with HIDE_NOT_ALWAYS.
            int size = textItem.size();
            if (size == 0) {
                InputMethodManager inputMethodManager = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    };

    /**
     * Lifts the overlay above the keyboard on every global layout. The keyboard counts as shown
     * when the visible frame ends more than a fifth of the screen height above the bottom. For
     * example, a 2000 px screen with rect 60..1200 gives 800 > 400, so it is shown, and the margin
     * is 2000 − 1140 = 860 px. When the title bar is taller than 56dp, 27dp more is added. Nothing
     * is done when the keyboard is hidden, and the listener is removed while the overlay is detached.
     */
    private void setKeyboardHeight() {
        keyboardListener = () -> {
            Rect rect = new Rect();
            // 获取屏幕在窗口中的可见范围
            parent.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            //获取屏幕的高度
            int screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            //标题栏高度超过56dp时额外补偿27dp
            int sougouInputHeight = parent.titleBarHeight > DisplayUtil.dip2px(parent, 56) ? DisplayUtil.dip2px(parent, 27) : 0;
            //键盘在底部，计算键盘高度
            int keyboardHeight = screenHeight - (rect.bottom - rect.top) + sougouInputHeight;
            //判断键盘是否显示
            boolean visible = Math.abs(screenHeight - rect.bottom) > screenHeight / 5;
            if (visible) {
                // Casts to RelativeLayout.LayoutParams, the type set in the constructor. The
                // margin is set on the existing params object instead of a new one.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
                params.bottomMargin = keyboardHeight;
                // Once the keyboard is seen, the input panel is made visible; nothing here hides
                // it again.
                textInputLayout.setVisibility(VISIBLE);
            }

        };
        parent.rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    /**
     * The listener is removed before it is added, so the one registered in the constructor is not
     * registered twice when the view attaches.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (keyboardListener != null) {
            parent.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            parent.rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }

    /**
     * Unregisters from the activity's root view so that the detached overlay stops receiving
     * layout callbacks.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (keyboardListener != null) {
            parent.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
        super.onDetachedFromWindow();
    }

    InputFilter filterSpeChat = new InputFilter() { //用于判断Edittext中是否有特殊字符
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            Pattern p = Pattern
                    .compile("[`~!@#_$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%…… &*（）——+|{}【】‘；：”“’。，、？]");
            Matcher m = p.matcher(source.toString());
            if (m.find()) {//判断字符串中是否包含特殊字符
                return null;
            }
            return "";
        }
    };

    // 表情符
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there are no rows; HashMap allows get(null).
     */
    private EditorItemText getCurrentEditorItem() {
        return textItem.get(getCurrentEditText());
    }

    /**
     * Scans in row order and returns the first focused box. With no focused box it falls back to
     * the first row, and it returns null only when every row is gone.
     */
    private ClearEditText getCurrentEditText() {
        for (ClearEditText clearEditText : textList) {
            if (clearEditText.isFocused()) {
                return clearEditText;
            }
        }
        return textList.size() > 0 ? textList.get(0) : null;
    }

    /**
     * Returns true for the accepted character ranges. Control chars such as 0x1 and the values
     * 0xFFFE and 0xFFFF also fall outside these ranges, so they count as emoji too.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * Reverts any edit that brings in emoji. beforeTextChanged saves the text as it was before the
     * change. onTextChanged checks the new text, and on a match restores the saved text, copies it
     * into the row's page item and shows a message.
     */
    private class TextWatcherListener implements TextWatcher {
        private String text;
        /**
         * Guards against re-entry: setText inside onTextChanged fires this watcher again, and
         * without the flag the nested call would check and reset a second time.
         */
        private boolean flag;
        private final ClearEditText editText;

        TextWatcherListener(ClearEditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            text = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!flag) {
                flag = true;
                if (containsEmoji(s.toString())) {
                    editText.setText(text);
                    EditorItemText rowItem = textItem.get(editText);
                    if (rowItem != null) {
                        rowItem.setItemText(editText.getText().toString());
                    }
                    parent.showMessage("不支持表情输入");
                }
                flag = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

}
