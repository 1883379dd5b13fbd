/*
 * Loads a saved works for modification and opens it in the normal editor. start runs a chain of
 * requests (works data, then product, attribute and template data), and each callback starts the
 * next and fills myWork. The page JSON files are then downloaded from OSS on a single-thread
 * executor. On that finish, onDownloadFinish parses the pages and queues a second download of the
 * images they use, and the second finish saves myWork and starts EditorNormalActivity. fileType
 * records which phase a finish belongs to, and a failure or an empty check_result only dismisses
 * the loading dialog.
 */
package cn.ixterix.main.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.ixterix.Const;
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
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.editor.normal.EditorNormalActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.OssUtil;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OrderBaseActivity extends BaseActivity implements DownloadListener
{
    /**
     * Filled step by step by the request chain and the page parse, then saved to disk and passed
     * to the editor.
     */
    public MyWork myWork;
    /**
     * Local paths of replaceable user images, collected while scanning pages. Its size becomes
     * myWork.photoCount.
     */
    public List<PhotoData> photos;

    /**
     * Phase markers for fileType: works JSON first, then user and template images.
     */
    private static final int DOWNLOAD_USER_FILE = 1;
    private static final int DOWNLOAD_WORKS_FILE = 2;

    private int worksID;
    /**
     * Set before each startDowonload and read when the finish callback runs, so it must match the
     * job just queued.
     */
    private int fileType;
    /**
     * Single thread, so the two download phases run one after the other. It is shut down and set
     * to null in onDestroy.
     */
    protected ExecutorService threadExecutor;
    private WorksData worksData;
    /**
     * Download list for the current phase. Each map gives the folder, id, file_name and local path
     * of one object.
     */
    private List<Map<String, Object>> sequenceObj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates a new executor, photo list and MyWork on every call, so calling it again starts the
     * whole load over.
     */
    public void start(int works_id)
    {
        threadExecutor = Executors.newSingleThreadExecutor();
        worksID = works_id;
        photos = new ArrayList<>();//全部使用真实地址
        myWork = new MyWork();
        showLoading(this, "作品加载中");

        getWorkData();
    }

    private void getWorkData()
    {
        UserData user = getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id",String.valueOf(user.user_id));
        params.add("user_token",user.user_token);
        params.add("works_id", worksID);

        sendRequest("/works/data",params, new DataListener<WorksData>()
        {
            @Override
            public void onReceive(WorksData body)
            {
                Log.v("works_data", body.toString());
                // Without checked pages the chain stops here, and only the loading dialog is
                // dismissed.
                if (body.check_result.size() == 0){
                    dismissLoading();
                    return;
                }
                // Kept for the next steps, which take the product, attribute, template and works
                // ids from it.
                worksData = body;
                getProductData();
            }
        });
    }

    private void getProductData(){
        UserData user = getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id",String.valueOf(user.user_id));
        params.add("user_token",user.user_token);
        params.add("product_id", worksData.product_id);
        params.add("shop_id", user.shop_id);

        sendRequest("/product/data", params, new DataListener<ProductData>()
        {
            @Override
            public void onReceive(ProductData body)
            {
                myWork.product = body;
                // The product name becomes the screen title.
                setTitleText(myWork.product.product_name);

                getAttributeData();
            }
        });
    }

    private void getAttributeData()
    {
        UserData user = getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id",String.valueOf(user.user_id));
        params.add("user_token",user.user_token);
        params.add("attribute_id", worksData.attribute_id);
        params.add("shop_id", user.shop_id);

        sendRequest("/attribute/data", params, new DataListener<AttributeData>()
        {
            @Override
            public void onReceive(AttributeData body)
            {
                myWork.attribute = body;

                getTemplateData();
            }
        });
    }

    private void getTemplateData()
    {
        UserData user = getCurrentUser();

        HttpParams params = new HttpParams();
        params.add("user_id",String.valueOf(user.user_id));
        params.add("user_token",user.user_token);
        params.add("template_id", worksData.template_id);
        params.add("shop_id", user.shop_id);

        sendRequest("/template/data", params, new DataListener<TemplateData>()
        {
            @Override
            public void onReceive(TemplateData body)
            {
                myWork.template = body;

                getPageJson();
            }
        });
    }

    private void getPageJson()
    {
        // Any earlier modify copy of this works is cleared and the directory is recreated before
        // the JSON is downloaded into it.
        File dir = DirUtil.modifyDir(worksData.works_id);
        if(dir.exists())
        {
            FileUtil.clearModify(worksData.works_id);
        }
        dir.mkdirs();

        // Marks this as the JSON phase before queuing, so the finish handler parses the pages
        // next.
        fileType = DOWNLOAD_WORKS_FILE;
        sequenceObj = new ArrayList<>();

        // The list starts with content.json, followed by one <page_id>.json per checked page. For
        // example, page ids 11 and 12 give content.json, 11.json and 12.json, all stored in the
        // modify directory.
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("folder", "works");
        objectMap.put("id", worksData.works_id);
        objectMap.put("file_name", "content.json");
        objectMap.put("path", dir.getPath());
        sequenceObj.add(objectMap);

        for (WorksData.CheckResult checkResult : worksData.check_result)
        {
            Map<String, Object> objectPage = new HashMap<>();
            objectPage.put("folder", "works");
            objectPage.put("id", worksData.works_id);
            objectPage.put("file_name", checkResult.page_id + ".json");
            objectPage.put("path", dir.getPath());
            sequenceObj.add(objectPage);
        }

        startDowonload();
    }

    private void startDowonload() {
        DownloadAsync download = new DownloadAsync(this, worksData, sequenceObj, this);
        // Nothing is queued once the executor is shut down or cleared, so a finish after onDestroy
        // does not start another phase.
        if (threadExecutor != null && !threadExecutor.isShutdown()) {
            threadExecutor.execute(download);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (threadExecutor != null) {
            // Interrupts a running download and drops any queued one.
            threadExecutor.shutdownNow();
            threadExecutor = null;
        }
    }

    @Override
    public void onDownloadFinish()
    {
        UserData user = getCurrentUser();
        if (fileType == DOWNLOAD_WORKS_FILE)
        {
            Log.v("dowload_finish","json finish");
            // Parses the downloaded JSON from the modify directory. If that returns false, only
            // the loading dialog is dismissed.
            if(myWork.loadModifyPath(DirUtil.modifyDirItem(worksData.works_id)))
            {
                sequenceObj = new ArrayList<>();
                List<PageContent> pages = myWork.pages;

                for(PageContent pageContent: pages)
                {
                    List<PageItem> pageItems = pageContent.PAGEITEMS;
                    for (PageItem pageItem : pageItems)
                    {
                        Map<String, Object> objectImg = new HashMap<>();
                        // Only items with PTYPE 2 produce a download. REPLACE items come from the
                        // user's folder into the modify directory and are also recorded in photos,
                        // and the others come from the template folder into the template
                        // directory.
                        if(pageItem.PTYPE == 2)
                        {
                            if(pageItem.REPLACE)
                            {
                                File dir = DirUtil.modifyDir(worksData.works_id);
                                if(!dir.exists())
                                {
                                    dir.mkdirs();
                                }
                                // Skips names that resolve outside the target directory, such as
                                // ones starting with ../, so no download or photo entry is made
                                // for them.
                                if (!isInsideDir(dir, pageItem.PFILE))
                                {
                                    continue;
                                }

                                // The map stores PFILE's original name as file_name before PFILE
                                // is overwritten below.
                                objectImg.put("folder", "user");
                                objectImg.put("id", user.user_id);
                                objectImg.put("file_name", pageItem.PFILE);
                                objectImg.put("path", dir.getPath());

                                PhotoData photo = new PhotoData();
                                photo.path = dir.getPath() + "/" + pageItem.PFILE;
                                photos.add(photo);

                                // The page item now points at the path built from the same
                                // directory and name as the download entry, for example
                                // <modifyDir>/a.jpg.
                                pageItem.PFILE = photo.path;
                            }
                            else
                            {
                                File dir = DirUtil.templateDir(worksData.template_id);
                                if(!dir.exists())
                                {
                                    dir.mkdirs();
                                }
                                if (!isInsideDir(dir, pageItem.PFILE))
                                {
                                    continue;
                                }

                                objectImg.put("folder", "template");
                                objectImg.put("id", worksData.template_id);
                                objectImg.put("file_name", pageItem.PFILE);
                                objectImg.put("path", dir.getPath());
                            }

                            sequenceObj.add(objectImg);
                        }
                    }

                }

                // Switched before queuing so that the next finish opens the editor.
                fileType = DOWNLOAD_USER_FILE;
                startDowonload();
            }
            else
            {
                dismissLoading();
            }
        }
        else
        {
            // The second phase is done: save the works and open the editor.
            startActivity();
        }
    }

    @Override
    public void onDownloadFailed() {
        dismissLoading();
    }

    /**
     * Resolves name against dir with canonical paths, so .. and symbolic links are followed before
     * comparing. For example, dir /d/5 with name a.jpg gives /d/5/a.jpg, which is inside, while
     * ../a.jpg gives /d/a.jpg, which is outside. The separator appended to base keeps a sibling
     * such as /d/55 from matching /d/5. Null names and resolution errors count as outside.
     */
    private static boolean isInsideDir(File dir, String name)
    {
        if (name == null) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void startActivity()
    {
        // Only REPLACE images count toward photoCount.
        myWork.photoCount = photos.size();
        // Saved before launching, so the modify copy on disk matches what the editor receives.
        FileUtil.saveModifyWorks(worksData.works_id, myWork);

        dismissLoading();
        Intent in = new Intent(this, EditorNormalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mywork", myWork);
        bundle.putInt("works_id", worksData.works_id);
        bundle.putSerializable("photos", (Serializable) photos);
        bundle.putBoolean("modify_edit", true); // 订单修改
        in.putExtras(bundle);
        startActivity(in);
    }

    /**
     * Runnable for one download phase. It gets an OSS credential, downloads every entry in
     * objectKeys with OssUtil.modifyDownload, and reports success or failure to the listener on
     * the same thread.
     */
    public static class DownloadAsync implements Runnable{
        private WorksData worksData;
        List<Map<String, Object>> objectKeys;
        /**
         * Held weakly. It is used as the OSSClient context and to read the current user.
         */
        private final WeakReference<OrderBaseActivity> mActivity;
        /**
         * Cached per instance, but each phase builds a new DownloadAsync, so a token is requested
         * once per phase.
         */
        private OSSCredentialProvider credentialProvider;
        private DownloadListener listener;

        public DownloadAsync(OrderBaseActivity activity, WorksData worksData, List<Map<String, Object>> objectKeys, DownloadListener listener) {
            mActivity = new WeakReference<>(activity);
            this.worksData = worksData;
            this.listener = listener;
            this.objectKeys = objectKeys;
        }

        @Override
        public void run() {
            OSSCredentialProvider credential = getCredential();
            // Uses the first configured OSS endpoint.
            if(OssUtil.modifyDownload(new OSSClient(mActivity.get(), Const.OSS_ENDPOINT[0], credential),objectKeys))
            {
                listener.onDownloadFinish();
            }else{
                listener.onDownloadFailed();
            }
        }

        private OSSCredentialProvider getCredential()
        {
            if(credentialProvider != null){
                return credentialProvider;
            }

            UserData user = mActivity.get().getCurrentUser();

            HttpParams params = new HttpParams();
            params.add("user_id",user.user_id);
            params.add("user_token",user.user_token);

            // A blocking request made on the executor thread. The returned signature data is
            // turned into the credential provider.
            SignOssData signData = (SignOssData) HttpClient.sendRequest("/upload/token", params, SignOssData.class);
            credentialProvider = OssUtil.getOssToken(signData);

            return credentialProvider;
        }
    }
}
