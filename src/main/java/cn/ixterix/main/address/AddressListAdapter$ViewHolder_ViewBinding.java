/*
 * Butter Knife binding for the row holder of AddressListAdapter. The constructor looks up four
 * views in an inflated row by id and assigns them to the holder's fields. It fails if any view is
 * missing or has the wrong type. unbind clears those fields again and can run only once.
 */
package cn.ixterix.main.address;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class AddressListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AddressListAdapter.ViewHolder target;

    public AddressListAdapter$ViewHolder_ViewBinding(AddressListAdapter.ViewHolder target, View source) {
        this.target = target;

        // The quoted field name is used only in the exception message when the lookup fails.
        target.receiver = Utils.findRequiredViewAsType(source, R.id.list_receiver, "field 'receiver'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.list_phone, "field 'phone'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.list_address, "field 'address'", TextView.class);
        target.addressImg = Utils.findRequiredViewAsType(source, R.id.address_default_img, "field 'addressImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        AddressListAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.receiver = null;
        target.phone = null;
        target.address = null;
        target.addressImg = null;
    }
}
