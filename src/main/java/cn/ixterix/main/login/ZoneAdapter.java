/*
 * Fills a list of zones from the given list, which is kept as passed rather than copied: getView
 * inflates item_zone only when no recycled row is offered, keeps its two text views in a
 * ViewHolder stored as the row's tag, then writes the zone's name and code.
 */
package cn.ixterix.main.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixterix.R;
import cn.ixterix.data.ZoneData;

import java.util.List;

/**
 * 国家和地区列表: one row per zone with its name and its code shown as "+code".
 */
public class ZoneAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ZoneData> list;

    public ZoneAdapter(Context context, List<ZoneData> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zone, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder, so findViewById runs once per row
            // view, not once per bind.
            holder = (ViewHolder) convertView.getTag();
        }

        ZoneData zone = list.get(position);
        holder.name.setText(zone.country_name);
        // A country_code of 44, for example, shows as "+44".
        holder.code.setText("+" + zone.country_code);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView code;

        ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_zone_name);
            code = (TextView) view.findViewById(R.id.item_zone_code);
        }
    }
}
