/*
 * Drives the photo-product editor from launch to save: it reads the work, product, attribute,
 * template and photo list from the launching intent, sizes the page for the screen, and sends
 * every exit, buy, cart and share action through gotoNextStep. gotoNextStep makes sure the work
 * has a server id, obtained through /works/add when worksID is 0 or refreshed through
 * /works/modify, and then saves it to disk in SaveWorksAsyncTask. When the save finishes, that
 * task branches on nextStep, so callers must set nextStep before calling gotoNextStep. Uploads to
 * OSS are queued on one single-thread executor and share a cached credential that any failed
 * upload clears.
 */
package cn.ixterix.main.editor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import cn.ixterix.Const;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.CalcuData;
import cn.ixterix.data.CartData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.SignOssData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.WorksAddData;
import cn.ixterix.data.WorksData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpClient;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.cloud.UploadActivity;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.CheckPagerListener;
import cn.ixterix.main.editor.dialog.FinishDialog;
import cn.ixterix.main.order.OrderCalcuActivity;
import cn.ixterix.main.photo.AlbumPhotoActivity;
import cn.ixterix.util.DateUtil;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.NetUtil;
import cn.ixterix.util.OrderStateUtil;
import cn.ixterix.util.OssUtil;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.google.gson.Gson;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * Base editor screen; gotoEditorPage and onGetWorksID are empty hooks here, and the upload, save
 * and routing logic below depends only on myWork, photos, worksID and nextStep.
 */
public class EditorBaseActivity extends BaseActivity {
    private static final String TAG = "EditorBaseActivity";
    /**
     * onCreate fills this from the intent only while it is still null, so a value set before
     * super.onCreate is kept.
     */
    public MyWork myWork;
    /**
     * Holds only photos whose files existed on disk when onCreate ran.
     */
    public List<PhotoData> photos;
    /**
     * 0 means the work has no server id yet; gotoNextStep then calls /works/add, and every upload
     * method returns without work.
     */
    public int worksID;
    /**
     * These three flags come from the intent and choose where onClickBack goes: cart, my works, or
     * a plain finish.
     */
    public boolean worksEdit;
    public boolean cartEdit;
    public boolean modifyEdit;
    public boolean scaleDuration;
    public boolean tabBarShow;
    public AttributeData attributeData;

    /**
     * Values for nextStep, read by SaveWorksAsyncTask.onPostExecute once the local save succeeds.
     */
    protected static final int GOTO_BACK = 0;
    protected static final int GOTO_CART = 100;
    protected static final int GOTO_ORDER = 200;
    protected static final int GOTO_MYWORK = 300;
    protected static final int GOTO_SHARE = 400;
    protected static final int GOTO_MODIFY = 500;
    protected static final int GOTO_AUTO_SAVE = 600;
    protected static final int GOTO_PRODUCT = 700;

    /**
     * Request code passed to startActivityForResult in addPhoto.
     */
    protected static final int REQ_ADD_PHOTO = 100;


    /**
     * Screen pixels per page unit, set in initData; stays 0 until then.
     */
    protected float templateScale = 0;
    /**
     * Product size per page unit, taking the larger of the width and height ratios.
     */
    protected float actualScale = 0;

