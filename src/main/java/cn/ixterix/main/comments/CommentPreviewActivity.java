/*
 * Full-screen swipe viewer for comment photos, run in one of two modes chosen by the intent. With
 * an "images" JSON extra it shows that list of paths read-only, with the select control hidden.
 * Otherwise it loads the device albums through AlbumAsyncTack and pages through the album at
 * albumIndex, where a tick control toggles selection for the current page. pageChangeListener
 * keeps the title counter and the stored position in step with the pager, and back returns the
 * selection list to the caller.
 */
package cn.ixterix.main.comments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.PhotoAlbumData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.main.photo.AlbumAsyncTack;
import cn.ixterix.main.photo.AlbumListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentPreviewActivity extends CommentBaseActivity implements AlbumListener {

    @BindView(R.id.pp_image)
    ViewPager viewPager;
    @BindView(R.id.id_item_no_select)
    ImageView selectImage;

    private PhotoAlbumData albumData;
    private List<PhotoData> images;
    private CommentPreviewAdapter previewAdapter;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_preview);
        OverScrollDecoratorHelper.setUpOverScroll(viewPager);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        // The plain position extra is the start page only in album mode; in JSON mode it is
        // overwritten by the JSON's own position field.
        position = getIntent().getIntExtra("position", 0);
        photoCount = getIntent().getIntExtra("photo_count",0);

        String jsonStr=getIntent().getStringExtra("images");
        // An absent or empty images string falls through to the album load.
        if(jsonStr !=null && !jsonStr.isEmpty()) {
        	JSONArray array = null;
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				array = jsonObject.getJSONArray("images");
				position = jsonObject.getInt("position");
				images = new ArrayList<>();
				// Each array entry becomes a PhotoData with only its path set.
				for (int i = 0; i < array.length(); i++) {
					PhotoData data = new PhotoData();
					data.path = array.get(i).toString();
					images.add(data);
				}
				// Example: three paths with position 2 give the title 1/3 here; then
				// setCurrentItem(2) fires onPageSelected(2) through the listener added just
				// before, and the title becomes 3/3. With position 0 no event fires, so 1/3 stays.
				setTitleText("1/" + array.length());
				selectImage.setVisibility(View.GONE);
				previewAdapter = new CommentPreviewAdapter(this,images);
				viewPager.setAdapter(previewAdapter);
				viewPager.addOnPageChangeListener(pageChangeListener);
				viewPager.setCurrentItem(position);
			} catch (Exception e) {
			}
        } else {
        	AlbumAsyncTack album = new AlbumAsyncTack(this);
			album.setListener(this);
			albumTask = album.execute();
        }
    }

    @Override
    public void onGetAlbumList(List<PhotoAlbumData> albumList) {
    	// An empty album list leaves the pager with no adapter.
    	if (albumList.size() == 0) {
    		return;
		}
        albumData = albumList.get(albumIndex);
        previewAdapter = new CommentPreviewAdapter(this, albumData.photoList);
        viewPager.setAdapter(previewAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(position);
        // Already on the first page, setCurrentItem(0) reports no page change.
        pageChangeListener.onPageSelected(position);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        	// images is set only in JSON mode, so this branch has no selection icon to refresh.
        	if (images != null && images.size() > 0){
        		setTitleText((position + 1) + "/" + images.size());
				PhotoData photoData = images.get(position);
				if (photoData == null) {
					return;
				}
				CommentPreviewActivity.this.position = position;
			} else {
				setTitleText((position + 1) + "/" + albumData.photoList.size());

				PhotoData photoData = albumData.photoList.get(position);
				if (photoData == null) {
					return;
				}
				setRadioSelected(photoData);
				CommentPreviewActivity.this.position = position;
			}
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void setRadioSelected(PhotoData item) {
        if (isSelected(item)) {
            Drawable drawable = this.getResources().getDrawable(R.drawable.photo_selscted);
            selectImage.setImageDrawable(drawable);
        }
        else {
            Drawable drawable = this.getResources().getDrawable(R.drawable.photo_no_selscted);
            selectImage.setImageDrawable(drawable);
        }
    }

    @OnClick(R.id.id_item_no_selectRL)
    public void selectClick() {
        // albumData stays null in JSON mode, so the hidden tick cannot toggle anything there.
        if (albumData == null) {
            return;
        }

        final PhotoData photoData = albumData.photoList.get(position);
        if (!isSelected(photoData)) {
            selectPhoto(photoData);
        }
        else {
            unselectPhoto(photoData);
        }
        // Refreshed after the toggle so the icon shows the new state.
        setRadioSelected(photoData);
    }

    @Override
    public void onClickBack() {
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();
    	// Sends result code 0 with the selection list under "photos", whichever mode the screen
    	// ran in.
    	bundle.putSerializable("photos",(Serializable) photos);
    	intent.putExtras(bundle);
    	setResult(0, intent);
    	finish();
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
