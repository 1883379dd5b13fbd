/*
 * Wires AddressEditActivity to its layout, as ButterKnife bindings do. For each id it finds the
 * required view under source, casts it into the activity's field, keeps the view in a private
 * field and attaches a DebouncingOnClickListener that calls the activity's click method. The three
 * EditTexts also get a TextWatcher whose onTextChanged forwards to the activity's change handler.
 * unbind undoes all of this, nulls the activity fields and then calls the base unbind; a second
 * call throws.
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

public class AddressEditActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, and a null value marks the bindings as already cleared.
   */
  private AddressEditActivity target;

  /**
   * Each view is kept so unbind can detach its click listener later.
   */
  private View view2131755187;

  private View view2131755190;

  private View view2131755192;

  private View view2131755193;

  /**
   * The exact watcher instance is kept because removeTextChangedListener needs the same object
   * that was added.
   */
  private TextWatcher view2131755193TextWatcher;

  private View view2131755194;

  private TextWatcher view2131755194TextWatcher;

  private View view2131755195;

  private TextWatcher view2131755195TextWatcher;

  private View view2131755196;

  private View view2131755166;

  public AddressEditActivity_ViewBinding(AddressEditActivity target) {
    // Binds against the window's decor view, so each required id must exist somewhere in the
    // activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  public AddressEditActivity_ViewBinding(final AddressEditActivity target, View source) {
    // The base binding runs before any field of this class is set.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with the description text when the id is missing, so binding fails
    // fast on a layout without it.
    view = Utils.findRequiredView(source, R.id.address_save, "field 'addressSave' and method 'onClickAddressSave'");
    target.addressSave = Utils.castView(view, R.id.address_save, "field 'addressSave'", Button.class);
    view2131755187 = view;
    // Debouncing drops rapid repeat clicks, so a quick double tap calls onClickAddressSave only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddressSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_default, "field 'btnDefault' and method 'onClickChangeDefault'");
    target.btnDefault = Utils.castView(view, R.id.btn_default, "field 'btnDefault'", Button.class);
    view2131755190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickChangeDefault();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_address, "field 'tvAddress' and method 'onClickAddress'");
    target.tvAddress = Utils.castView(view, R.id.tv_address, "field 'tvAddress'", TextView.class);
    view2131755192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.edtOwnerName, "field 'edtOwnerName', method 'onOwnerClick', and method 'OnChangedOwnerName'");
    target.edtOwnerName = Utils.castView(view, R.id.edtOwnerName, "field 'edtOwnerName'", EditText.class);
    view2131755193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOwnerClick();
      }
    });
    // Only onTextChanged forwards. The activity binds the TEXT_CHANGED callback only, so the
    // before and after methods stay empty.
    view2131755193TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnChangedOwnerName(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755193TextWatcher);
    // The phone field is bound the same way as the owner field: click to edtPhoneNumberClick, text
    // to OnChangedPhone.
    view = Utils.findRequiredView(source, R.id.edtPhoneNumber, "field 'edtPhoneNumber', method 'edtPhoneNumberClick', and method 'OnChangedPhone'");
    target.edtPhoneNumber = Utils.castView(view, R.id.edtPhoneNumber, "field 'edtPhoneNumber'", EditText.class);
    view2131755194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edtPhoneNumberClick();
      }
    });
    view2131755194TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnChangedPhone(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755194TextWatcher);
    // The detail address field gets the same click and watcher pair.
    view = Utils.findRequiredView(source, R.id.et_detail_address, "field 'et_detail_address', method 'et_detail_addressClick', and method 'OnChangedAddress'");
    target.et_detail_address = Utils.castView(view, R.id.et_detail_address, "field 'et_detail_address'", EditText.class);
    view2131755195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.et_detail_addressClick();
      }
    });
    view2131755195TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.OnChangedAddress(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131755195TextWatcher);
    view = Utils.findRequiredView(source, R.id.addrDelLL, "field 'addrDelLL' and method 'onClickAddrDel'");
    target.addrDelLL = Utils.castView(view, R.id.addrDelLL, "field 'addrDelLL'", LinearLayout.class);
    view2131755196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAddrDel();
      }
    });
    // tvBack is bound for its click only; no activity field receives the view.
    view = Utils.findRequiredView(source, R.id.tvBack, "method 'onClickBack'");
    view2131755166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind() {
    AddressEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressSave = null;
    target.btnDefault = null;
    target.tvAddress = null;
    target.edtOwnerName = null;
    target.edtPhoneNumber = null;
    target.et_detail_address = null;
    target.addrDelLL = null;

    view2131755187.setOnClickListener(null);
    view2131755187 = null;
    view2131755190.setOnClickListener(null);
    view2131755190 = null;
    view2131755192.setOnClickListener(null);
    view2131755192 = null;
    // Both the click listener and the stored watcher must come off this field before the
    // references are dropped.
    view2131755193.setOnClickListener(null);
    ((TextView) view2131755193).removeTextChangedListener(view2131755193TextWatcher);
    view2131755193TextWatcher = null;
    view2131755193 = null;
    view2131755194.setOnClickListener(null);
    ((TextView) view2131755194).removeTextChangedListener(view2131755194TextWatcher);
    view2131755194TextWatcher = null;
    view2131755194 = null;
    view2131755195.setOnClickListener(null);
    ((TextView) view2131755195).removeTextChangedListener(view2131755195TextWatcher);
    view2131755195TextWatcher = null;
    view2131755195 = null;
    view2131755196.setOnClickListener(null);
    view2131755196 = null;
    view2131755166.setOnClickListener(null);
    view2131755166 = null;

    super.unbind();
  }
}
