/*
 * Shows upload entries as list rows, each with a local thumbnail, the product name, a percent bar
 * and a tap area that pauses or resumes uploading in the hosting UploadActivity. getView reuses
 * rows through a ViewHolder kept as the row's tag and reads the entry at position from
 * uploadDatas. setList swaps that list and getList hands out the live one, and neither calls
 * notifyDataSetChanged, so the caller must.
 */
package cn.ixterix.main.cloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.UploadData;
import cn.ixterix.util.DirUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends BaseAdapter {

	private List<UploadData> uploadDatas;
	private LayoutInflater mInflater;

	public UploadAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		uploadDatas = new ArrayList<>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder from setTag, so inflation and binding happen
		// only once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_upload, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UploadData uploadData = uploadDatas.get(position);
		// The thumbnail defaults to p0.jpg in the entry's worksID folder under the upload dir and
		// switches to p0.png only when that file exists. The jpg path is never checked.
		String localPath = "file://" + DirUtil.uploadDir() + "/" + uploadData.worksID + "/p0.jpg";
		File pngFile = new File(DirUtil.uploadDir() + "/" + uploadData.worksID + "/p0.png");
		if (pngFile.exists()) {
			localPath = "file://" + DirUtil.uploadDir() + "/" + uploadData.worksID + "/p0.png";
		}
		ImageLoader.getInstance().displayImage(localPath,
				viewHolder.ivImage, Const.IMAGE_LOCAL);
		viewHolder.up_product_name.setText(uploadData.productName);
		int progress = 0;
		// The done share counts bytes already uploaded plus bytes of the running part, so 300 +
		// 200 of 1000 gives 50. A zero total skips the division and shows 0%.
		if(uploadData.totalBytes!=0){
			progress= (int) (100* (uploadData.currentBytes+uploadData.uploadedBytes) /uploadData.totalBytes);
		}
		viewHolder.pbProgress.setProgress(progress);
		viewHolder.tvScale.setText(progress+"%");
		// The paused state lives only in the icon. A matching ConstantState means the pause
		// drawable is shown, so the tap swaps it to downpng and stops uploading; otherwise it
		// shows pause and starts. The cast requires the inflater's context to be an
		// UploadActivity.
		viewHolder.ivPausell.setOnClickListener(v -> {
			// Toggle between pause and resume by comparing the shown drawable
			Drawable drawablePause= viewHolder.ivPause.getDrawable();
			Drawable  pause=mInflater.getContext().getResources().getDrawable(R.drawable.pause);
			Drawable  down=mInflater.getContext().getResources().getDrawable(R.drawable.downpng);
			UploadActivity activit=(UploadActivity)(mInflater.getContext());
			if(drawablePause.getConstantState().equals(pause.getConstantState())){
				viewHolder.ivPause.setImageDrawable(down);
				activit.stopUploadTask();
			}else{
				viewHolder.ivPause.setImageDrawable(pause);
				activit.startUploadTask();
			}

		});
		return convertView;
	}

	@Override
	public int getCount() {
		return uploadDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return uploadDatas.get(position);
	}

	public List<UploadData> getList() {
		return uploadDatas;
	}

	public void setList(List<UploadData> uploadDatas) {
		this.uploadDatas = uploadDatas;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		@BindView(R.id.ivImage) ImageView ivImage;
		@BindView(R.id.pbState) ProgressBar pbProgress;
		@BindView(R.id.ivPause) ImageView ivPause;
		@BindView(R.id.ivPausell)LinearLayout ivPausell;
		@BindView(R.id.tvScale) TextView  tvScale;
		@BindView(R.id.up_product_name) TextView  up_product_name;
		@BindView(R.id.up_file_num) TextView  up_file_num;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
