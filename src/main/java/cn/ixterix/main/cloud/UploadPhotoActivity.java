/*
 * Uploads the photos passed in the "photos" extra to an OSS bucket, showing them in a grid with a
 * done count in the title. initData requests a temporary credential from /upload/token. Only its
 * callback, after storing uploadToken, calls startUploadTask, which checks the network and starts
 * one UploadFileAsyTask per photo, keeping each in uploadTaskList. Each task skips a photo whose
 * remote copy has the same size and otherwise puts the file; successes advance index, and the last
 * one opens the success dialog. netReceiver cancels the tasks on network loss and restarts all of
 * them after reconnect.
 */
package cn.ixterix.main.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import butterknife.BindView;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.SignOssData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.util.MD5Util;
import cn.ixterix.util.NetUtil;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.HeadObjectRequest;
import com.alibaba.sdk.android.oss.model.HeadObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UploadPhotoActivity extends BaseActivity {
	@BindView(R.id.upload_grid) GridView photoGridView;
	private boolean flag = false;
	private List<PhotoData> photos;
	private UploadPhotoAdapter listAdapter;
	private int index;
	private SignOssData uploadToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_photo);

		IntentFilter netFilter = new IntentFilter();
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, netFilter);

		initData();
	}

	private void initData() {
		// The extra is cast unchecked. With no photos nothing is shown and no token is requested,
		// so no upload ever starts.
		photos = (List<PhotoData>) getIntent().getSerializableExtra("photos");
		if (photos != null) {
			listAdapter = new UploadPhotoAdapter(this);
			listAdapter.setPhotoList(photos);
			photoGridView.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();

			HttpParams params = new HttpParams();
			params.add("user_id", getCurrentUser().user_id);
			params.add("user_token", getCurrentUser().user_token);
			sendRequest("/upload/token", params, new DataListener<SignOssData>() {
				@Override
				public void onReceive(SignOssData token) {
					uploadToken = token;
					startUploadTask();
				}
			});
			// index is the number shown next. For three photos the title reads (1/3) before any
			// upload finishes, and onPostExecute rewrites it with the same number on the first
			// success.
			index = 1;
			setTitleText("正在上传图片("+index+"/"+photos.size()+")");
		}
	}

	private void startUploadTask() {
		// Without a network only a notice appears. On a non-Wi-Fi connection the tasks wait for
		// the dialog's second callback, while the first callback dismisses the dialog and shows
		// the no-network notice. On Wi-Fi the tasks start at once.
		if (!NetUtil.isAvailable(this)) {
			showDialog(getResources().getString(R.string.known), "", false,
					getResources().getString(R.string.upload_no_network));
		} else {
			if (!NetUtil.isWifi(this)){
				NormalDialog mDialog = showDialog(getResources().getString(R.string.sure), getResources().getString(R.string.cancel), getResources().getString(R.string.warnning), true, getResources().getString(R.string.upload_no_network_tip));
				mDialog.setOnBtnClickL(
						() -> {
							mDialog.dismiss();
							showDialog(getResources().getString(R.string.known), "", false,
									getResources().getString(R.string.upload_no_network));
						},
						() -> {
							mDialog.dismiss();
							for(PhotoData photoData : photos){
								UploadFileAsyTask uploadTask = new UploadFileAsyTask(UploadPhotoActivity.this);
								uploadTask.execute(photoData, photoData);
								// The list is created on first use, and it is what
								// cancelUploadTasks and onDestroy walk when cancelling tasks.
								if(uploadTaskList == null){
									uploadTaskList = new ArrayList<>();
								}
								uploadTaskList.add(uploadTask);
							}
						}
				);
			}else{
				for(PhotoData photoData : photos){
					UploadFileAsyTask uploadTask = new UploadFileAsyTask(UploadPhotoActivity.this);
					uploadTask.execute(photoData, photoData);
					if(uploadTaskList == null){
						uploadTaskList = new ArrayList<>();
					}
					uploadTaskList.add(uploadTask);
				}
			}
		}

	}

	/**
	 * Each call builds a new client. The provider reads uploadToken when the client asks for
	 * credentials, yields null while no token has arrived, and passes time as the expiry.
	 */
	private OSSClient getOssClient(UserData userData) {
		OSSFederationCredentialProvider federationCredentialProvider = new OSSFederationCredentialProvider() {
			@Override
			public OSSFederationToken getFederationToken() {
				if (uploadToken == null) {
					return null;
				}
				String KeyId = uploadToken.access_id;
				String KeySecret = uploadToken.access_key;
				String token = uploadToken.token;
				long expirationTime = uploadToken.time;
				return new OSSFederationToken(KeyId, KeySecret, token, expirationTime);
			}
		};
		return new OSSClient(getApplicationContext(), Const.OSS_ENDPOINT[0], federationCredentialProvider);
	}

	/**
	 * When the network drops, running tasks are cancelled. flag is set only once the user
	 * dismisses the dialog, and only after that does a later connectivity broadcast restart every
	 * upload, once, counting from the first photo again.
	 */
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isFinishing()) {
				return;
			}

			// Each broadcast received while offline cancels and clears the tasks and shows another
			// dialog.
			if (!NetUtil.isAvailable(UploadPhotoActivity.this)) {
				cancelUploadTasks();
                NormalDialog netDialog = showDialog("知道了","", false,
                        "网络连接失败，请检查网络设备，\n 网络恢复后继续上传");
                netDialog.setOnBtnClickL(() -> {
                    netDialog.dismiss();
                    flag = true;
                });

			} else {
				if (flag) {
					flag = false;
					// Every photo is started again, so ones already done pass through the size
					// check, return true and are counted again from 1.
					index = 1;
					startUploadTask();
				}
			}
		}
	};

	private void cancelUploadTasks() {
		if (uploadTaskList != null) {
			for (UploadFileAsyTask asyTask : uploadTaskList) {
				if (asyTask != null) {
					// cancel(true) also interrupts a running worker thread. Clearing the list
					// afterwards lets a restart build fresh tasks.
					asyTask.cancel(true);
				}
			}
			uploadTaskList.clear();
		}
	}

	private void goCloud() {
        NormalDialog mD = showDialog("知道了", "", false, "上传成功");
        // Only confirming the dialog returns RESULT_OK with is_upload set to the caller and closes
        // the screen.
        mD.setOnBtnClickL(() -> {
            mD.dismiss();
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putBoolean("is_upload", true);
            intent.putExtras(args);
            setResult(RESULT_OK, intent);
            finish();
        });
	}

	private List<UploadFileAsyTask> uploadTaskList;

	private class UploadFileAsyTask extends AsyncTask<PhotoData, PhotoData, Boolean> {
		/**
		 * doInBackground reads the activity through this reference. It returns false if the
		 * activity is gone, finishing, or destroyed; the destroyed check runs only from API 17,
		 * where isDestroyed exists.
		 */
		private final WeakReference<UploadPhotoActivity> weakActivity;

		UploadFileAsyTask(UploadPhotoActivity activity){
			this.weakActivity = new WeakReference<>(activity);
		}

		@Override
		protected Boolean doInBackground(PhotoData... params) {
			UploadPhotoActivity activity = weakActivity.get();
			if (Build.VERSION.SDK_INT >= 17) {
				if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
					return false;
				}
			} else {
				if (activity == null || activity.isFinishing()) {
					return false;
				}
			}

			// A task cancelled by this point returns true, but AsyncTask then delivers onCancelled
			// instead of onPostExecute, so the task is not counted.
			if(!isCancelled()) {
				return startUpload(params[0]);
			}else{
				return true;
			}
		}

		@Override
		protected void onCancelled(Boolean aBoolean) {
			System.out.print("停止成功");
		}

		@Override
		protected void onProgressUpdate(PhotoData... values) {
			PhotoData photoData = values[0];
			listAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A false result changes nothing and is not retried. With one failed photo, index
			// never reaches photos.size(), and the success dialog stays closed until a reconnect
			// restarts all uploads.
			if (result) {
				setTitleText("正在上传图片("+index+"/"+photos.size()+")");
				listAdapter.notifyDataSetChanged();
				if(index == photos.size()){
					goCloud();
				}
				index++;
			}
		}

		private boolean startUpload(PhotoData sourceData) {
			publishProgress(sourceData);
			// The suffix is the text after the last dot, for example "jpg" for
			// /sdcard/DCIM/pic.jpg. A path with no dot gives index -1, so the whole path becomes
			// the suffix.
			String suffix = sourceData.path.substring(sourceData.path.lastIndexOf('.') + 1);
			String uuid = MD5Util.fileMD5(sourceData.path);
			String fileName = uuid + "." + suffix;
			// Naming the object by the file's MD5 maps the same content to the same name, for
			// example user/42/<md5>.jpg. This is what lets the size check find an earlier upload.
			String objectName = "user/" + getCurrentUser().user_id + "/" + fileName;
			OSS oss = getOssClient(getCurrentUser());
			long contentLength = 0;
			try {
				HeadObjectRequest headObjectRequest = new HeadObjectRequest("ixterix", objectName);
				HeadObjectResult result = oss.headObject(headObjectRequest);
				contentLength = result.getMetadata().getContentLength();
			} catch (ServiceException e) {
				e.printStackTrace();
			} catch (ClientException e) {
				e.printStackTrace();
			}

			// Skip the upload when the remote object already has the same size
			File file = new File(sourceData.path);
			// Only sizes are compared. When the head request failed, an empty local file still
			// counts as uploaded.
			if(file.length() == contentLength){
				return true;
			}

			ObjectMetadata objectMetadata = new ObjectMetadata();
			objectMetadata.setContentType("application/octet-stream");
			try {
				// The Content-MD5 header lets the service check the received body. If the file
				// can't be read to compute it, the photo is reported as failed.
				objectMetadata.setContentMD5(BinaryUtil.calculateBase64Md5(sourceData.path));
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			PutObjectRequest putRequest = new PutObjectRequest("ixterix", objectName, sourceData.path);
			putRequest.setMetadata(objectMetadata);
			// Transfer progress is only logged. The grid refreshes from publishProgress at the
			// start of the upload and from onPostExecute.
			putRequest.setProgressCallback((request, currentSize, totalSize) -> {
				Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
			});
			try {
				oss.putObject(putRequest);
				return true;
			} catch (ClientException e) {
				e.printStackTrace();
				return false;
			} catch (ServiceException e) {
				e.printStackTrace();
				return false;
			}
		}

	}

	@Override
	public void onClickBack() {
        NormalDialog dialog = showDialog(getResources().getString(R.string.yes), getResources().getString(R.string.no), "", false, getResources().getString(R.string.upload_cancle));
        dialog.setOnBtnClickL(() -> {
            dialog.dismiss();
        }, () -> {
            dialog.dismiss();
            Intent intent = new Intent();
            Bundle args = new Bundle();
            args.putBoolean("is_upload", true);
            intent.putExtras(args);
            finish();
        });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Running tasks are cancelled so none keeps uploading for a closed screen, and the
		// receiver registered in onCreate is then unregistered.
		if(uploadTaskList != null){
			for(UploadFileAsyTask asyTask : uploadTaskList){
				if(asyTask == null){
					continue;
				}
				asyTask.cancel(true);
			}
		}
		try{
			if(netReceiver != null){
				unregisterReceiver(netReceiver);
			}
		}catch(Exception e){
			// receiver may already be unregistered
		}

	}

}
