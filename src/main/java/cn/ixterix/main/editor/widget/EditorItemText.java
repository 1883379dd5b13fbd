/*
 * Shows one page item as a text label on the editor page. The constructor places and sizes the
 * view from the item's template coordinates times the scale, and builds an optional fill paint,
 * stroke paint and SVG shape. It then takes the font, size and colour from the first ITEXT entry
 * and sets line spacing, text and gravity. onDraw paints the shape under the text. getItemText and
 * setItemText convert between pageItem.ITEXT runs and a plain string, and setItemText changes the
 * shared pageItem in place. After an edit it recomputes the overflow flag and notifies the
 * listener passed to setListener.
 */
package cn.ixterix.main.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import cn.ixterix.data.entity.IText;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.editor.listener.ItemTextChangeListener;
import cn.ixterix.svg.SVGParser;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.EditorUtil;
import cn.ixterix.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class EditorItemText extends AppCompatTextView {
    private int itemID;
    public PageItem pageItem;
    /**
     * Factor from template units to pixels, applied to position, size, font size, stroke width and
     * the canvas in onDraw.
     */
    private float templateScale;
    /**
     * Shape outline in template units; stays null when PATH is null or empty, and then onDraw
     * draws no shape.
     */
    private Path path;
    private Paint fillPaint;
    private Paint strokePaint;

    /**
     * Null until setListener is called; otherwise it receives textOnChange from setItemText.
     */
    private ItemTextChangeListener layoutListener;
    public EditorItemText(Context context, int itemID, PageItem item, float scale) {
        super(context);
        this.itemID = itemID;
        pageItem = item;
        templateScale = scale;

        // The int casts truncate, so a WIDTH of 201 at scale 0.5 gives 100 px.
        final int width = (int) (item.WIDTH * templateScale);
        final int height = (int) (item.HEIGHT * templateScale);
        final float x = (float) (item.XPOS * templateScale);
        final float y = (float) (item.YPOS * templateScale);

        this.setX(x);
        this.setY(y);
        this.setRotation(item.ROT);

        this.setLayoutParams(new FrameLayout.LayoutParams(width, height));


        //create path
        String PCOLOR = item.PCOLOR;
        if (PCOLOR != null && !PCOLOR.isEmpty()){
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            fillPaint.setColor(Color.parseColor(PCOLOR));
        }
        String PCOLOR2 = item.PCOLOR2;
        float PWIDTH = item.PWIDTH;
        if (PCOLOR2 != null && !PCOLOR2.isEmpty()){
            strokePaint = new Paint();
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(Color.parseColor(PCOLOR2));
            strokePaint.setStrokeWidth(PWIDTH * templateScale);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
        }
        String PATH = item.PATH;
        if (PATH != null && !PATH.isEmpty()){
            path = SVGParser.parsePath(PATH);
        }


        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(0.8f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 0));

        // Only the first run supplies the typeface, size and colour for the whole view; get(0)
        // throws if ITEXT is empty.
        IText iText = item.ITEXT.get(0);
        if (iText != null){

            //set Typeface: 使用字体目录中的第一个文件，加载失败则删除该文件
            if (iText.FONT != null) {
                File fd = DirUtil.fontDir();
                File dir = new File(fd, iText.FONT);
                // The first file in the folder named by FONT is used; if Typeface.createFromFile
                // fails, that file is deleted, so a later load tries whatever file is listed first
                // then.
                if (dir.exists()){
                    File[] files = dir.listFiles();
                    if (files.length > 0) {
                        File file = files[0];
                        try {
                            setTypeface(Typeface.createFromFile(file.getAbsolutePath()));
                        } catch (Exception ignored) {
                            file.delete();
                        }
                    }
                }
            }

            // A zero size is written back into the item, so the spacing maths below and
            // setItemText's copied runs see 15 as well.
            if (iText.FONTSIZE == 0f) iText.FONTSIZE = 15f;
            // COMPLEX_UNIT_PX takes the scaled size as raw pixels, with no density conversion.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, iText.FONTSIZE * templateScale);

            //set font color
            if (iText.FCOLOR != null)
                setTextColor(Color.parseColor(iText.FCOLOR));

        }

        // -----居中行距-----
        float spacing = getPaint().getFontMetricsInt(null);
        // add is the font's line height minus the pixel font size; for a 20 px font with a 24 px
        // line height, add = 4 and spacingAdd = -4 + (24 - 4) / 2 = 6, so each line is 30 px tall.
        float add = spacing - iText.FONTSIZE * templateScale;
        float spacingAdd = -add + (spacing - add) / 2;
        setLineSpacing(spacingAdd, 1.0f);


        // When the decoded text is empty, the hint is put into the view as real text, but
        // getItemText still returns "" because it reads ITEXT.
        setLabelText(getItemText());
        setTextAlign(item);

        //---检查初始时 文字在高度方向超出控件范围的情况
        float fontHeight = EditorUtil.getFontHeight(getItemText(), width, height, this);
        // The flag is only ever set here, never cleared; setItemText recomputes it from scratch.
        if (fontHeight > height)
            item.isTextWarn = true;
        //---end检查初始时 文字在高度方向超出控件范围的情况

    }

    public void setListener(ItemTextChangeListener listener){
        layoutListener = listener;
    }

    /**
     * canvas.scale maps the path's template coordinates to view pixels. clipPath confines drawing
     * to the shape's inside, so only the inner half of the stroke shows. restore removes both the
     * scale and the clip before the text is drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The filter adds anti-aliasing and bitmap filtering to the shape drawn below. The shape
        // is drawn before super.onDraw, so the text stays on top of it.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if (path != null){
            canvas.save();
            canvas.scale(templateScale, templateScale);
            canvas.clipPath(path);
            if (fillPaint != null) canvas.drawPath(path, fillPaint);
            if (strokePaint != null) canvas.drawPath(path, strokePaint);
            canvas.restore();
        }

        super.onDraw(canvas);
    }

    /**
     * HINT is stored base64url-encoded; a null or empty HINT falls back to the built-in prompt.
     */
    public String getItemHint(){
        String hint;
        if (pageItem.HINT == null || pageItem.HINT.equals(""))
            hint = "请输入文字内容...";
        else
            hint = StringUtil.base64UrlDecode(pageItem.HINT);
        return hint;
    }

    /**
     * Decodes each run's CH and appends a newline for each run whose SPECIALCHARS is "para"; for
     * example, runs [CH "ab", para, CH "c"] give "ab\nc".
     */
    public String getItemText() {
        String text = "";
        List<IText> itExts = pageItem.ITEXT;
        for (int i = 0; i < itExts.size(); i++){
            IText it = itExts.get(i);
            if (it.CH != null)
                text += StringUtil.base64UrlDecode(it.CH);
            if (it.SPECIALCHARS != null){
                if (it.SPECIALCHARS.equals("para"))
                    text += "\n";
            }
        }
        return text;
    }

    private void setLabelText(String text){
        setText(text.isEmpty() ? getItemHint() : text);
    }

    /**
     * Shows the text, rebuilds ITEXT from it, then updates colour, gravity and the overflow
     * warning, and reports to the listener.
     */
    public void setItemText(String text) {
        setLabelText(text);

        //---重 设置达文本数据items
        List<IText> itExts = pageItem.ITEXT;
        boolean isTextWarn = false;
        // The old first run is read before ITEXT is replaced, so its font, size and colour carry
        // over to every new run.
        IText textTemp = itExts.get(0);
        if (text.contains("\n")) {
            // With returnDelims true each newline is its own token: "ab\n\nc" gives "ab", "\n",
            // "\n", "c", which become a CH run, two para runs and another CH run.
            StringTokenizer st = new StringTokenizer(text, "\n", true);
            List<IText> tempList = new ArrayList<>();
            while (st.hasMoreElements()) {
                String ch = st.nextToken();
                IText e = new IText();
                if (ch.equals("\n")) {
                    e.SPECIALCHARS = "para";
                    e.FONT = textTemp.FONT;
                    e.FONTSIZE = textTemp.FONTSIZE;
                    e.FCOLOR = textTemp.FCOLOR;
                } else {
                    e.CH = StringUtil.base64UrlEncode(ch);
                    e.FONT = textTemp.FONT;
                    e.FONTSIZE = textTemp.FONTSIZE;
                    e.FCOLOR = textTemp.FCOLOR;

                }
                tempList.add(e);
            }
            pageItem.ITEXT = tempList;
        } else {
            String t = StringUtil.base64UrlEncode(text);
            // Removing from the end keeps the lower indices valid; index 0 is kept and reused so
            // its style stays.
            for (int i = pageItem.ITEXT.size() - 1; i >= 0; i--) {
                if (i > 0) {
                    pageItem.ITEXT.remove(i);
                }
            }
            IText itText = pageItem.ITEXT.get(0);
            itText.SPECIALCHARS = null;
            itText.CH = t;
            pageItem.ITEXT.set(0, itText);
        }
        //---end重 设置达文本数据items

        setTextColor(Color.parseColor(pageItem.ITEXT.get(0).FCOLOR == null ? "#000000" : pageItem.ITEXT.get(0).FCOLOR));

        setTextAlign(pageItem);

        //检查文本isTextWarn字体大小
        if (EditorUtil.getFontHeight(text, this) > this.getHeight()) {
            isTextWarn = true;
        }
        pageItem.isTextWarn = isTextWarn;

        // Reports this view's itemID, which EditorView uses as the key into its info overlays.
        if (layoutListener != null)
            layoutListener.textOnChange(itemID, isTextWarn);


    }

    /**
     * ALIGN 0, 1 and 2 choose start, centre or right, and VALIGN 0, 1 and 2 choose top, centre or
     * bottom. ALIGN 3 is top-start and ALIGN 4 is top with FILL_HORIZONTAL. Any other combination
     * leaves the current gravity unchanged.
     */
    private void setTextAlign(PageItem item){
        if (item.ALIGN == 0 && item.VALIGN == 0) {
            this.setGravity(Gravity.TOP | Gravity.START);
        } else if (item.ALIGN == 0 && item.VALIGN == 1) {
            this.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        } else if (item.ALIGN == 0 && item.VALIGN == 2) {
            this.setGravity(Gravity.BOTTOM | Gravity.START);
        } else if (item.ALIGN == 1 && item.VALIGN == 0) {
            this.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (item.ALIGN == 1 && item.VALIGN == 1) {
            this.setGravity(Gravity.CENTER);
        } else if (item.ALIGN == 1 && item.VALIGN == 2) {
            this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else if (item.ALIGN == 2 && item.VALIGN == 0) {
            this.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else if (item.ALIGN == 2 && item.VALIGN == 1) {
            this.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else if (item.ALIGN == 2 && item.VALIGN == 2) {
            this.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        } else if (item.ALIGN == 3) {
            //两端对齐
            this.setGravity(Gravity.START | Gravity.TOP);
        } else if (item.ALIGN == 4) {
            //分散对齐
            this.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        }
    }






}
