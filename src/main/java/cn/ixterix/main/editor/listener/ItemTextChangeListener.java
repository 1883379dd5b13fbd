/*
 * Reports a text change at a position together with the isVerticalOutside flag.
 */
package cn.ixterix.main.editor.listener;

public interface ItemTextChangeListener {
        void textOnChange(int pos, boolean isVerticalOutside);
    }
