/*
 * Shows a rounded dialog whose buttons and warning text are bound by ButterKnife. When at least
 * three message strings are given, the first three are joined and rendered as HTML in the warning
 * text. The two buttons are public fields, so click handlers are attached by whoever creates the
 * dialog.
 */
package cn.ixterix.main.editor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.List;

/**
 * 定制 弹窗
 */

public class FinishDialog extends BaseDialog<FinishDialog> {

    public Button btnFinish;
    public Button btnEdit;
    public TextView mWraningText;
    private List<String> messageList;

    public FinishDialog(Context context, List<String> messages) {
        super(context);
        messageList = messages;
    }

    @Override
    public void setUiBeforShow() {
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.dialog_finish, null);
        // Binding must happen before mWraningText is used below, or the field is still null.
        ButterKnife.bind(this, inflate);
        inflate.setBackground(CornerUtils.cornerDrawable(Color.TRANSPARENT, dp2px(5)));
        // With fewer than three messages the layout's own text stays; entries after the third are
        // ignored.
        if (messageList != null && messageList.size() > 2) {
            String message = messageList.get(0) + messageList.get(1) + messageList.get(2);
            mWraningText.setText(Html.fromHtml(message));
        }
        return inflate;
    }

}
