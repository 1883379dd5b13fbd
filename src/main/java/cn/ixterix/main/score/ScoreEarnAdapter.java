/*
 * Renders score history records as list rows, recycling row views through a ViewHolder stored in
 * each view's tag. Each row shows the formatted creation time, the description and a signed
 * amount. Only the last row gets the long divider.
 */
package cn.ixterix.main.score;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.ScoreData;
import cn.ixterix.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreEarnAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ScoreData> list;

	public ScoreEarnAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<>();
	}

	@Override
	public int getCount() {
		// Counts the list passed to setList, or the empty list from the constructor.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and bound once. Recycled rows reuse the holder from the tag, so
		// every field set below must be reset for each position.
		if (convertView == null) {

			convertView = this.mInflater.inflate(R.layout.item_score_history, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			 holder = (ViewHolder) convertView.getTag();
		}

		ScoreData data = list.get(position);
		holder.txt1.setText(DateUtil.Data2Sring(data.create_time));
		holder.txt2.setText(data.desc);
		// Type 2 shows the withdraw amount with a minus sign; any other type shows the deposit
		// with a plus, so a deposit of 5 gives "+5".
		if (data.type == 2){
			holder.txt3.setText("-" + data.withdraw);
		}else {
			holder.txt3.setText("+" + data.deposit);
		}

		holder.txt1.setTextColor(Color.parseColor("#4d4d4d"));
		holder.txt2.setTextColor(Color.parseColor("#4d4d4d"));
		holder.txt3.setTextColor(Color.parseColor("#FF4243"));
		holder.txt3.setTextSize(14);

		// Only the final position gets the long divider. With 3 items, position 2 shows it and
		// positions 0 and 1 show the short one.
		if (position + 1 == list.size()){
			holder.shortLong.setVisibility(View.VISIBLE);
			holder.shortLine.setVisibility(View.GONE);
		}else {
			holder.shortLong.setVisibility(View.GONE);
			holder.shortLine.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {

		TextView txt1;

		TextView txt2;

		TextView txt3;
		//短线分割线
		View shortLine;
		//长线分割线
		View shortLong;


		public ViewHolder(View view) {

			//初始化注解框架
			ButterKnife.bind(this, view);
		}
	}

	public List<ScoreData> getList() {
		return list;
	}

	public void setList(List<ScoreData> list) {
		// Keeps the caller's list by reference. Callers then call notifyDataSetChanged, as both
		// activities do.
		this.list = list;
	}
}
