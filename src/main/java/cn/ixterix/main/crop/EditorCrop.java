/*
 * Builds the intent that opens EditorCropActivity to crop one page item, and hands an edited item
 * back to the caller. The fluent setters either write extras into a bundle owned by the builder,
 * or store screen size, spacing and scales in static fields that the crop activity reads directly.
 * setMyWork instead posts the work as a sticky EventBus event. getIntent copies the bundle into
 * the intent only when it is called, so setters must run first. stop puts a page item into the
 * same bundle, sets it as the result with code REQUEST_CROP and finishes the given activity.
 */
package cn.ixterix.main.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.ixterix.data.PhotoData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageItem;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditorCrop {

    /**
     * start(Activity) uses this as its request code, and stop also passes it as the result code in
     * place of RESULT_OK.
     */
    public static final int REQUEST_CROP = 69;

    private static final String EXTRA_PREFIX = "cn.ixterix";

    public static final String EXTRA_PHOTOS = EXTRA_PREFIX + ".PHOTOS";
    public static final String EXTRA_PAGE_ITEM = EXTRA_PREFIX + ".PageItem";
    public static final String EXTRA_ACTUAL_SCALE = EXTRA_PREFIX + ".ActualScale";
    public static final String EXTRA_TEMPLATE_SCALE = EXTRA_PREFIX + ".TemplateScale";
    public static final String EXTRA_MY_WORK = EXTRA_PREFIX + ".MYWORK";
    public static final String EXTRA_ITEM_ID = EXTRA_PREFIX + ".ITEMID";

    /**
     * These are static, so values set by any builder persist across instances. EditorCropActivity
     * reads the screen size and the two scales in calculateOffset and saveCrop.
     */
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int LEFT_RIGHT_SPACE;
    /**
     * The crop activity adds this value to EXTRA_SCREEN_SCALE, and the sum is the factor from page
     * units to screen pixels.
     */
    public static float EXTRA_TEMPLATESCALE;
    public static float EXTRA_SCREEN_SCALE;

    private Intent mIntent;
    private Bundle mBundle;

    public static EditorCrop init() {
        return new EditorCrop();
    }

    private EditorCrop() {
        mIntent = new Intent();
        mBundle = new Bundle();
    }

    public EditorCrop setSpace(int space){
        LEFT_RIGHT_SPACE = space;
        return this;
    }

    public EditorCrop setScreen(int screenWidth,int screenHeight){
        SCREEN_WIDTH = screenWidth;
        SCREEN_HEIGHT = screenHeight;
        return this;
    }

    public EditorCrop setScale(float templatescale,float screenscale){
        EXTRA_TEMPLATESCALE = templatescale;
        EXTRA_SCREEN_SCALE = screenscale;
        return this;
    }

    public EditorCrop setPageItem(PageItem pageItem){
        mBundle.putSerializable(EXTRA_PAGE_ITEM,pageItem);
        return this;
    }

    public EditorCrop setTemplateScale(float templateScale){
        mBundle.putFloat(EXTRA_TEMPLATE_SCALE,templateScale);
        return this;
    }

    public EditorCrop setActualScale(float actualScale){
        mBundle.putFloat(EXTRA_ACTUAL_SCALE,actualScale);
        return this;
    }

    /**
     * The work never enters the bundle. Because it is sticky, the activity still receives it when
     * it registers, even though it starts after this call.
     */
    public EditorCrop setMyWork(MyWork myWork){
        EventBus.getDefault().postSticky(myWork);
        return this;
    }

    public EditorCrop setItemId(int id){
        mBundle.putInt(EXTRA_ITEM_ID,id);
        return this;
    }

    /**
     * The list must be a Serializable implementation such as ArrayList, or this cast throws
     * ClassCastException.
     */
    public EditorCrop setPhotos(List<PhotoData> photos){
        mBundle.putSerializable(EXTRA_PHOTOS,(Serializable)photos);
        return this;
    }

    /**
     * 跳转页面
     */
    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    /**
     * putExtras copies the bundle's contents now, so setters called afterwards don't reach an
     * intent that was already returned.
     */
    public Intent getIntent(Context context) {
        mIntent.setClass(context, EditorCropActivity.class);
        mIntent.putExtras(mBundle);
        return mIntent;
    }

    /**
     * This reuses the builder's intent and bundle, so any extras set earlier on this builder are
     * returned along with the item.
     */
    public void stop(Activity activity,PageItem pageItem) {
        mBundle.putSerializable(EXTRA_PAGE_ITEM,pageItem);
        mIntent.putExtras(mBundle);
        activity.setResult(REQUEST_CROP, mIntent);
        activity.finish();
    }

}
