/*
 * Callbacks for a buy tap and a confirmed parent/sub attribute choice.
 */
package cn.ixterix.main.editor.listener;

public interface EditorActionBarListener {
        void onBuyClick();

        void onAttributeClick(int parentPos, int subPos);
    }
