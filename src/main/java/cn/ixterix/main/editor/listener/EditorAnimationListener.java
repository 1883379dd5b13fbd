/*
 * Single callback reporting that an editor animation has finished.
 */
package cn.ixterix.main.editor.listener;

public interface EditorAnimationListener {
        void onAnimationFinish();
    }
