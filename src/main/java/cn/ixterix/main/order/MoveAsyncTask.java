/*
 * After a payment, clears the local files of each paid cart item on a background thread, then
 * opens the upload screen. For every CartData it clears cart and unfinished data by works_id. It
 * moves the works to the upload area when cart.works is null and clears the works otherwise, then
 * clears the stored pay data. onPostExecute then switches the menu to "setting" and starts
 * UploadActivity whatever the result, provided the weakly held activity still exists.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.AsyncTask;

import cn.ixterix.data.CartData;
import cn.ixterix.exception.FileException;
import cn.ixterix.main.cloud.UploadActivity;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.util.FileUtil;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.List;

public class MoveAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private WeakReference<BaseActivity> activityReference;
	private List<CartData> cartDatas;

	public MoveAsyncTask(BaseActivity context, List<CartData> carts) {
		activityReference = new WeakReference<>(context);
		this.cartDatas = carts;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// A null or empty list is reported to Bugly as a caught FileException and yields false.
		// onPostExecute still navigates.
		if (cartDatas == null || cartDatas.isEmpty()) {
			BuglyLog.d("MoveAsyncTask", "pay carts is empty");
			CrashReport.postCatchedException(new FileException("pay carts is empty"));
			return false;
		}

		boolean ret = true;
		for (CartData cart : cartDatas) {
			int workID = cart.works_id;


			FileUtil.clearCart(workID);
			FileUtil.clearUnfinished(workID);

			if (cart.works == null) {
				// The non-short-circuit & keeps calling moveToUpload for later carts after one
				// fails. ret ends true only if every move succeeded, and the log line shows the
				// running value.
				ret = ret & FileUtil.moveToUpload(workID);

				BuglyLog.d("MoveAsyncTask", "move to upload, works_id:" + workID + " result:" + ret);
			} else {
				BuglyLog.d("MoveAsyncTask", "clear works, works_id:" + workID);
				FileUtil.clearWorks(workID);
			}
		}

		BuglyLog.d("MoveAsyncTask", "clear pay data");
		FileUtil.clearPayData();

		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		BuglyLog.d("MoveAsyncTask", "move task executed, result:" + result);

		BaseActivity activity = activityReference.get();
		if (activity==null)
		{
			return;
		}

		activity.gotoMenu("setting");
		Intent in= new Intent(activity, UploadActivity.class);
		activity.startActivity(in);
	}
}
