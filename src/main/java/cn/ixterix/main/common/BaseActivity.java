/*
 * Base activity that the app's screens extend, adding window setup, dialogs, networking,
 * permissions and work checks. onCreate hides the title, locks portrait and makes the status bar
 * transparent, and setContentView then binds views and sizes the title bar for any screen notch.
 * getResources pins the font scale to its default, so text ignores the system font size.
 * sendRequest wraps HttpClient: it checks the network, handles server error codes (code 100 opens
 * the login screen) and decodes the "content" field with Gson into the listener's type. checkPage
 * scans a work's pages for missing or weak photos before processing, and onDestroy closes the
 * loading dialog and clears input-method references to this window.
 */
package cn.ixterix.main.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.PhotoData;
import cn.ixterix.data.RecommendDate;
import cn.ixterix.data.ShareData;
import cn.ixterix.data.ShareResultData;
import cn.ixterix.data.UserData;
import cn.ixterix.data.entity.MyWork;
import cn.ixterix.data.entity.PageItem;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.DownloadListener;
import cn.ixterix.http.HttpClient;
import cn.ixterix.http.HttpParams;
import cn.ixterix.http.ResultListener;
import cn.ixterix.main.login.LoginActivity;
import cn.ixterix.main.share.ShareDialog;
import cn.ixterix.main.share.ShareListener;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.GsonFormatrFactory;
import cn.ixterix.util.NetUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.SystemUtil;
import cn.ixterix.util.ToastUtil;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;

/**
 * titleBar and titleText are package-private and nothing here assigns them, so they stay null
 * unless set elsewhere; every method that uses them checks for null first.
 */
public class BaseActivity extends Activity {
    /**
     * Created by the first showLoading call and then reused, so its message is the one passed on
     * that first call.
     */
    protected LoadingDialog loadingDialog;
    /**
     * A single ToastUtil is reused, so a new message replaces the text of the current toast
     * instead of stacking another one.
     */
    protected ToastUtil toast;
    protected ShareDialog shareDialog;

    RelativeLayout titleBar; // 标题栏, 可空(为空时仅设置沉浸式)
    TextView titleText; // 标题栏中间的字符串文本, 可空
    /**
     * Zero until setContentView runs; after that it is 56dp, plus the notch height and 60px when a
     * notch is detected.
     */
    public int titleBarHeight;

    /**
     * Request codes matched in onRequestPermissionsResult: checkStorage uses REQUEST_PERMISSION
     * and call() uses REQUEST_CALL_PERMISSION.
     */
    public static final int REQUEST_PERMISSION = 1000;
    public static final int REQUEST_CALL_PERMISSION = 1002;
    public static final int PHONE_PERMISSION = 1003;
    /**
     * Static, so it is shared by every activity; checkStorage sets it on its first request and
     * this class never clears it, so later checks in any screen skip the request.
     */
    public static boolean isOpen = false;
    /**
     * Per-instance flag, set once a storage permission result has arrived for this activity.
     */
    public boolean readFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so subclasses should call
        // setContentView only after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources() is called for its side effect of resetting a non-default font scale on
        // the resources.
        if (newConfig.fontScale != 1.0f)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any font scale other than 1 is replaced by a default configuration. For example, a
        // system scale of 1.3 becomes 1.0, so sp sizes render as they would at the default font
        // size.
        if (res.getConfiguration().fontScale != 1)  {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        // Example: at density 3.0 the base is 168px, and a notch height of 80px gives 168 + 80 +
        // 60 = 308px.
        titleBarHeight = DisplayUtil.dip2px(this, 56);
        // The generic notch check runs first and the MI-specific height is only a fallback; the
        // second element of getNotchSize is taken as the notch height.
        if (SystemUtil.hasNotchInScreen(this)) {
            int[] result = SystemUtil.getNotchSize(this);
            titleBarHeight += result[1]+60;//60为状态栏高度
        } else if (SystemUtil.getMINotchHeight(this)> 0) {
            titleBarHeight += SystemUtil.getMINotchHeight(this)+60;
        }
        if (titleBar != null) {
            setTitleHeight(titleBar);
        }
    }