    /**
     * Read asynchronously after the save, so it must hold the intended target before gotoNextStep
     * runs.
     */
    protected int nextStep;
    /**
     * A single thread runs the uploads one at a time in the order they were queued; it is null
     * before initData and after onDestroy, and the upload methods then queue nothing.
     */
    protected ExecutorService threadExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launching intent must carry extras, because the bundle is used without a null check.
        Bundle bundle = getIntent().getExtras();
        if (myWork == null) {
            // Keeps a work that was already assigned and otherwise takes the serialized one.
            myWork = (MyWork) bundle.getSerializable("mywork");
        }
        ProductData productData = (ProductData) bundle.getSerializable("product");
        AttributeData attributeData = (AttributeData) bundle.getSerializable("attribute");
        TemplateData templateData = (TemplateData) bundle.getSerializable("template");
        photos = (List<PhotoData>) bundle.getSerializable("photos");
        // A missing works_id defaults to 0, which treats the work as new.
        worksID = bundle.getInt("works_id", 0);
        cartEdit = bundle.getBoolean("cart_edit", false);
        worksEdit = bundle.getBoolean("works_edit", false);
        modifyEdit = bundle.getBoolean("modify_edit", false);
        tabBarShow = true;
        if (photos == null) {
            photos = new ArrayList<>();
        } else {
            // Rebuilds the list so that only photos whose file still exists remain; a photo whose
            // file was removed after selection is dropped.
            List<PhotoData> newPhotos = new ArrayList<>();
            for (PhotoData photo : photos) {
                File file = new File(photo.path);
                if (file.exists()) {
                    newPhotos.add(photo);
                }
            }
            photos = newPhotos;
        }
        // Without a product no new work is built; myWork may then stay null, and initData finishes
        // the screen.
        if (productData == null) {
            return;
        }
        if (myWork == null) {
            myWork = new MyWork();
            myWork.product = productData;
            // An id of 0 counts as absent; a null attribute later makes initData finish the
            // activity.
            if (attributeData != null && attributeData.attribute_id != 0) {
                myWork.attribute = attributeData;
            } else {
                myWork.attribute = null;
            }
            if (templateData != null && templateData.template_id != 0) {
                myWork.template = templateData;
            } else {
                myWork.template = null;
            }
        }
    }

    protected void initData() {
        // Sizing needs the attribute and the product, so without them the screen closes before any
        // layout work.
        if (myWork == null || myWork.attribute == null || myWork.product == null) {
            finish();
            return;
        }

        float pageWidth = myWork.pageWidth;
        float pageHeight = myWork.pageHeight;
        // Example: product 200x400 on a 400x600 page gives 0.5 and about 0.667, so actualScale is
        // about 0.667.
        float actualSX = myWork.attribute.product_width / pageWidth;
        float actualSY = myWork.attribute.product_height / pageHeight;
        actualScale = actualSX > actualSY ? actualSX : actualSY;
        float screenWidth = DisplayUtil.getScreenWidth(this);
        // Landscape or square pages fit the width after removing a margin of 2/30 of the screen
        // (1080 becomes 1008), while portrait pages divide the full screen width by the page
        // height.
        if (pageWidth >= pageHeight) {
            screenWidth = screenWidth - screenWidth * 2 / 30f;
            templateScale = screenWidth / pageWidth;
        } else {
            float max = screenWidth;
            templateScale = max / pageHeight;
        }
        // If less than 150 px of width is left, the page is fitted to the width minus the margin.
        // Portrait example: screen 1080 and page 650x700 give 1080/700, about 1.543, a scaled
        // width of about 1003 and a leftover of about 77, so the scale becomes 1008/650, about
        // 1.551. In the landscape branch the leftover is always 0, so the margin is taken off the
        // already reduced width: 1008 - 67.2 = 940.8, divided by pageWidth.
        if (screenWidth - myWork.pageWidth * templateScale < 150) {
            templateScale = (screenWidth - screenWidth * 2 / 30f) / pageWidth;
        }

        // Created only here, so uploads requested before initData are dropped.
        threadExecutor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (threadExecutor != null) {
            // shutdownNow interrupts a running upload without waiting for that task to return.
            threadExecutor.shutdownNow();
            threadExecutor = null;
        }
        // Detaches this activity from EventBus and also clears every sticky event held by the
        // default bus.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Override
    public void onClickBack() {
        if (cartEdit) {
            // A non-negative index from checkPage stops this method, and the listener decides what
            // happens next: OK saves and opens the cart, Cancel jumps to that page.
            int pageIndex = checkPage(myWork, photos, true, true, cartEdit, new CheckPagerListener() {
                @Override
                public void onClickOk(int pageIndex) {
                    nextStep = GOTO_CART;
                    gotoNextStep();
                }

                @Override
                public void onClickCancel(int pageIndex) {
                    gotoEditorPage(pageIndex);
                }
            });
            if (pageIndex >= 0) {
                return;
            }
            // No page was flagged, so the work is saved and the cart opens.
            nextStep = GOTO_CART;
        } else if (worksEdit) {
            nextStep = GOTO_MYWORK;
        } else if (modifyEdit) {
            // A work opened for modification closes without saving.
            finish();
            return;
        } else {
            // Default: save, then finish.
            nextStep = GOTO_BACK;
        }
        gotoNextStep();
    }

    public void addPhoto() {
        try {
            Intent toPhotoAdd = new Intent(this, AlbumPhotoActivity.class);
            Bundle bPhotoAdd = new Bundle();
            // Sends the current selection and the work's product settings so the album screen can
            // continue from them; the cast requires the list to be Serializable, which the
            // ArrayList built in onCreate is.
            bPhotoAdd.putSerializable("photos", (Serializable) photos);
            bPhotoAdd.putSerializable("photo_count", myWork.photoCount);
            bPhotoAdd.putSerializable("product", myWork.product);
            bPhotoAdd.putSerializable("attribute", myWork.attribute);
            bPhotoAdd.putSerializable("template", myWork.template);
            bPhotoAdd.putBoolean("from_edit", true);
            toPhotoAdd.putExtras(bPhotoAdd);
            startActivityForResult(toPhotoAdd, REQ_ADD_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buyNow() {
        // buyNow does not set nextStep, so the save that follows ends with whatever value nextStep
        // already holds.
        int pageIndex = checkPage(myWork, photos, true, true, cartEdit, new CheckPagerListener() {
            @Override
            public void onClickOk(int pageIndex) {
                gotoNextStep();
            }

            @Override
            public void onClickCancel(int pageIndex) {
                gotoEditorPage(pageIndex);
            }
        });
        if (pageIndex >= 0) {
            return;
        }

        // Editor types 1, 2 and 9 go straight to the save without the confirmation dialog.
        if (myWork.attribute.editor_type == 1 || myWork.attribute.editor_type == 2 || myWork.attribute.editor_type == 9) {
            gotoNextStep();
            return;
        }
        FinishDialog dialog = new FinishDialog(this, null);
        dialog.show();
        // The finish button saves and then closes the dialog; the edit button only closes it so
        // editing can continue.
        dialog.btnFinish.setOnClickListener(v -> {
            gotoNextStep();
            dialog.dismiss();
        });
        dialog.btnEdit.setOnClickListener(v -> dialog.dismiss());
    }

    protected void addCart() {
        int product_price = (int) (myWork.attribute.product_price * 100);
        Map<String, Object> params = new HashMap<>();
        params.put("productName", myWork.product.product_name);
        params.put("unitPrice", product_price);
        // Set before checkPage so that the OK callback and the plain path below both save toward
        // the cart.
        nextStep = GOTO_CART;
        // Three-button prompt: continue, return to editing, or save as a work, where the third
        // choice switches the target to my works.
        int pageIndex = checkPage(myWork, photos, true, "继续", "返回编辑", "保存作品", true, cartEdit, new CheckPagerListener() {
            @Override
            public void onClickOk(int pageIndex) {
                gotoNextStep();
            }

            @Override
            public void onClickCancel(int pageIndex) {
                gotoEditorPage(pageIndex);
            }

            @Override
            public void onClickThird(int pageIndex) {
                // Replaces the cart target chosen above.
                nextStep = GOTO_MYWORK;
                gotoNextStep();
            }
        });
        if (pageIndex >= 0) {
            return;
        }
        gotoNextStep();
    }

    protected void shareWorks() {
        nextStep = GOTO_SHARE;
        gotoNextStep();
    }

    /**
     * Unit count for the cart line. Editor type 1 sums each photo's count (counts 2 and 3 give 5;
     * an empty list gives 0); every other type counts as 1.
     */
    private int checkUnit() {
        int count = 1;
        if (myWork.attribute.editor_type == 1) {
            count = 0;
            for (PhotoData photo : photos) {
                count += photo.count;
            }
        }
        return count;
    }

    public void gotoNextStep() {
        // Stops when checkUser reports false, and neither a request nor a save is made.
        if (!checkUser()) {
            return;
        }
        // Uses the same lock as the /works/add callback that writes worksID, so the id check and
        // its assignment do not interleave.
        synchronized (this) {
            if (worksID != 0) {
                // A modified work that already has an id is only saved locally, without a server
                // call.
                if (modifyEdit) {
                    new SaveWorksAsyncTask(this).execute();
                } else {
                    gotouUpdateWorks();
                }
            } else {
                getWorksID();
            }
        }
    }

    /**
     * Tells the server the work's current attribute and, where one applies, its template, and
     * saves locally only after the server replies.
     */
    private void gotouUpdateWorks() {
        if (modifyEdit) {
            return;
        }
        if (myWork == null || myWork.attribute == null || myWork.product == null) {
            return;
        }
        // Editor types 1 and 2 need no template; any other type without a template returns here,
        // so no request and no save happen.
        if (myWork.attribute.editor_type == 1 || myWork.attribute.editor_type == 2) {
        } else {
            if (myWork.template == null) {
                return;
            }
        }
        UserData userData = this.getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id", userData.user_id);
        params.add("user_token", userData.user_token);
        params.add("works_id", worksID);
        params.add("attribute_id", myWork.attribute.attribute_id);
        // template_id is sent only for the template-based editor types, matching the check above.
        if (myWork.template != null && myWork.attribute.editor_type != 1 && myWork.attribute.editor_type != 2) {
            params.add("template_id", myWork.template.template_id);
        }
        this.sendRequest("/works/modify", params, new DataListener<String>() {
            @Override
            public void onReceive(String data) {
                // The local save runs only after the server has accepted the change.
                new SaveWorksAsyncTask(EditorBaseActivity.this).execute();
            }
        });
    }

    private void getWorksID() {
        UserData userData = this.getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id", userData.user_id);
        params.add("user_token", userData.user_token);
        params.add("product_id", myWork.product.product_id);
        params.add("attribute_id", myWork.attribute.attribute_id);
        // shop_id is sent as 0 when the product's attribute_type is 1; otherwise the user's shop
        // is used.
        params.add("shop_id", myWork.product.attribute_type == 1 ? 0 : userData.shop_id);
        params.add("activity_id", myWork.product.activity_id);
        if (myWork.template != null) {
            params.add("template_id", myWork.template.template_id);
        }

        this.sendRequest("/works/add", params, new DataListener<WorksAddData>() {
            @Override
            public void onReceive(WorksAddData data) {
                // Assigns the new id under the activity lock shared with gotoNextStep.
                synchronized (EditorBaseActivity.this) {
                    EditorBaseActivity.this.worksID = data.works_id;
                    // Files saved before an id existed live in the folder for id 0; they are moved
                    // to the new id's folder. If the move fails, an error dialog appears and
                    // nothing is saved.
                    File worksDir = DirUtil.worksDir(0);
                    if (worksDir.exists()) {
                        if (!FileUtil.moveWorksPath(0, worksID)) {
                            showDialog("确定", "", false, "保存作品失败，请稍后重试");
                            return;
                        }
                    } else {
                        // With nothing saved under id 0 yet, an empty folder is created for the
                        // new id.
                        DirUtil.worksDir(worksID).mkdirs();
                    }
                    // Subclass hook that runs after the id is set and before the save.
                    onGetWorksID();
                    new SaveWorksAsyncTask(EditorBaseActivity.this).execute();
                }
            }
        });
    }

    protected void onGetWorksID() {
    }

    protected void uploadDoc() {
        if (worksID == 0 || !checkUser()) {
            return;
        }
        // The Thread is only used as a Runnable handed to the executor and is never started on its
        // own.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // getCredential may make a blocking HTTP call, which is why it runs inside the
                // executor task rather than on the UI thread.
                OSSCredentialProvider credentialProvider = getCredential();
                if (credentialProvider == null) {
                    return;
                }
                OSSClient ossClient = new OSSClient(getApplicationContext(), Const.OSS_ENDPOINT[0], credentialProvider);
                String worksJson = new Gson().toJson(myWork.document);
                // Example: worksID 42 uploads the document JSON to works/42/content.json.
                String worksPath = String.format(Locale.getDefault(), "works/%d/content.json", worksID);
                if (!OssUtil.uploadFile(ossClient, worksJson.getBytes(), worksPath)) {
                    // Dropping the cached credential makes the next upload ask /upload/token
                    // again.
                    EditorBaseActivity.this.credentialProvider = null;
                }
            }
        };
        if (threadExecutor != null && !threadExecutor.isShutdown()) {
            threadExecutor.execute(thread);
        }
    }

    /**
     * Uploads one page: its local preview image as a thumbnail, any photo files the user replaced
     * (only on Wi-Fi), and then the page JSON with those photo paths rewritten to content-hash
     * names.
     */
    public void uploadPage(final int pageIndex) {
        final UserData userData = this.getCurrentUser();
        if (userData == null || worksID == 0) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                OSSCredentialProvider credentialProvider = getCredential();
                if (credentialProvider == null) {
                    return;
                }
                OSSClient ossClient = new OSSClient(getApplicationContext(), Const.OSS_ENDPOINT[0], credentialProvider);
                // The index is checked when the task runs, not when it is queued, and the task
                // returns if the document or page list is too short.
                if (myWork.document.DOCATTRIBUTES.PAGEIDS.length <= pageIndex || myWork.pages.size() <= pageIndex) {
                    return;
                }
                String pageID = myWork.document.DOCATTRIBUTES.PAGEIDS[pageIndex];
                // Works on a deep copy so that rewriting PFILE below leaves the live page in
                // myWork unchanged.
                PageContent page = (PageContent) FileUtil.deepCopy(myWork.pages.get(pageIndex));
                String worksDir = DirUtil.worksDir(worksID).getAbsolutePath();
                // The local preview is 0-based and the remote thumb is 1-based: page 0 of work 42
                // goes from p0.jpg to works/42/thumb/1.jpg. A missing preview is skipped without
                // an error.
                String pngPath = String.format(Locale.getDefault(), "%s/p%d.jpg", worksDir, pageIndex);
                String thumbPath = String.format(Locale.getDefault(), "works/%d/thumb/%d.jpg", worksID, pageIndex + 1);
                File pngFile = new File(pngPath);
                if (pngFile.exists()) {
                    if (!OssUtil.uploadFile(ossClient, pngPath, thumbPath)) {
                        EditorBaseActivity.this.credentialProvider = null;
                        return;
                    }
                }
                try {
                    for (int i = 0; i < page.PAGEITEMS.size(); i++) {
                        PageItem item = page.PAGEITEMS.get(i);
                        // Only replaceable photo items that the user has changed are handled.
                        if (item.PTYPE == 2 && item.REPLACE && item.isModify) {
                            File file = new File(item.PFILE);
                            if (!file.exists()) {
                                // A replaced photo whose file is gone ends the whole task, so this
                                // page's JSON is not uploaded.
                                return;
                            }
                            // The remote name is the MD5 of the file contents plus the lowercased
                            // extension; for ".../IMG_1.JPG" it is "<md5>.jpg". A path with no dot
                            // uses the whole path as the extension.
                            String extension = item.PFILE.substring(item.PFILE.lastIndexOf(".") + 1);
                            String md5 = BinaryUtil.calculateMd5Str(item.PFILE) + "." + extension.toLowerCase();
                            // Off Wi-Fi the photo file is not uploaded, but PFILE is still
                            // rewritten to the hash name below.
                            if (NetUtil.isWifi(EditorBaseActivity.this)) {
                                String ossPath = String.format(Locale.getDefault(), "user/%d/%s", userData.user_id, md5);
                                if (!OssUtil.uploadFile(ossClient, item.PFILE, ossPath)) {
                                    EditorBaseActivity.this.credentialProvider = null;
                                    return;
                                }
                            }
                            item.PFILE = md5;
                        }
                    }
                    // The page JSON is stored under the page id taken from the document, for
                    // example works/42/<pageID>.json.
                    String worksContent = String.format(Locale.getDefault(), "works/%d/%s.json", worksID, pageID);
                    String worksJson = new Gson().toJson(page);
                    if (!OssUtil.uploadFile(ossClient, worksJson.getBytes(), worksContent)) {
                        EditorBaseActivity.this.credentialProvider = null;
                    }
                } catch (Exception e) {
                    // Any exception during the photo and JSON steps is logged with the template,
                    // work and page, and sent to Bugly; the cached credential is kept.
                    BuglyLog.d(TAG, String.format(Locale.getDefault(), "upload page error, template_id:%d works_id:%d page_index:%d page:%s",
                            myWork.template != null ? myWork.template.template_id : 0, worksID, pageIndex, page));
                    CrashReport.postCatchedException(e);
                }
            }
        };
        if (threadExecutor != null && !threadExecutor.isShutdown()) {
            threadExecutor.execute(thread);
        }
    }

    public void uploadThumb() {
        if (getCurrentUser() == null || worksID == 0) {
            return;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                OSSCredentialProvider credentialProvider = getCredential();
                if (credentialProvider == null) {
                    return;
                }
                OSSClient ossClient = new OSSClient(getApplicationContext(), Const.OSS_ENDPOINT[0], credentialProvider);
                // Uploads a thumb for every page without checking that the local file exists; the
                // first failure stops the loop, so the share dialog never opens.
                for (int i = 0; i < myWork.pages.size(); i++) {
                    String worksDir = DirUtil.worksDir(worksID).getAbsolutePath();
                    String pngPath = String.format(Locale.getDefault(), "%s/p%d.jpg", worksDir, i);
                    String thumbPath = String.format(Locale.getDefault(), "works/%d/thumb/%d.jpg", worksID, i + 1);
                    if (!OssUtil.uploadFile(ossClient, pngPath, thumbPath)) {
                        EditorBaseActivity.this.credentialProvider = null;
                        return;
                    }
                }
                final ProductData product = myWork.product;
                // The share dialog is posted to the main thread because this code runs on the
                // executor thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    showShareDlg(worksID, product.product_name);
                });
            }
        };
        if (threadExecutor != null && !threadExecutor.isShutdown()) {
            threadExecutor.execute(thread);
        }
    }

    /**
     * Cached OSS credential, shared by every upload task; a failed upload sets it back to null.
     */
    private OSSCredentialProvider credentialProvider;

    /**
     * Returns the cached credential, or fetches a new one with a synchronous /upload/token request
     * on the calling thread and caches it. Here it is called only from executor tasks; a null
     * result makes the caller skip its upload.
     */
    private OSSCredentialProvider getCredential() {
        if (credentialProvider != null) {
            return credentialProvider;
        }
        UserData userData = this.getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id", userData.user_id);
        params.add("user_token", userData.user_token);
        params.add("works", OrderStateUtil.getWorks());
        SignOssData data = (SignOssData) HttpClient.sendRequest("/upload/token", params, SignOssData.class);
        credentialProvider = OssUtil.getOssToken(data);
        return credentialProvider;
    }

    /**
     * Saves the work and its photo list to disk in the background, then on the main thread routes
     * to the screen chosen by nextStep; the weak reference keeps the task from holding a destroyed
     * activity.
     */
    private static class SaveWorksAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<EditorBaseActivity> activityReference;

        SaveWorksAsyncTask(EditorBaseActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            EditorBaseActivity activity = activityReference.get();
            if (activity == null) {
                return false;
            }
            // Modified works use the separate modify storage; other works use the regular storage
            // under the same id.
            if (activity.modifyEdit) {
                boolean worksSaved = FileUtil.saveModifyWorks(activity.worksID, activity.myWork);
                boolean photosSaved = FileUtil.saveModifyPhotos(activity.worksID, activity.photos);
                // The non-short-circuit & makes both saves run even when the first one fails.
                return worksSaved & photosSaved;
            } else {
                boolean worksSaved = FileUtil.saveWorks(activity.worksID, activity.myWork);
                boolean photosSaved = FileUtil.savePhotos(activity.worksID, activity.photos);
                return worksSaved & photosSaved;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            EditorBaseActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            // Either save failing shows a storage-space error and logs the id; no routing happens.
            if (!result) {
                activity.showDialog("确定", "", false, "保存失败，请检查手机是否有存储空间");
                BuglyLog.e(TAG, "save works error, works_id:" + activity.worksID);
                return;
            }

            switch (activity.nextStep) {
                case GOTO_BACK:
                    activity.finish();
                    break;
                // Updates the cart entry with this work's id to the current attribute and
                // template, or inserts a new entry at the front with quantity 1; the unit count is
                // recomputed either way, and the work is then cleared from the unfinished list
                // before the cart opens.
                case GOTO_CART: {
                    List<CartData> carts = FileUtil.readCarts();
                    CartData cartData = null;
                    for (CartData cart : carts) {
                        if (cart.works_id == activity.worksID) {
                            cart.attribute = activity.myWork.attribute;
                            cart.template = activity.myWork.template;
                            cartData = cart;
                            break;
                        }
                    }
                    if (cartData == null) {
                        cartData = new CartData();
                        cartData.works_id = activity.worksID;
                        cartData.buy_number = 1;
                        cartData.product = activity.myWork.product;
                        cartData.attribute = activity.myWork.attribute;
                        cartData.template = activity.myWork.template;
                        carts.add(0, cartData);
                    }
                    cartData.unit_number = activity.checkUnit();
                    FileUtil.saveCarts(carts);
                    FileUtil.clearUnfinished(activity.worksID);
                    activity.gotoMenu("cart");
                    break;
                }
                case GOTO_ORDER:
                    ArrayList<CartData> cartList = new ArrayList<>();
                    CartData cart = new CartData();
                    cart.product = activity.myWork.product;
                    cart.attribute = activity.myWork.attribute;
                    cart.template = activity.myWork.template;
                    cart.works_id = activity.worksID;
                    cart.buy_number = 1;
                    cart.unit_number = activity.checkUnit();
                    String worksDir = DirUtil.worksDir(cart.works_id).getAbsolutePath();
                    String imgPath = worksDir + "/p0.jpg";
                    File imgFile = new File(DirUtil.worksDir(cart.works_id).getAbsolutePath() + "/p0.png");
                    if (imgFile.exists()) {
                        imgPath = DirUtil.worksDir(cart.works_id).getAbsolutePath() + "/p0.png";
                    }
                    cart.img = "file://" + imgPath;
                    cartList.add(cart);

                    CalcuData calcuData = new CalcuData();
                    calcuData.extra_Type = "cart";
                    calcuData.module = "payment";
                    calcuData.cartDataList = cartList;
                    Intent intent = new Intent(activity, OrderCalcuActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("calcu", calcuData);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    break;
                // Removes every unfinished entry and every cart entry with this id, then adds one
                // fresh unfinished entry stamped with the current time and opens the my-works
                // screen.
                case GOTO_MYWORK:
                    List<WorksData> worksList = FileUtil.readUnfinished();
                    Iterator it = worksList.iterator();
                    while (it.hasNext()) {
                        WorksData fatherCart = (WorksData) it.next();
                        if (fatherCart.works_id == activity.worksID) {
                            it.remove();
                        }
                    }
                    List<CartData> cartData = FileUtil.readCarts();
                    Iterator cit = cartData.iterator();
                    while (cit.hasNext()) {
                        CartData cartItem = (CartData) cit.next();
                        if (cartItem.works_id == activity.worksID) {
                            cit.remove();
                        }
                    }
                    FileUtil.saveCarts(cartData);
                    WorksData worksData = new WorksData();
                    worksData.works_state = 0;
                    worksData.product_id = activity.myWork.product.product_id;
                    worksData.attribute_id = activity.myWork.attribute.attribute_id;
                    worksData.create_time = DateUtil.date2Str();
                    worksData.is_selected = false;
                    worksData.is_show = false;

                    worksData.product_freight = activity.myWork.attribute.freight_price;
                    worksData.product_id = activity.myWork.product.product_id;
                    worksData.product_name = activity.myWork.product.product_name;
                    worksData.product_price = activity.myWork.attribute.product_price;
                    worksData.shop_id = activity.myWork.attribute.shop_id;
                    if (activity.myWork.template != null) {
                        worksData.template_id = activity.myWork.template.template_id;
                        // page_count is text and must parse as an integer, or parseInt throws
                        // here.
                        worksData.page_count = Integer.parseInt(activity.myWork.template.page_count);
                    }

                    worksData.works_id = activity.worksID;
                    worksList.add(worksData);
                    FileUtil.saveUnfinished(worksList);
                    activity.gotoMenu("mywork");
                    break;
                // Sharing needs the thumbs on OSS first; uploadThumb opens the share dialog when
                // they are all uploaded.
                case GOTO_SHARE:
                    activity.uploadThumb();
                    break;
                // Same unfinished-list record as my works, but the cart is left alone and the
                // screen just finishes.
                case GOTO_PRODUCT:
                    worksList = FileUtil.readUnfinished();
                    Iterator worksIT = worksList.iterator();
                    while (worksIT.hasNext()) {
                        WorksData fatherWorks = (WorksData) worksIT.next();
                        if (fatherWorks.works_id == activity.worksID) {
                            worksIT.remove();
                        }
                    }
                    worksData = new WorksData();
                    worksData.works_state = 0;
                    worksData.product_id = activity.myWork.product.product_id;
                    worksData.attribute_id = activity.myWork.attribute.attribute_id;
                    worksData.create_time = DateUtil.date2Str();
                    worksData.is_selected = false;
                    worksData.is_show = false;

                    worksData.product_freight = activity.myWork.attribute.freight_price;
                    worksData.product_id = activity.myWork.product.product_id;
                    worksData.product_name = activity.myWork.product.product_name;
                    worksData.product_price = activity.myWork.attribute.product_price;
                    worksData.shop_id = activity.myWork.attribute.shop_id;
                    if (activity.myWork.template != null) {
                        worksData.template_id = activity.myWork.template.template_id;
                        worksData.page_count = Integer.parseInt(activity.myWork.template.page_count);
                    }

                    worksData.works_id = activity.worksID;
                    worksList.add(worksData);
                    FileUtil.saveUnfinished(worksList);
                    activity.finish();
                    break;
                // Same record again, but the user stays in the editor.
                case GOTO_AUTO_SAVE:
                    worksList = FileUtil.readUnfinished();
                    it = worksList.iterator();
                    while (it.hasNext()) {
                        WorksData fatherCart = (WorksData) it.next();
                        if (fatherCart.works_id == activity.worksID) {
                            it.remove();
                        }
                    }
                    worksData = new WorksData();
                    worksData.works_state = 0;
                    worksData.product_id = activity.myWork.product.product_id;
                    worksData.attribute_id = activity.myWork.attribute.attribute_id;
                    worksData.create_time = DateUtil.date2Str();
                    worksData.is_selected = false;
                    worksData.is_show = false;

                    worksData.product_freight = activity.myWork.attribute.freight_price;
                    worksData.product_id = activity.myWork.product.product_id;
                    worksData.product_name = activity.myWork.product.product_name;
                    worksData.product_price = activity.myWork.attribute.product_price;
                    worksData.shop_id = activity.myWork.attribute.shop_id;
                    if (activity.myWork.template != null) {
                        worksData.template_id = activity.myWork.template.template_id;
                        worksData.page_count = Integer.parseInt(activity.myWork.template.page_count);
                    }

                    worksData.works_id = activity.worksID;
                    worksList.add(worksData);
                    FileUtil.saveUnfinished(worksList);
                    break;
                // Moves the modified work into the upload area and opens UploadActivity.
                case GOTO_MODIFY:
                    FileUtil.modifyMoveToUpload(activity.worksID);
                    activity.startActivity(new Intent(activity, UploadActivity.class));
                    break;
            }
        }
    }

    /**
     * Empty hook called when the user cancels a checkPage prompt, with the page index to show.
     */
    protected void gotoEditorPage(int index) {

    }

    /**
     * Returns the index of the first page holding a replaceable photo item whose file is missing
     * or that the user never changed, or -1 when there is none or myWork is null. Example: if only
     * page 3 has an untouched placeholder, the result is 3.
     */
    protected int checkPhoto(MyWork myWork) {
        List<Pair<Integer, PageItem>> checkPhotos = new ArrayList<>();
        if (myWork == null) {
            return -1;
        }
        for (int i = 0; i < myWork.pages.size(); i++) {
            List<PageItem> pageItemList = myWork.pages.get(i).PAGEITEMS;
            for (int j = 0; j < pageItemList.size(); j++) {
                PageItem item = pageItemList.get(j);
                if (item.PTYPE == 2 && item.REPLACE) {
                    File file = new File(item.PFILE);
                    if (!file.exists() || !item.isModify) {
                        checkPhotos.add(new Pair<>(i, item));
                    }
                }
            }
        }
        if (checkPhotos.size() == 0) {
            return -1;
        }
        return checkPhotos.get(0).first;
    }
}
