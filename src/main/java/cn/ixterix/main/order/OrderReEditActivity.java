/*
 * Reloads a saved work so it can be edited again. Four HTTP requests run in a fixed chain, each
 * callback starting the next: works data, then product, then attribute, then template. After that,
 * the page JSON files are downloaded, and then the pictures those pages reference, both through a
 * single-thread executor. When both downloads are done, the editor opens with the assembled MyWork
 * and photo list. The shared field fileType records which download phase onDownloadFinish is
 * answering. start must run first, because it creates the executor, photos and myWork.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.ixterix.Const;
import cn.ixterix.data.AddressData;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.ProductData;
import cn.ixterix.data.SignOssData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.WorksData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpClient;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.WeexActivity;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.OssUtil;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderReEditActivity extends WeexActivity implements DownloadListener {

    /**
     * onDownloadFinish branches on these values: DOWNLOAD_WORKS_FILE marks the JSON phase and
     * DOWNLOAD_USER_FILE marks the picture phase.
     */
    private static final int DOWNLOAD_USER_FILE = 1;
    private static final int DOWNLOAD_WORKS_FILE = 2;

    /**
     * A single thread runs the download tasks one after another, in the order they were submitted.
     */
    protected ExecutorService threadExecutor;

    private int worksID;
    private WorksData worksData;
    private int fileType;
    /**
     * Each entry is a map with folder, id, file_name and path keys that describes one file to
     * fetch and the local directory to store it in; a new list replaces it before each phase.
     */
    private List<Map<String,Object>> sequenceObj;
    public MyWork myWork;

    /**
     * Holds the local paths of replaced pictures, filled during the picture phase; its size later
     * becomes myWork.photoCount.
     */
    public List<PhotoData> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets all per-load state and shows the loading dialog, which stays up until startActivity
     * or onDownloadFailed dismisses it or the works data has no check results.
     */
    public void start(int worksID){

        threadExecutor = Executors.newSingleThreadExecutor();
        this.worksID = worksID;
        photos = new ArrayList<>();
        myWork = new MyWork();

        showLoading(this,"作品加载中");

        getWorkData();
    }

    /**
     * First link of the chain; the user id is sent as a string and works_id as an int.
     */
    private void getWorkData(){

        UserData user = getCurrentUser();
        HttpParams params = new HttpParams();
        params.add("user_id",String.valueOf(user.user_id));
        params.add("user_token",user.user_token);
        params.add("works_id",worksID);
        sendRequest("/works/data", params, new DataListener<WorksData>() {
            @Override
            public void onReceive(WorksData data) {

                Log.v("works_data",data.toString());
                // With no checked pages the chain stops here, and the loading dialog is dismissed.
                if(data.check_result.size() == 0){
                    dismissLoading();
                    return;
                }
                // Kept before the next step because every later request and the download phases
                // read their ids from worksData.
                worksData = data;
                getProductData();
            }
        });
    }

    /**
     * Second link: the product name becomes the screen title before the attribute request starts.
     */
    private void getProductData(){

        UserData user = getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id",String.valueOf(user.user_id));
        params.add("user_token",user.user_token);
        params.add("product_id",worksData.product_id);
        params.add("shop_id",user.shop_id);

        sendRequest("/product/data", params, new DataListener<ProductData>() {
            @Override
            public void onReceive(ProductData product) {

                myWork.product = product;
                setTitleText(myWork.product.product_name);
                getAttributeData();
            }
        });
    }

    /**
     * Third link: it only stores the attribute and moves on to the template request.
     */
    private void getAttributeData(){

        UserData user = getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id",String.valueOf(user.user_id));
        params.add("user_token",user.user_token);
        params.add("attribute_id",worksData.attribute_id);
        params.add("shop_id",user.shop_id);

        sendRequest("/attribute/data", params, new DataListener<AttributeData>() {
            @Override
            public void onReceive(AttributeData attribute) {

                myWork.attribute = attribute;
                getTemplateData();
            }
        });
    }

    /**
     * Last request link; its callback leads into the file download phases.
     */
    private void getTemplateData(){

        UserData user = getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id",String.valueOf(user.user_id));
        params.add("user_token",user.user_token);
        params.add("template_id",worksData.template_id);
        params.add("shop_id",user.shop_id);

        sendRequest("/template/data", params, new DataListener<TemplateData>() {
            @Override
            public void onReceive(TemplateData template) {

                myWork.template = template;
                getPageJson();
            }
        });
    }

    /**
     * Empties any earlier modify directory for this work and recreates it, then queues
     * content.json followed by one "<page_id>.json" per check result, all into that directory; for
     * check results with page ids 5 and 7 the list is content.json, 5.json, 7.json.
     */
    private void getPageJson(){

        File file = DirUtil.modifyDir(worksData.works_id);
        if(file.exists()){
            FileUtil.clearModify(worksData.works_id);
        }
        file.mkdirs();

        // Set before the download is submitted, so that the finish callback reads the JSON phase.
        fileType = DOWNLOAD_WORKS_FILE;

        sequenceObj = new ArrayList<>();
        Map<String,Object> objItem = new HashMap<>();
        objItem.put("folder","works");
        objItem.put("id",worksData.works_id);
        objItem.put("file_name","content.json");
        objItem.put("path",file.getPath());
        sequenceObj.add(objItem);

        for (WorksData.CheckResult check_result : worksData.check_result) {

            Map<String,Object> itemp = new HashMap<>();
            itemp.put("folder","works");
            itemp.put("id",worksData.works_id);
            itemp.put("file_name", check_result.page_id + ".json");
            itemp.put("path", file.getPath());
            sequenceObj.add(itemp);
        }

        startDowonload();

    }

    /**
     * Each call wraps the current sequenceObj in a new task; if the executor is null or shut down,
     * nothing runs and no callback arrives.
     */
    private void startDowonload(){
        DownloadAsync download = new DownloadAsync(this,worksData,sequenceObj,this);
        if(threadExecutor != null && !threadExecutor.isShutdown()){
            threadExecutor.execute(download);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 9874 carries the new address and an order id.
        if(requestCode == 9874 && data != null){
            //收货地址更新
            AddressData address = (AddressData) data.getSerializableExtra("address");
            int orderId = -1;
            try {
                // The cast sits in a try, so a missing or non-Integer extra leaves orderId at -1
                // and no request is sent.
                orderId = (Integer) data.getSerializableExtra("orderId");
            } catch (Exception e) { }

            if(address != null && orderId > 0){
                UserData user = getCurrentUser();
                HttpParams params = new HttpParams();
                params.add("user_id",String.valueOf(user.user_id));
                params.add("user_token",user.user_token);
                params.add("order_id",orderId);
                params.add("address_id", address.address_id);
                // The response is ignored; only the request matters.
                sendRequest("/order/modify", params, new DataListener<TemplateData>() {
                    @Override
                    public void onReceive(TemplateData template) {}
                });
            }
        }
    }

    /**
     * DownloadAsync.run calls this on the executor thread, not the UI thread. In the JSON phase it
     * loads the pages and queues their pictures; in the picture phase it opens the editor.
     */
    @Override
    public void onDownloadFinish() {

        UserData user = getCurrentUser();

        if(fileType == DOWNLOAD_WORKS_FILE){
            //Json
            Log.v("dowload_finish","json finish");

            // If the page files cannot be loaded, no picture download starts and the loading
            // dialog is dismissed.
            if( myWork.loadModifyPath(DirUtil.modifyDirItem(worksData.works_id))){
                // A fresh list, so the JSON entries from the first phase are not downloaded again.
                sequenceObj = new ArrayList<>();
                for (PageContent page : myWork.pages) {

                    for (PageItem item : page.PAGEITEMS) {

                        Map<String, Object> objItem = new HashMap<>();
                        // Only items with PTYPE 2 add a download entry; all other items are
                        // skipped.
                        if (item.PTYPE == 2) {
                            // The entry below uses item.PFILE as the remote name before PFILE is
                            // overwritten with the local path, so this order is required; for
                            // example, "a.jpg" is fetched from the user folder and PFILE becomes
                            // "<modify dir>/a.jpg".
                            if (item.REPLACE) {
                                // 替换过的图片从用户目录下载
                                File file = DirUtil.modifyDir(worksData.works_id);
                                if(!file.exists()){
                                    file.mkdirs();
                                }
                                objItem.put("folder","user");
                                objItem.put("id",user.user_id);
                                objItem.put("file_name", item.PFILE);
                                objItem.put("path", file.getPath());

                                PhotoData photo = new PhotoData();
                                photo.path = file.getPath() + "/" + item.PFILE;

                                photos.add(photo);

                                //需要修改路径
                                item.PFILE = photo.path;
                            } else {
                                // 未替换的图片从模板目录下载
                                File file = DirUtil.templateDir(worksData.template_id);
                                // Pictures that were not replaced keep their PFILE and are not
                                // added to photos.
                                if(!file.exists()){
                                    file.mkdirs();
                                }
                                objItem.put("folder","template");
                                objItem.put("id",worksData.template_id);
                                objItem.put("file_name", item.PFILE);
                                objItem.put("path", file.getPath());
                            }
                            sequenceObj.add(objItem);
                        }
                    }
                }

                // The phase switches before submitting, so the next finish callback opens the
                // editor.
                fileType = DOWNLOAD_USER_FILE;
                startDowonload();
            }else{
                onDownloadFailed();
            }

        }else{
            //图片
            startActivity();
        }
    }

    /**
     * Either phase ends here on failure; the only action is dismissing the loading dialog.
     */
    @Override
    public void onDownloadFailed() {
        dismissLoading();
    }

    /**
     * Sets photoCount, saves the modified work to disk, then hands the editor the work, its id,
     * the replaced photos and the modify_edit flag.
     */
    private void startActivity(){

        myWork.photoCount = photos.size();
        /**
         * 开启编辑器
         */

        FileUtil.saveModifyWorks(worksData.works_id,myWork);
        dismissLoading();
        Intent intent = new Intent(this, EditorNormalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mywork",myWork);
        bundle.putInt("works_id",worksData.works_id);
        // The cast is needed because photos is declared as List; the object it holds is an
        // ArrayList.
        bundle.putSerializable("photos", (Serializable) photos);
        bundle.putBoolean("modify_edit",true);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * 异步下载源文件线程
     */
    public static class DownloadAsync implements Runnable {

        /**
         * A weak reference, so a queued task does not keep the activity alive; run and
         * getCredential both dereference it.
         */
        private final WeakReference<WeexActivity> mActivity;
        private WorksData worksData; //作品数据
        List<Map<String,Object>> objectKeys;
        private DownloadListener listener;

        /**
         * Cached per task instance, and every startDowonload creates a new instance, so each phase
         * requests its own token.
         */
        private OSSCredentialProvider credentialProvider;

        public DownloadAsync(WeexActivity mActivity, WorksData worksData, List<Map<String,Object>> objectKeys, DownloadListener listener) {
            this.mActivity = new WeakReference<>(mActivity);
            this.worksData = worksData;
            this.listener = listener;
            this.objectKeys = objectKeys;
        }

        /**
         * Builds an OSS client on the first configured endpoint, downloads every entry in
         * objectKeys, and reports the outcome to the listener on this same thread.
         */
        @Override
        public void run() {

            OSSCredentialProvider credential = this.getCredential();
            OSSClient client = new OSSClient(mActivity.get(), Const.OSS_ENDPOINT[0], credential);
            if (OssUtil.modifyDownload(client, objectKeys)) {
                listener.onDownloadFinish();
            } else {
                listener.onDownloadFailed();
            }
        }

        /**
         * Runs the token request synchronously, which works here because it is called from the
         * executor thread.
         */
        private OSSCredentialProvider getCredential(){

            if(this.credentialProvider != null)return this.credentialProvider;

            UserData user = mActivity.get().getCurrentUser();
            HttpParams params = new HttpParams();
            params.add("user_id",user.user_id);
            params.add("user_token",user.user_token);

            SignOssData osstoken = (SignOssData) HttpClient.sendRequest("/upload/token", params, SignOssData.class);
            this.credentialProvider = OssUtil.getOssToken(osstoken);
            return this.credentialProvider;
        }
    }
}
