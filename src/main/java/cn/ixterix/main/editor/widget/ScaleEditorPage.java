/*
 * Shrinks pages as they move away from the centre: scale falls linearly from 1 at position 0 to
 * 0.9 at ±1 and stays 0.9 beyond that.
 */
package cn.ixterix.main.editor.widget;

import android.content.Context;
import android.view.View;

import cn.ixterix.main.editor.normal.EditorPageScrollPager;
import cn.ixterix.widget.CenterViewPager;

public class ScaleEditorPage implements CenterViewPager.PageTransformer {
    private float MAX_SCALE = 1f;
    private float MIN_SCALE = 0.9f;
    private float MIN_Alpha = 1f;

    public ScaleEditorPage(Context context, EditorPageScrollPager pageScrollPager){
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // At position 0.5, scale is 0.9 + 0.5 × 0.1 = 0.95. Alpha stays 1 because MIN_Alpha
            // equals MAX_SCALE. The translation of 2 × scale pixels nudges side pages toward the
            // centre.
            float scale = (MIN_SCALE + (1f - Math.abs(position)) * (MAX_SCALE - MIN_SCALE));
            float alpha = MIN_Alpha + (1 - Math.abs(position)) * (MAX_SCALE - MIN_Alpha);
            if (position > 0) {
                page.setTranslationX(-scale * 2);
            } else if (position < 0) {
                page.setTranslationX(scale * 2);
            }
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(alpha);
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_Alpha);
        }
    }
}
