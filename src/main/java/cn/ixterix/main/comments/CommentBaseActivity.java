/*
 * Base screen for choosing photos for a comment. It holds the list of selected photos and keeps a
 * horizontal thumbnail strip, a counter and a next button in step with that list. It also asks for
 * upload credentials when the screen is created. Subclasses call initData once their layout is
 * set, then route grid taps through isSelected, selectPhoto and unselectPhoto. Each change
 * notifies the strip adapter and refreshes the counter through showInfo. onPhotoListChanged is the
 * hook subclasses override to redraw their own views after a strip removal.
 */
package cn.ixterix.main.comments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.SignOssData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.photo.AlbumLayoutManager;
import cn.ixterix.main.photo.PhotoListAdapter;
import cn.ixterix.main.photo.PhotoListListener;
import cn.ixterix.util.MD5Util;

import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentBaseActivity extends BaseActivity implements PhotoListListener{
    private static int FACE_DECTECT_SIZE = 800;
    /**
     * Upper limit checked by selectPhoto. It stays zero unless a subclass assigns it, and at zero
     * every selection is refused.
     */
    protected int photoCount; // 最多可选择的照片数量
    protected List<PhotoData> photos; //当前用户选择的照片
    protected int albumIndex; // 当前的相册index

    /**
     * Read by subclasses when they build an upload client. Nothing here changes it from zero.
     */
    protected int ossIndex = 0;
    /**
     * Set only when the token request returns. It stays null if there is no current user or no
     * reply arrives, so upload code has to check it for null.
     */
    protected OSSCredentialProvider credentialProvider;
    protected AsyncTask<Void, Void, Boolean> uploadTask; //上传文件时的async task
    protected AsyncTask albumTask; // 获取相册列表时的Asyntask
    /**
     * File names of photos uploaded so far, filled by a subclass's upload step.
     */
    protected List<String> uploadPhotos;

    protected PhotoListAdapter selectedAdapter;

    @Nullable
    @BindView(R.id.id_scroll_view)
    RecyclerView photoScrollView; //底部展示已选相片的view

    @Nullable
    @BindView(R.id.tvSelectNumber)
    TextView selectNumber;//已选xx张的textView
    @Nullable
    @BindView(R.id.btnNext)
    Button nextButton; // 下一个步骤的按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Missing extras fall back to the first album and an empty selection, so photos is
        // non-null after onCreate.
        albumIndex = intent.getIntExtra("album_index", 0);
        photos = (ArrayList<PhotoData>) intent.getSerializableExtra("photos");
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // Started here so the credentials can arrive in the background before the user uploads.
        getCredential();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the album loader to stop. A cancelled AsyncTask does not run onPostExecute.
        if (albumTask != null) {
            albumTask.cancel(true);
        }
    }

    @Override
    public void onPhotoListClick(PhotoData photoData) {
        // 从列表中删除
        unselectPhoto(photoData);
        onPhotoListChanged();
        showInfo();
    }

    protected void onPhotoListChanged(){
    }

    /**
     * Needs the views bound first. Without the strip view it returns early, and no strip adapter
     * is created.
     */
    protected void initData(){
        if (photoScrollView == null) {
            return;
        }
        ((SimpleItemAnimator)photoScrollView.getItemAnimator()).setSupportsChangeAnimations(false);
        photoScrollView.getItemAnimator().setChangeDuration(0);

        AlbumLayoutManager albumLayoutManager = new AlbumLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoScrollView.setLayoutManager(albumLayoutManager);
        // The adapter is given the photos list. Later edits to that list are followed only by
        // notify calls, never by a new adapter.
        selectedAdapter = new PhotoListAdapter(this, photos, this);

        photoScrollView.setAdapter(selectedAdapter);
        showInfo();
    }

    /**
     * Matches by file content, not by path. The MD5 is computed once and cached in photoData.md5,
     * and a missing file or failed hash counts as not selected. Selected entries whose md5 is
     * still null never match.
     */
    public boolean isSelected(PhotoData photoData){
        if (photoData.md5 == null) {
            File file = new File(photoData.path);
            if (!file.exists()) {
                return false;
            }
            photoData.md5 = MD5Util.fileMD5(photoData.path); //计算md5
            if (photoData.md5 == null) {
                return false;
            }
        }
        for (PhotoData photo: photos) {
            if (photoData.md5.equals(photo.md5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 从选择的照片里删除
     */
    protected void unselectPhoto(PhotoData photoData){
        // Matches by path and removes only the first hit. For example, with [a, b, c] and b
        // tapped, position becomes 1 and notifyItemRemoved(1) animates only that slot.
        int position = -1;
        for (int i = 0 ; i < photos.size(); i++) {
            PhotoData photo = photos.get(i);
            if (photo.path.equals(photoData.path)) {
                photos.remove(i);
                position = i;
                break;
            }
        }
        // If the photo was not in the list, position stays -1 and nothing is notified.
        if(photoScrollView != null && position >= 0) {
            selectedAdapter.notifyItemRemoved(position);
            showInfo();
        }

    }

    protected void selectPhoto(PhotoData photoData) {
        File file = new File(photoData.path);

        if (!file.exists()) { // 文件不存在
            showMessage("文件不存在，请选择其他照片");
            return;
        }
        // Rejects before adding. With photoCount 9 and 9 already chosen, the tenth photo is
        // refused with a message.
        if (photos.size() >= photoCount) {
            showMessage("照片已选满");
            return;
        }
        photos.add(photoData);
        if(photoScrollView != null){
            // The new item is at the end, so only the last index is announced, and the strip
            // scrolls toward it.
            selectedAdapter.notifyItemInserted(photos.size() - 1);
            photoScrollView.smoothScrollToPosition(photos.size());
            showInfo();
        }
    }

    
    /**
     * Requests temporary upload keys for the signed-in user. With no user it returns, and
     * credentialProvider stays null.
     */
    private void getCredential() {
        final UserData userData = getCurrentUser();
        if (userData == null) {
            return;
        }
        HttpParams httpParams = new HttpParams();
        httpParams.add("user_id", userData.user_id);
        httpParams.add("user_token", userData.user_token);

        sendRequest("/upload/token", httpParams, new DataListener<SignOssData>() {
            @Override
            public void onReceive(final SignOssData signOssData) {
                Date d = new Date();
                long temp = d.getTime() / 1000;

                // The provider builds its token from this one reply each time it is asked, so the
                // values are fixed when the reply arrives.
                credentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        OSSFederationToken ossFederationToken = new OSSFederationToken(signOssData.access_id, signOssData.access_key, signOssData.token, signOssData.time);
                        return ossFederationToken;
                    }
                };
            }
        });
    }


    protected void showInfo(){
        if (selectNumber == null || nextButton == null) {
            return;
        }
        // Shows the count with the number in red through HTML. With 3 photos the text reads 已选3张,
        // with the 3 highlighted.
        selectNumber.setText(Html.fromHtml(String.format(Locale.getDefault(), "已选<font color=\"#FF4243\">%d</font>张", photos.size())));

        // With nothing selected, the next button is greyed and set not clickable, so an empty
        // selection cannot be carried forward from it.
        if (photos.size() == 0) {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.photo_next_gray);
        } else {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.photo_next);
        }
    }

}
