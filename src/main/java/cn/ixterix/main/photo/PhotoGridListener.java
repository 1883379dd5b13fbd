/*
 * Callbacks carrying a grid item's position for select, click and issue events.
 */
package cn.ixterix.main.photo;

public interface PhotoGridListener {
    void onPhotoGridSelect(int position);
    void onPhotoGridClick(int position);
    void onPhotoGridIssue(int position);
}
