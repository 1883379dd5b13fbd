/*
 * Uploads locally saved works to OSS one work at a time, then tells the server that each work is
 * done. onCreate asks /upload/token for a token, and only its response builds the credential
 * provider, reads the upload folder into the list and starts the first upload. startUpload picks
 * the first unfinished entry as uploadIndex and runs UploadFileAsyTask, which sums the entry's
 * size and then uploads its photos and JSON files; upload callbacks update that entry's byte
 * counters and post to the handler to refresh the list. On success sendUploadFinish marks the
 * entry done and starts the next one; on failure a dialog offers a retry on the next endpoint with
 * a fresh token. A non-null uploadTask marks a running upload and gates the callbacks and the list
 * refresh.
 */
package cn.ixterix.main.cloud;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.ixterix.Const;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ShareData;
import cn.ixterix.data.SignOssData;
import cn.ixterix.data.UploadData;
import cn.ixterix.data.UploadPhotoData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.exception.UploadException;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.share.RedPacketsDialog;
import cn.ixterix.main.share.ShareDialog;
import cn.ixterix.main.share.ShareListener;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.NetUtil;
import cn.ixterix.util.OrderStateUtil;
import cn.ixterix.util.OssUtil;
import cn.ixterix.widget.SingleLayoutListView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadActivity extends BaseActivity implements UploadListener, ShareListener {
    protected static final String TAG = "UploadActivity";
    TextView tvText;
    SingleLayoutListView mListView;
    private List<UploadData> uploadDatas;
    private UploadAdapter uploadAdapter;
    private OSSCredentialProvider credentialProvider;
    /**
     * uploadIndex is the position in uploadDatas of the entry being uploaded; ossIndex picks the
     * entry of Const.OSS_ENDPOINT used to build the client and is only moved by getOssNext.
     */
    private int uploadIndex,ossIndex = 0;
    private RedPacketsDialog redPacketsDialog;
    /**
     * Non-null only between startUpload and either onPostExecute or stopUploadTask; a second
     * upload cannot start while it is set.
     */
    private AsyncTask<Void, Void, Boolean> uploadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);
        setTitleText(R.string.upload_file);

        // The upload list is built only inside the token response, so nothing is shown or uploaded
        // until a token has arrived.
        if (checkUser()) {
            getCredential();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running task and resets the current entry's byte counters.
        stopUploadTask();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each entry in the upload folder is named by a works ID; if any work's saved data or photo
     * list cannot be read, that work is cleared and the activity closes without uploading the
     * others.
     */
    private void getUploadData() {
        File[] files = DirUtil.uploadDir().listFiles();
        if (files == null || files.length == 0) {
            finish();
            return;
        }
        uploadDatas = new ArrayList<>();
        for (File file : files) {
            // A folder name that is not a plain integer makes Integer.valueOf throw here.
            int worksID = Integer.valueOf(file.getName());
            MyWork myWork = FileUtil.readUploadWorks(worksID);
            ArrayList<PhotoData> photos = FileUtil.readUploadPhotos(worksID);
            if (myWork == null || photos == null) {
                FileUtil.clearUploadWorks(worksID);
                finish();
                return;
            }
            UploadData uploadData = new UploadData();
            uploadData.worksID = worksID;
            // Counters start at zero; calculateSize fills totalBytes once the task runs.
            uploadData.totalBytes = 0;
            uploadData.currentBytes = 0;
            uploadData.uploadedBytes = 0;
            uploadData.productID = myWork.product.product_id;
            uploadData.productName = myWork.product.product_name;
            uploadData.editor_type = myWork.attribute.editor_type;
            uploadDatas.add(uploadData);
        }
        uploadAdapter = new UploadAdapter(this);
        uploadAdapter.setList(uploadDatas);
        mListView.setAdapter(uploadAdapter);
        startUploadTask();
    }

    /**
     * With no network only a dialog and status text are shown and nothing starts; on a non-Wi-Fi
     * network the upload starts only from the dialog's second button callback.
     */
    public void startUploadTask() {
        if (uploadTask != null) {
            return;
        }
        if (!NetUtil.isAvailable(UploadActivity.this)) {
            showDialog(getResources().getString(R.string.known), "", false, getResources().getString(R.string.upload_no_network));
            tvText.setText(R.string.upload_no_network);
            return;
        }
        tvText.setText(this.getResources().getString(R.string.processing));
        if (!NetUtil.isWifi(this)) { //如果不是wifi
            final NormalDialog normalDialog = showDialog(this.getResources().getString(R.string.sure), this.getResources().getString(R.string.cancel),
                    this.getResources().getString(R.string.warnning), true, this.getResources().getString(R.string.upload_no_network_tip));
            normalDialog.setOnBtnClickL(
                    () -> normalDialog.dismiss(),
                    () -> {
                        normalDialog.dismiss();
                        startUpload();
                    });
        } else {
            startUpload();
        }
    }

    /**
     * isFinished is left false, so a later startUpload picks the same entry again and restarts it
     * from zero bytes.
     */
    public void stopUploadTask() {
        if (uploadTask == null) {
            return;
        }
        uploadTask.cancel(true);
        uploadTask = null;
        // uploadDatas exists here because uploadTask is only set after getUploadData has filled
        // it.
        uploadDatas.get(uploadIndex).currentBytes = 0;
        uploadDatas.get(uploadIndex).totalBytes = 0;
        uploadDatas.get(uploadIndex).uploadedBytes = 0;
    }

    /**
     * Returns false when a task is running or every entry is finished; sendUploadFinish relies on
     * that false to know all works are done. Example: with entries [finished, unfinished,
     * unfinished], uploadIndex becomes 1.
     */
    private boolean startUpload() {
        if (uploadTask != null) {
            return false;
        }
        uploadIndex = -1;
        for (int i = 0; i < uploadDatas.size(); i++) {
            if (uploadDatas.get(i).isFinished == false) {
                uploadIndex = i;
                break;
            }
        }
        if (uploadIndex < 0) {
            return false;
        }
        uploadTask = new UploadFileAsyTask(this); //start
        uploadTask.execute();
        return true;
    }

    /**
     * Steps round the endpoint list, e.g. with three endpoints 0 → 1 → 2 → 0.
     */
    private void getOssNext() {
        ossIndex++;
        if (ossIndex >= Const.OSS_ENDPOINT.length) {
            ossIndex = 0;
        }
    }

    /**
     * Holds the activity weakly so a running task does not keep it alive; errorMsg is set by the
     * failing step and shown in onPostExecute.
     */
    private static class UploadFileAsyTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<UploadActivity> activityReference;
        private String errorMsg;

        UploadFileAsyTask(UploadActivity context) {
            activityReference = new WeakReference<UploadActivity>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            UploadActivity activity = activityReference.get();
            if (activity == null) return false;
            try { //计算大小
                // Sizes are summed first so totalBytes is known before any byte is sent; a false
                // result skips the upload.
                Boolean result = calculateSize();
                if (result) {
                    result = uploadFiles();
                }
                return result;
            } catch (Exception e) {
                // Any exception is reported and the task ends as a failure.
                CrashReport.postCatchedException(e);
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            UploadActivity activity = activityReference.get();
            if (activity == null) return;
            // Cleared before anything else so that startUpload, called from sendUploadFinish, can
            // start the next task.
            activity.uploadTask = null;
            if (isCancelled() || activity.isFinishing()) return;
            if (result) {
                // Success does not mark the entry finished yet; that happens after the server
                // answers /upload/finish.
                activity.sendUploadFinish(activity.uploadDatas.get(activity.uploadIndex));
            } else {
                CrashReport.postCatchedException(new UploadException(errorMsg));

                //失败
                final NormalDialog normalDialog = activity.showDialog("重试", "返回", "", false, errorMsg);
                // The first callback leaves for the settings menu; the second moves to the next
                // endpoint and requests a new token, whose response rebuilds the list and starts
                // uploading again.
                normalDialog.setOnBtnClickL(
                        () -> { //back
                            normalDialog.dismiss();
                            activity.gotoMenu("setting");
                        },
                        () -> { //retry
                            normalDialog.dismiss();
                            activity.getOssNext();
                            activity.getCredential();
                        });
            }
        }

        /**
         * For editor types 1 and 2 the total is the size of the photo files that exist, and
         * missing files are skipped. For other types it is the length of the document JSON plus
         * each page's JSON plus each replaced photo.
         */
        private boolean calculateSize() throws Exception {
            UploadActivity activity = activityReference.get();
            UploadData uploadData = activity.uploadDatas.get(activity.uploadIndex);
            int worksID = uploadData.worksID;
            if (uploadData.editor_type == 1 || uploadData.editor_type == 2) {
                ArrayList<PhotoData> mPhotos = FileUtil.readUploadPhotos(worksID);
                if (mPhotos == null) {
                    errorMsg = "无法读取照片信息，请稍后重试";
                    return false;
                }
                for (PhotoData photo : mPhotos) {
                    File file = new File(photo.path);
                    if (file.exists() == false)
                        continue;
                    uploadData.totalBytes += file.length();
                }
            } else {
                MyWork myWork = FileUtil.readUploadWorks(worksID);
                if (myWork == null) {
                    errorMsg = "无法读取作品信息，请稍后重试";
                    return false;
                }

                Gson gson = new GsonBuilder().setPrettyPrinting().serializeSpecialFloatingPointValues().create();
                String jsonStr = gson.toJson(myWork.document);
                uploadData.totalBytes += jsonStr.length();

                for (int i = 0; i < myWork.pages.size(); i++) {
                    PageContent pageContent = myWork.pages.get(i);
                    for (PageItem pageItem : pageContent.PAGEITEMS) {
                        if (pageItem.PTYPE != 2) //不是照片
                            continue;
                        // Only photo items that are both replaced and modified are counted,
                        // matching the items uploadFiles sends.
                        if (pageItem.REPLACE == false || pageItem.isModify == false) //没有更改照片
                            continue;
                        File file = new File(pageItem.PFILE);
                        if (file.exists() == false) //文件不存在
                            continue;
                        uploadData.totalBytes += file.length();
                        String ext = pageItem.PFILE.substring(pageItem.PFILE.lastIndexOf(".") + 1);
                        // PFILE is renamed before the page is serialized, so the page JSON
                        // measured here has the same server file names as the JSON uploadFiles
                        // sends.
                        pageItem.PFILE = BinaryUtil.calculateMd5Str(pageItem.PFILE) + "." + ext.toLowerCase();
                    }
                    gson = new Gson();
                    jsonStr = gson.toJson(pageContent);
                    uploadData.totalBytes += jsonStr.length();
                }
            }
            return true;
        }

        /**
         * The client uses the endpoint at ossIndex and the current credentialProvider. Photo
         * editors upload each photo, then a manifest to works/<id>/content.json; other types
         * upload the document JSON to the same key, then each page's changed photos followed by
         * that page's JSON. The first failed read or upload stops the work with errorMsg set.
         */
        private boolean uploadFiles() throws Exception { //上传文件
            UploadActivity activity = activityReference.get();
            OSSCredentialProvider credentialProvider = activity.credentialProvider;
            UserData user = activity.getCurrentUser();
            OSSClient client = new OSSClient(activity.getApplicationContext(), Const.OSS_ENDPOINT[activity.ossIndex], credentialProvider);
            UploadData uploadData = activity.uploadDatas.get(activity.uploadIndex);
            int worksID = uploadData.worksID;

            if (uploadData.editor_type == 1 || uploadData.editor_type == 2) {
                ArrayList<PhotoData> mPhotos = FileUtil.readUploadPhotos(worksID);
                if (mPhotos == null) {
                    errorMsg = "无法读取照片信息，请稍后重试";
                    return false;
                }
                List<UploadPhotoData> uploadPhotos = new ArrayList<>();
                for (PhotoData photo : mPhotos) {
                    File file = new File(photo.path);
                    // Unlike calculateSize, a missing photo here fails the whole upload.
                    if (file.exists() == false) {
                        errorMsg = "照片读取错误，请稍后重试";
                        BuglyLog.d(TAG, "file errror, file:"+photo.path);
                        return false;
                    }
                    String ext = photo.path.substring(photo.path.lastIndexOf(".") + 1);
                    // The name is BinaryUtil's MD5 string for the path plus the lower-cased text
                    // after the last dot, e.g. a path ending "IMG_1.JPG" gives "<md5>.jpg".
                    String fileName = BinaryUtil.calculateMd5Str(photo.path) + "." + ext.toLowerCase();
                    // Photos go under the user's folder, e.g. user_id 42 gives user/42/<md5>.jpg.
                    String objectKey = String.format("user/%d/%s", user.user_id, fileName);
                    boolean r = OssUtil.uploadFile(client, photo.path, objectKey, activity);
                    if (r == false) {
                        errorMsg = "无法上传照片到服务器，请稍后重试";
                        return false;
                    }
                    UploadPhotoData uploadPhoto = new UploadPhotoData();
                    uploadPhoto.PFILE = fileName;
                    uploadPhoto.PNUM = photo.count;
                    uploadPhotos.add(uploadPhoto);
                }
                //写照片清单
                Gson gson = new Gson();
                // The manifest lists each photo's server file name and its count in the same order
                // as the saved photo list.
                String jsonStr = gson.toJson(uploadPhotos);
                String objectKey = String.format("works/%d/content.json", worksID);
                boolean r = OssUtil.uploadFile(client, jsonStr.getBytes(), objectKey, activity);
                if (r == false) {
                    errorMsg = "无法上传文件到服务器，请稍后重试";
                    return false;
                }
            } else {
                MyWork myWork = FileUtil.readUploadWorks(worksID);
                if (myWork == null) {
                    errorMsg = "无法读取作品信息，请稍后重试";
                    return false;
                }

                Gson gson = new GsonBuilder().setPrettyPrinting().serializeSpecialFloatingPointValues().create();
                String jsonStr = gson.toJson(myWork.document);
                String objectKey = String.format("works/%d/content.json", worksID);
                boolean r = OssUtil.uploadFile(client, jsonStr.getBytes(), objectKey, activity);
                if (r == false) {
                    errorMsg = "无法上传文件到服务器，请稍后重试";
                    return false;
                }

                for (int i = 0; i < myWork.pages.size(); i++) {
                    PageContent pageContent = myWork.pages.get(i);
                    for (PageItem pageItem : pageContent.PAGEITEMS) {
                        if (pageItem.PTYPE != 2) //不是照片
                            continue;
                        if (pageItem.REPLACE == false || pageItem.isModify == false) //没有更改照片
                            continue;
                        File file = new File(pageItem.PFILE);
                        if (file.exists() == false) {
                            errorMsg = "照片读取错误，请稍后重试";
                            BuglyLog.d(TAG, "file errror, file:"+pageItem.PFILE);
                            return false;
                        }
                        String ext = pageItem.PFILE.substring(pageItem.PFILE.lastIndexOf(".") + 1);
                        String fileName = BinaryUtil.calculateMd5Str(pageItem.PFILE) + "." + ext.toLowerCase();
                        objectKey = String.format("user/%d/%s", user.user_id, fileName);
                        r = OssUtil.uploadFile(client, pageItem.PFILE, objectKey, activity);
                        if (r == false) {
                            errorMsg = "无法上传照片到服务器，请稍后重试";
                            return false;
                        }
                        // The page item now holds the server file name, so the page JSON uploaded
                        // below refers to the uploaded object.
                        pageItem.PFILE = fileName;
                    }
                    // Each page is stored under its own ID, e.g. works/7/<PAGEID>.json for works
                    // ID 7.
                    objectKey = String.format("works/%d/%s.json", worksID, pageContent.PAGEID);
                    gson = new Gson();
                    jsonStr = gson.toJson(pageContent);
                    r = OssUtil.uploadFile(client, jsonStr.getBytes(), objectKey, activity);
                    if (r == false) {
                        errorMsg = "无法上传文件到服务器，请稍后重试";
                        return false;
                    }
                }
            }

            return true;
        }
    }

    @Override
    public void onProgress(long current, long total) {
        // Ignored when no task is running; otherwise it records the byte count of the file now
        // being sent for the current entry.
        if (uploadTask == null) {
            return;
        }
        uploadDatas.get(uploadIndex).currentBytes = current;
    }

    /**
     * Called after each file: its bytes are moved into uploadedBytes and the list refresh is
     * posted to the handler, since this may run off the main thread.
     */
    @Override
    public void onFinish() {
        if (uploadTask == null) {
            return;
        }
        UploadData uploadData = uploadDatas.get(uploadIndex);
        uploadData.uploadedBytes+=uploadData.currentBytes;
        uploadData.currentBytes=0;
        handler.sendMessage(new Message());
    }

    /**
     * Marking the entry finished makes startUpload skip it; its local upload data is cleared.
     */
    private void uploadFinish() {
        UploadData uploadData = uploadDatas.get(uploadIndex);
        uploadData.isFinished = true;
        FileUtil.clearUploadWorks(uploadData.worksID);
    }

    /**
     * Created with the activity's thread looper, so the adapter refresh runs on that thread, and
     * only while an upload is running.
     */
    private Handler handler = new Handler(msg -> {
        if (uploadTask != null) {
            uploadAdapter.notifyDataSetChanged();
        }
        return true;
    });

    /**
     * Sends the user's ID, token and works list; the response replaces credentialProvider and then
     * rebuilds the upload list, which also starts uploading. It runs on create and on each retry.
     */
    private void getCredential() {
        final UserData user = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        params.add("works", OrderStateUtil.getWorks());

        sendRequest("/upload/token", params, new DataListener<SignOssData>() {
            @Override
            public void onReceive(SignOssData token) {
                BuglyLog.d(TAG, "upload token, time:"+new Date().getTime()/1000+" expire:"+token.time);
                credentialProvider = new OSSFederationCredentialProvider() {
                    @Override
                    public OSSFederationToken getFederationToken() {
                        // Every request for a token returns one built from the same response
                        // fields.
                        return new OSSFederationToken(token.access_id, token.access_key, token.token, token.time);
                    }
                };
                getUploadData();
            }
        });
    }

    @Override
    public void onClickBack(){
        // Back is ignored while the red packets dialog is showing.
        if(redPacketsDialog!=null&&redPacketsDialog.isShowing()){
            return;
        }
        final NormalDialog normalDialog = showDialog(this.getResources().getString(R.string.sure), this.getResources().getString(R.string.cancel),
                this.getResources().getString(R.string.warnning), true, this.getResources().getString(R.string.make_sure_to_back_upload_photo));

        // The second button callback cancels the upload and returns to the main menu.
        normalDialog.setOnBtnClickL(
                normalDialog::dismiss,
                () -> {
                    normalDialog.dismiss();
                    stopUploadTask();
                    gotoMenu("main");
                });
    }

    /**
     * On the server's answer the entry is marked finished and the next unfinished work starts;
     * only when none is left is the success dialog shown.
     */
    protected void sendUploadFinish(final UploadData uploadData) {
        final UserData user = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", user.user_id);
        params.add("user_token", user.user_token);
        params.add("works_id", uploadData.worksID);
        sendRequest("/upload/finish", params, new DataListener() {
            @Override
            public void onReceive(Object obj) {
                uploadFinish();
                if(startUpload()){
                    return;
                }

                // Users with a shop_id above zero go to the settings menu after success; others go
                // to the main menu.
                if(user.shop_id>0){
                    final NormalDialog normalDialog = showDialog("确定", "提示", true, "文件上传成功！");
                    normalDialog.setOnBtnClickL(
                            () -> {
                                normalDialog.dismiss();
                                gotoMenu("setting");
                            });
                }else{
                    final NormalDialog normalDialog = showDialog("确定", "提示", true, "文件上传成功！");
                    normalDialog.setOnBtnClickL(
                            () -> {
                                normalDialog.dismiss();
                                gotoMenu("main");
                            });
                }
            }
        });
    }

    /**
     * A successful share closes the red packets dialog if it is showing and returns to the main
     * menu.
     */
    @Override
    public void onShareSuccess(ShareData shareData){
        if(redPacketsDialog!=null&&redPacketsDialog.isShowing()){
            redPacketsDialog.dismiss();
        }
        gotoMenu("main");
    }
    @Override
    public void onShareCancel(){
    }
    @Override
    public void onShareError(){
    }

    /**
     * Builds share data whose invite link carries the current user's ID and opens the share dialog
     * with this activity as listener.
     */
    public void onClickShare(){
        UserData user = getCurrentUser();
        ShareData shareData = new ShareData();
        shareData.share_url = String.format("http://m.gift-app.example/activity1050?invite_id=%d", user.user_id);
        shareData.share_title = "示例应用新人红包";
        shareData.share_description = "好友给您分享了一个红包，嘱咐您尽快打开";
        shareData.share_thumb = "http://cdn.gift-app.example/activity/1050/share_thumb.png";

        ShareDialog shareDialog = new ShareDialog(this, shareData);
        shareDialog.setShareListener(this);
        shareDialog.show();
    }
}
