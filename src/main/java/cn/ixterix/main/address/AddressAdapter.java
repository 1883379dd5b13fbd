/*
 * Supplies ListView rows for AddressActivity's address list, storing each row's ViewHolder in the
 * view's tag so recycled rows skip lookups. A null entry is drawn as the view2 layout on a grey
 * background. A real entry shows receiver, phone and a joined address line, a default badge when
 * type is 1, and an edit icon that calls back into the activity. setList only swaps the list
 * reference, so callers follow it with notifyDataSetChanged.
 */
package cn.ixterix.main.address;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.AddressData;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<AddressData> list;
    /**
     * Kept for the editAddress and setDefaultAddress callbacks.
     */
    private AddressActivity activity;//地址管理activity

    public AddressAdapter(AddressActivity addressActivity) {
        mInflater = LayoutInflater.from(addressActivity);
        list = new ArrayList<>();
        this.activity = addressActivity;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder row.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the address id, so it changes when entries are removed.
        return position;
    }

    class ViewHolder {
        TextView receiver;
        TextView phone;
        TextView address;
        ImageView ivAddrEdit;
        Button btnAddrDefault;
        LinearLayout view1;
        LinearLayout view2;
        LinearLayout itemAddress;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the row's own layout parameters from the XML root are
            // not applied.
            convertView = mInflater.inflate(R.layout.item_address_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AddressData data = list.get(position);
        // A null entry is the trailing placeholder that AddressActivity appends.
        if (data == null) {
            holder.view1.setVisibility(View.GONE);
            holder.view2.setVisibility(View.VISIBLE);
            holder.itemAddress.setBackgroundColor(Color.parseColor("#f4f4f4"));
        } else {
            holder.view1.setVisibility(View.VISIBLE);
            holder.view2.setVisibility(View.GONE);
            holder.itemAddress.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.receiver.setText(data.receiver);
            holder.phone.setText(data.phone);
            // Only a null district becomes empty text, so a missing district gives two spaces
            // between city and street, while a null province or city prints as "null".
            holder.address.setText(data.province + " " + data.city + " " + (data.district == null ? "" : data.district) + " " + data.address);
            // Both branches set the badge's visibility, because a recycled row may still show the
            // previous row's state.
            if(data.type==1){
                holder.btnAddrDefault.setVisibility(View.VISIBLE);
            } else {
                holder.btnAddrDefault.setVisibility(View.GONE);
            }

            // The lambda reads list.get(position) when clicked, so after setList it returns the
            // entry from the current list.
            holder.ivAddrEdit.setOnClickListener(v -> activity.editAddress(list.get(position)));
        }
        return convertView;
    }

    //调用handyprint系统服务修改到默认地址
    private void selectedClick(Integer position, ImageView img, TextView text) {
        // Constant states match only when both drawables come from the same resource, so the image
        // is switched and setDefaultAddress is called only when the radio image is not already the
        // selected one.
        Drawable unchoosed = img.getDrawable();
        Drawable choosed = mInflater.getContext().getResources().getDrawable(R.drawable.radio_selected);
        if (!unchoosed.getConstantState().equals(choosed.getConstantState())) {
            img.setImageDrawable(choosed);
            text.setText("默认地址");
            activity.setDefaultAddress(list.get(position));
        }
    }

    public void setList(List<AddressData> list) {
        // Keeps the caller's list itself rather than a copy, so AddressActivity's later edits to
        // userInfo.addresses show up here after notifyDataSetChanged.
        this.list = list;
    }
}
