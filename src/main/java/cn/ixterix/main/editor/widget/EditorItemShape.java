/*
 * Draws a template shape item: the view is sized, placed and rotated from the PageItem like the
 * other editor items, and its SVG path is stroked with the item's color and width. The path is in
 * template units, so onDraw scales the canvas by templateScale before drawing; without a path
 * nothing is drawn.
 */
package cn.ixterix.main.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.widget.FrameLayout;

import cn.ixterix.data.entity.PageItem;
import cn.ixterix.svg.SVGParser;

public class EditorItemShape extends AppCompatImageView {
    private Paint paint;
    private Path path;
    private float templateScale;
    
    public EditorItemShape(Context context, PageItem pageItem, float templateScale) {
        super(context);
        this.templateScale = templateScale;
        int width = (int) (pageItem.WIDTH * templateScale);
        int height = (int) (pageItem.HEIGHT * templateScale);
        float x = pageItem.XPOS * templateScale;
        float y = pageItem.YPOS * templateScale;
        
        setX(x);
        setY(y);
        setRotation(pageItem.ROT);
        setLayoutParams(new FrameLayout.LayoutParams(width, height));
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Without PCOLOR the Paint keeps its default color, black.
        if (pageItem.PCOLOR != null && !pageItem.PCOLOR.isEmpty()) {
            paint.setColor(Color.parseColor(pageItem.PCOLOR));
        }
        // The stroke width is set in view pixels and then scaled again by the canvas scale in
        // onDraw.
        paint.setStrokeWidth(pageItem.PWIDTH * templateScale);
        paint.setStrokeJoin(Paint.Join.ROUND);
        
        // Only null is skipped here, so an empty PATH string is still passed to the parser.
        if (pageItem.PATH != null) {
            path = SVGParser.parsePath(pageItem.PATH);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        float scaleSize;
        if (path != null) {
            scaleSize = templateScale;
            canvas.scale(scaleSize, scaleSize);
            canvas.drawPath(path, paint);
            canvas.clipPath(path);
        }
    }
}
