/*
 * Shows the privacy consent dialog with links to the user agreement and privacy pages and two
 * buttons that report to an OnDialogClickListener. showSavingConsent installs a listener in which
 * the disagree button only dismisses the dialog, while the consent button dismisses it and saves
 * the consent flag and version in PrefHelper. Each link opens PageActivity with a PageData object
 * describing the page.
 */
package cn.ixterix.main.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.PageData;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.util.PrefHelper;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class PrivacyDialog extends BaseDialog<PrivacyDialog> {

    private OnDialogClickListener onDialogClickListener;
    private Button btnDisagree;
    private Button btnConsent;
    private BaseActivity mActivity;

    /**
     * The context must be a BaseActivity, because the cast fails otherwise; that activity is used
     * to start the link pages.
     */
    public PrivacyDialog(Context context) {
        super(context);
        mActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_privacy, null);

        // Binding connects the three @OnClick link handlers. The buttons are then looked up
        // directly and given their listeners in initListener.
        ButterKnife.bind(this, view);
        this.btnDisagree = view.findViewById(R.id.btnDisagree);
        this.btnConsent = view.findViewById(R.id.btnConsent);
        initListener();

        // Gives the dialog a transparent background with 5 dp rounded corners.
        view.setBackground(CornerUtils.cornerDrawable(Color.TRANSPARENT, dp2px(5)));
        return view;
    }

    @OnClick(R.id.privacyAa)
    void onClickAgreement() {
        // Builds a page with no share data and shop_id 0, then opens it in PageActivity as the
        // serializable "page" extra.
        PageData d = new PageData();
        d.title = "用户协议";
        d.desc = "用户协议";
        d.url = "http://m.app.example/user/agreement";
        d.share_url = "";
        d.share_thumb = "";
        d.shop_id = 0;

        Intent intent = new Intent(mActivity, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", d);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * The privacyBa and privacyBb handlers open the same privacy page, so either view in the
     * layout leads there.
     */
    @OnClick(R.id.privacyBa)
    void onClickPrivacy() {
        PageData d = new PageData();
        d.title = "隐私协议";
        d.desc = "隐私协议";
        d.url = "http://m.app.example/user/privacy";
        d.share_url = "";
        d.share_thumb = "";
        d.shop_id = 0;

        Intent intent = new Intent(mActivity, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", d);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @OnClick(R.id.privacyBb)
    void onClickPrivacy2() {
        PageData d = new PageData();
        d.title = "隐私协议";
        d.desc = "隐私协议";
        d.url = "http://m.app.example/user/privacy";
        d.share_url = "";
        d.share_thumb = "";
        d.shop_id = 0;

        Intent intent = new Intent(mActivity, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", d);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    @Override
    public void setUiBeforShow() {

    }

    /**
     * The disagree button calls onSureClickListener and the consent button calls
     * onCancelClickListener; both do nothing when no listener is set.
     */
    private void initListener() {
        this.btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onSureClickListener();
                }
            }
        });
        this.btnConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDialogClickListener != null) {
                    onDialogClickListener.onCancelClickListener();
                }
            }
        });
    }

    /**
     * Shows the dialog on a login screen. Consent is saved with the app version it was given for;
     * declining only closes the dialog.
     */
    public void showSavingConsent(String version) {
        setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onSureClickListener() {
                dismiss();
            }

            @Override
            public void onCancelClickListener() {
                // Runs when the consent button is pressed: it stores "Privacy" as "1" together
                // with the version the consent was given for.
                dismiss();
                PrefHelper.save("Privacy", "1");
                PrefHelper.save("PrivacyVer", version);
            }
        });
        show();
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public interface OnDialogClickListener {

        void onSureClickListener();
        void onCancelClickListener();
    }
}
