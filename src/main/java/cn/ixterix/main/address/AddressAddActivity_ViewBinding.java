/*
 * Connects AddressAddActivity's view fields and handler methods to the views of its layout and
 * detaches them again. The constructor finds each required view by id, stores it in the target's
 * field and attaches a debounced click listener. The three text fields also get a TextWatcher that
 * forwards onTextChanged. The binding keeps its own reference to each view and watcher so unbind
 * can remove exactly those listeners. unbind may run once: it nulls the target's fields, detaches
 * everything, then releases the base binding.
 */
package cn.ixterix.main.address;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity_ViewBinding;

public class AddressAddActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null in unbind; a null value marks the binding as already released.
   */
  private AddressAddActivity target;

  /**
   * The view fields hold the bound views, and the TextWatcher fields hold the watchers added to
   * them, so that unbind can detach them.
   */
  private View view2131230761;

  private View view2131230809;

  private View view2131231514;

  private View view2131230941;

  private TextWatcher view2131230941TextWatcher;

  private View view2131230943;

  private TextWatcher view2131230943TextWatcher;

  private View view2131230951;

  private TextWatcher view2131230951TextWatcher;

  private View view2131230754;

  private View view2131231472;

  /**
   * Uses the window's decor view as the search root, so ids are looked up across the whole
   * activity window.
   */
  public AddressAddActivity_ViewBinding(AddressAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddressAddActivity_ViewBinding(final AddressAddActivity target, View source) {
    // The base binding is set up first, before this class's own views.
    super(target, source);

    this.target = target;

    View view;
    TextWatcher watcher;
    // findRequiredView throws IllegalStateException with this description when the id is missing
    // from the layout, and castView does the same when the view is not the expected type.
    view = Utils.findRequiredView(source, R.id.address_save, "field 'addressSave' and method 'onClickAddressSave'");
    target.addressSave = Utils.castView(view, R.id.address_save, "field 'addressSave'", Button.class);
    view2131230761 = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted on the main
    // thread, so a rapid double tap on save calls onClickAddressSave once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddressSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_default, "field 'btnDefault' and method 'onClickChangeDefault'");
    target.btnDefault = Utils.castView(view, R.id.btn_default, "field 'btnDefault'", Button.class);
    view2131230809 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeDefault();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onClickAddress'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    view2131231514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.edtOwnerName, "field 'edtOwnerName', method 'onOwnerClick', and method 'OnChangedOwnerName'");
    target.edtOwnerName = Utils.castView(view, R.id.edtOwnerName, "field 'edtOwnerName'", EditText.class);
    view2131230941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerClick();
      }
    });
    // Only onTextChanged is forwarded, so every edit in the name field re-runs saveBtnStatus
    // through OnChangedOwnerName; the other two callbacks do nothing.
    watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnChangedOwnerName(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    // This same watcher instance is kept so unbind can remove it.
    view2131230941TextWatcher = watcher;
    ((TextView) view).addTextChangedListener(watcher);
    view = Utils.findRequiredView(source, R.id.edtPhoneNumber, "field 'edtPhoneNumber', method 'edtPhoneNumberClick', and method 'OnChangedPhone'");
    target.edtPhoneNumber = Utils.castView(view, R.id.edtPhoneNumber, "field 'edtPhoneNumber'", EditText.class);
    view2131230943 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edtPhoneNumberClick();
      }
    });
    watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnChangedPhone(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    view2131230943TextWatcher = watcher;
    ((TextView) view).addTextChangedListener(watcher);
    view = Utils.findRequiredView(source, R.id.et_detail_address, "field 'et_detail_address', method 'et_detail_addressClick', and method 'OnChangedAddress'");
    target.et_detail_address = Utils.castView(view, R.id.et_detail_address, "field 'et_detail_address'", EditText.class);
    view2131230951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.et_detail_addressClick();
      }
    });
    watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnChangedAddress(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    view2131230951TextWatcher = watcher;
    ((TextView) view).addTextChangedListener(watcher);
    view = Utils.findRequiredView(source, R.id.addrDelLL, "field 'addrDelLL' and method 'onClickAddrDel'");
    target.addrDelLL = Utils.castView(view, R.id.addrDelLL, "field 'addrDelLL'", LinearLayout.class);
    view2131230754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddrDel();
      }
    });
    // tvBack has no field on the target, only a click handler, so unbind just clears its listener.
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClickBack'");
    view2131231472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  /**
   * A second call throws, because the first call set target to null.
   */
  @Override
  public void unbind() {
    AddressAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Target fields are nulled first. Then each stored view loses its click listener, and each
    // text field also loses its watcher.
    target.addressSave = null;
    target.btnDefault = null;
    target.tvAddress = null;
    target.edtOwnerName = null;
    target.edtPhoneNumber = null;
    target.et_detail_address = null;
    target.addrDelLL = null;

    view2131230761.setOnClickListener(null);
    view2131230761 = null;
    view2131230809.setOnClickListener(null);
    view2131230809 = null;
    view2131231514.setOnClickListener(null);
    view2131231514 = null;
    view2131230941.setOnClickListener(null);
    ((TextView) view2131230941).removeTextChangedListener(view2131230941TextWatcher);
    view2131230941TextWatcher = null;
    view2131230941 = null;
    view2131230943.setOnClickListener(null);
    ((TextView) view2131230943).removeTextChangedListener(view2131230943TextWatcher);
    view2131230943TextWatcher = null;
    view2131230943 = null;
    view2131230951.setOnClickListener(null);
    ((TextView) view2131230951).removeTextChangedListener(view2131230951TextWatcher);
    view2131230951TextWatcher = null;
    view2131230951 = null;
    view2131230754.setOnClickListener(null);
    view2131230754 = null;
    view2131231472.setOnClickListener(null);
    view2131231472 = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