    public void setTitleHeight(View titleBar) {
        // Only LinearLayout and RelativeLayout params are resized; a title bar inside any other
        // parent layout keeps its XML height.
        if (titleBar.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) titleBar.getLayoutParams()).height = (int) titleBarHeight;
        } else if (titleBar.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) titleBar.getLayoutParams()).height = (int) titleBarHeight;
        }
    }

    protected void setTitleText(String s) {
        if (titleText != null)
            titleText.setText(s);
    }
    protected void setTitleText(int resId) {
        if (titleText != null)
            titleText.setText(resId);
    }

    public void setTitleBarVisibility(int visibility) {
        if (titleBar != null)
            titleBar.setVisibility(visibility);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed while its window can still be closed cleanly, before the
        // references are cleared below.
        if (loadingDialog!=null && loadingDialog.isShowing()){
            dismissLoading();
        }
        fixInputMethodManagerLeak();
    }

    // 请求回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 返回码requestCode和requestPermissions方法中的一致
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // 读写存储权限
                readFlag = true;
                boolean hasPermissionDismiss = false;
                // -1 is PackageManager.PERMISSION_DENIED; one denial is enough to show the dialog.
                // An empty results array, as when the request is interrupted, shows nothing.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == -1) {
                        hasPermissionDismiss = true;
                        break;
                    }
                }
                if (hasPermissionDismiss) {
                    // One-button dialog whose button opens this app's system settings page, where
                    // the user can grant storage access by hand.
                    final NormalDialog dialog1 = showDialog(getResources().getString(R.string.known),
                            getResources().getString(R.string.tip),true, "请打开文件存储权限");
                    dialog1.setOnBtnClickL(() -> {
                        dialog1.dismiss();
                        Uri packageURI = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        startActivity(intent);
                    });
                }
                break;
            }
            case REQUEST_CALL_PERMISSION: {
                //判断请求码，与申请时传入请求码判断是否同一申请
                if (permissions.length != 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMessage("请允许拨号权限后再试");
                }
                break;
            }
            case PHONE_PERMISSION: {
                // The length check guards against an empty result array from an interrupted
                // request.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMessage("请允许拨号权限后再试");
                }
                break;
            }
        }
    }

    /**
     * Both the system back key and onBackPressed route here, so subclasses override this one
     * method to intercept back navigation.
     */
    public void onClickBack() { this.finish(); }

    @Override
    public void onBackPressed() {
        onClickBack();
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    public void init()
    {}

    // 设置状态栏透明
    private void setStatusBar()
    {
        // Before Lollipop only the translucent flag is available. From Lollipop on, the window
        // draws its own transparent status bar background, and LAYOUT_FULLSCREEN lets content run
        // under the status bar; this is why titleBarHeight adds the status bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();

            // 取消设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void checkStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            int hasWriteStorage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadStorage=checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
// 没有读写文件的权限，去申请读写文件的权限，系统会弹出权限许可对话框
            List<String> permission = new ArrayList<String >();
            if (hasWriteStorage != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (hasReadStorage != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // Asks only when a permission is missing, this instance has had no result yet, and no
            // activity has asked before. It always requests both permissions together, even if
            // only one is missing.
            if (!permission.isEmpty()&&!readFlag && !isOpen){
                isOpen = true;
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            }
        }
    }

    public void gotoMenu(String menu)
    {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP, together with the SINGLE_TOP flag that startActivity adds, brings an existing
        // MainActivity forward, finishes the activities above it, and delivers the extras through
        // onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        bundle.putSerializable("menu", menu);
        // "mywork" also carries is_complete=false, which selects the default tab on that page.
        if (menu.equals("mywork"))        // 被直接打开时, 默认展示的页签
            bundle.putSerializable("is_complete", false);

        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * Toast 信息
     */
    public ToastUtil showMessage(int strId) {
        return showMessage(getResources().getString(strId));
    }

    public ToastUtil showMessage(String msg)  {
        if (toast == null)  {
            toast = ToastUtil.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }

        // When the activity is finishing the toast is not shown, but it is still returned with its
        // text updated.
        if (!this.isFinishing()) {
            toast.show();
        }
        return toast;
    }

    public void showLoading(Context context, String msg) {
        // context must be an Activity; the cast fails for any other Context.
        Activity activity = (Activity) context;
        // isDestroyed exists only from API 17, so older versions check only isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(activity == null || activity.isFinishing() ||activity.isDestroyed()) {
                return ;
            }
        } else {
        if (activity == null || activity.isFinishing())
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, msg);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back while the dialog is up closes it and finishes this activity, which
                    // gives up the screen that is waiting on the load.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Repeated calls while the dialog is visible do nothing.
        if (loadingDialog.isShowing())
            return;
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog == null)
            return;

        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * 一页对话框
     */
    // 确定
    public NormalDialog showDialog(String middleText, String text, boolean isText, String text2) {
        // Single-button dialog; callers attach the button action with setOnBtnClickL. Touches
        // outside and the back key are disabled, so only the button closes it.
        NormalDialog dialog = new NormalDialog(this);
        dialog.setMiddleText(middleText);
        dialog.mMiddleBtnTextSize = 14;
        dialog.mMiddleBtnTextColor = Color.parseColor("#ff4243");
        dialog
                .style(0)
                .cornerRadius(10)//圆角
                .style(2)
                .title(text)
                .titleTextSize(14)
                .titleTextColor(Color.parseColor("#4d4d4d"))
                .isTitleShow(isText)
                .contentGravity(Gravity.CENTER)
                .btnTextColor(Color.parseColor("#ff4243"))//按钮颜色
                .widthScale(0.7f)
                .btnNum(1)
                .content(text2)
        ;

        // 设置外界点击是否有效
        dialog.setCanceledOnTouchOutside(false);
        // 设置Back键点击是否有效
        dialog.setCancelable(false);

        // The dialog is returned even when it is not shown, so callers can attach listeners
        // without a null check.
        if (!this.isFinishing())
            dialog.show();

        return dialog;
    }

    /**
     * 二页对话框
     */
    public NormalDialog showDialog(String rightText, String questionText, String text, boolean isText, String text2) {
        // Two-button variant: rightText labels the red right button and questionText the grey left
        // one; it is also non-cancelable.
        NormalDialog dialog = new NormalDialog(this);
        dialog.setRightText(rightText);
        dialog.setLeftText(questionText);
        dialog.mRightBtnTextColor = Color.parseColor("#ff4243");
        dialog.mLeftBtnTextColor = Color.parseColor("#a8a8a8");
        dialog.mRightBtnTextSize = 14;
        dialog.mLeftBtnTextSize = 14;
        dialog
                .style(0)
                .cornerRadius(10)//圆角
                .style(2)
                .title(text)
                .isTitleShow(isText)
                .contentGravity(Gravity.CENTER)
                .widthScale(0.7f)
                .content(text2)
        ;

        // 设置外界点击是否有效
        dialog.setCanceledOnTouchOutside(false);
        // 设置Back键点击是否有效
        dialog.setCancelable(false);

        if (!this.isFinishing())
            dialog.show();

        return dialog;
    }

    // 获取当前保存的用户信息, 若当前未登录返回空值
    public UserData getCurrentUser()
    {
        // Reads the object persisted under "userData"; null when nothing is stored.
        return PrefHelper.readObject("userData", UserData.class);
    }
    // 已登陆返回true, 否则弹出登陆页面返回false
    public boolean checkUser()
    {
        UserData user = getCurrentUser();
        // A stored user with a non-positive id also counts as logged out. Login opens with request
        // code 0, so its result comes back through onActivityResult.
        if (user == null || user.user_id <= 0) {
            String lastMobile = PrefHelper.readObject("lastMobile", String.class);

            Intent intent = new Intent(this, cn.ixterix.main.login.LoginActivity.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.activity_open, 0);
            return false;
        }
        return true;
    }

    /**
     * 发送http请求
     */
    public boolean sendRequest(String uri, HttpParams params)
    {
        return sendRequest(uri, params, null);
    }
    public boolean sendRequest(String uri, HttpParams params, DataListener listener)
    {
        return sendRequest(uri, params, listener, null);
    }
    public boolean sendRequest(String uri, HttpParams params, DataListener listener, ResultListener errListener)
    {
        // Returns false without sending when offline. true only means the request was dispatched,
        // not that it succeeded.
        if (!NetUtil.isAvailable(this)) {
            showMessage("网络连接失败，请打开网络设备");
            return false;
        }

        HttpClient.sendRequest(uri, params, (jsonObject)-> {
            // A null response is treated as a network failure and the listeners are not called.
            if (jsonObject == null) {
                showMessage("网络连接失败，请稍后重试");
                return;
            }

            try {
                int result = jsonObject.getInt("result");
                // A positive result is an error code. Zero or negative counts as success and goes
                // on to decode "content".
                if (result > 0) {
                    String message = jsonObject.getString("message");
                    if (result == 100)  // 未登录, 跳回登陆页面
                    {
                        showMessage(message);

                        String lastMobile = PrefHelper.readObject("lastMobile", String.class);
                        Intent intent = new Intent(this, LoginActivity.class);
                        // A negative request code makes this behave like startActivity, so no
                        // result returns from this login screen.
                        startActivityForResult(intent, -1);
                    } else if (errListener != null) {
                        errListener.onError(result, message);
                    } else {
                        showMessage(message);
                    }
                    return;
                }
                if(listener==null) return;
                String contentStr = jsonObject.getString("content");
                Object content = contentStr;
                // A null or String mType passes the raw content string. RecommendDate is special:
                // it is decoded as List<RecommendDate>, so that listener receives a List.
                if (listener.mType != null && listener.mType != String.class) {
                    Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonFormatrFactory()).create();
                    if (listener.mType == RecommendDate.class) {
                        content = gson.fromJson(contentStr, new TypeToken<List<RecommendDate>>(){}.getType());
                    } else {
                        content = gson.fromJson(contentStr, listener.mType);
                    }
                }

                listener.onReceive(content);
            } catch (JSONException e) {
                CrashReport.postCatchedException(e);
            }
        });
        return true;
    }

    public Call downloadFile(String uri, File file, DownloadListener listener)
    {
        // Returns null when offline, so callers must null-check the Call before cancelling it.
        if (!NetUtil.isAvailable(this)) {
            showMessage("网络连接失败，请打开网络设备");
            return null;
        }

        return HttpClient.downloadFile(uri, file, listener);
    }

    @Override
    public void startActivity(Intent intent) {
        // SINGLE_TOP is added to every intent launched through this activity, including the
        // settings and dialer intents.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        super.startActivityForResult(intent, requestCode);
    }

    // 作品编辑保存检查
    // 找到第一页编辑有错的位置(-1 无错; 0 无法识别; 否则为出错的页)
    public int checkPage(final MyWork work, final List<PhotoData> photos, boolean isProcess, boolean isCanEdit, boolean isCanSaveDraft, CheckPagerListener onCancel)
    {
        // Uses the default button texts and no third button.
        return checkPage(work, photos, isProcess, "继续购买", "去编辑", null, isCanEdit,isCanSaveDraft,onCancel);
    }

    /**
     * Returns -1 when every page passes, 0 when work or its attribute is null, and otherwise the
     * index of the first error page, or of the first warning page if there are no errors. Because
     * 0 is also page 0, callers cannot tell the null case apart from an error on the first page.
     */
    public int checkPage(final MyWork work, final List<PhotoData> photos, boolean isProcess, String leftText, String rightText, String otherBtn, boolean isCanEdit, boolean isCanSaveDraft, CheckPagerListener onCancel)
    {
        if (work == null || work.attribute == null)
            return 0;

        List<Integer> pages = new ArrayList<>();    // 错误的页
        List<Pair<Integer, PageItem>> warns = new ArrayList<>();    // 提示的页及对应的照片
        if (work.attribute.editor_type == 2)       // 证件照
        {
            // ID-photo works check files only. Example: photoCount 5 with 3 existing photos gives
            // pages=[3], the first unfilled slot.
            for (int i = 0; i < photos.size(); ++i)
                if (!new File(photos.get(i).path).exists())
                    pages.add(i);

            if (photos.size() < work.photoCount)
                pages.add(photos.size());
        }
        else {
            for (int i = 0; i < work.pages.size(); ++i)
            {
                List<PageItem> pageItems = work.pages.get(i).PAGEITEMS;
                int k = 0;
                for (; k < pageItems.size(); ++k) {
                    PageItem item = pageItems.get(k);
                    // Only replaceable photo items are checked. A page with two bad items is added
                    // twice, and warnings are collected independently of errors.
                    if (item.PTYPE == 2 && item.REPLACE) {
                        if(!new File(item.PFILE).exists() || !item.isModify){
                            pages.add(i);       // 照片替换的页照片被删或者未编辑
                        }
                        if (item.isDpiLess || item.isOutFrame || item.isBlurry){
                            warns.add(new Pair<>(i, item));
                        }
                    }
                }
            }
        }

        if (isProcess)
        {
            // Errors take priority: warnings produce a dialog only when no page has an error.
            if (pages.size() > 0) {
                int page = pages.get(0);
                // Editor types 1 and 2 get a generic missing-photo message; otherwise the product
                // name and a 1-based page are shown, so index 2 reads as page 3.
                String prompt = (work.attribute.editor_type == 1 || work.attribute.editor_type == 2) ? ("需要冲印的照片有缺失，请重新编辑确认") : (otherBtn == null ? String.format("%s第%d页的照片您还未填充哟~", work.product.product_name, page + 1) : String.format("%s第%d页的照片您还未填充哟，请重新编辑或保存到未完成作品", work.product.product_name, page + 1));

                // Without otherBtn, a single-button dialog labelled rightText calls onClickCancel.
                // With otherBtn, the first callback goes to onClickThird and the second to
                // onClickCancel.
                if (otherBtn == null) {
                    NormalDialog dialog = showDialog(rightText, getResources().getString(R.string.prompt), true, prompt);

                    dialog.setOnBtnClickL(() -> {
                        dialog.dismiss();
                        if (onCancel != null) onCancel.onClickCancel(page);
                    });
                } else {
                    NormalDialog dialog = showDialog(rightText, otherBtn, getResources().getString(R.string.prompt), true, prompt);

                    dialog.setOnBtnClickL(() -> {
                                dialog.dismiss();
                                if (onCancel != null)
                                    onCancel.onClickThird(page);
                            },
                            () -> {
                                dialog.dismiss();
                                if (onCancel != null)
                                    onCancel.onClickCancel(page);
                            }
                    );
                }

            } else if (warns.size() > 0) {
                int page = warns.get(0).first;
                PageItem warnItem = warns.get(0).second;
                String prompt = String.format("%s的第%d页", work.product.product_name, page + 1);
                // The low-resolution text is appended on its own, and blurry or out-of-frame text
                // may follow it, so the prompt can hold two sentences; blurry wins over
                // out-of-frame.
                if (warnItem.isDpiLess) {
                    prompt += "上的照片分辨率过低，继续下一步吗?";
                }
                if (warnItem.isBlurry){
                    prompt += "上的照片解析度不足，继续下一步吗?";
                }else if (warnItem.isOutFrame){
                    prompt += "上的人脸移出框外，继续下一步吗?";
                }

                // The two branches exclude each other through isCanSaveDraft. When isCanEdit is
                // false no dialog appears, but the warning page is still returned.
                if (isCanSaveDraft&&isCanEdit){
                    NormalDialog dialog = showDialog("确定退出", "继续编辑", getResources().getString(R.string.prompt), true, prompt);
                    dialog.setOnBtnClickL(
                            () -> {
                                dialog.dismiss();
                                if (onCancel!=null) onCancel.onClickCancel(page);
                            },
                            ()-> {
                                dialog.dismiss();
                                if (onCancel != null) onCancel.onClickOk(page);
                            });
                }
                if (!isCanSaveDraft&&isCanEdit){
                    NormalDialog dialog = showDialog(leftText, rightText, getResources().getString(R.string.prompt), true, prompt);
                   dialog.setOnBtnClickL(
                        () -> {
                               dialog.dismiss();
                               if (onCancel!=null) onCancel.onClickCancel(page);
                           },
                           ()-> {
                               dialog.dismiss();
                               if (onCancel != null) onCancel.onClickOk(page);
                            });
                }
            }
        }

        // Example: pages=[] and warns=[(4, item)] returns 4; pages=[2, 2] returns 2.
        if (pages.size() == 0 && warns.size() == 0)
            return -1;
        return pages.size() == 0 ? warns.get(0).first : pages.get(0);
    }

    // 分享作品
    public void showShareDlg(int worksID, String title) {
        UserData user = getCurrentUser();
        // Without a logged-in user nothing is shown.
        if (user == null)
            return;

        ShareData shareData = new ShareData();

        // The share link carries the user and work ids, and the thumbnail is the work's first page
        // image.
        String url = String.format(Locale.getDefault(), "%s/share/index?user_id=%d&works_id=%d", "http://m.shop.example", user.user_id, worksID);
        String thumb = String.format(Locale.getDefault(), "%s/works/%d/thumb/1.jpg", "http://cdn2.shop.example", worksID);

        shareData.share_url = url;
        shareData.share_title = title;
        shareData.share_description = String.format("好友给您分享了亲自制作的%s ，嘱咐您尽快查看点赞。", title);
        shareData.share_thumb = thumb;

        shareDialog = new ShareDialog(this, shareData);
        shareDialog.setShareListener(new ShareListener() {
            @Override
            public void onShareSuccess(ShareData shareData) {
                // The user is read again at share time, and the score request goes through
                // sendRequest, so it gets the same network and error handling.
                UserData user = getCurrentUser();

                HttpParams params = new HttpParams();
                params.add("user_id", user.user_id);
                params.add("user_token", user.user_token);
                params.add("works_id", worksID);

                sendRequest("/score/share", params, new DataListener<ShareResultData>() {
                    @Override
                    public void onReceive(ShareResultData shareResultData) {
                        // A toast appears only when the share earned a positive score.
                        if (shareResultData.score > 0)
                            showMessage(String.format(getResources().getString(R.string.share_score), shareResultData.score));
                    }
                });
            }

            @Override
            public void onShareCancel() {}

            @Override
            public void onShareError() {}
        });

        // The dialog is stored in shareDialog before this check, even when it is not shown.
        if (!this.isFinishing())
            shareDialog.show();
    }

    // 通过反射清除输入法管理器对当前窗口 View 的引用, 避免内存泄漏
    protected void fixInputMethodManagerLeak() {
        // Each named field whose View belongs to this activity is set to null. The method returns
        // at the first field holding another window's view, leaving the later fields untouched. A
        // reflection failure on one field is printed and the loop moves on to the next field.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj = f.get(imm);
                if (obj != null && obj instanceof View) {
                    View v = (View) obj;
                    if (v.getContext() == this) {
                        f.set(imm, null);
                    } else {
                        // 不是当前窗口的view，不处理
                        return;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts the request and
     * returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkReadPermission(String permission, int requestCode) {
        boolean result = true;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            result = false;
        }
        return result;
    }

    // 拨打电话
    public void call(String phoneNumber)
    {
        // Without the permission, a request is made and no call is placed, so the user has to try
        // again after granting it.
        if (BaseActivity.this.checkReadPermission(Manifest.permission.CALL_PHONE, REQUEST_CALL_PERMISSION)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }

    // 获取设备ID
    public String getAndroidId()
    {
        // Returns an empty string if the settings lookup throws.
        try {
            return Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }
}
