/*
 * Dialog that inflates the image layout and binds its close control with Butter Knife. It sizes
 * itself by width and height scale factors of 0.804 and 0.8 and sits on a transparent background
 * with 5dp rounded corners.
 */
package cn.ixterix.main.photo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.R;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class ImageDialog extends BaseDialog<ImageDialog> {

    @BindView(R.id.dialog_close)
    RelativeLayout dialogClose;

    public ImageDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        widthScale(0.804f);
        heightScale(0.8f);
        View inflate = View.inflate(mContext, R.layout.dialog_image, null);
        ButterKnife.bind(this, inflate);
        inflate.setBackground(CornerUtils.cornerDrawable(Color.TRANSPARENT, dp2px(5)));
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // Wired here, after onCreateView has bound dialogClose; tapping it simply dismisses the
        // dialog.
        dialogClose.setOnClickListener(v -> {
            dismiss();
        });
    }
}
