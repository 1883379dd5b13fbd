/*
 * Robolectric tests for the crop screen reached from the normal editor. openCrop fills the editor
 * with four photos, taps the first page's photo slot, and waits until the crop view has a
 * drawable. gesture then feeds that view synthetic one- or two-finger touch sequences built by
 * event. Results are passed back by hand with receiveResult, from picker to crop and from crop to
 * editor, and the tests then check the page item the editor keeps.
 */
package cn.ixterix.main.crop;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.time.Duration;

import cn.ixterix.AppTest;
import cn.ixterix.R;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.crop.photo.CropPhotoActivity;
import cn.ixterix.main.crop.view.CoveredImageView;
import cn.ixterix.main.editor.normal.EditorNormalActivity;

import static cn.ixterix.main.editor.normal.EditorTest.fillPhotos;
import static cn.ixterix.main.editor.normal.EditorTest.openEditor;
import static cn.ixterix.main.editor.normal.EditorTest.photoSlot;
import static cn.ixterix.main.editor.normal.EditorTest.photos;
import static cn.ixterix.main.editor.normal.EditorTest.storageAllowed;
import static cn.ixterix.main.editor.normal.EditorTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CropTest extends AppTest {

    @Before
    public void freshStart() {
        storageAllowed();
    }

    /** The editor with its photos in place, and the crop screen opened by a tap on the first page's photo. */
    static EditorCropActivity openCrop(EditorNormalActivity editor) throws Exception {
        fillPhotos(editor, photos(4));
        tap(photoSlot(editor));
        EditorCropActivity crop = next(editor, EditorCropActivity.class);
        CoveredImageView image = crop.findViewById(R.id.cover_image_view);
        // The drawable is set some time after the screen starts, so scale and matrix are only read
        // once it exists.
        waitFor(() -> image.getDrawable() != null);
        return crop;
    }

    static float[] values(Matrix m) {
        float[] v = new float[9];
        // getValues fills all nine entries in row-major order; MTRANS_X picks out the horizontal
        // translation.
        m.getValues(v);
        return v;
    }

    /** Fingers on the photo: each step gives the positions (x, y pairs) of one or two fingers. */
    static void gesture(View view, float[]... steps) {
        long t = SystemClock.uptimeMillis();
        // The finger count comes from the first step at two floats per finger, and every later
        // step is read with the same count, so all steps must be at least that long.
        int n = steps[0].length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // ACTION_DOWN carries only the first finger. The second finger joins with
        // ACTION_POINTER_DOWN, whose pointer index 1 is shifted into the action bits.
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, props, steps[0], 1));
        if (n == 2) {
            view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, steps[0], 2));
        }
        for (int s = 1; s < steps.length; s++) {
            // Moves are spaced 30 ms apart. With four steps, moves land at t+30, t+60 and t+90,
            // and the lift comes at end = t+120.
            view.dispatchTouchEvent(event(t, t + s * 30, MotionEvent.ACTION_MOVE, props, steps[s], n));
        }
        long end = t + steps.length * 30;
        float[] last = steps[steps.length - 1];
        if (n == 2) {
            // The second finger is lifted first, so the final ACTION_UP carries just one pointer,
            // mirroring the way the gesture started.
            view.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), props, last, 2));
        }
        view.dispatchTouchEvent(event(t, end, MotionEvent.ACTION_UP, props, last, 1));
        // One second of main-looper time lets any work the view posts on release run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
        // The remaining arguments set meta and button state to 0, precision to 1, and device, edge
        // flags, source and flags to 0.
        return MotionEvent.obtain(down, time, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void thePhotoIsPinchedPannedResetTurnedAndTheItemTakesTheResult() throws Exception {
        EditorNormalActivity editor = openEditor(101);
        EditorCropActivity crop = openCrop(editor);
        CoveredImageView image = crop.findViewById(R.id.cover_image_view);
        float startScale = image.getCurrentScale();
        float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;

        // two fingers spread: the photo grows
        gesture(image, new float[]{cx, cy - 100, cx, cy + 100}, new float[]{cx, cy - 130, cx, cy + 130},
                new float[]{cx, cy - 160, cx, cy + 160}, new float[]{cx, cy - 190, cx, cy + 190});
        // The fingers move from 200 px apart to 380 px apart, a ratio of 1.9, so more than 1.3
        // times the starting scale is expected.
        assertTrue(image.getCurrentScale() > startScale * 1.3f);
        // one finger drags it 40 px to the right
        float x = values(image.mCurrentImageMatrix)[Matrix.MTRANS_X];
        gesture(image, new float[]{cx, cy}, new float[]{cx + 20, cy}, new float[]{cx + 40, cy});
        // The drag is 40 px, checked within 1 px.
        assertEquals(x + 40, values(image.mCurrentImageMatrix)[Matrix.MTRANS_X], 1);
        // reset: the photo covers the frame again, as it started
        tap(crop.findViewById(R.id.state_aspect_ratio));
        // state_aspect_ratio acts as a reset: it brings the scale back to what it was when the
        // screen opened.
        assertEquals(startScale, image.getCurrentScale(), 0.01f);
        // two fingers turn it 20 degrees back, the button turns it on to the next quarter: upright
        gesture(image, new float[]{cx - 50, cy, cx + 50, cy}, new float[]{cx - 49, cy + 9, cx + 49, cy - 9},
                new float[]{cx - 47, cy + 17, cx + 47, cy - 17});
        assertEquals(-20, image.getCurrentAngle(), 1);
        tap(crop.findViewById(R.id.state_rotate));
        // The rotate button moves on to the next multiple of 90 in the positive direction: -20
        // becomes 0 here, and 20 becomes 90 below.
        assertEquals(0, image.getCurrentAngle(), 1);
        // 20 degrees on, and the button turns it to the next quarter: 90
        gesture(image, new float[]{cx - 50, cy, cx + 50, cy}, new float[]{cx - 49, cy - 9, cx + 49, cy + 9},
                new float[]{cx - 47, cy - 17, cx + 47, cy + 17});
        assertEquals(20, image.getCurrentAngle(), 1);
        tap(crop.findViewById(R.id.state_rotate));
        assertEquals(90, image.getCurrentAngle(), 1);

        // finish: the page's item takes the turn, and is enlarged to cover its frame turned
        tap(crop.findViewById(R.id.crop_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The crop screen's result is handed to the editor by hand, under the crop screen's own
        // intent.
        shadowOf(editor).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> true);
        PageItem item = editor.myWork.pages.get(0).PAGEITEMS.get(1);
        assertEquals(90, item.LOCALROT, 1);
        // 0.3f * 4 / 3 is 0.4, so the item's scale must grow past that to cover its frame once
        // turned.
        assertTrue(item.LOCALSCX > 0.3f * 4 / 3);
    }

    @Test
    public void anotherPhotoIsSwappedIn() throws Exception {
        EditorNormalActivity editor = openEditor(101);
        EditorCropActivity crop = openCrop(editor);
        CoveredImageView image = crop.findViewById(R.id.cover_image_view);
        Object shown = image.getDrawable();
        // state_scale opens the photo picker rather than zooming.
        tap(crop.findViewById(R.id.state_scale));
        CropPhotoActivity pick = next(crop, CropPhotoActivity.class);
        GridView grid = pick.findViewById(R.id.asset_grid);
        waitFor(() -> grid.getChildCount() > 2);
        // the photos, newest pick first; the one in the slot is marked
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.item_select_shadow).getVisibility());
        tap(grid.getChildAt(2).findViewById(R.id.grid_item));
        // The picker's result goes back to the crop screen, and the view's drawable must then be
        // replaced.
        shadowOf(crop).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        waitFor(() -> image.getDrawable() != shown);

        tap(crop.findViewById(R.id.crop_finish));
        shadowOf(editor).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        waitFor(() -> true);
        assertEquals("IMG_2.jpg", new File(editor.myWork.pages.get(0).PAGEITEMS.get(1).PFILE).getName());
        // The swapped-in photo starts from a scale of 0.3 and carries none of the earlier crop.
        assertEquals(0.3f, editor.myWork.pages.get(0).PAGEITEMS.get(1).LOCALSCX, 0.01f);
        assertEquals(2, editor.photos.get(2).count);    // IMG_2 now fills two slots
        assertEquals(0, editor.photos.get(0).count);
    }
}
