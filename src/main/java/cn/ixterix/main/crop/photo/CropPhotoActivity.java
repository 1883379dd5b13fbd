/*
 * Shows the photos handed in through the intent in a grid, newest selection first, and hands the
 * list back as the activity result. The list is sorted on arrival and again whenever the album
 * screen returns a new one, and the adapter holds that same list, so grid positions index the
 * sorted order. A sticky MyWork event supplies the product details needed to add photos. Picking a
 * cell returns the list plus its position; back returns the list alone.
 */
package cn.ixterix.main.crop.photo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.crop.EditorCrop;
import cn.ixterix.main.crop.listener.CropPhotoListener;
import cn.ixterix.main.photo.AlbumPhotoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CropPhotoActivity extends BaseActivity implements CropPhotoListener {
    /**
     * Request code matched in onActivityResult to recognise the album screen's reply.
     */
    protected final static int REQ_ADD_PHOTO = 100;

    protected PageItem pageItem;
    private List<PhotoData> photos;
    protected MyWork myWork;
    @BindView(R.id.asset_grid)
    GridView photoGridView;
    private CropPhotoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        OverScrollDecoratorHelper.setUpOverScroll(photoGridView);

        Intent intent = getIntent();
        pageItem = (PageItem) intent.getSerializableExtra(EditorCrop.EXTRA_PAGE_ITEM);
        photos = (ArrayList<PhotoData>) getIntent().getSerializableExtra(EditorCrop.EXTRA_PHOTOS);
        // A missing extra yields an empty grid rather than a failure in the sort below.
        if (photos == null)
            photos = new ArrayList<>();
        Collections.sort(photos, dateComparator);

        // Registering delivers any MyWork already posted as sticky straight to eventComing, on the
        // main thread.
        EventBus.getDefault().register(this);
        mAdapter = new CropPhotoAdapter(this, this);
        mAdapter.setAlbumPhotos(photos);
        photoGridView.setAdapter(mAdapter);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventComing(MyWork work) {
        this.myWork = work;
    }

    //按选择时间降序排序
    private Comparator dateComparator = (o, o1) -> {
        PhotoData photo = (PhotoData) o;
        PhotoData photo1 = (PhotoData) o1;
        // Larger selectedTime sorts first: comparing 5 with 9 returns 1, so the photo at 9 comes
        // before the one at 5.
        if (photo.selectedTime < photo1.selectedTime) return 1;
        if (photo.selectedTime > photo1.selectedTime) return -1;
        return 0;
    };

    @Override
    public void onPhotoGridSelect(int position) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        // Position refers to the sorted list, so the whole list is sent with it for the caller to
        // resolve the chosen photo.
        bundle.putSerializable("photos", (ArrayList<PhotoData>) photos);
        bundle.putInt("position", position);
        in.putExtras(bundle);
        setResult(RESULT_OK, in);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, as when the album screen finishes without setting one, leaves the current
        // list untouched.
        if (requestCode == REQ_ADD_PHOTO) {
            if (data == null)
                return;
            photos = (ArrayList<PhotoData>) data.getSerializableExtra("photos");
            Collections.sort(photos, dateComparator);
            // The new list replaces the adapter's reference, and the adapter must then be told to
            // redraw.
            mAdapter.setAlbumPhotos(photos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @OnClick(R.id.tvBack)
    public void onClickBack() {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (ArrayList<PhotoData>) photos);
        in.putExtras(bundle);
        setResult(RESULT_OK, in);
        finish();
    }

    @OnClick(R.id.crop_add_photo_btn)
    void onClickAddPhoto() {
        // Product details come only from the sticky MyWork event; until it arrives there is
        // nothing to pass on, so the click does nothing.
        if (myWork == null)
            return;

        Intent in = new Intent(this, AlbumPhotoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (ArrayList<PhotoData>) photos);
        bundle.putSerializable("photo_count", myWork.photoCount);
        bundle.putSerializable("product", myWork.product);
        bundle.putSerializable("attribute", myWork.attribute);
        bundle.putSerializable("template", myWork.template);
        bundle.putBoolean("from_edit", true);
        in.putExtras(bundle);
        startActivityForResult(in, REQ_ADD_PHOTO);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears every sticky event on the default bus, not only MyWork.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
