/*
 * Shows the signed-in user's photos stored under their folder in an OSS bucket as a paged grid,
 * with a free-space display, an upload entry and multi-select delete. Startup first fetches an
 * upload token from the app server and only then lists objects, because every OSS client built by
 * getOssClient reads its credentials from that token. Three AsyncTask kinds share the activity's
 * fields: ListAsyTask appends pages of up to 15 objects to resultList, ThumbAsyTask downloads one
 * resized thumbnail per object into the cache directory, and DeleteAsyTask removes selected
 * objects one at a time. Each task blocks its background thread on the SDK's asynchronous call and
 * changes the UI in onPostExecute. Delete mode is a flag on ossListObjectsResult that deleteFile
 * sets and onClickCancel clears.
 */
package cn.ixterix.main.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.CloudSizeData;
import cn.ixterix.data.OSSListObjectsResult;
import cn.ixterix.data.OSSResultData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.SignOssData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.photo.AlbumPhotoActivity;
import cn.ixterix.util.ComparatorUtil;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.NetUtil;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ListObjectsRequest;
import com.alibaba.sdk.android.oss.model.ListObjectsResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CloudDiskActivity extends BaseActivity {
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_UPLOAD = 2;
	@BindView(R.id.plus_rl)
	RelativeLayout plusRL;
	@BindView(R.id.cloud_size_txt)
	TextView cloudSizeTxt;
	@BindView(R.id.photo_grid_view)
	PullToRefreshGridView photoGridView;
	@BindView(R.id.sapcell)
	LinearLayout sapcell;
	@BindView(R.id.cancel_txt)
	TextView cancelTxt;
	@BindView(R.id.cloud_bar)
	RelativeLayout cloudBar;
	@BindView(R.id.content)
	LinearLayout content;
	@BindView(R.id.check_img)
	ImageView checkImg;
	@BindView(R.id.check_txt)
	TextView checkTxt;
	@BindView(R.id.check_delete)
	Button checkDelete;
	@BindView(R.id.no_file)
	ImageView noFile;
	/**
	 * Every listed object across all loaded pages, in load order. New pages are appended, and it
	 * is set to null only after an upload finishes, so the next load starts fresh.
	 */
	private List<OSSResultData> resultList;

	/**
	 * Marker from the last list reply, sent with the next request so OSS resumes after it. Null or
	 * empty means listing starts at the first object.
	 */
	private String nextMarker;
	private CloudPhotoAdapter listAdapter;
	/**
	 * Free space in KB from the last /cloud/size reply, passed to the popup before it opens.
	 */
	private int currentSize;

	private ListAsyTask task;
	private DeleteAsyTask deleteAsyTask;
	private CloudPopup popup;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.progress_bar)
	ProgressBar progressBar;

	private SignOssData uploadToken;
	/**
	 * Copy of the last list reply, with its lists field pointing at resultList. It is null until
	 * the first page loads, and most methods here return early or do nothing while it is null.
	 */
	private OSSListObjectsResult ossListObjectsResult;
	/**
	 * Every thumbnail task started, kept so they can be cancelled on a full delete and in
	 * onDestroy. It is created on the first page that has objects and is never cleared.
	 */
	public List<ThumbAsyTask> thumbList;
	/**
	 * Counts thumbnail tasks that finished with true.
	 */
	private int currentIndex;


	/**
	 * On each connectivity change, runs NetUtil's availability check unless the activity is
	 * finishing. Registered in initData and unregistered in onDestroy.
	 */
	private BroadcastReceiver netReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing()) {
				NetUtil.isAvailable(CloudDiskActivity.this);
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_disk);
		initData();
	}


	/**
	 * The object list is requested only inside the upload-token callback, because the credential
	 * provider needs uploadToken to be set. onClickCancel is called here only to put the normal
	 * toolbar in place; nothing is loaded yet, so it changes visibility alone.
	 */
	private void initData() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, mFilter);


		// Pull-up only: each pull at the grid's end loads the next page through RefrefEvent.
		photoGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		photoGridView.setOnRefreshListener(new RefrefEvent());
		ILoadingLayout startLabels = photoGridView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("正在下拉刷新...");
		startLabels.setRefreshingLabel("正在玩命加载中...");
		startLabels.setReleaseLabel("放开以刷新");

		popup = new CloudPopup(this);

		listAdapter= new CloudPhotoAdapter(this);
		photoGridView.setAdapter(listAdapter);

		getDiskSpace();
		onClickCancel();

		UserData user = getCurrentUser();
		HttpParams params = new HttpParams();
		params.add("user_id", user.user_id);
		params.add("user_token", user.user_token);
		sendRequest("/upload/token", params, new DataListener<SignOssData>() {
			@Override
			public void onReceive(SignOssData token) {
				uploadToken = token;
				getOSSlist();
			}
		});

		photoGridView.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

		});
	}


	/**
	 * Example: current_size 51200 and total_size 102400 show 剩余空间50.0M/共100.0M, and the bar gets
	 * (102400 - 51200) * 100 / 102400 = 50, the used percentage. The product is computed in
	 * integers before dividing, so the bar shows a whole percent.
	 */
	private void getDiskSpace() {
		UserData data = getCurrentUser();

		HttpParams params = new HttpParams();
		params.add("user_id", data.user_id);
		params.add("user_token", data.user_token);
		params.add("refresh", 1);

		// Sizes in KB; current_size is the space still free.
		sendRequest("/cloud/size", params, new DataListener<CloudSizeData>() {
			@Override
			public void onReceive(CloudSizeData size) {
				currentSize = size.current_size;
				cloudSizeTxt.setText(String.format(Locale.getDefault(), "剩余空间%.1fM/共%.1fM", size.current_size / 1024f, size.total_size / 1024f));
				progressBar.setProgress((size.total_size - size.current_size) * 100 / size.total_size);
			}
		});
	}


	// 点击编辑
	public void deleteFile() {
		// There is nothing to delete before the first list has loaded.
		if (ossListObjectsResult == null) {
			return;
		}
		// Paging is turned off so a pull-up cannot append a page while items are being selected.
		photoGridView.setMode(PullToRefreshBase.Mode.DISABLED);
		photoGridView.onRefreshComplete();
		sapcell.setVisibility(View.GONE);
		plusRL.setVisibility(View.GONE);
		cloudBar.setVisibility(View.VISIBLE);
		cancelTxt.setVisibility(View.VISIBLE);

		// The flag is read by setDeleteText and the pull-up handler. The adapter holds the same
		// object through setList.
		ossListObjectsResult.setDelete(true);
		listAdapter.notifyDataSetChanged();

		setTitleText("已选择" + getSelected() + "张照片");
	}


	// 点击取消
	public void onClickCancel() {
		// Paging comes back only when the last reply said more objects remain. Otherwise the grid
		// stays without pull-up.
		if (ossListObjectsResult != null && ossListObjectsResult.isTruncated()) {
			photoGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		sapcell.setVisibility(View.VISIBLE);
		plusRL.setVisibility(View.VISIBLE);
		cloudBar.setVisibility(View.GONE);
		cancelTxt.setVisibility(View.GONE);

		// Every selection is cleared before setDeleteText, so the button reads 删除(0). The title
		// returns to the disk name because the flag is already false by then.
		if (ossListObjectsResult != null && ossListObjectsResult.getLists() != null) {
			for (OSSResultData data : ossListObjectsResult.getLists()) {
				data.setSelected(false);
			}
			ossListObjectsResult.setDelete(false);
			setDeleteText();
			listAdapter.notifyDataSetChanged();
		}
	}


	// 点击增加cloudPlusRL
	void onClickCloudPlusRL() {
		popup.setCurrentSize(currentSize);
		popup.anchorView(plusRL)
				.offset(-2, 0)
				.gravity(Gravity.BOTTOM)
				.dimEnabled(true)
				.show();
	}


	// 点击check按钮
	void onClickCheckAll() {
		// The check image records whether everything is selected, because setDeleteText shows
		// radio_selected only when every item is selected. Comparing constant states tells which
		// way to toggle.
		Drawable drawable = checkImg.getDrawable();
		Drawable selected = getResources().getDrawable(R.drawable.radio_selected);
		if (drawable.getConstantState().equals(selected.getConstantState())) {
			for (OSSResultData data : ossListObjectsResult.getLists()) {
				data.setSelected(false);
			}
		} else {
			for (OSSResultData data : ossListObjectsResult.getLists()) {
				data.setSelected(true);
			}
		}
		setDeleteText();
		listAdapter.notifyDataSetChanged();
	}


	// 点击删除
	void onClickDelete() {
		// The count is taken before the dialog opens. The confirm action compares it with the list
		// size, so thumbnail downloads are cancelled only when every loaded object is being
		// deleted.
		final int count = getSelected();
		if (count > 0) {
			String title = getResources().getString(R.string.delete);
			String leftButtonText = getResources().getString(R.string.cancel);
			String rightButtonText = getResources().getString(R.string.delete_photo);
			final NormalDialog dialog = showDialog(title, leftButtonText, rightButtonText, true, getResources().getString(R.string.delete_tips));
			dialog.setOnBtnClickL(dialog::dismiss, () -> {
				dialog.dismiss();

				// 如果删除的是全部，则取消缩略图
				if (count == ossListObjectsResult.getLists().size()) {
					for (ThumbAsyTask task : thumbList) {
						task.cancel(true);
					}
				}
				deleteAsyTask = new DeleteAsyTask(this);
				deleteAsyTask.execute();
			});
		} else {
			showMessage("请选择!");
		}
	}


	/**
	 * Refreshes the delete-button count, the select-all label and icon, and the title from the
	 * current selection. An empty list never shows as all selected, because the size must also be
	 * above zero.
	 */
	public void setDeleteText() {
		final int count = getSelected();

		final Drawable selected = getResources().getDrawable(R.drawable.radio_selected);
		final Drawable noSelected = getResources().getDrawable(R.drawable.radio_no_selected);

		checkDelete.setText("删除(" + count + ")");
		if (count == ossListObjectsResult.getLists().size() && ossListObjectsResult.getLists().size() > 0) {
			checkTxt.setText("取消全选");
			checkImg.setImageDrawable(selected);
		} else {
			checkTxt.setText("全选");
			checkImg.setImageDrawable(noSelected);
		}

		if (ossListObjectsResult.isDelete()) {
			setTitleText("已选择" + count + "张照片");
		} else {
			setTitleText(R.string.cloud_disk);
		}
	}


	// 获取选中个数
	private int getSelected() {
		// Returns zero when nothing has loaded, so callers can run before the first page arrives.
		if (ossListObjectsResult == null) {
			return 0;
		}
		if (ossListObjectsResult.getLists() == null) {
			return 0;
		}

		int count = 0;
		for (int i = 0, len = ossListObjectsResult.getLists().size(); i < len; i++) {
			if (ossListObjectsResult.getLists().get(i).isSelected()) {
				count++;
			}
		}
		return count;
	}

	// 获取列表
	private void getOSSlist() {
		task = new ListAsyTask(this);
		task.execute();
	}


	/**
	 * Builds a new client on each call, using the first endpoint in Const.OSS_ENDPOINT. Its
	 * credential provider reads the token fetched in initData whenever the SDK asks, and passes
	 * the token's time as the expiration.
	 */
	public OSSClient getOssClient(UserData user) {
		OSSFederationCredentialProvider provider = new OSSFederationCredentialProvider() {
			@Override
			public OSSFederationToken getFederationToken() {
				long time = new Date().getTime();

				// The whole condition holds exactly when uploadToken is non-null, so null is
				// returned only before the token reply has arrived.
				if (uploadToken != null && (uploadToken == null || time < uploadToken.time) || uploadToken != null) {
					String accessId = uploadToken.access_id;
					String accessKey = uploadToken.access_key;
					String securityToken = uploadToken.token;
					long expiration = uploadToken.time;
					return new OSSFederationToken(accessId, accessKey, securityToken, expiration);
				} else {
					return null;
				}
			}
		};
		return new OSSClient(getApplicationContext(), Const.OSS_ENDPOINT[0], provider);
	}


	// 点击上传: the photos picked in the album are uploaded to the user's folder.
	public void uploadFile() {
		Intent intent = new Intent(this, AlbumPhotoActivity.class);
		intent.putExtra("product", new ProductData());
		intent.putExtra("attribute", new AttributeData());
		startActivityForResult(intent, REQUEST_ALBUM);
	}


	/**
	 * A two-step flow: the photos picked in the album go to UploadPhotoActivity, and only when
	 * that screen reports is_upload true are free space and the list reloaded. A cancelled or
	 * empty result at either step does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_ALBUM) {
			Intent intent = new Intent(this, UploadPhotoActivity.class);
			intent.putExtra("photos", data.getSerializableExtra("photos"));
			startActivityForResult(intent, REQUEST_UPLOAD);
		} else if (requestCode == REQUEST_UPLOAD && data.getBooleanExtra("is_upload", false)) {
			// The list is loaded again from its first page, with the new photos in it.
			resultList = null;
			// Clearing the marker makes the next request start at the first object, not after the
			// last loaded page.
			nextMarker = null;
			photoGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			getDiskSpace();
			getOSSlist();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initData.
		unregisterReceiver(netReceiver);

		// Each task also checks whether the activity is finishing or destroyed before it does any
		// work.
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		if (deleteAsyTask != null) {
			deleteAsyTask.cancel(true);
			deleteAsyTask = null;
		}

		if (thumbList != null) {
			for (ThumbAsyTask task : thumbList) {
				task.cancel(true);
			}
		}
	}


	// 获取列表
	private class ListAsyTask extends AsyncTask<Void, Void, Boolean> {
		private final WeakReference<CloudDiskActivity> weakActivity;

		ListAsyTask(CloudDiskActivity activity) {
			weakActivity = new WeakReference<>(activity);
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			CloudDiskActivity activity = weakActivity.get();

			// isDestroyed exists only from API 17, so older versions check isFinishing alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
					return false;
				}
			} else {
				if (activity == null || activity.isFinishing()) {
					return false;
				}
			}

			if (!isCancelled()) {
				notifyData();
			}
			return true;
		}

		@Override protected void onCancelled(Boolean aBoolean) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// If the first load fails, ossListObjectsResult stays null, so the message is shown
			// and the activity closes. If a later page fails, the previous result stays and the
			// grid simply redraws it.
			if (result && ossListObjectsResult != null) {
				// On the last page, pull-up stays off until onClickCancel or an upload turns it
				// back on.
				if (!ossListObjectsResult.isTruncated()) {
					photoGridView.setMode(PullToRefreshBase.Mode.DISABLED);
					photoGridView.onRefreshComplete();
				}

				photoGridView.onRefreshComplete();
				if (ossListObjectsResult.getLists().size() == 0) {
					noFile.setVisibility(View.VISIBLE);
					photoGridView.setVisibility(View.GONE);
				} else {
					photoGridView.setVisibility(View.VISIBLE);
					noFile.setVisibility(View.GONE);
					listAdapter.setList(ossListObjectsResult);
					listAdapter.notifyDataSetChanged();

					// 获取缩略图
					for (OSSResultData data : ossListObjectsResult.getLists()) {
						ThumbAsyTask task = new ThumbAsyTask(CloudDiskActivity.this);
						task.execute(data);
						if (thumbList == null) {
							thumbList = new ArrayList<>();
						}
						thumbList.add(task);
					}
				}
			} else {
				showMessage("请检查网络，并重新登录");
				finish();
			}
		}


		/**
		 * Lists up to 15 keys under user/<user_id>/, starting after nextMarker, and blocks until
		 * the SDK callback has run. That callback sets the shared fields before onPostExecute
		 * reads them. It returns true in every case.
		 */
		private boolean notifyData() {
			UserData data = getCurrentUser();
			// 构造ListObjectsRequest请求
			ListObjectsRequest listObjects = new ListObjectsRequest("ixterix");
			listObjects.setPrefix("user/" + data.user_id +"/");
			listObjects.setMaxKeys(15);
			if (nextMarker != null && !nextMarker.isEmpty()) {
				listObjects.setMarker(nextMarker);
			}
			// 异步获取当前目录下的文件信息
			OSSAsyncTask<ListObjectsResult> task = getOssClient(data).asyncListObjects(listObjects, new OSSCompletedCallback<ListObjectsRequest, ListObjectsResult>() {
				@Override
				public void onSuccess(ListObjectsRequest request, ListObjectsResult result) {
					if (result == null) {
						return;
					}

					// 全局变量赋值
					Gson gson = new Gson();
					// A Gson round trip copies the SDK result into the app's own type by matching
					// field names. Each object summary becomes an OSSResultData the same way.
					String jsonStr = gson.toJson(result);
					ossListObjectsResult = gson.fromJson(jsonStr, OSSListObjectsResult.class);

					String objectsJson = gson.toJson(result.getObjectSummaries());
					if (resultList == null) {
						resultList = new ArrayList<>();
					}

					List<OSSResultData> temp = gson.fromJson(objectsJson, new TypeToken<List<OSSResultData>>() {}.getType());

					// Sorting covers only this page. Pages are appended in arrival order, so the
					// full list is ordered within each page but not across pages.
					ComparatorUtil.listSort(temp);

					for (OSSResultData data : temp) {
						resultList.add(data);
					}

					// The result object is replaced on every page, so lists is pointed back at the
					// shared accumulated list.
					ossListObjectsResult.setLists(resultList);

					// A null marker on the last page does no harm, because the pull-up handler
					// loads more only while isTruncated is true.
					nextMarker = result.getNextMarker();
				}

				@Override
				public void onFailure(ListObjectsRequest request, ClientException clientException, ServiceException serviceException) {
					if (clientException != null) {
						CrashReport.postCatchedException(clientException);
					}
					if (serviceException != null) {
						CrashReport.postCatchedException(serviceException);
					}
				}
			});
			task.waitUntilFinished();
			task.cancel();
			return true;
		}
	}





	/**
	 * Downloads one object's thumbnail and stores its cache path on the item. It returns true
	 * unless the activity is gone, even when the download failed; in that case thumbPath stays
	 * unset.
	 */
	public class ThumbAsyTask extends AsyncTask<OSSResultData, Void, Boolean> {
		private final WeakReference<CloudDiskActivity> weakActivity;

		ThumbAsyTask(CloudDiskActivity activity) {
			weakActivity = new WeakReference<>(activity);
		}

		@Override
		protected Boolean doInBackground(OSSResultData... param) {
			CloudDiskActivity activity = weakActivity.get();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
					return false;
				}
			} else {
				if (activity == null || activity.isFinishing()) {
					return false;
				}
			}

			if (!isCancelled()) {
				OSSResultData data = param[0];
				getBitmap(data);
			}
			return true;
		}

		@Override protected void onCancelled(Boolean aBoolean) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Redraws the grid so the adapter can pick up the new thumbPath.
				currentIndex++;
				listAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Requests the object through OSS image processing, resized to a fixed width of 150, and
		 * blocks until the callback has written the file.
		 */
		private boolean getBitmap(OSSResultData data) {
			GetObjectRequest get = new GetObjectRequest("ixterix", data.getKey());
			// 设置图片处理为：缩放为固定宽度150
			get.setxOssProcess("image/resize,m_fixed,w_150");

			OSSAsyncTask<GetObjectResult> task = getOssClient(getCurrentUser()).asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
				@Override
				public void onSuccess(GetObjectRequest request, GetObjectResult result) {
					// Slashes in the key become underscores so the file sits flat in the cache
					// directory: user/42/a.jpg becomes user_42_a.jpg. A later load of the same key
					// overwrites that file.
					File file = new File(DirUtil.cacheDir(), data.getKey().replace('/', '_'));
					try (InputStream input = result.getObjectContent(); FileOutputStream output = new FileOutputStream(file)) {
						byte[] buffer = new byte[4096];
						int len;
						while ((len = input.read(buffer)) != -1) {
							output.write(buffer, 0, len);
						}
						// Set only after the whole stream has been copied. An IOException leaves
						// thumbPath as it was.
						data.thumbPath = file.getPath();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
					if (clientException != null) {
						// 网络错误
						clientException.printStackTrace();
					}
					if (serviceException != null) {
						// 服务端错误
						serviceException.printStackTrace();
					}
				}
			});
			task.waitUntilFinished();
			task.cancel();
			return true;
		}
	}


	// 删除OSS
	private class DeleteAsyTask extends AsyncTask<Void, Void, Boolean> {
		private final WeakReference<CloudDiskActivity> weakActivity;
		/**
		 * Items whose delete the server confirmed. SDK callbacks fill it, and onPostExecute reads
		 * it after every wait has ended.
		 */
		private final List<OSSResultData> deleted = new ArrayList<>();

		DeleteAsyTask(CloudDiskActivity activity) {
			weakActivity = new WeakReference<>(activity);
		}

		@Override
		protected Boolean doInBackground(Void... param) {
			CloudDiskActivity activity = weakActivity.get();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
					return false;
				}
			} else {
				if (activity == null || activity.isFinishing()) {
					return false;
				}
			}


			if (!isCancelled()) {
				try {
					ossDelete();

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception from the delete loop, a refused delete included, gives false,
					// so no success message is shown.
					return false;
				}
			}
			return true;
		}

		@Override
		protected void onCancelled(Boolean aBoolean) {

		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Objects deleted before a failure leave the list too. The list changes here, on the
			// thread that the grid reads it from.
			ossListObjectsResult.getLists().removeAll(deleted);
			if (result) {
				showMessage("删除成功");
				getDiskSpace();
				onClickCancel();
			} else {
				showMessage("删除失败，请检查网络");
				listAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Walks the loaded list and deletes each selected object by key, one request at a time.
		 * Unselected items are skipped. The iterator is only read, so the list itself does not
		 * change here.
		 */
		private boolean ossDelete() throws ClientException, ServiceException {
			for (Iterator<OSSResultData> iter = ossListObjectsResult.getLists().iterator(); iter.hasNext();) {
				OSSResultData data = iter.next();
				if (!data.isSelected()) {
					continue;
				}

				// 构造DeleteObjectRequest请求
				DeleteObjectRequest delete = new DeleteObjectRequest("ixterix", data.getKey());
				OSSAsyncTask<DeleteObjectResult> task = getOssClient(getCurrentUser()).asyncDeleteObject(delete, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
					@Override
					public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
						// Only objects whose delete succeeded leave the local list, in
						// onPostExecute.
						deleted.add(data);
					}

					@Override
					public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
						// The exceptions are only printed here. The exception that leaves the
						// method comes from getResult afterwards.
						if (clientException != null) {
							try {
								throw clientException;
							} catch (ClientException e) {
								e.printStackTrace();
							}
						}
						if (serviceException != null) {
							try {
								throw serviceException;
							} catch (ServiceException e) {
								e.printStackTrace();
							}
						}
					}
				});
				// Each delete is awaited before the loop reads the next element. A refused delete
				// throws here and ends the loop.
				task.waitUntilFinished();
				task.getResult();
				task.cancel();
			}
			return true;
		}
	}




	// 下拉分页Event
	private class RefrefEvent implements PullToRefreshBase.OnRefreshListener2<GridView> {
		/**
		 * Pull-down does nothing; the grid is only ever set to PULL_FROM_END or DISABLED.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			// Loads the next page only when more objects remain and delete mode is off. Otherwise
			// paging is turned off and the spinner stops. Before the first list has loaded, only the
			// spinner stops.
			if (ossListObjectsResult == null) {
				photoGridView.onRefreshComplete();
			} else if (ossListObjectsResult.isTruncated() && !ossListObjectsResult.isDelete()) {
				// The task field is reused so that onDestroy cancels the latest page load.
				task = new ListAsyTask(CloudDiskActivity.this);
				task.execute();
			} else {
				photoGridView.setMode(PullToRefreshBase.Mode.DISABLED);
				photoGridView.onRefreshComplete();
			}
		}
	}
}
