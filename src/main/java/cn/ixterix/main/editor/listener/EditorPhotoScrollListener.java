/*
 * Callbacks to replace a photo with a given one, or to add one.
 */
package cn.ixterix.main.editor.listener;

import cn.ixterix.data.PhotoData;

public interface EditorPhotoScrollListener {
        void onPhotoReplace(PhotoData photo);
        void onPhotoAdd();
    }
