/*
 * Estimates the pixel height of text in an EditorItemText as line count times line height. The
 * line count is one per paragraph plus the wrapped lines. The first overload wraps at the view's
 * width, the second at a width the caller gives.
 */
package cn.ixterix.util;

import android.graphics.Paint;
import android.graphics.Rect;

import cn.ixterix.main.editor.widget.EditorItemText;

public class EditorUtil {

    public static int getFontHeight(String text, EditorItemText editorItemText) {

        // 计算: 先拆成段落,再统计字符串的像素值/文本框宽度获得行数(多行文字)
        String[] arrPara = text.split("\n");
        int mParaCount = arrPara.length;
        int textLines = mParaCount;

        for (String strPara : arrPara) {
            // Width is measured with the view's own paint and cut to whole pixels.
            float mTextWidth = (int) editorItemText.getPaint().measureText(strPara);
            float rLines = mTextWidth / editorItemText.getWidth();
            // A paragraph 250 px wide in a 100 px box gives 2.5, which adds 2 lines, so 3 in all.
            // One exactly 100 px wide gives 1.0 and adds none.
            if (rLines > 1.0) {
                textLines += (int) rLines;
            }
        }

        // This paint has only the text size set, so the line height comes from the default
        // typeface.
        Paint pFont = new Paint();
        pFont.setTextSize(editorItemText.getTextSize());

        Paint.FontMetrics fm = pFont.getFontMetrics();
        // ascent is negative, so this is the full glyph height of one line, rounded up.
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);

        Rect rect = new Rect();
        pFont.getTextBounds(text, 0, text.length(), rect);
        float textWidth = rect.width();
        // The line height is the font metrics height, or the bounds height of the whole text if taller.
        textHeight = Math.max(textHeight, rect.height());

        return textHeight * textLines;
    }

    public static int getFontHeight(String text, int width, int height, EditorItemText editorItemText) {

        // 计算: 先拆成段落,再统计字符串的像素值/文本框宽度获得行数(多行文字)
        String[] arrPara = text.split("\n");
        int mParaCount = arrPara.length;
        int textLines = mParaCount;

        for (String strPara : arrPara) {
            float mTextWidth = (int) editorItemText.getPaint().measureText(strPara);
            // Same line count as the first overload, but wrapping at the given width.
            float rLines = mTextWidth / width;
            if (rLines > 1.0) {
                textLines += (int) rLines;
            }
        }

        Paint pFont = new Paint();
        pFont.setTextSize(editorItemText.getTextSize());

        Paint.FontMetrics fm = pFont.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);

        Rect rect = new Rect();
        pFont.getTextBounds(text, 0, text.length(), rect);
        float textWidth = rect.width();
        textHeight = Math.max(textHeight, rect.height());

        return textHeight * textLines;
    }
}
