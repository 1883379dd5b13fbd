/*
 * Static helpers that each start an ObjectAnimator property animation on a view right away. The
 * animators change the view's properties themselves, so the view keeps its end values. Only
 * startAlphaAnimation reports when it ends, through the given listener.
 */
package cn.ixterix.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import cn.ixterix.main.editor.listener.EditorAnimationListener;

/**
 * 常用动画。都用属性动画, 结束后视图保持终点状态(触摸区域也随之移动)。
 */
public class CustomAnimation {

    /**
     * Fixed rotation time in milliseconds.
     */
    private static final long ARROW_DURATION = 300;

    /**
     * 箭头旋转(角度)
     */
    public static void setArrowRotate(View view, float fromDegrees, float toDegrees) {
        // Rotation is in degrees, so going from 0 to 180 turns the arrow around.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", fromDegrees, toDegrees);
        animator.setDuration(ARROW_DURATION);
        animator.start();
    }

    /**
     * Y 方向平移(px)
     */
    public static void setTranslationY(Context context, View view, float fromY, float toY, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * 以中心缩放
     */
    public static void setScaleAnimation(Context context, View view, float fromX, float toX, float fromY, float toY, long duration) {
        AnimatorSet set = new AnimatorSet();
        // Both axes run in one set with the same duration and start together.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", fromX, toX),
                ObjectAnimator.ofFloat(view, "scaleY", fromY, toY));
        set.setDuration(duration);
        set.start();
    }

    /**
     * 透明度动画, 结束时调用 listener(可为 null)
     */
    public static void startAlphaAnimation(View view, float fromAlpha, float toAlpha, long duration, final EditorAnimationListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        animator.setDuration(duration);
        // onAnimationEnd also fires after a cancel, so a cancelled fade reaches the listener as a
        // finish.
        if (listener != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationFinish();
                }
            });
        }
        animator.start();
    }
}
