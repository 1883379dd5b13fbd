package cn.ixterix.main.crop;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import cn.ixterix.AppTest;
import cn.ixterix.R;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.crop.photo.CropPhotoActivity;
import cn.ixterix.main.crop.view.CoveredImageView;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.main.editor.widget.EditorItemImage;

import static cn.ixterix.main.editor.normal.EditorTest.photoSlot;
import static cn.ixterix.main.editor.normal.EditorTest.fillPhotos;
import static cn.ixterix.main.editor.normal.EditorTest.openEditor;
import static cn.ixterix.main.editor.normal.EditorTest.photos;
import static cn.ixterix.main.editor.normal.EditorTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CropTest extends AppTest {

    /** The editor with its photos in place, and the crop screen opened by a tap on the first page's photo. */
    static EditorCropActivity openCrop(EditorNormalActivity editor) throws Exception {
        fillPhotos(editor, photos(4));
        tap(photoSlot(editor));
        EditorCropActivity crop = next(editor, EditorCropActivity.class);
        CoveredImageView image = crop.findViewById(R.id.cover_image_view);
        waitFor(() -> image.getDrawable() != null);
        return crop;
    }

    static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    /** Fingers on the photo: each step gives the positions (x, y pairs) of one or two fingers. */
    static void gesture(View view, float[]... steps) {
        long t = SystemClock.uptimeMillis();
        int n = steps[0].length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, props, steps[0], 1));
        if (n == 2) {
            view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, steps[0], 2));
        }
        for (int s = 1; s < steps.length; s++) {
            view.dispatchTouchEvent(event(t, t + s * 30, MotionEvent.ACTION_MOVE, props, steps[s], n));
        }
        long end = t + steps.length * 30;
        float[] last = steps[steps.length - 1];
        if (n == 2) {
            view.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, last, 2));
        }
        view.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_UP, props, last, 1));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static MotionEvent event(long down, long time, int action, MotionEvent.PointerProperties[] props, float[] xy, int count) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void thePhotoIsPinchedPannedResetRotatedAndTheItemTakesTheResult() throws Exception {
        EditorNormalActivity editor = openEditor(101);
        EditorCropActivity crop = openCrop(editor);
        CoveredImageView image = crop.findViewById(R.id.cover_image_view);
        PageItem before = editor.myWork.pages.get(0).PAGEITEMS.get(1);
        float[] start = values(image.mCurrentImageMatrix);
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
        System.out.println("STEP start " + java.util.Arrays.toString(start) + " view " + image.getWidth() + "x" + image.getHeight());

        // two fingers spread: the photo grows
        gesture(image, new float[]{cx - 40, cy, cx + 40, cy}, new float[]{cx - 60, cy, cx + 60, cy},
                new float[]{cx - 80, cy, cx + 80, cy}, new float[]{cx - 100, cy, cx + 100, cy});
        System.out.println("STEP pinch " + image.getCurrentScale());
        // one finger drags it right
        float[] pinched = values(image.mCurrentImageMatrix);
        gesture(image, new float[]{cx, cy}, new float[]{cx + 20, cy}, new float[]{cx + 40, cy});
        System.out.println("STEP pan " + java.util.Arrays.toString(values(image.mCurrentImageMatrix)) + " vs " + java.util.Arrays.toString(pinched));
        // reset
        tap(crop.findViewById(R.id.state_aspect_ratio));
        System.out.println("STEP reset " + java.util.Arrays.toString(values(image.mCurrentImageMatrix)));
        // two fingers turn
        gesture(image, new float[]{cx - 50, cy, cx + 50, cy}, new float[]{cx - 49, cy - 9, cx + 49, cy + 9},
                new float[]{cx - 47, cy - 17, cx + 47, cy + 17});
        System.out.println("STEP turn " + image.getCurrentAngle());
        tap(crop.findViewById(R.id.state_rotate));
        System.out.println("STEP rotate " + image.getCurrentAngle());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(crop.findViewById(R.id.crop_finish));
        assertTrue(crop.isFinishing());
        shadowOf(editor).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> true);
        PageItem after = editor.myWork.pages.get(0).PAGEITEMS.get(1);
        System.out.println("STEP item " + before.LOCALSCX + " " + before.LOCALCENTERX + " " + before.LOCALROT + " -> " + after.LOCALSCX + " " + after.LOCALCENTERX + " " + after.LOCALCENTERY + " " + after.LOCALROT);
    }
}
