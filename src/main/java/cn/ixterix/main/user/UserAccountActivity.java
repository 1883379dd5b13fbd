/*
 * Account settings screen: shows the user's nickname, mobile and app version, keeps a
 * message-notice switch in the "config" preference, and reports and clears the local cache. Work
 * that touches the disk runs in AsyncTasks. getFileSize sums the root directory into tvFileSize,
 * CleanTask deletes its subdirectories and the image caches, and ExitAppTask wipes the session and
 * local data and then returns to the main menu. Sign-out, account deletion through /user/sign/out
 * and cache cleanup confirm through a NormalDialog when data would be lost. Returning from the
 * nickname editor re-runs initData to refresh the labels.
 */
package cn.ixterix.main.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.ixterix.R;
import cn.ixterix.data.CartData;
import cn.ixterix.data.ConfigData;
import cn.ixterix.data.PageData;
import cn.ixterix.data.UserData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.address.AddressActivity;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.NormalDialog;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.util.DirUtil;
import cn.ixterix.util.FileUtil;
import cn.ixterix.util.MathUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.Utility;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

//帐号管理
public class UserAccountActivity extends BaseActivity {

    TextView nickname;              //昵称
    TextView username;              //登陆账号
    RelativeLayout cancleAccount;   //注销账户
    TextView appVersion;            //APP版本
    ToggleButton togBtn;            //消息提醒
    RelativeLayout loginOut;        //退出
    RelativeLayout cleanCache;      //清理缓存
    TextView tvFileSize;

