/*
 * Callback that receives the photo whose thumbnail was tapped in the photo list.
 */
package cn.ixterix.main.photo;

import cn.ixterix.data.PhotoData;

public interface PhotoListListener {

    void onPhotoListClick(PhotoData photo);
}
