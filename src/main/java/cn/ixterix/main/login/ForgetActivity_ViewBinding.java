/*
 * Connects ForgetActivity to its layout. The constructor looks up each required view, stores it in
 * the activity's package-private fields, adds text watchers to the password and mobile fields, and
 * adds debounced click listeners to the login, send-code and passTypell views. It keeps its own
 * reference to every view it listens on, so unbind can remove exactly those listeners, clear the
 * activity fields and then call the parent's unbind. unbind can succeed only once, because a
 * second call throws.
 */
package cn.ixterix.main.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class ForgetActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ForgetActivity target;

    /**
     * Each listened-to view is kept next to its watcher instance, because
     * removeTextChangedListener needs that same object.
     */
    private View view2131230942;
    private TextWatcher view2131230942TextWatcher;
    private View view2131230940;
    private TextWatcher view2131230940TextWatcher;
    private View view2131230803;
    private View view2131230801;
    private View view2131231262;

    /**
     * Uses the window's decor view as the root for the lookups. The layout must already be set,
     * because every lookup here is required.
     */
    public ForgetActivity_ViewBinding(ForgetActivity target) {
        this(target, target.getWindow().getDecorView());
        return;
    }

    public ForgetActivity_ViewBinding(ForgetActivity target, View source) {
        super( target, source );
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing. The description string only names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.edtPass, "field 'edtPass' and method 'onFocusChangePass'");
        target.edtPass = Utils.castView(view, R.id.edtPass, "field 'edtPass'", EditText.class);
        view2131230942 = view;
        // Only onTextChanged forwards, with the text and counts passed through unchanged, so the
        // activity handler runs on every keystroke.
        view2131230942TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onFocusChangePass(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131230942TextWatcher);
        target.edtCode = Utils.findRequiredViewAsType(source, R.id.edtCode, "field 'edtCode'", EditText.class);
        // passType is bound as a field only. The eye-toggle click is handled on the separate
        // passTypell view further down.
        target.passType = Utils.findRequiredViewAsType(source, R.id.passType, "field 'passType'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.edtMobile, "field 'edtMobile' and method 'onFocusChangeEdt'");
        target.edtMobile = Utils.castView(view, R.id.edtMobile, "field 'edtMobile'", EditText.class);
        view2131230940 = view;
        view2131230940TextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onFocusChangeEdt(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(view2131230940TextWatcher);
        // The view reference is stored before the listener is added, so unbind can later clear
        // this exact listener.
        view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onClickLogin'");
        target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
        view2131230803 = view;
        // A debouncing listener drops a second click that arrives before the first one has been
        // handled, so a double tap does not submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickLogin();
                return;
            }
        });
        // The click calls onClickUserCode, which sends the code request. The activity's countdown
        // uses the same button.
        view = Utils.findRequiredView(source, R.id.btnGetConfirmNumber, "field 'btnGetConfirmNumber' and method 'onClickUserCode'");
        target.btnGetConfirmNumber = Utils.castView(view, R.id.btnGetConfirmNumber, "field 'btnGetConfirmNumber'", Button.class);
        view2131230801 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickUserCode();
                return;
            }
        });

        // passTypell gets no activity field. Only its listener is attached, and the view is kept
        // so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.passTypell, "method 'onPassTypeClick'");
        view2131231262 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPassTypeClick();
                return;
            }
        });
        return;
    }

    /**
     * Clears this.target first, so a second unbind finds null and throws instead of touching views
     * that are already released.
     */
    @Override
    public void unbind() {
        ForgetActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Setting the activity's fields to null drops its references to views from the old layout.
        target.edtPass = null;
        target.edtCode = null;
        target.passType = null;
        target.edtMobile = null;
        target.btnLogin = null;
        target.btnGetConfirmNumber = null;

        ((TextView) view2131230942).removeTextChangedListener(view2131230942TextWatcher);
        view2131230942TextWatcher = null;
        view2131230942 = null;
        ((TextView) view2131230940).removeTextChangedListener(view2131230940TextWatcher);
        view2131230940TextWatcher = null;
        view2131230940 = null;
        // Removing the click listeners releases the anonymous listeners, which still reference the
        // activity.
        view2131230803.setOnClickListener(null);
        view2131230803 = null;
        view2131230801.setOnClickListener(null);
        view2131230801 = null;
        view2131231262.setOnClickListener(null);
        view2131231262 = null;
        // The parent unbind runs last, after this class has released everything it attached.
        super.unbind();
        return;
    }
}
