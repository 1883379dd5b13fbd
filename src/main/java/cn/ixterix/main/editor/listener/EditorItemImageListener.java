/*
 * Image item callbacks: all loaded, page changed, photo tapped, or photo dropped onto a page.
 */
package cn.ixterix.main.editor.listener;

import cn.ixterix.data.PhotoData;

public interface EditorItemImageListener {
        void onAllImageLoaded();
        void onPhotoChange(int curPage);
        void onPhotoClick(int page);

        void onPhotoDrop(int page, PhotoData photoData);
    }
