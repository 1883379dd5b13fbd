package cn.ixterix.main.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.ScoreData;
import cn.ixterix.util.DateUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换记录: one row per exchanged prize with its image, name, description, date, the points
 * spent and the state of the coupon it gave.
 */
public class ScoreHistoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ScoreData> list;

	public ScoreHistoryAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.list = new ArrayList<>();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.item_score_exchange, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ScoreData data = list.get(position);
		ImageLoader.getInstance().displayImage(data.prize_img, holder.image, Const.IMAGE_REMOTE);
		holder.name.setText(data.prize_name);
		holder.desc.setText(data.desc);
		holder.time.setText(data.create_time == null ? "" : DateUtil.Data2Sring(data.create_time));
		holder.score.setText(data.score + "积分");
		holder.state.setText(getStateText(data.coupon_state));
		return convertView;
	}

	// 2 已使用, 3 已作废, 4 已过期, 其余为可使用 (与 ScoreHistoryActivity 的点击处理一致)
	private String getStateText(int couponState) {
		if (couponState == 2) {
			return "已使用";
		} else if (couponState == 3) {
			return "已作废";
		} else if (couponState == 4) {
			return "已过期";
		}
		return "可使用";
	}

	static class ViewHolder {
		ImageView image;
		TextView name;
		TextView desc;
		TextView time;
		TextView score;
		TextView state;

		ViewHolder(View view) {
			image = (ImageView) view.findViewById(R.id.item_exchange_img);
			name = (TextView) view.findViewById(R.id.item_exchange_name);
			desc = (TextView) view.findViewById(R.id.item_exchange_desc);
			time = (TextView) view.findViewById(R.id.item_exchange_time);
			score = (TextView) view.findViewById(R.id.item_exchange_score);
			state = (TextView) view.findViewById(R.id.item_exchange_state);
		}
	}

	/**
	 * Callers must call notifyDataSetChanged after this.
	 */
	public void setList(List<ScoreData> list) {
		this.list = list;
	}
}
