/*
 * Shows the photos of one album in a three-column grid and lets the user pick photos by tapping or
 * by dragging across cells, with a drop-down list for switching album. Albums arrive from
 * AlbumAsyncTack through onGetAlbumList, which stores them and calls resetAlbumPhotos to sort the
 * chosen album newest first and hand that same list to the adapter, so adapter positions index
 * albumList.get(albumIndex).photoList directly. Taps and drags on the grid end in touchChooseImage
 * or in the adapter's callbacks, and each of these toggles a photo through onPhotoGridSelect and
 * the selection kept by the base class. The preview screen is started for a result, and a list it
 * returns replaces the selection.
 */
package cn.ixterix.main.photo;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.Gravity;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.PhotoAlbumData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.util.DateUtil;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.widget.CustomAnimation;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlbumPhotoActivity extends AlbumBaseActivity implements PhotoGridListener, AlbumListener {

    @BindView(R.id.tv_album_name)
    TextView tv_album_name;
    @BindView(R.id.asset_grid)
    AlbumPhotoGridView photoGridView;
    private List<PhotoAlbumData> albumList;
    @BindView(R.id.album_gridview)
    ListView albumListView;
    @BindView(R.id.model_view)
    LinearLayout modelView;
    @BindView(R.id.tv_album_arrow)
    ImageView albumArrow;
    private AlbumPhotoAdapter photoAdapter;
    private AlbumListAdapter albumListAdapter;
    /**
     * Grid positions already toggled during the current touch gesture, so dragging back and forth
     * over one cell toggles it only once; cleared on every down and up event.
     */
    public List<Integer> selectPics = new ArrayList<>();
    /**
     * Time of the last down event in milliseconds, used to tell a tap from a drag.
     */
    private long currentMS;
    /**
     * Offset of the latest move from the down point in pixels; a negative moveY means the finger
     * went up, since screen Y grows downward.
     */
    private float moveX = 0;
    private float moveY = 0;
    /**
     * Point where the current gesture started.
     */
    private float downX = 0;
    private float downY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo);
        // initData reads attribute without a null check, so the screen closes before setup when
        // either value is missing.
        if (product == null || attribute == null) {
            finish();
            return;
        }
        initData();
    }

    @Override
    protected void initData() {
        // Any exception below is reported with a fixed message and swallowed, which leaves the
        // rest of the setup undone.
        try {
            super.initData();
            photoGridView.setLayoutManager(new GridLayoutManager(this, 3));
            RecyclerView.ItemAnimator animator = photoGridView.getItemAnimator();
            // Without change animations, notifyItemChanged after a toggle rebinds the cell in
            // place instead of cross-fading it.
            if (animator instanceof DefaultItemAnimator) {
                ((DefaultItemAnimator) animator).setSupportsChangeAnimations(false);
            }
            //RecyclerView的尺寸不随Adapter内容变化,以提高性能
            photoGridView.setHasFixedSize(true);
            //设定缓存大小,可视化范围之前的item与当前item,这里缓存20个view
            //刷新列表时不会对其重绘，只有当其滑动不可见后才会进行重绘。它有一个大小默认为2的二级缓存池。
            photoGridView.setItemViewCacheSize(20);
            photoAdapter = new AlbumPhotoAdapter(this, this, null);
            // The adapter gets a product size only for editor type 1 with both sizes positive;
            // with a size set, it computes each photo's DPI after loading.
            if (attribute.editor_type == 1) {
                if (attribute.product_width > 0 && attribute.product_height > 0) {
                    photoAdapter.checkPhotoDPI(attribute.product_width, attribute.product_height);
                }
            }
            photoGridView.setAdapter(photoAdapter);
            // Turns raw touches into taps or drag-selection: a tap selects on release, and a drag
            // selects each cell the finger passes over once its direction qualifies.
            photoGridView.setmOnDispatchTouchListener(new AlbumPhotoGridView.OnDispatchTouchListener() {
                int MAX_CLICK_DURATION = 200; // 最长點擊時間
                int MAX_CLICK_DISTANCE = 5;  // 移動距離

                // isClick marks a gesture still counted as a tap; isDown marks that drag-selection
                // has started and stays set until the finger lifts, so later moves keep selecting
                // whatever their angle.
                boolean isClick = false, isDown = false;

                @Override
                public boolean onDispatchTouch(MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // 手指按下
                        case MotionEvent.ACTION_DOWN:
                            // 點選圖片起始座標點
                            downX = event.getX();
                            downY = event.getY();
                            currentMS = Calendar.getInstance().getTimeInMillis(); // 系统时间

                            selectPics.clear();
                            isClick = true;
                            break;
                        // 手指離開
                        case MotionEvent.ACTION_UP:
                            selectPics.clear();

                            isDown = false;
                            photoGridView.isScroll = false;
                            // A gesture that never left the tap limits selects the cell under the
                            // release point and is reported as consumed; every other path returns
                            // false.
                            if (isClick) {
                                touchChooseImage(event);
                                isClick = false;
                                return true;
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            moveX = event.getX() - downX;
                            moveY = event.getY() - downY;

                            long currentDelayTime = Calendar.getInstance().getTimeInMillis() - currentMS; //点击时间间隔
                            // Tap tolerance is half of DisplayUtil.dip2px(this, 80) on each axis;
                            // a move inside it within 200 ms still counts as a tap.
                            int offsetBig = DisplayUtil.dip2px(AlbumPhotoActivity.this, 80) / 2; //滑动偏差大
                            double result = Math.sqrt(moveX * moveX + moveY * moveY);
                            if (currentDelayTime < MAX_CLICK_DURATION && Math.abs(moveX) < offsetBig && Math.abs(moveY) < offsetBig) {
                                isClick = true;
                                return false;
                            }
                            isClick = false;
                            // asin gives -π/2..π/2 radians, and dividing by π and multiplying by
                            // 360 maps that to -180..180. For moveX 100 and moveY -20: result is
                            // about 101.98, asin(-0.196) is about -0.197, giving -23; straight up
                            // gives -180 and straight down 180.
                            int angle = Math.round((float) (Math.asin(moveY / result) / Math.PI * 360)); //当前角度

                            // An upward move starts selecting only with an angle above -30, so the
                            // -23 example selects while a steep upward move clears isScroll and
                            // lets the grid scroll, unless selection had already started.
                            if ((event.getY() < downY) && angle < 0) {
                                if (angle > -30 || isDown) {
                                    isDown = true;
                                    photoGridView.isScroll = true;
                                    touchChooseImage(event);
                                } else {
                                    photoGridView.isScroll = false;
                                }

                                Log.d("onTouchEvent-ACTION_UP", "角度:" + angle + ", 動作:上");
                            } else if ((event.getY() > downY) && angle > 45) {
                                photoGridView.isScroll = false;

                                if (isDown) {
                                    isDown = true;
                                    photoGridView.isScroll = true;
                                    touchChooseImage(event);
                                }
                                Log.d("onTouchEvent-ACTION_UP", "角度:" + angle + ", 動作:下");
                            } else if ((event.getX() < downX) && angle <= 45) {
                                Log.d("onTouchEvent-ACTION_UP", "角度:" + angle + ", 動作:左");
                                isDown = true;
                                photoGridView.isScroll = true;
                                touchChooseImage(event);
                            } else if ((event.getX() > downX) && angle <= 45) {
                                Log.d("onTouchEvent-ACTION_UP", "角度:" + angle + ", 動作:右");
                                isDown = true;
                                photoGridView.isScroll = true;
                                touchChooseImage(event);
                            }

                        // ACTION_MOVE falls through to here and leaves through the final return
                        // false.
                        default:
                            break;
                    }

                    return false;
                }
            });
            // Tapping an album row switches albumIndex, highlights the row, reloads the grid and
            // hides the list.
            albumListAdapter = new AlbumListAdapter(this, albumIndex);
            albumListView.setAdapter(albumListAdapter);
            albumListView.setOnItemClickListener((adapterView, view, i, l) -> {

                albumIndex = i;
                albumListAdapter.setAlbumIndex(i);

                resetAlbumPhotos();
                dismissDialog();
            });

            // Album loading runs in the background and ends in onGetAlbumList; the task is kept in
            // albumTask from the base class.
            AlbumAsyncTack albumAsyncTack = new AlbumAsyncTack(this);
            albumAsyncTack.setListener(this);
            albumTask = albumAsyncTack.execute();
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("album photo activity Attempt to read from field"));
        }
    }

    /**
     * Toggles the cell under the event point, at most once per gesture. The child's tag is its
     * adapter position, set in onBindViewHolder, and also its index into the current album's
     * photoList because the adapter shares that list. The product size is passed to the adapter on
     * every call, then selectedPic calls back into onPhotoGridSelect and rebinds that cell. Points
     * over no child are ignored, and any exception is reported and swallowed.
     */
    private void touchChooseImage(MotionEvent event) {
        try {
            View childUnder = photoGridView.findChildViewUnder(event.getX(), event.getY());
            if (null == childUnder) {
                return;
            }
            if (!selectPics.contains(childUnder.getTag())) {
                Log.d("tag", " getId=" + childUnder.getTag());

                Integer child_tag = (Integer) childUnder.getTag();

                selectPics.add(child_tag);
                photoAdapter.checkPhotoDPI(attribute.product_width, attribute.product_height);
                photoAdapter.selectedPic(null, albumList.get(albumIndex).photoList.get(child_tag), child_tag);
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("touchChooseImage" + e.toString()));
        }


    }

    /**
     * Orders photos by their time field, newest first when isDesc is true and oldest first
     * otherwise.
     */
    private class YMComparator implements Comparator<PhotoData> {// 实现接口
        boolean isDesc = true;

        public YMComparator(boolean isDesc) {
            this.isDesc = isDesc;
        }

        @Override
        public int compare(PhotoData o1, PhotoData o2) {// 实现接口中的方法
            if (isDesc)
                return o2.time.compareTo(o1.time);
            else
                return o1.time.compareTo(o2.time);
        }
    }

    @Override
    public void onGetAlbumList(List<PhotoAlbumData> resultAlbumList) {
        // The list is kept even when albumIndex is out of range, but then the album list and grid
        // are not refreshed.
        this.albumList = resultAlbumList;

        if (albumIndex >= resultAlbumList.size()) {
            return;
        }

        albumListAdapter.setAlbumList(resultAlbumList);
        resetAlbumPhotos();
    }

    @Override
    public void onClickBack() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photos);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 equals RESULT_CANCELED; only then, with data present, the list
        // returned under photos replaces the selection and the grid, the selected strip and the
        // info are refreshed. The request code is not checked.
        if (resultCode == 0 && data != null) {
            photos = (ArrayList<PhotoData>) data.getSerializableExtra("photos");

            selectedAdapter.setSelectedPhotos(photos);
            selectedAdapter.notifyDataSetChanged();
            photoAdapter.notifyDataSetChanged();
            showInfo();
        }
    }

    @Override
    public void onPhotoGridSelect(int pos) {
        PhotoData photo = albumList.get(albumIndex).photoList.get(pos);
        photo.selectedTime = DateUtil.getSecondTimestamp(new Date());

        if (photo == null) {
            return;
        }
        if (!isSelected(photo)) {
            selectPhoto(photo);
        } else {
            unselectPhoto(photo);
        }
    }

    @Override
    public void onPhotoGridIssue(int pos) {
        // The grid's tap toggled the photo as well; toggling back keeps the selection, as in
        // onPhotoGridClick.
        onPhotoGridSelect(pos);
        ImageDialog imageDialog = new ImageDialog(this);
        imageDialog.showAtLocation(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        imageDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onPhotoGridClick(int pos) {
        onPhotoGridSelect(pos);

        Intent it = new Intent(this, AlbumPreviewActivity.class);
        Bundle bl = new Bundle();
        bl.putInt("position", pos);
        bl.putInt("photo_count", photoCount);
        bl.putSerializable("album_index", albumIndex);
        bl.putSerializable("photos", (Serializable) photos);
        bl.putSerializable("product", product);
        bl.putSerializable("template", template);
        bl.putSerializable("attribute", attribute);
        it.putExtras(bl);
        startActivityForResult(it, 0);
    }

    @Override
    protected void onPhotoListChanged() {
        photoAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.tv_arrow)
    void albumNameClick() {
        if (albumListView.getVisibility() == View.GONE) {
            albumListView.setVisibility(View.VISIBLE);
            modelView.setVisibility(View.VISIBLE);
            CustomAnimation.setArrowRotate(albumArrow, 0f, 180f);
            //组合动画
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator albumViewAnim1 = ObjectAnimator.ofFloat(albumListView, "alpha", 0f, 1f, 1f, 1f);//透明度动画
            ObjectAnimator albumViewAnim2 = ObjectAnimator.ofFloat(albumListView, "translationY", 0f, 30f, 0f, 0f);   //Y轴位移反弹动画
            set.playTogether(albumViewAnim1, albumViewAnim2);
            set.setDuration(500).start();
        } else {

            CustomAnimation.setArrowRotate(albumArrow, 180f, 360f);
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -albumListView.getHeight());
            translateAnimation.setDuration(500);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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

            albumListView.startAnimation(translateAnimation);
        }
    }

    /**
     * Only toggles, so it closes the list only while the list is open; both callers, an album row
     * click and a click on modelView, can occur only while the list is shown.
     */
    public void dismissDialog() {
        albumNameClick();
    }

    /**
     * Needs albumList loaded and albumIndex in range. Sorting happens in place on the album's own
     * list, which the adapter then shares, so grid positions and photoList indices stay equal.
     */
    public void resetAlbumPhotos() {
        PhotoAlbumData album = albumList.get(albumIndex);
        tv_album_name.setText(album.albumName);
        albumArrow.setVisibility(View.VISIBLE);

        Collections.sort(album.photoList, new AlbumPhotoActivity.YMComparator(true));

        photoAdapter.resetAlbumPhotos(album.photoList);
        photoAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
