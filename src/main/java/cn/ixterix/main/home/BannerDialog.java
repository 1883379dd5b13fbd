/*
 * Shows a banner's popup image in a full-screen dialog with a close button, and tapping the image
 * opens the banner's page in PageActivity. The constructor keeps the banner, onCreateView inflates
 * and binds the views and starts the image load, and setUiBeforShow wires the two click handlers
 * once those bound views exist.
 */
package cn.ixterix.main.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.BannerData;
import cn.ixterix.data.PageData;
import cn.ixterix.main.common.PageActivity;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerDialog extends BaseDialog<BannerDialog> {

    /**
     * Set by ButterKnife from R.id.dialog_image and R.id.dialog_close during onCreateView, and
     * null before then.
     */
    ImageView dialogImage;
    ImageView dialogClose;

    private BannerData banner;

    public BannerDialog(Context context, BannerData banner) {

        super(context);
        mContext = context;
        this.banner = banner;
        // Scales of 1.0 make the dialog span the full screen width and height.
        widthScale(1.0f);
        heightScale(1.0f);

    }

    @Override
    public View onCreateView() {

        @SuppressLint("InflateParams")
        View inflate = View.inflate(mContext, R.layout.dialog_home, null);
        // Must run before the image load below, which needs dialogImage to be set.
        ButterKnife.bind(this, inflate);
        inflate.setBackground(CornerUtils.cornerDrawable(Color.TRANSPARENT, dp2px(5)));

        // set image
        ImageLoader.getInstance().displayImage(this.banner.image_pop, dialogImage, Const.IMAGE_REMOTE);

        return inflate;

    }

    @Override
    public void setUiBeforShow() {
        dialogImage.setOnClickListener(v -> onClickBanner());
        dialogClose.setOnClickListener(v -> dismiss());
    }

    private void onClickBanner()
    {
        PageData data = new PageData();
        data.title = banner.title;
        data.url = banner.url;
        Intent intent = new Intent(getContext(), PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", data);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

}
