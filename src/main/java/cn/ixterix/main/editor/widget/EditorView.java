/*
 * Lays out one editable page from a PageContent. loadPage sets the background and then adds an
 * image view for each PTYPE 2 item and a text view for each PTYPE 4 item. Each view is keyed by
 * its index in pageItems. When canMove is set and an item has REPLACE, an EditorItemInfo overlay
 * is added under the same index in infoItems, and this view becomes the item's change listener.
 * loadedItems tracks image loading so that onAllImageLoaded fires once every image index has
 * reported. Other item callbacks are forwarded to the image and text listeners set from outside.
 */
package cn.ixterix.main.editor.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.ixterix.data.PhotoData;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.editor.listener.EditorItemImageListener;
import cn.ixterix.main.editor.listener.EditorItemTextListener;
import cn.ixterix.main.editor.listener.ItemImageChangeListener;
import cn.ixterix.main.editor.listener.ItemTextChangeListener;
import cn.ixterix.main.editor.normal.EditorNormalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditorView extends FrameLayout
        implements ItemImageChangeListener, ItemTextChangeListener {
    private EditorItemImageListener imageListener;
    private EditorItemTextListener textListener;
    private Context context;
    private int templateID;
    public List<PageItem> pageItems;
    /**
     * Overlays keyed by item index; only replaceable items get one, and only when canMove is true.
     */
    public HashMap<Integer, EditorItemInfo> infoItems;
    /**
     * Image item index mapped to whether that image has reported loading.
     */
    private HashMap<Integer, Boolean> loadedItems;
    private boolean canMove;
    private float templateScale, actualScale;
    private int frametype;

    /**
     * Constructor for inflation from XML: the scales, template ID, frametype and canMove keep
     * their default values, so items load without overlays and the page colour is used as the
     * background.
     */
    public EditorView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        infoItems = new HashMap<>();
        loadedItems = new HashMap<>();
    }

    /**
     *
     * @param c         上下文
     * @param ID        模板 ID
     * @param ts        模板显示缩放
     * @param tactualS  模板实际缩放
     * @param canMove 图片可移动
     */
    public EditorView(Context c, int ID, float ts, float tactualS, int frametype, final boolean canMove) {
        super(c);
        context = c;
        templateID = ID;
        templateScale = ts;
        actualScale = tactualS;
        this.canMove = canMove;

        pageItems = null;
        infoItems = new HashMap<>();
        loadedItems = new HashMap<>();
        this.frametype = frametype;
    }

    public void setEditorImageListener(EditorItemImageListener l){
        imageListener = l;
    }

    public void setEditorTextListener(EditorItemTextListener l){
        textListener = l;
    }

    public void loadPage(final PageContent page){
        // frametype 1 forces a transparent background and ignores PAGECOLOR.
        if (frametype == 1){
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            String pageColor = page.PAGECOLOR;
            if (pageColor != null)
                this.setBackgroundColor(Color.parseColor(pageColor));
            else
                this.setBackgroundColor(Color.WHITE);
        }

        loadItems(page.PAGEITEMS);
    }

    private void loadItems(List<PageItem> items){
        // A null list becomes an empty one, so later loops are safe and the no-image path below
        // still notifies the listener.
        pageItems = items == null ? new ArrayList<PageItem>() : items;

        // Every image is marked unloaded before any image view is created, so an early
        // imageOnLoaded cannot find a map that looks complete too soon.
        int f = -1;
        for (int i = 0; i < pageItems.size(); i++) {
            PageItem item = pageItems.get(i);
            if (item.PTYPE == 2){
                loadedItems.put(i, false);
                if (f == -1) f = i;
            }
        }
        boolean hasImage = f != -1;

        for (int i = 0; i < pageItems.size(); i++) {
            PageItem item = pageItems.get(i);
            switch (item.PTYPE){
                case 2:
                    loadImage(i, item);
                    break;
                case 4:
                    loadText(i, item);
                    break;
                default:
                    break;
            }
        }

        if (!hasImage){
            // Posting defers the callback until after loadPage returns, so a listener set right
            // after loading still receives it.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (imageListener != null)
                    imageListener.onAllImageLoaded();
            });
        }


    }

    private void loadText(final int i, final PageItem item){
        // The index i becomes the item ID, matching the infoItems key used by textOnChange and
        // showTextWarn.
        EditorItemText t = new EditorItemText(context, i, item, templateScale);
        addView(t);
        if (canMove && item.REPLACE) {
            t.setListener(this);
            // The overlay is added after the item view, so it sits above it.
            loadInfo(i, item);

            t.setOnClickListener(v -> {
                if (textListener != null)
                    textListener.onTextClick(i, t);
            });
        }
    }

    private void loadImage(final int i, final PageItem item){
        EditorItemImage image = new EditorItemImage(context, i, item, templateID, templateScale, actualScale, this);

        addView(image);
        if (canMove && item.REPLACE) {
            image.addGestureDetector();
            loadInfo(i, item);

        }

    }

    private void loadShape(int i, PageItem item){
        EditorItemShape g = new EditorItemShape(context, item, templateScale);
        addView(g);
    }

    private void loadGroup(int i, PageItem item){
        loadItems(item.GROUPLIST);
    }

    private void loadInfo(int i, PageItem item){
        EditorItemInfo info = new EditorItemInfo(context, item, templateScale);
        addView(info);
        infoItems.put(i, info);

        info.setClickRegion(context, item);
    }

    @Override
    public void imageOnLoaded(int imageID) {
        // Marks this image as loaded and stops at the first one still false; with images at 1 and
        // 3, the report from 1 alone returns early.
        loadedItems.put(imageID, true);
        for (boolean b : loadedItems.values()) {
            if (!b) return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (imageListener != null)
                imageListener.onAllImageLoaded();
        });
    }

    @Override
    public void imageOnChange(int imageID) {
        if (imageListener != null)
            imageListener.onPhotoChange(imageID);
    }

    @Override
    public void imageOnSingleTap(int imageID) {
        if (imageListener != null)
            imageListener.onPhotoClick(imageID);
    }

    @Override
    public void imageOnSize(int imageID, boolean isOut, boolean show) {
        EditorItemInfo info = infoItems.get(imageID);
        // The warning shows when the image is out of bounds or the caller asks for it.
        if (info != null)
            info.setShowWarn(isOut || show);
    }

    @Override
    public void imageActionDown(int imageID, MotionEvent event) {

    }

    @Override
    public void imageActionMove(int imageID, MotionEvent event) {

    }

    @Override
    public void imageActionUp(int imageID, MotionEvent event) {

    }

    @Override
    public void imageOnDropPhoto(int imageID, PhotoData photo) {
        if (imageListener != null)
            imageListener.onPhotoDrop(imageID, photo);
    }

    @Override
    public void textOnChange(int imageID, boolean isWarn) {
        if (textListener != null)
            textListener.onTextChange(imageID);

        showTextWarn(imageID, isWarn);
    }

    /**
     * 显示所有可编辑项的边框，非首张图片且非文字的边框 1 秒后隐藏
     * @param show
     */
    public void showAllItemFrame(boolean show){
        // Frames of the first image and of text items stay visible; frames of the other
        // replaceable items are hidden again after 1000 ms. Handler() uses the calling thread's
        // looper.
        int firstImageID  = getFirstImageItem();

        for (int i = 0; i < pageItems.size(); i++) {
            final EditorItemInfo info = infoItems.get(i);
            if (info != null){
                info.setShowFrame(show);
                if (show && i != firstImageID) {
                    if (pageItems.get(i).PTYPE != 4) {
                        new Handler().postDelayed(() -> {
                            info.setShowFrame(false);
                        }, 1000);
                    }
                }
            }
        }
    }

    /**
     * 显示或隐藏单个项的边框
     * @param imageID
     * @param show
     */
    public void showItemFrame(int imageID, boolean show){
        EditorItemInfo info = infoItems.get(imageID);
        if (info == null) return;
        info.setShowFrame(show);
    }

    /**
     * 显示 文字超出 触发
     * @param imageID
     * @param show
     */
    public void showTextWarn(int imageID, boolean show){
        EditorItemInfo info = infoItems.get(imageID);
        if (info == null) return;
        // The toast-style message only appears when the host is EditorNormalActivity; the overlay
        // warning is set in all cases.
        if (context instanceof EditorNormalActivity){
            EditorNormalActivity textEditor = (EditorNormalActivity)context;
            if (show){
                textEditor.showMessage("文字过多，请精简文字");
            }
        }
        info.setShowTextWarn(show);
    }

    /**
     * 获取第一张未修改的可替换图片，没有则返回第一张可替换图片
     * @return   图片索引
     */
    public int getFirstImageItem(){
        // Returns the first replaceable image with isModify false. If every one is modified, it
        // returns the first replaceable image, and -1 if there is none; for replaceable images at
        // 2 (modified) and 5 (not), it returns 5.
        int f = -1;
        for (int i = 0; i < pageItems.size(); i++) {
            PageItem item = pageItems.get(i);
            if (item.PTYPE == 2 && item.REPLACE){
                if (f == -1) f = i;
                if (!item.isModify)
                    return i;
            }
        }
        return f;
    }

    public void showAllItemInfo(boolean show){
        for (int i = 0; i < pageItems.size(); i++){
            final EditorItemInfo info = infoItems.get(i);
            if (info != null){
                // INVISIBLE hides overlays but keeps their layout space.
                info.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
