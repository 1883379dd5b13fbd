/*
 * Lets the user pick photos from device albums for a comment and upload them. initData reads the
 * order, page data and photo limit from the intent, then loads albums in the background.
 * onGetAlbumList shows the current album with the newest photos first. One grid callback toggles
 * selection, and another opens CommentPreviewActivity, whose returned list replaces the selection.
 * A header arrow toggles an album dropdown over a mask. The submit button starts
 * UploadFileAsyTask, which uploads each photo under an MD5-based name and, on success, finishes
 * with result code 1000 and the uploaded names.
 */
package cn.ixterix.main.comments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.H5Data;
import cn.ixterix.data.OrderData;
import cn.ixterix.data.PhotoAlbumData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.main.common.LoadingDialog;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.photo.AlbumAsyncTack;
import cn.ixterix.main.photo.AlbumListAdapter;
import cn.ixterix.main.photo.AlbumListener;
import cn.ixterix.main.photo.ImageDialog;
import cn.ixterix.main.photo.PhotoGridListener;
import cn.ixterix.util.OssUtil;
import cn.ixterix.widget.CustomAnimation;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class CommentPhotoActivity extends CommentBaseActivity implements PhotoGridListener, AlbumListener {
    @BindView(R.id.tv_album_name)
    TextView tv_album_name;

    @BindView(R.id.asset_grid)
    GridView photoGridView; //列表的view

    @BindView(R.id.model_view)
    LinearLayout modelView;//相册列表的遮罩

    @BindView(R.id.tv_album_arrow)
    ImageView albumArrow;

    @BindView(R.id.album_gridview)
    ListView albumListView;

    /**
     * Redeclares the base field of the same name. Base-class methods read the base field, which
     * the parent binding fills, while this one is filled by this class's binding.
     */
    @Nullable
    @BindView(R.id.id_scroll_view)
    RecyclerView photoScrollView;

    private CommentPhotoAdapter photoAdapter; // 显示照片的Adapter

    private AlbumListAdapter albumListAdapter; // 相册列表的adapter
    private List<PhotoAlbumData> albumList; //相册列表数据
    /**
     * Loading dialog for the current upload. A new one is made on each submit, and it is dismissed
     * on success or failure.
     */
    private LoadingDialog dialog;
    protected H5Data h5Data;
    /**
     * When set, uploads go under the order's folder; otherwise they go under the user's folder
     * taken from h5Data.
     */
    protected OrderData.Orders order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initData because initData works with the views.
        setContentView(R.layout.activity_comment_photo);

        OverScrollDecoratorHelper.setUpOverScroll(photoGridView);
        initData();
    }

    @Override
    protected void initData(){
        // Base setup runs first and builds the selection strip and counter.
        super.initData();
        order = (OrderData.Orders) getIntent().getSerializableExtra("order");
        h5Data = (H5Data) getIntent().getSerializableExtra("h5Data");
        // Defaults to 0, which makes selectPhoto refuse every photo.
        photoCount = getIntent().getIntExtra("photoCount", 0);

        photoAdapter = new CommentPhotoAdapter(this, this);
        photoGridView.setAdapter(photoAdapter);

        albumListAdapter = new AlbumListAdapter(this, albumIndex);
        albumListView.setAdapter(albumListAdapter);
        // Choosing an album redraws the grid with that album's photos and closes the dropdown
        // through the toggle.
        albumListView.setOnItemClickListener((adapterView, view, i, l) -> {
            albumIndex = i;
            albumListAdapter.setAlbumIndex(i);
            resetAlbumPhotos();
            dismissDialog();
        });
        AlbumAsyncTack albumAsyncTack = new AlbumAsyncTack(this);
        albumAsyncTack.setListener(this);
        // Kept in albumTask so onDestroy can cancel it.
        albumTask = albumAsyncTack.execute();
        nextButton.setText("提交");
    }

    @Override
    public void onGetAlbumList(List<PhotoAlbumData> albumList) {
        this.albumList = albumList;
        // An index beyond the loaded albums, or an empty list, leaves the dropdown and grid
        // unfilled. For example, index 3 with two albums returns here.
        if (albumIndex >= albumList.size()) {
            return;
        }
        albumListAdapter.setAlbumList(albumList);

        resetAlbumPhotos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0 && data != null) {
            // Only result code 0, the value of RESULT_CANCELED, with data is accepted. The
            // returned list then replaces the selection, and both adapters redraw.
            photos = (ArrayList<PhotoData>) data.getSerializableExtra("photos");
            // The strip adapter is handed the new list, since photos now refers to a different
            // object.
            selectedAdapter.setSelectedPhotos(photos);
            selectedAdapter.notifyDataSetChanged();
            photoAdapter.notifyDataSetChanged();
            showInfo();
        }
    }

    @Override
    public void onPhotoGridSelect(int position) {
        // Position indexes the current album's photoList. resetAlbumPhotos sorted that list before
        // giving it to the grid, so the two orders agree.
        PhotoAlbumData albumData = albumList.get(albumIndex);
        PhotoData photoData = albumData.photoList.get(position);
        if (photoData == null) {
            return;
        }
        // In this toggle, isSelected compares by MD5, while unselectPhoto removes by path.
        if (!isSelected(photoData)) {
            selectPhoto(photoData);
        } else {
            unselectPhoto(photoData);
        }
    }

    @Override
    public void onPhotoGridIssue(int position) {
        ImageDialog imageDialog = new ImageDialog(this);
        imageDialog.showAtLocation(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        imageDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPhotoGridClick(int position) {
        // Passes the tapped position, the limit, the album and the current selection. Request code
        // 0 brings the answer back to onActivityResult.
        Intent intent = new Intent(this, CommentPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("photo_count", photoCount);
        bundle.putSerializable("album_index", albumIndex);
        bundle.putSerializable("photos", (Serializable) photos);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onPhotoListChanged() {
        // Redraws the grid so its selection marks follow removals made in the strip.
        photoAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_arrow)
    void albumNameClick() {
        // Opening shows the list and mask and turns the arrow to 180 degrees. Over 500 ms the list
        // fades in while dipping 30 pixels and returning.
        if(albumListView.getVisibility() == View.GONE) {//显示下拉菜单
            albumListView.setVisibility(View.VISIBLE);
            modelView.setVisibility(View.VISIBLE);
            CustomAnimation.setArrowRotate(albumArrow, 0, 180);
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator alpha = ObjectAnimator.ofFloat(albumListView, "alpha", 0, 1, 1, 1);
            ObjectAnimator pivotY = ObjectAnimator.ofFloat(albumListView, "translationY", 0, 30, 0, 0);
            set.playTogether(alpha, pivotY);
            set.setDuration(500).start();
        }else {//下拉列表消失
            CustomAnimation.setArrowRotate(albumArrow, 180, 360);
            // Closing slides the list up by its own height. It is set to GONE, along with the
            // mask, only when the animation ends, so it stays visible while moving.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -albumListView.getHeight());
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    albumListView.clearAnimation();
                    albumListView.setVisibility(View.GONE);
                    modelView.setVisibility(View.GONE);
                }
            });
            albumListView.startAnimation(animation);
        }
    }

    @OnClick(R.id.model_view)
    public void dismissDialog() {
        // The mask is shown only while the list is open, so toggling here closes it.
        albumNameClick();
    }

    public void resetAlbumPhotos() {
        // Sorts the album in place, newest first, then gives it to the grid adapter. The album
        // name and arrow are refreshed as well.
        PhotoAlbumData albumData = albumList.get(albumIndex);
        tv_album_name.setText(albumData.albumName);
        albumArrow.setVisibility(View.VISIBLE);
        Collections.sort(albumData.photoList, new YMComparator(true));
        photoAdapter.resetAlbumPhotos(albumData.photoList);
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * 按日期排序相册里的照片
     */
    private class YMComparator implements Comparator<PhotoData>{
        /**
         * With isDesc true, times 5 and 9 compare as 9 before 5, giving newest first. With false,
         * the oldest come first.
         */
        boolean isDesc = true;
        public YMComparator(boolean isDesc) {
            this.isDesc = isDesc;
        }
        @Override
        public int compare(PhotoData f1, PhotoData f2) {
            if (isDesc) {
                return f2.time.compareTo(f1.time);
            }
            return f1.time.compareTo(f2.time);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Optional
    @OnClick(R.id.btnNext)
    void onClickNext() {
        // A new loading dialog is made for each attempt, including retries started from the
        // failure dialog.
        dialog = new LoadingDialog(this, "上传中");
        dialog.show();
        uploadTask = new UploadFileAsyTask(this);
        uploadTask.execute();
    }

    //返回上一页，不提交
    @Override
    public void onClickBack() {
        // Returns the current selection with RESULT_OK without uploading anything.
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos",(Serializable) photos);
        Intent i = new Intent();
        i.putExtras(bundle);
        setResult(RESULT_OK, i);
        finish();
    }

    // 返回已上传的照片文件名
    @Override
    public void onBackPressed(){
        List<String> photos = new ArrayList<>();
        // Before any upload has started, back just closes with no result data. uploadPhotos is
        // created at the start of each upload, so after a failed attempt it holds the names
        // uploaded before the stop.
        if (uploadPhotos == null) {
            finish();
            return;
        }
        for (int i = 0; i < uploadPhotos.size(); i++) {
            photos.add(uploadPhotos.get(i));
        }

        // Also reached from the upload task on success, while the loading dialog is still showing.
        dialog.dismiss();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos",(Serializable) photos);
        bundle.putSerializable("h5Data",h5Data);
        intent.putExtras(bundle);
        // Result code 1000 carries the uploaded names together with the unchanged page data.
        setResult(1000, intent);
        finish();
    }

    /**
     * Static, with a weak reference, so a running upload does not keep a closed screen in memory.
     * doInBackground and onPostExecute return early once the activity is gone.
     */
    private static class UploadFileAsyTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<CommentPhotoActivity> activityReference;
        /**
         * Message shown in the failure dialog, set by whichever check fails.
         */
        private String errorMsg;

        UploadFileAsyTask(CommentPhotoActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            CommentPhotoActivity activity = activityReference.get();
            if (activity == null) {
                return false;
            }
            boolean success = false;
            try {
                // An IOException raised during uploadFiles ends the attempt with a generic
                // message.
                success = uploadFiles();
            } catch (IOException e) {
                e.printStackTrace();
                errorMsg = "无法上传照片到服务器，请稍后重试";
            }
            return success;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            CommentPhotoActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            activity.uploadTask = null;

            // A cancelled task or a finishing screen shows nothing further.
            if (isCancelled() || activity.isFinishing()) {
                return;
            }

            if (success) {
                System.out.print(activity.uploadPhotos.size());
                // Success reuses onBackPressed, which dismisses the loading dialog and returns the
                // uploaded names with result 1000.
                activity.onBackPressed();
            } else {
                activity.dialog.dismiss();
                // Failure dismisses the loading dialog and offers two actions. The first listener
                // opens the settings menu, and the second starts the whole upload again from the
                // first photo.
                final NormalDialog dialog = activity.showDialog("重试", "返回", "", false, errorMsg);
                dialog.setOnBtnClickL(() -> {
                            dialog.dismiss();
                            activity.gotoMenu("setting");
                        },
                        () -> {
                            dialog.dismiss();
                            activity.onClickNext();
                        });
            }
        }

        /**
         * 上传已经选择的文件列表
         */
        private boolean uploadFiles() throws IOException {
            CommentPhotoActivity activity = activityReference.get();
            // These credentials come from the token request made in the base onCreate.
            OSSCredentialProvider credentialProvider = activity.credentialProvider;
            if (credentialProvider == null) {
                errorMsg = "无法上传照片到服务器，请稍后重试";
                // onPostExecute then shows the retry dialog with this message.
                return false;
            }
            H5Data h5Data = activity.h5Data;
            int ossIndex = activity.ossIndex;
            OrderData.Orders order = activity.order;
            // Builds the client for the endpoint chosen by ossIndex, using the fetched
            // credentials.
            OSSClient client = new OSSClient(activity.getApplicationContext(), Const.OSS_ENDPOINT[ossIndex], credentialProvider);

            List<PhotoData> photos = activity.photos;
            if (photos == null) {
                errorMsg = "无法读取照片信息，请稍后重试";
                return false;
            }
            // Reset for each attempt so names from an earlier attempt are not carried over.
            activity.uploadPhotos = new ArrayList<>();
            for(PhotoData photo: photos) {
                File file = new File(photo.path);
                if (!file.exists()) {
                    errorMsg = "照片读取错误，请稍后重试";
                    return false;
                }
                // The suffix is the text after the last dot. The name is the file's MD5 plus the
                // lower-cased suffix, so the same picture gets the same key. For example, a.JPG
                // becomes <md5>.jpg, stored as order/42/<md5>.jpg for order 42. A path with no dot
                // makes the suffix the whole path.
                int pos = photo.path.lastIndexOf(".");
                String suffixName = photo.path.substring(pos + 1);
                String md5 = BinaryUtil.calculateMd5Str(photo.path);
                String fileName = md5 + "." + suffixName.toLowerCase();

                String objectKey;
                if (order == null) {
                    objectKey = String.format("user/%d/%s", h5Data.user_id, fileName);
                } else {
                    objectKey = String.format("order/%d/%s", order.order_id, fileName);
                }

                // Stops at the first failed upload. Files already sent stay uploaded, and their
                // names stay in uploadPhotos.
                if (OssUtil.uploadFile(client, photo.path, objectKey)) { //上传成功了
                    activity.uploadPhotos.add(fileName);
                } else {
                    errorMsg = "无法上传照片到服务器，请稍后重试";
                    return false;
                }
            }

            return true;
        }
    }
}
