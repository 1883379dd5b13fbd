/*
 * Callback that hands a list of photo albums to its implementer.
 */
package cn.ixterix.main.photo;

import cn.ixterix.data.PhotoAlbumData;

import java.util.List;

public interface AlbumListener {
    void onGetAlbumList(List<PhotoAlbumData> albumList);
}