    /**
     * Request code for the nickname editor; also reused as the result code in onClickBack.
     */
    private static final int REQ_GET_RESULT = 111;
    /**
     * Request code for the address screen; onActivityResult does nothing for it.
     */
    private static final int REQ_GET_ADDRESS = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        initData();
    }

    /**
     * Closes the screen when no user is signed in. The nickname falls back to the mobile number
     * when blank, and a missing config counts as notices on. Each call also starts a new size
     * scan.
     */
    void initData(){
        UserData user = this.getCurrentUser();
        if (user == null) {
            this.finish();
            return;
        }

        setTitleText(R.string.account_manage);
        appVersion.setText(Utility.getAppVersionName(this));
        username.setText(user.user_mobile == null? "" : user.user_mobile);
        if(user.nick_name == null || user.nick_name.isEmpty())
            nickname.setText(user.user_mobile == null? "" : user.user_mobile);
        else
            nickname.setText(user.nick_name == null? "" : user.nick_name);

        ConfigData config = PrefHelper.readObject("config", ConfigData.class);
        if(config == null){
            togBtn.setChecked(true);
        }else{
            if(config.notice_show){
                togBtn.setChecked(true);
            }else{
                togBtn.setChecked(false);
            }
        }

        //统计文件大小
        UserAccountActivity.this.new getFileSize().execute();
    }

    //用户协议
    void onClickAgreement(){
        // The page travels serialized under the "page" key with empty share fields and shop_id 0;
        // onClickPrivacy builds the same request for the privacy page.
        PageData page = new PageData();
        page.title = "用户协议";
        page.desc = "用户协议";
        page.url = "http://m.printshop.example/user/agreement";
        page.share_url = "";
        page.share_thumb = "";
        page.shop_id = 0;
        Intent intent = new Intent(this, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", page);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //隐私协议
    void onClickPrivacy(){
        PageData page = new PageData();
        page.title = "隐私协议";
        page.desc = "隐私协议";
        page.url = "http://m.printshop.example/user/privacy";
        page.share_url = "";
        page.share_thumb = "";
        page.shop_id = 0;
        Intent intent = new Intent(this, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", page);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    //地址管理
    void onClickAddressMessage(){
        Intent intent = new Intent(this, AddressActivity.class);
        startActivityForResult(intent, REQ_GET_ADDRESS);
    }

    //编辑昵称
    void onClickNikeNameRL(){
        Intent intent = new Intent(this, UserNicknameActivity.class);
        Bundle bundle = new Bundle();
        // Passes the text currently shown, which may be the mobile fallback rather than a stored
        // nickname.
        bundle.putString("nick_name", nickname.getText().toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_GET_RESULT);
    }

    //消息提醒
    void onCheckChangeMessages(CompoundButton button,boolean checked){
        // Read-modify-write of the stored config so its other values survive; any failure goes to
        // CrashReport while the switch keeps its new position although nothing was saved.
        try {
            ConfigData config = PrefHelper.readObject("config", ConfigData.class);
            if(config == null){
                config = new ConfigData();
                config.notice_show = checked;
            }else{
                config.notice_show = checked;
            }

            PrefHelper.save("config", config);
        }catch (Exception e){
            CrashReport.postCatchedException(e);
        }
    }

    //退出登录
    void onClickLoginOut(){
        // Confirmation appears only when the cart has items, since sign-out deletes them; the
        // second dialog callback dismisses and starts ExitAppTask, the first only dismisses.
        List<CartData> carts = FileUtil.readCarts();
        if(carts.size() > 0) {
            NormalDialog dialog = showDialog(getResources().getString(R.string.sure),
                    getResources().getString(R.string.cancel), getResources().getString(R.string.warnning),
                    true, getResources().getString(R.string.login_out_tip));
            dialog.setOnBtnClickL(
                    dialog::dismiss,
                    () -> {
                        dialog.dismiss();
                        new ExitAppTask(this).execute();
                    }
            );
        }else{
            new ExitAppTask(this).execute();
        }
    }

    //修改密码
    void onClickUpdatePass(){
        Intent intent = new Intent(this, UpdatePassActivity.class);
        startActivity(intent);
    }

    //注销账户
    void onClickCancleAccount(){
        NormalDialog dialog = showDialog(getResources().getString(R.string.sure),
                getResources().getString(R.string.cancel), getResources().getString(R.string.tip),
                true, "确定要注销当前账号");
        dialog.setOnBtnClickL(
                dialog::dismiss,
                () -> {
                    dialog.dismiss();
                    handleCancleAccount();
                }
        );
    }

    private void handleCancleAccount() {
        HttpParams params = new HttpParams();
        // On a successful response the same local cleanup as sign-out runs.
        params.add("user_id", getCurrentUser().user_id);
        params.add("user_token", getCurrentUser().user_token);

        sendRequest("/user/sign/out", params, new DataListener<UserData>() {
            @Override
            public void onReceive(UserData data) {
                new ExitAppTask(UserAccountActivity.this).execute();
            }
        });
    }

    @Override
    public void onClickBack() {
        // Returns result code REQ_GET_RESULT together with the launching intent.
        setResult(REQ_GET_RESULT, this.getIntent());
        this.finish();
    }

    //清理缓存
    void onClickClean(){
        // The prompt is picked by priority: pending uploads give clear_upload; otherwise any saved
        // cart, message or unfinished item gives the cart warning; otherwise desc stays empty and
        // cleaning starts without asking. Example: no uploads and one cart entry lead to the cart
        // warning.
        String desc = "";
        File uploadDir = DirUtil.uploadDir();
        File[] uploads = uploadDir.listFiles();
        if(uploads != null && uploads.length > 0) {
            desc = getResources().getString(R.string.clear_upload);
        }else {
            List<CartData> carts = FileUtil.readCarts();
            List messages = FileUtil.readMessages();
            List unfinisheds = FileUtil.readUnfinished();
            if (carts.size() > 0 || messages.size() > 0 || unfinisheds.size() > 0) {
                desc = "清理缓存将导致购物车、未完成作品被清空，是否继续？";
            }
        }

        if(!desc.isEmpty()) {
            NormalDialog dialog = showDialog("继续", "取消", getResources().getString(R.string.warnning),
                    true, desc);
            dialog.setLeftBtnTextColor("#ff8036");
            dialog.setRightBtnTextColor("#a8a8a8");
            dialog.setTitleColor("#ff8036");
            dialog.setOnBtnClickL(
                    dialog::dismiss,
                    () -> {
                        dialog.dismiss();
                        new CleanTask().execute();
                    }
            );
        }else{
            new CleanTask().execute();
        }
    }

    //查询大小
    class getFileSize extends AsyncTask<Void, Void, Boolean>{

        /**
         * Accumulated on the worker thread and read in onPostExecute; an exception stops the sum
         * early, so a partial total may be shown.
         */
        long size = 0;
        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                File dir = DirUtil.rootDir();
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    if(files == null){
                        size = 0;
                    }else {
                        //遍历该目录
                        for (int i = 0; i < files.length; i++) {
                            // Only top-level entries are listed here; subdirectories are summed
                            // through FileUtil.getFolderSize.
                            if (files[i].isDirectory()) {
                                size += FileUtil.getFolderSize(files[i]);
                            } else {
                                size += FileUtil.getFileSize(files[i]);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            tvFileSize.setText(MathUtil.getSize(size));
        }
    }

    //清理缓存线程
    class CleanTask extends AsyncTask<Void, Void, Boolean>{

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {
                File dir = DirUtil.rootDir();
                if (dir.exists()) {
                    // Only subdirectories of the root are deleted, while plain top-level files
                    // stay; a null listing returns false before the image caches are cleared.
                    String[] children = dir.list();
                    if (children == null){
                        return false;
                    }else {
                        //遍历该目录下的文件对象
                        for (String childrenFile : children) {
                            if (childrenFile == null) {
                                return false;
                            } else {
                                //拼成全路径
                                File childFile = new File(dir, childrenFile);
                                if (childFile.isDirectory()) {
                                    try {
                                        // A directory that fails to delete is skipped and the loop
                                        // continues.
                                        FileUtils.deleteDirectory(childFile);
                                    } catch (IOException e) {
                                    }
                                }
                            }
                        }
                    }
                }

                //ImageLoader清理

                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();

            }catch (Exception e){
                CrashReport.postCatchedException(e);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The label is reset whatever the result, and the toast is shown only while the
            // activity is alive; isDestroyed exists from API 17, so older devices check
            // isFinishing alone.
            tvFileSize.setText("0.0B");
            if(Build.VERSION.SDK_INT >= 17){
                if(UserAccountActivity.this.isFinishing() || UserAccountActivity.this.isDestroyed())
                    return ;
            }else{
                if(UserAccountActivity.this.isFinishing())
                    return ;
            }
            UserAccountActivity.this.showMessage(R.string.clear_cache_finish);
        }
    }

    /**
     * Static with a weak reference so the background work does not keep the activity alive; if it
     * is gone or finishing, nothing is cleared.
     */
    private static class ExitAppTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<UserAccountActivity> activityReference;

        ExitAppTask(UserAccountActivity context) {
            activityReference = new WeakReference<>(context);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            UserAccountActivity activity = activityReference.get();
            if(activity == null || activity.isFinishing()){
                return false;
            }
            // The user is read before userData is removed so its user_type can still pick the
            // provider to revoke: 1 is QQ, 2 WEIXIN, 3 SINA, and other types skip revocation.
            UserData user = activity.getCurrentUser();
            PrefHelper.remove("userData");
            File dir = DirUtil.uncompleteDir();
            try {
                FileUtils.deleteDirectory(dir);
            } catch (IOException e) {
            }
            FileUtil.clearCartAll();
            FileUtil.clearUnfinishedAll();
            FileUtil.clearMessageAll();

            if(user != null){
                if(user.user_type == 1){
                    activity.logout(SHARE_MEDIA.QQ);
                }else if(user.user_type == 2){
                    activity.logout(SHARE_MEDIA.WEIXIN);
                }else if(user.user_type == 3){
                    activity.logout(SHARE_MEDIA.SINA);
                }
            }

            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Navigates to the main menu whenever the activity is still referenced, including when
            // doInBackground returned false.
            UserAccountActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }
            activity.gotoMenu("main");
        }
    }


    /**
     * Revokes the authorization for the given platform through UMShareAPI; every listener callback
     * is empty, so the outcome is not checked.
     */
    private void logout(SHARE_MEDIA media){
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.deleteOauth(this, media, new UMAuthListener(){

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the nickname editor's return reloads the screen; the address result is ignored.
        if(requestCode == REQ_GET_RESULT){
            initData();
        }
    }

    /**
     * Lifecycle overrides only delegate to the base class.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
