/*
 * Butter Knife binding for the picker's list-row holder. It assigns the row's title TextView to
 * mTitle or throws if the view is absent. unbind nulls the field and throws if called twice.
 */
package cn.ixterix.main.address;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class AddressPickerView$AddressAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AddressPickerView.AddressAdapter.ViewHolder target;

    public AddressPickerView$AddressAdapter$ViewHolder_ViewBinding(
            AddressPickerView.AddressAdapter.ViewHolder target,
            View source) {
        this.target = target;

        // The same lookup runs once per row created by AddressAdapter.onCreateViewHolder.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        AddressPickerView.AddressAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
    }
}
