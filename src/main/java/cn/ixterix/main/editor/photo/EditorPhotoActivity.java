/*
 * Photo print editor screen: shows the chosen photos in a grid with per-photo print counts and
 * offers add-photo, add-to-cart and buy-now actions, plus a back prompt. The work being edited
 * arrives as a sticky EventBus event. The photo list, cart-edit flag, worker pool and works id
 * come from the base editor activity. After the grid is built, the first photo is scaled to a
 * 400-pixel-wide thumbnail on a background thread and saved with the work, and photos returned
 * from the picker replace the list and rebuild the grid.
 */
package cn.ixterix.main.editor.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.exception.ImageException;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.editor.EditorBaseActivity;
import cn.ixterix.main.editor.listener.EditorActionBarListener;
import cn.ixterix.util.BitmapUtil;
import cn.ixterix.util.DirUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditorPhotoActivity extends EditorBaseActivity implements EditorActionBarListener {
    @BindView(R.id.list)
    GridView gridView;
    @BindView(R.id.btn_editor_add_cart)
    Button addCart;
    @BindView(R.id.v_bar_modal)//灰色的modal
    public View barModal;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read by index in onAttributeClick; nothing in this class assigns it.
     */
    protected List<AttributeData> attributes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_photo);
        // Registering before initData matters: a sticky MyWork already posted is delivered to
        // eventComing during registration on the main thread, so myWork is set when initData
        // checks it.
        EventBus.getDefault().register(this);
        OverScrollDecoratorHelper.setUpOverScroll(gridView);
        initData();
    }

    @Override
    protected void initData() {
        super.initData();
        // Without a work or a photo list the grid stays empty and no thumbnail is made.
        if (myWork != null && photos != null) {
            EditorPhotoAdapter adapter = new EditorPhotoAdapter(this, photos);
            gridView.setAdapter(adapter);
            // Editing an existing cart entry hides the add-to-cart button.
            if (cartEdit)
                addCart.setVisibility(View.GONE);
            tvTitle.setText(myWork.product.product_name);
            createThumbnail();
        }
    }

    /**
     * Sticky delivery lets a MyWork posted before this activity existed still reach it; each later
     * post replaces the field.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void eventComing(MyWork myWork) {
        this.myWork = myWork;
    }

    @OnClick(R.id.btn_editor_add_photo)
    void onClickAddPhoto() {
        addPhoto();
    }

    @OnClick(R.id.btn_editor_add_cart)
    void onClickAddCart() {
        // An empty or missing list stops here with a prompt instead of adding to the cart.
        if (photos == null || photos.size() == 0) {
            showMessage("请先选择照片");
            return;
        }
        addCart();
    }

    @OnClick(R.id.v_bar_modal)
    void modalViewOnClick() {
        barModal.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_editor_buy_now)
    void onClickBuyNow() {
        nextStep = GOTO_ORDER;
        buyNow();
    }

    /**
     * When editing a cart entry the base back handling runs directly. Otherwise a confirmation
     * dialog naming the product is shown, where one button only dismisses it and the other also
     * finishes the activity.
     */
    @Override
    public void onClickBack() {
        if (cartEdit) {
            super.onClickBack();
            return;
        }
        final NormalDialog dialog = showDialog(getResources().getString(R.string.yes), getResources().getString(R.string.no),
                getResources().getString(R.string.prompt), true, "是否取消" + (myWork != null ? myWork.product.product_name : "") + "?");
        dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
            dialog.dismiss();
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data replaces the photo list, whatever the request or result
        // code, and a new adapter is set so the grid shows the new list.
        if (data != null) {
            photos = (ArrayList<PhotoData>) data.getSerializableExtra("photos");
            EditorPhotoAdapter adapter = new EditorPhotoAdapter(this, photos);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Builds the work's cover thumbnail from the first photo only. The task is skipped when the
     * executor is missing or shut down.
     */
    private void createThumbnail() {
        Thread imageCreate = new Thread() {
            @Override
            public void run() {
                if (photos.size() == 0)
                    return;
                PhotoData photoData = photos.get(0);
                Bitmap bitmap = ImageLoader.getInstance().loadImageSync("file://" + photoData.path, Const.IMAGE_LOCAL);
                // A decode failure is reported to Bugly as a caught exception, and no thumbnail is
                // written.
                if (bitmap == null) {
                    CrashReport.postCatchedException(new ImageException("read image file error"));
                    return;
                }
                // Width is fixed at 400 and height keeps the aspect ratio with integer division: a
                // 1200×900 photo gives 900·400/1200 = 300, so a 400×300 thumbnail.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, bitmap.getHeight() * 400 / bitmap.getWidth());
                File dir = DirUtil.worksDir(worksID);
                if (!dir.exists())
                    dir.mkdirs();
                // Written as p0.jpg in the directory for this worksID, which is created if absent.
                File thumbnail = new File(dir, "p0.jpg");
                BitmapUtil.saveBitmap(bitmap, thumbnail);
            }
        };
        if (threadExecutor != null && !threadExecutor.isShutdown())
            threadExecutor.execute(imageCreate);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Picks the tapped sub-attribute when the group has sub-attributes, otherwise the group
     * itself. The work is updated only when the attribute id changes; editor type 2 then opens
     * photo picking, and the adapter hides per-photo counts for that type.
     */
    @Override
    public void onAttributeClick(int parentPosition, int childPosition) {
        barModal.setVisibility(View.GONE);
        AttributeData selectedAttribute = attributes.get(parentPosition).sub_attributes != null ? attributes.get(parentPosition).sub_attributes.get(childPosition) : attributes.get(parentPosition);
        if (selectedAttribute == null) return;
        if (selectedAttribute.attribute_id != myWork.attribute.attribute_id) {
            myWork.attribute = selectedAttribute;
            switch (selectedAttribute.editor_type) {
                case 2:
                    addPhoto();
                    break;
            }
        }
    }

    @Override
    public void onBuyClick() {
        nextStep = GOTO_ORDER;
        buyNow();
    }
}
