/*
 * Runs the multi-page photo product editor: for a new work it loads the attribute list, then the
 * template list, both as RxJava requests run on the io thread and delivered on the main thread,
 * then checks or downloads the chosen template, and only then builds the pages in initData. Works
 * reopened from works, cart or modify mode skip some of these steps. Once the pages show,
 * photo-slot taps go through a storage permission check to the crop screen or the photo picker,
 * and their results return in onActivityResult. Text taps open an overlay editor. currentPage and
 * currentItem index into myWork.pages and that page's PAGEITEMS, and every slot handler relies on
 * them. Per-page thumbnails are rendered on the main thread and written on threadExecutor. An
 * autosave starts every 60 seconds once the pages exist.
 */
package cn.ixterix.main.editor.normal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import cn.ixterix.R;
import cn.ixterix.data.AttributeData;
import cn.ixterix.data.ConfigData;
import cn.ixterix.data.PageInfo;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.TemplateData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageContent;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.http.HttpClient;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.crop.EditorCrop;
import cn.ixterix.main.editor.EditorBaseActivity;
import cn.ixterix.main.editor.listener.EditorActionBarListener;
import cn.ixterix.main.editor.listener.EditorItemImageListener;
import cn.ixterix.main.editor.listener.EditorItemTextListener;
import cn.ixterix.main.editor.listener.EditorPageScrollListener;
import cn.ixterix.main.editor.listener.EditorPhotoScrollListener;
import cn.ixterix.main.editor.listener.SoftKeyboardStateHelper;
import cn.ixterix.main.editor.listener.TemplateDownloadListener;
import cn.ixterix.main.editor.widget.EditorItemText;
import cn.ixterix.main.editor.widget.EditorView;
import cn.ixterix.util.BitmapUtil;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.DownloadUtil;
import cn.ixterix.util.PageUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.TaskUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 * desc   : 多页编辑界面
 * </pre>
 */

public class EditorNormalActivity extends EditorBaseActivity implements EditorItemImageListener, EditorItemTextListener, EditorPageScrollListener, EditorPhotoScrollListener, EditorActionBarListener, TemplateDownloadListener {
    /**
     * Request codes passed to checkCurrentStorage and matched in onRequestPermissionsResult, so
     * the action that needed storage access is replayed: a slot click or adding photos.
     */
    private static final int REQUEST_PERMISSION_PHOTO_CLICK = 1000;
    private static final int REQUEST_PERMISSION_PHOTO_ADD = 2000;


    /**
     * Index into myWork.pages of the page on screen, -1 until onPageChanged first runs;
     * onPhotoClick and onTextClick treat a negative value as page 0, while onPhotoDrop and
     * onPhotoReplace return without doing anything.
     */
    public int currentPage = -1;
    /**
     * Index into the current page's PAGEITEMS of the selected item; onPageChanged resets it to the
     * page's first image item, and crop results and onPhotoReplace write to this slot.
     */
    public int currentItem = -1;

    private SoftKeyboardStateHelper softKeyboard;
    private InputMethodManager inputManager;
    /**
     * Text editing overlay that onTextClick adds to rootView; while it is non-null, further text
     * taps are ignored and the back key closes it instead of leaving the screen.
     */
    private EditorTextInputView textInputView;
    /**
     * Only used so the autosave notice appears on the first run, when the count is still 0.
     */
    private int saveCount = 0;//自动保存次数

