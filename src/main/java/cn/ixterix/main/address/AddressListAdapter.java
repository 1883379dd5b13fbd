/*
 * Shows saved delivery addresses as rows in a ListView. Each row gets the receiver, the phone and
 * a joined address line, plus an icon. getView reuses recycled rows through a tagged ViewHolder.
 * It picks the icon from two modes: if any item in the list is marked isSelected, the icon follows
 * isSelected; otherwise it follows whether the item is the default address (type 1). The list
 * starts empty and is replaced wholesale through setList.
 */
package cn.ixterix.main.address;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.AddressData;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private List<AddressData> list;

    public AddressListAdapter(AddressListActivity addressListActivity) {
        mInflater = LayoutInflater.from(addressListActivity);
        list = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // After setList(null), the adapter reports zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when the ListView has no recycled view to offer; recycled
        // rows carry their ViewHolder in the tag, so lookups are skipped.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_address_receiver, null);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        AddressData data = list.get(position);

        holder.receiver.setText(data.receiver);
        holder.phone.setText(data.phone);
        // A null district becomes an empty part, so province "P", city "C", district null and
        // address "X" give "P C  X" with a double space.
        holder.address.setText(data.province + " " + data.city + " " + (data.district == null ? "" : data.district) + " "+data.address);

        Drawable drawable2 = mInflater.getContext().getResources().getDrawable(R.drawable.address_selected);
        Drawable drawable = mInflater.getContext().getResources().getDrawable(R.drawable.address_no_selected);

        // Scans the whole list on every row bind; descIsChoice is true when at least one item has
        // isSelected set.
        boolean descIsChoice = false;
        for (int index = 0; index < list.size(); index++){
            if (list.get(index).isSelected == true) {
                descIsChoice = true;
            }
        }
        // In choice mode the icon marks only the isSelected item; otherwise the default address
        // (type 1) gets the selected icon.
        if (descIsChoice) {
            //说明是选择收件地址
            if (data.isSelected) {
                holder.addressImg.setImageDrawable(drawable2);
            } else {
                holder.addressImg.setImageDrawable(drawable);
            }
        } else {
            if (data.type == 1) {
                //默认地址显示选中图标
                holder.addressImg.setImageDrawable(drawable2);
            } else {
                holder.addressImg.setImageDrawable(drawable);
            }
        }

        //默认地址
        if (data.type == 1) {
            // This replaces the plain text set above, prefixing a coloured default-address marker
            // rendered through HTML.
            holder.address.setText(Html.fromHtml("<font color=\"#FF4243\"> [默认地址] </font>"+data.province + " " + data.city + " " + (data.district == null ? "" : data.district) + " "+data.address));
        }

        return convertView;
    }

    /**
     * The reference is stored as given, and the adapter is not notified here, so rows refresh only
     * after notifyDataSetChanged is called.
     */
    public void setList(List<AddressData> list) {
        this.list = list;
    }

    /**
     * ButterKnife.bind fills these fields through the generated
     * AddressListAdapter$ViewHolder_ViewBinding class.
     */
    class ViewHolder{

        TextView receiver;  //收货人

        TextView phone; //电话

        TextView address;

        ImageView addressImg;

        ViewHolder(View view){
            ButterKnife.bind(this, view);
        }

    }
}
