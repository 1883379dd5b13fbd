/*
 * Full-screen pager preview of one album's photos that lets the user toggle each photo's
 * selection. initData reads the starting position from the intent and starts an album-loading
 * task. When its results arrive, onGetAlbumList takes the album at albumIndex, fills the pager,
 * jumps to the start page and updates the title and selection icon. The page listener keeps
 * position current, so the select button acts on the visible photo. Going back returns the
 * selection to the caller.
 */
package cn.ixterix.main.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.PhotoAlbumData;
import cn.ixterix.data.PhotoData;

import java.io.Serializable;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class AlbumPreviewActivity extends AlbumBaseActivity implements AlbumListener {

    @BindView(R.id.pp_image)
    ViewPager viewPager;
    @BindView(R.id.id_item_no_select)
    ImageView selectImage;

    private PhotoAlbumData albumData;
    private int position;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override public void onPageSelected(int position) {
            // The title is one-based: page index 2 of a 10-photo album shows "3/10".
            setTitleText((position + 1) + "/" + albumData.photoList.size());
            PhotoData data = albumData.photoList.get(position);
            // A null entry still updates the title but leaves position and the icon unchanged.
            if (data == null) {
                return;
            }
            setRadioSelected(data);
            AlbumPreviewActivity.this.position = position;
        }

        @Override public void onPageScrolled(int arg0,float arg1,int arg2) {
        }

        @Override public void onPageScrollStateChanged(int arg0) {
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
        // Adds over-scroll bounce at the pager's edges before any data arrives.
        OverScrollDecoratorHelper.setUpOverScroll(viewPager);

        initData();
    }

    @Override protected void initData() {
        super.initData();
        // Defaults to the first page when the caller passed no position.
        position = getIntent().getIntExtra("position", 0);

        AlbumAsyncTack albumAsyncTack = new AlbumAsyncTack(this);
        albumAsyncTack.setListener(this);
        albumTask = albumAsyncTack.execute();
    }

    @Override public void onGetAlbumList(List<PhotoAlbumData> results) {
        // An empty result leaves albumData null, so selectClick returns early and the pager has no
        // adapter.
        if (results.size() == 0) {
            return;
        }

        albumData = results.get(albumIndex);
        AlbumPreviewAdapter adapter = new AlbumPreviewAdapter(this, albumData.photoList);

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(position);
        // Already on the first page, setCurrentItem(0) reports no page change.
        pageChangeListener.onPageSelected(position);
    }

    /**
     * Swaps the check icon to match the photo's current selection state.
     */
    private void setRadioSelected(PhotoData photo) {
        Drawable drawable;
        if (isSelected(photo)) {
            drawable = getResources().getDrawable(R.drawable.photo_selscted);
            selectImage.setImageDrawable(drawable);
        } else {
            drawable = getResources().getDrawable(R.drawable.photo_no_selscted);
            selectImage.setImageDrawable(drawable);
        }
    }

    @OnClick(R.id.id_item_no_selectRL)
    public void selectClick() {
        if (albumData == null) {
            return;
        }
        // Acts on the page last reported by the page listener, toggles its selection, then
        // refreshes the icon to the new state.
        PhotoData photo = albumData.photoList.get(position);
        if (!isSelected(photo)) {
            selectPhoto(photo);
        } else {
            unselectPhoto(photo);
        }
        setRadioSelected(photo);
    }

    @Override public void onClickBack() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", (Serializable) photos);
        intent.putExtras(bundle);
        // Sent as RESULT_CANCELED, but with the current selection attached under "photos".
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override protected void onResume() {
        super.onResume();
    }
}