    /**
     * Makes initData open the attribute dialog at most once, although initData runs again after
     * each template download caused by an attribute change.
     */
    private boolean showAttributePanel = false;

    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.modify_finish)
    TextView modifyFinish;
    @BindView(R.id.page_scroll_view)
    EditorPageScrollView pageScrollView;
    @BindView(R.id.photo_scroll_view)
    EditorPhotoScrollView photoScrollView;
    @BindView(R.id.template_scroll_view)
    EditorTemplateScrollView templateScrollView;
    @BindView(R.id.attribute_view)
    EditorAttributeView attributeView;

    @BindView(R.id.llfloorBarView)
    LinearLayout llfloorBarView;

    @BindView(R.id.rvFloorBarView)
    EditorFloorBarView rvFloorBarView;
    @BindView(R.id.helpView)
    EditorUserHelpView helpView;
    @BindView(R.id.bar_modal)
    View barModal;


    protected List<AttributeData> attributes;
    protected List<TemplateData> templates;
    /**
     * taskUtil and runnable are set together by autoSave and cleared together in onDestroy;
     * initData starts autosave only while both are null, so repeated initData calls never stack a
     * second polling task.
     */
    private TaskUtil taskUtil;
    private Runnable runnable;
    /**
     * Subscriptions of the current template and attribute requests; each new request disposes the
     * previous one, so a superseded response cannot overwrite templates or attributes.
     */
    private Disposable observable;
    private Disposable attributeObservable;

    /**
     * Holds the item id of the click that triggered the permission request.
     */
    private int pendingPhotoItemId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor_normal);
        // Registering first lets EventBus hand any sticky MyWork to eventComing on this main
        // thread before myWork is checked below.
        EventBus.getDefault().register(this);
        // Without a work or its product, nothing below runs: no keyboard helper, no photo strip
        // and no data loading.
        if (myWork == null || myWork.product == null) {
            return;
        }
        setTitleText(myWork.product.product_name);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The helper watches rootView; a keyboard closing tears down an open text overlay through
        // SoftKeyboardStateListener.
        softKeyboard = new SoftKeyboardStateHelper(this, rootView);
        softKeyboard.addSoftKeyboardStateListener(new SoftKeyboardStateListener());

        // Products that need no photos hide the photo strip; it still receives the photo list
        // below.
        if (myWork.photoCount == 0) photoScrollView.setVisibility(View.GONE);

        photoScrollView.setPhotos(photos);
        helpView.setMyWork(myWork, this, photoScrollView.photoPoolAdapter);

        scaleDuration = true;
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void eventComing(MyWork myWork) {
        this.myWork = myWork;
    }


    /**
     * Modify mode skips the network: it hides the attribute and template pickers, shows the finish
     * button, opens the photo bar and builds pages straight from myWork. Otherwise a loading
     * dialog covers the attribute, template and download chain, which ends in initData through
     * onDownloadSuccess.
     */
    private void initView() {
        if (modifyEdit) {
            attributeView.setVisibility(View.GONE);
            rvFloorBarView.templateBar.setVisibility(View.GONE);
            modifyFinish.setVisibility(View.VISIBLE);
            rvFloorBarView.photoOnClick();
            initData();
        } else {
            if (!isFinishing()) showLoading(EditorNormalActivity.this, getResources().getString(R.string.loading_text));
            getAttributes();
        }
    }

    /**
     * A fixed attribute becomes the only choice and no request is sent; otherwise
     * /product/attribute is requested and its result decides myWork.attribute for new works before
     * getTemplages runs.
     */
    private void getAttributes() {
        if (myWork.attribute != null && myWork.attribute.is_fixed) {
            attributes = new ArrayList<>();
            attributes.add(myWork.attribute);
            attributeView.setEditorActionBarListener(this);
            attributeView.setAttributes(attributes);
            getTemplages();
        } else {
            if (attributeObservable != null && !attributeObservable.isDisposed()) attributeObservable.dispose();
            attributeObservable = Observable.create(new ObservableOnSubscribe<Response>() {
                @Override
                public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                    HttpParams params = new HttpParams();
                    // With the product's attribute_type equal to 1 the shop id comes from the
                    // product; otherwise it comes from the logged-in user and is left out when
                    // nobody is logged in.
                    if (myWork.product.attribute_type == 1) {
                        params.add("attribute_type", 1);
                        params.add("shop_id", myWork.product.shop_id);
                    } else {
                        UserData userData = getCurrentUser();
                        if (userData != null) params.add("shop_id", userData.shop_id);
                        params.add("attribute_type", 0);
                    }
                    params.add("product_id", myWork.product.product_id);
                    params.add("activity_id", myWork.product.activity_id);
                    // A disposed emitter means the request was superseded or the activity
                    // destroyed, so nothing is sent and the subscriber never runs.
                    if(emitter.isDisposed()){
                        return;
                    }
                    if(emitter instanceof SocketTimeoutException){
                        emitter.onError(new Throwable("网络连接超时"));
                        return;
                    }
                    if(emitter instanceof ConnectException){
                        emitter.onError(new Throwable("连接服务器失败"));
                        return;
                    }
                    // Runs on the io thread because of subscribeOn below, so the blocking request
                    // never touches the main thread.
                    emitter.onNext(HttpClient.sendRequest("/product/attribute", params));
                }
            }).map(new Function<Response, List<AttributeData>>() {
                @Override
                public List<AttributeData> apply(Response response) throws Exception {
                    // The body's "content" field is turned into the list with Gson. An
                    // unsuccessful response or empty body leaves the attributes field as it was,
                    // and a null return makes RxJava raise an error that onErrorReturn handles.
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            JSONObject data = JSON.parseObject(responseBody.string());
                            attributes = new Gson().fromJson(data.getString("content"), new TypeToken<List<AttributeData>>() {}.getType());
                        }
                    } else {
                        response.close();
                    }
                    return attributes;
                }
            }).onErrorReturn(new Function<Throwable, List<AttributeData>>() {
                @Override
                public List<AttributeData> apply(Throwable t){
                    Log.v("tab","" + t.getMessage());
                    if(attributes == null){
                        attributes = new ArrayList<>();
                    }
                    return attributes;
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e){
                    System.out.println("=========doOnError: " + e.getMessage());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AttributeData>>() {
                @Override
                public void accept(List<AttributeData> list) throws Exception {
                    // A response arriving while the activity closes is dropped.
                    if (isFinishing()) {
                        return;
                    }
                    attributes = list;
                    // With no attributes there is nothing to edit, so the screen closes.
                    if (attributes.size() == 0) {
                        finish();
                        return;
                    }
                    // Only a brand new work with no template gets a default attribute: the first
                    // sub-attribute of the first attribute, or that attribute itself when it has
                    // none. For [A{sub: [A1, A2]}, B] this picks A1.
                    if (!worksEdit && !cartEdit && !modifyEdit && myWork.template == null) {
                        if (attributes.size() > 0 && attributes.get(0).sub_attributes != null && attributes.get(0).sub_attributes.size() > 0) {
                            myWork.attribute = attributes.get(0).sub_attributes.get(0);
                        } else {
                            myWork.attribute = attributes.get(0);
                        }
                    }
                    attributeView.setEditorActionBarListener(EditorNormalActivity.this);
                    attributeView.setAttributes(attributes);

                    // The template request reads myWork.attribute.attribute_id, so it has to
                    // follow the attribute choice above.
                    getTemplages();
                }
            });
        }
    }

    /**
     * A fixed template becomes the only choice and goes straight to the download check; otherwise
     * /template/index is requested for the current attribute. checkTemplate gets this activity,
     * which implements onDownloadSuccess and onDownloadFailed.
     */
    public void getTemplages() {
        if (myWork.template != null && myWork.template.is_fixed) {
            templates = new ArrayList<>();
            templates.add(myWork.template);
            templateScrollView.setTemplages(templates);

            if (!isFinishing()) showLoading(EditorNormalActivity.this, getResources().getString(R.string.loading_text));
            DownloadUtil downloadUtil = new DownloadUtil();
            downloadUtil.checkTemplate(this, myWork.template);
        } else {
            if (observable != null && !observable.isDisposed()) observable.dispose();
            observable = Observable.create(new ObservableOnSubscribe<Response>() {
                @Override
                public void subscribe(ObservableEmitter<Response> emitter) throws Exception {
                    HttpParams params = new HttpParams();
                    params.add("product_id", myWork.product.product_id);
                    // Reads myWork.attribute, which getAttributes or onAttributeClick has set, so
                    // this step runs after the attribute step.
                    params.add("attribute_id", myWork.attribute.attribute_id);
                    // The attribute's shop id is sent only when it is positive.
                    if(myWork.attribute.shop_id > 0){
                        params.add("shop_id", myWork.attribute.shop_id);
                    }
                    UserData userData = getCurrentUser();
                    // Without a logged-in user the request still carries user_id 0.
                    if (userData != null) params.add("user_id", userData.user_id);
                    else params.add("user_id", 0);
                    params.add("activity_id", myWork.product.activity_id);
                    if(emitter.isDisposed()){
                        return;
                    }
                    if(emitter instanceof SocketTimeoutException){
                        emitter.onError(new Throwable("网络连接超时"));
                        return;
                    }
                    if(emitter instanceof ConnectException){
                        emitter.onError(new Throwable("连接服务器失败"));
                        return;
                    }
                    emitter.onNext(HttpClient.sendRequest("/template/index", params));
                }
            }).map(new Function<Response, List<TemplateData>>() {
                @Override
                public List<TemplateData> apply(Response response) throws Exception {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            JSONObject data = JSON.parseObject(responseBody.string());
                            templates = new Gson().fromJson(data.getString("content"), new TypeToken<List<TemplateData>>() {}.getType());
                        }
                    } else {
                        response.close();
                    }
                    return templates;
                }
            }).onErrorReturn(new Function<Throwable, List<TemplateData>>() {
                @Override
                public List<TemplateData> apply(Throwable t){
                    Log.v("tab",t.getMessage()+"");
                    if(templates == null){
                        templates = new ArrayList<>();
                    }
                    return templates;
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e){
                    System.out.println("=========doOnError: " + e.getMessage());
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<TemplateData>>() {
                @Override
                public void accept(List<TemplateData> list) throws Exception {
                    templates = list;
                    if (templates.size() == 0) {//暂无模板
                        finish();
                        return;
                    }
                    templateScrollView.setTemplages(templates);
                    // A reopened work that already has a template builds its pages at once.
                    // Otherwise the first template becomes the default when none is chosen, the
                    // template is checked or downloaded, and onDownloadSuccess later calls
                    // initData.
                    if ((worksEdit || cartEdit || modifyEdit) && myWork.template != null) {
                        initData();
                    } else {
                        if (myWork.template == null) {
                            myWork.template = templates.get(0);
                        }
                        if (!isFinishing()) showLoading(EditorNormalActivity.this, getResources().getString(R.string.loading_text));
                        DownloadUtil downloadUtil = new DownloadUtil();
                        downloadUtil.checkTemplate(EditorNormalActivity.this, myWork.template);
                    }
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The caller's "page_index" extra picks the page shown first, defaulting to page 0.
        int pageIndex = getIntent().getIntExtra("page_index", 0);
        pageScrollView.setWorks(myWork, pageIndex, templateScale, actualScale);
        pageScrollView.notifyDataSetChanged();
        pageScrollView.setVisibility(View.VISIBLE);
        attributeView.previewBar.setVisibility(View.VISIBLE);

        // Reopened works leave the attribute dialog closed; a new work opens it once, guarded by
        // showAttributePanel.
        if (worksEdit || cartEdit || modifyEdit) {

            rvFloorBarView.rlArrowOnClick();

        } else {
            if (!showAttributePanel) {
                attributeView.showAttributeDialog();
                showAttributePanel = true;
            }
        }
        // Puts back the attribute last picked in onAttributeClick, held in attributeData.
        if (attributeData != null) myWork.attribute = attributeData;
        if (templateScrollView.templateAdapter != null) {
            templateScrollView.templateAdapter.notifyDataSetChanged();
        }
        scaleDuration = true;
        dismissLoading();
        uploadDoc();
        // Autosave starts once per activity, only for a logged-in user and never in modify mode.
        if (taskUtil == null && runnable == null && !modifyEdit && getCurrentUser() != null) {
            autoSave();
        }
    }

    @OnClick(R.id.help)
    void onClickHelp() {
        helpView.openHelp(modifyEdit);
    }

    /**
     * Routes the preview through buyNow with GOTO_MODIFY as the step that follows.
     */
    void onClickPreview() {
        nextStep = GOTO_MODIFY;
        buyNow();
    }

    @Override
    public void onClickBack() {
        if (getCurrentUser() == null) {
            finish();
            return;
        }
        if (cartEdit || worksEdit || modifyEdit) {
            super.onClickBack();
        } else if (myWork.template != null && pageScrollView.getVisibility() != View.GONE) {
            int itemId = checkPhoto(myWork);
            if (itemId >= 0) {
                final NormalDialog dialog = showDialog("确定退出", "返回添加", "作品已保存", true, "您有照片还未填充哟");
                // The back key cannot dismiss the dialog, but a touch outside it can.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                // In this dialog the first action only closes the dialog; the second leaves for
                // the product page.
                dialog.setOnBtnClickL(() -> dialog.dismiss(), () -> {
                    dialog.dismiss();
                    nextStep = GOTO_PRODUCT;
                    gotoNextStep();
                });
            } else {
                final NormalDialog dialog = showDialog("确定退出", "加入购物车", "作品已保存", true, "您可以选择购物车，或返回商品页面");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(true);
                // Here the first action goes to the cart and the second to the product page, both
                // through gotoNextStep.
                dialog.setOnBtnClickL(() -> {
                    dialog.dismiss();
                    nextStep = GOTO_CART;
                    gotoNextStep();
                }, () -> {
                    dialog.dismiss();
                    nextStep = GOTO_PRODUCT;
                    gotoNextStep();
                });
            }
        } else {
            finish();
        }
    }

    @Override
    public void onPhotoClick(int itemId) {
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) < 0) {
            pendingPhotoItemId=itemId;
            checkCurrentStorage(REQUEST_PERMISSION_PHOTO_CLICK);
        } else {
            if (currentPage < 0) currentPage = 0;
            // Ignores clicks whose page or item index is outside myWork.pages or PAGEITEMS.
            if (myWork.pages.size() <= currentPage || myWork.pages.get(currentPage).PAGEITEMS.size() <= itemId) {
                return;
            }
            PageItem data = myWork.pages.get(currentPage).PAGEITEMS.get(itemId);
            // An unfilled replaceable photo slot (PTYPE 2, REPLACE, not modified) opens photo
            // adding instead of cropping.
            if (data.REPLACE && data.PTYPE == 2 && !data.isModify) {
                onPhotoAdd();
                return;
            }
            // A second tap on the selected item crops it; a tap on another item moves the
            // highlight frame first, so cropImage reads the new currentItem.
            if (currentItem == itemId) {
                cropImage();
            } else {
                EditorView editorView = pageScrollView.getEditorView();
                editorView.showItemFrame(currentItem, false);
                editorView.showItemFrame(itemId, true);
                currentItem = itemId;
                cropImage();
            }
        }
    }

    /**
     * Runtime permissions exist only from API 23; on older systems nothing is requested here and
     * no permission callback follows.
     */
    private void checkCurrentStorage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasRgeadStoragePermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);//缺少读写权限
            List<String> permissions = new ArrayList<>();
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasRgeadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Both permissions are asked for even if only one is missing. isOpen is set before the
            // request, so further calls send nothing while it stays true, and readFlag also blocks
            // the request.
            if (!permissions.isEmpty() && !readFlag && !isOpen) {
                isOpen = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_PHOTO_CLICK:
                onPhotoClick(pendingPhotoItemId);
                break;
            case REQUEST_PERMISSION_PHOTO_ADD:
                onPhotoAdd();
                break;
        }
    }

    @Override
    public void onAllImageLoaded() {
        createThumbnail(pageScrollView.getEditorView());
    }

    @Override
    public void onPhotoChange(int itemId) {
        createThumbnail(pageScrollView.getEditorView());
    }

    @Override
    public void onPhotoDrop(int itemId, PhotoData photo) {
        // Nothing is dropped before the first page change has set currentPage.
        if (currentPage < 0) return;
        if (currentPage < myWork.pages.size() && itemId < myWork.pages.get(currentPage).PAGEITEMS.size()) {
            PageItem pageItem = myWork.pages.get(currentPage).PAGEITEMS.get(itemId);
            // Only a replaceable photo slot takes a photo, and only when the photo differs from
            // the one already there; per-photo use counts are then recounted before the page view
            // is rebuilt.
            if (pageItem.PTYPE == 2 && pageItem.REPLACE && !pageItem.PFILE.equals(photo.path)) {
                pageItem.setPhoto(photo);
                photoScrollView.resetItemPhotoCount(photos, myWork);
                pageScrollView.resetEditorView();
                // The drop target becomes the selected item, so later clicks and crops act on it.
                if (currentItem != itemId) {
                    EditorView editorView = pageScrollView.getEditorView();
                    editorView.showItemFrame(currentItem, false);
                    editorView.showItemFrame(itemId, true);
                    currentItem = itemId;
                }
            }
        }
    }

    @Override
    public void onPhotoAdd() {
        // Without read permission the request is made and onRequestPermissionsResult calls this
        // method again.
        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE) < 0) {
            checkCurrentStorage(REQUEST_PERMISSION_PHOTO_ADD);
        } else {
            addPhoto();
        }
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // The page being left is uploaded before currentPage moves on, except in modify mode.
        if (currentPage >= 0 && !modifyEdit) {
            uploadPage(currentPage);
        }
        currentPage = pageIndex;
        if (pageScrollView != null && pageScrollView.getEditorView() != null && myWork.template != null) {
            EditorView editorView = pageScrollView.getEditorView();
            currentItem = editorView.getFirstImageItem();

            PageInfo pageInfo = PageUtil.getEditName(myWork, currentPage);
            // The title shows a page counter such as "2/5" only when the work has more than one
            // photo; otherwise it shows the product name.
            if (myWork.photoCount > 1) {
                setTitleText(pageInfo.pageText + "/" + pageInfo.totalText);
            } else {
                setTitleText(myWork.product.product_name);
            }
            createThumbnail(editorView);
        }else{
            // Reached when no editor view or template exists; the user sees a load error and the
            // case is reported to Bugly without a crash.
            showMessage("模板加载错误，请重试");
            CrashReport.postCatchedException(new Exception("EditorNormalActivity onPageChanged templateData is null"));
        }
    }

    @Override
    public void onPhotoReplace(PhotoData photo) {
        if (currentPage < 0 || currentItem < 0) return;
        if (myWork.pages.size() <= currentPage || myWork.pages.get(currentPage).PAGEITEMS.size() <= currentItem) {
            return;
        }
        PageItem pageItem = myWork.pages.get(currentPage).PAGEITEMS.get(currentItem);
        if (pageItem.PTYPE == 2 && pageItem.REPLACE && !pageItem.PFILE.equals(photo.path)) {
            pageItem.setPhoto(photo);
            photoScrollView.resetItemPhotoCount(photos, myWork);
            pageScrollView.resetEditorView();
            EditorView editorView = pageScrollView.getEditorView();
            editorView.showItemFrame(currentItem, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored; with no template loaded the
        // screen closes.
        if (resultCode == RESULT_OK && data != null) {
            if (myWork.template == null) {
                finish();
                return;
            }
            // REQ_ADD_PHOTO returns the photo selection, and REQUEST_CROP returns the edited PageItem
            // together with the photos. Any other code carries a works id and a page to open.
            if (requestCode == REQ_ADD_PHOTO) {
                photos = (ArrayList<PhotoData>) data.getSerializableExtra("photos");
                if (photos == null) return;
                // Order matters: deselected photos are first removed from slots, which frees them
                // for autoFillPhoto, then the counts and strip are refreshed and the view jumps to
                // the first page still missing a photo.
                autoDeletePhoto();
                autoFillPhoto();
                photoScrollView.resetItemPhotoCount(photos, myWork);
                photoScrollView.setPhotos(photos);
                gotoHasPhotoPage();
            } else if (requestCode == EditorCrop.REQUEST_CROP) {
                PageItem pageItem = (PageItem) data.getSerializableExtra(EditorCrop.EXTRA_PAGE_ITEM);
                if (pageItem == null) return;

                EditorView editorView = pageScrollView.getEditorView();
                if (editorView == null || editorView.pageItems == null) {
                    CrashReport.postCatchedException(new Exception("normal onActivityResult  " + myWork.template.template_id));
                    return;
                }
                // The cropped item replaces the entry at currentItem, so currentItem must still be
                // the slot that was sent to the crop screen.
                editorView.pageItems.set(currentItem, pageItem);
                editorView.invalidate();
                pageScrollView.resetEditorView();
                photos = (ArrayList<PhotoData>) data.getSerializableExtra("photos");
                photoScrollView.setPhotos(photos);
                photoScrollView.resetItemPhotoCount(photos, myWork);
            } else {
                // Keeps the returned works id and moves to the returned page unless it is already
                // the current one.
                worksID = data.getIntExtra("works_id", 0);
                int pageIndex = data.getIntExtra("page_index", 0);
                if (currentPage == pageIndex) return;
                pageScrollView.gotoEditorPage(pageIndex);//编辑界面
            }
        }
    }

    //监听返回键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Reacts on key release: an open text overlay is closed and the event consumed; otherwise
        // back handling stays as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (textInputView != null) {
                inputManager.hideSoftInputFromWindow(textInputView.clearEditTextRoot.getWindowToken(), 0);
                rootView.removeView(textInputView);
                textInputView = null;
                barModal.setVisibility(View.GONE);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onTextClick(int itemId, EditorItemText editorItemText) {
        // Only one text overlay at a time; taps while it is open are ignored.
        if(textInputView != null){
            return;
        }
        if (currentPage < 0) currentPage = 0;
        barModal.setBackgroundColor(Color.parseColor("#000000"));
        barModal.setVisibility(View.VISIBLE);
        // Resize mode lets the keyboard push the overlay up instead of covering it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The overlay gets the current page, so currentPage must be a valid index into
        // myWork.pages here.
        textInputView = new EditorTextInputView(this, editorItemText, myWork.pages.get(currentPage));
        rootView.addView(textInputView);
        textInputView.clearEditTextRoot.requestFocus();
        inputManager.showSoftInput(textInputView.clearEditTextRoot, 0);

    }

    @Override
    public void onTextChange(int itemId) {
        createThumbnail(pageScrollView.getEditorView());
    }


    @Override
    public void onAttributeClick(int p, int c) {
        barModal.setVisibility(View.GONE);
        AttributeData subAttributeData;
        if (attributes.get(p).sub_attributes != null && attributes.get(p).sub_attributes.size() > 0) {
            subAttributeData = attributes.get(p).sub_attributes.get(c);
        } else {
            subAttributeData = attributes.get(p);
        }
        if (subAttributeData != null && subAttributeData.attribute_id != myWork.attribute.attribute_id) {
            myWork.attribute = subAttributeData;
            attributeData = subAttributeData;
            myWork.template = null;
            templates = null;
            getTemplages();
        }
    }

    @Override
    public void onBuyClick() {
        // Buying needs the page view visible, which only happens once a template has been loaded.
        if(pageScrollView == null || pageScrollView.getVisibility() == View.GONE){
            showMessage("请选择模板");
            return;
        }
        nextStep = GOTO_ORDER;
        buyNow();
    }

    @OnClick(R.id.bar_modal)
    void modalViewOnClick() {
        barModal.setVisibility(View.GONE);
        if (attributeView.attributePanel != null) {
            attributeView.attributePanel.dismiss();
        }
        inputManager.hideSoftInputFromWindow(this.getWindow().peekDecorView().getWindowToken(), 0);
    }

    /**
     * A filled replaceable slot whose file is missing from the current selection goes back to the
     * "ixterix.png" placeholder, and isModify is cleared so autoFillPhoto can refill it.
     */
    public void autoDeletePhoto() {
        for (PageContent pageContent : myWork.pages) {
            for (PageItem pageItem : pageContent.PAGEITEMS) {
                if (pageItem.PTYPE == 2 && pageItem.REPLACE) {
                    if (pageItem.isModify) {
                        boolean flag = false;
                        // The whole list is scanned without stopping; the slot keeps its photo if
                        // any selected path equals its PFILE.
                        for (int i = 0; i < photos.size(); i++) {
                            PhotoData photo = photos.get(i);
                            if (pageItem.PFILE.equals(photo.path)) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            pageItem.PFILE = "ixterix.png";
                            pageItem.isModify = false;
                        }
                    }
                }
            }
        }
    }


    /**
     * Each unfilled replaceable slot, in page then item order, takes the first photo whose count
     * is 0 and marks it used, so a photo fills at most one slot in this pass. With photos P1
     * (count 1), P2 and P3 (count 0) and two empty slots, the slots get P2 and P3; extra slots
     * stay empty.
     */
    public void autoFillPhoto() {
        for (PageContent pageContent : myWork.pages) {
            for (PageItem pageItem : pageContent.PAGEITEMS) {
                if (pageItem.PTYPE == 2 && pageItem.REPLACE) {
                    if (!pageItem.isModify) {
                        for (int i = 0; i < photos.size(); i++) {
                            PhotoData photo = photos.get(i);
                            if (photo.count > 0) continue;
                            pageItem.setPhoto(photo);
                            photo.count++;
                            break;
                        }
                    }
                }
            }
        }
        if (pageScrollView != null) {
            pageScrollView.notifyDataSetChanged();
        }
    }


    /**
     * Finds the first page that still has an unfilled replaceable slot and scrolls there.
     */
    private void gotoHasPhotoPage() {
        int page = 0;
        for (PageContent pageContent : myWork.pages) {
            for (PageItem pageItem : pageContent.PAGEITEMS) {
                if (pageItem.REPLACE && pageItem.PTYPE == 2 && !pageItem.isModify) {
                    currentPage = page;
                    // The scroll is posted so it runs after the current pass, once the page list
                    // refreshed by autoFillPhoto has been handled.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gotoEditorPage(currentPage);
                        }
                    }, 1);
                    return;
                }
            }
            page++;
        }
        if (page == 0) {
            currentPage = myWork.pages.size() - 1;
            gotoEditorPage(currentPage);
        }
    }

    /**
     * Captures the editor view with item overlays hidden, then restores them at once, so the saved
     * thumbnail shows only content. It is 600 px wide with height 600 * heightWidthRatio: a ratio
     * of 1.5 gives 600x900. Frame type 1 saves a PNG, others a JPEG.
     */
    private void createThumbnail(EditorView editorView) {
        //保存缩略图
        if (editorView == null) return;
        editorView.showAllItemInfo(false);
        final Bitmap bitmap = BitmapUtil.view2Bitmap(editorView, myWork.product.frame_type);
        editorView.showAllItemInfo(true);
        if (bitmap == null) {
            return;
        }
        final Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 600, (int) (600 * myWork.heightWidthRatio));//缩图置顶宽高
        // Copied into a final local because the background task may run after currentPage has
        // changed.
        final int page = currentPage;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Creates the works folder on first use, so the first thumbnail of a new work has
                // somewhere to go.
                File directory = DirUtil.worksDir(worksID);//文件夹地址
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String suffix = ".jpg";
                if (myWork.product.frame_type == 1) {
                    suffix = ".png";
                }
                // The file is named after currentPage as read when the task was created.
                File frontFile = new File(directory, "p" + page + suffix);//用作缩略图展示
                if (myWork.product.frame_type == 1) {
                    BitmapUtil.saveBitmap(thumbnail, frontFile, true);
                } else {
                    BitmapUtil.saveBitmap(thumbnail, frontFile);
                }
                // Both bitmaps are recycled only after the file is written, since the save reads
                // the thumbnail.
                if (thumbnail != null && !thumbnail.isRecycled()) {
                    thumbnail.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                System.gc();
            }
        };
        // The Thread is used only as a Runnable on the shared executor; if the executor is missing
        // or shut down, nothing is written.
        if (threadExecutor != null && !threadExecutor.isShutdown()) {
            threadExecutor.execute(thread);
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
    protected void gotoEditorPage(int index) {
        pageScrollView.gotoEditorPage(index);
    }

    //显示属性单选按钮
    private void processAttributesView() {
        if (modifyEdit) return;
        boolean showFlag = false;
        ConfigData configData = PrefHelper.readObject("config", ConfigData.class);
        if (configData != null && configData.addAnimConfig.containsKey(myWork.product.product_id)) {
            showFlag = configData.addAnimConfig.get(myWork.product.product_id);
        }
        if (!showFlag) {
            attributeView.showAttributeDialog();
            if (configData == null) {
                configData = new ConfigData();
            }
            configData.addAnimConfig.put(myWork.product.product_id, true);
            PrefHelper.save("config", configData);
        }
    }

    /**
     * The template is ready, so pages are built; the request subscriptions are no longer needed.
     */
    @Override
    public void onDownloadSuccess() {
        initData();
        if (observable != null && !observable.isDisposed()) observable.dispose();
        if (attributeObservable != null && !attributeObservable.isDisposed()) attributeObservable.dispose();
    }

    @Override
    public void onDownloadFailed() {
        if (observable != null && !observable.isDisposed()) observable.dispose();
        if (attributeObservable != null && !attributeObservable.isDisposed()) attributeObservable.dispose();
        dismissLoading();
        showMessage("模板加载错误");
        finish();
    }

    /**
     * Works on the item at currentItem in the editor view, and only on replaceable photo slots.
     */
    private void cropImage() {
        EditorView editorView = pageScrollView.getEditorView();
        if (editorView == null || editorView.pageItems == null || editorView.pageItems.size() == 0) {
            return;
        }
        PageItem pageItem = editorView.pageItems.get(currentItem);
        if (pageItem == null || pageItem.PFILE == null || !pageItem.REPLACE || pageItem.PTYPE != 2) {
            return;
        }
        // The "ixterix.png" placeholder marks an empty slot: the photo bar opens, and photo adding
        // starts when no photos are selected yet.
        if (pageItem.PFILE.equals("ixterix.png")) {
            if (rvFloorBarView.isShow) {
                rvFloorBarView.photoOnClick();
            } else {
                rvFloorBarView.photoOnClick();
            }
            if (photos.size() == 0)
                addPhoto();
        } else {
            // A filled slot opens EditorCrop with the photos, scales, screen size and a 20 dp
            // margin; its result arrives in onActivityResult under REQUEST_CROP.
            float scale = getCropScale(pageItem);
            EditorCrop.init().setPhotos(photos).setItemId(currentItem).setActualScale(actualScale).setTemplateScale(templateScale).setScale(templateScale, scale).setMyWork(myWork).setPageItem(editorView.pageItems.get(currentItem)).setSpace(DisplayUtil.dip2px(EditorNormalActivity.this, 20.0f)).setScreen(DisplayUtil.getScreenWidth(EditorNormalActivity.this), DisplayUtil.getScreenHeight(EditorNormalActivity.this)).start(EditorNormalActivity.this);
        }
    }

    /**
     * Fits the item's width to the screen width less 50 dp. If its scaled height would pass the
     * screen height less 125 dp, two thirds of the screen width is used instead; templateScale is
     * subtracted either way. At density 3 on 1080x1920 with WIDTH 500: (1080 - 150) / 500 = 1.86;
     * HEIGHT 800 gives 1488 under 1545 and keeps it, while HEIGHT 900 gives 1674 and switches to
     * 720 / 500 = 1.44.
     */
    private float getCropScale(PageItem pageItem) {
        float width = DisplayUtil.getScreenWidth(this);
        float height = DisplayUtil.getScreenHeight(this);
        float scale = (width - DisplayUtil.dip2px(EditorNormalActivity.this, 50.0f)) / pageItem.WIDTH;
        if (pageItem.HEIGHT * scale > height - DisplayUtil.dip2px(EditorNormalActivity.this, 125.0f)) {
            scale = (width - width / 3.0f) / pageItem.WIDTH;
            scale = scale - templateScale;

        } else {
            scale = scale - templateScale;
        }
        return scale;
    }

    /**
     * Opening the keyboard needs no action; closing it tears down the text overlay the same way
     * the back key does, if the overlay still exists and the input method is active.
     */
    private class SoftKeyboardStateListener implements SoftKeyboardStateHelper.SoftKeyboardStateListener {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        }

        @Override
        public void onSoftKeyboardClosed() {
            if (getCurrentFocus() != null && textInputView != null && textInputView.clearEditTextRoot != null && inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(textInputView.clearEditTextRoot.getWindowToken(), 0);
                rootView.removeView(textInputView);
                textInputView = null;
                barModal.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Polls on the main looper every 60 seconds; each run skips saving once the activity is
     * finishing or destroyed, and isDestroyed is only checked from API 17, where it exists.
     */
    private void autoSave() {
        if (modifyEdit)
            return;
        taskUtil = new TaskUtil(new Handler(getMainLooper()));
        runnable = new Runnable() {
            @Override
            public void run() {

                if (Build.VERSION.SDK_INT >= 17) {
                    if (isFinishing()||isDestroyed()) {
                        return;
                    }
                } else {
                    if (isFinishing()) {
                        return;
                    }
                }
                autoSaveWorks();
                if (saveCount == 0) {
                    showMessage("作品已自动保存（60秒1次），之后不再显示");
                }
                saveCount++;
            }
        };
        taskUtil.startPolling(runnable, 60 * 1000L, false);
    }

    /**
     * Saving goes through the base class's step dispatch with the GOTO_AUTO_SAVE step.
     */
    protected void autoSaveWorks() {
        nextStep = GOTO_AUTO_SAVE;//保存作品
        gotoNextStep();
    }

    @Override
    protected void onDestroy() {
        // A still showing attribute panel is closed before the window goes away.
        if (attributeView.attributePanel != null && attributeView.attributePanel.isShowing()) {
            attributeView.attributePanel.dismiss();
        }
        // Disposing the requests and ending the polling keeps late callbacks and saves from
        // touching a destroyed screen.
        if (observable != null && !observable.isDisposed()) observable.dispose();
        if (attributeObservable != null && !attributeObservable.isDisposed()) attributeObservable.dispose();
        if (taskUtil != null && runnable != null) {
            taskUtil.endPolling(runnable);
            taskUtil = null;
            runnable = null;
        }
        super.onDestroy();
    }
}
