/*
 * Callbacks for a text item changing at a position or being tapped on a page.
 */
package cn.ixterix.main.editor.listener;

import cn.ixterix.main.editor.widget.EditorItemText;

public interface EditorItemTextListener {
        void onTextChange(int pos);
        void onTextClick(int page, EditorItemText text);
    }
