/*
 * A full-screen, cancelable dialog that hosts whatever view addView puts into its content area,
 * used here for the region picker. Tapping the surrounding container dismisses it; taps on the
 * content area do not.
 */
package cn.ixterix.main.address;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.ixterix.R;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class AddressDialog extends BaseDialog<AddressDialog> {

    LinearLayout dialogContent;
    RelativeLayout container;

    public AddressDialog(Context context) {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Scales of 1.0 make the dialog fill the window's width and height, so any tap outside the
        // content lands on the container.
        widthScale(1.0f);
        heightScale(1.0f);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_address, null);
        // Binding here sets dialogContent and container, so addView and setUiBeforShow need the
        // view to have been created first.
        ButterKnife.bind(this, inflate);
        inflate.setBackground(CornerUtils.cornerDrawable(Color.TRANSPARENT, dp2px(5.0f)));
        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Swallow clicks on the content so they don't reach the dismissing container
        dialogContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void addView(View virtualView){
        dialogContent.addView(virtualView);
    }

}
