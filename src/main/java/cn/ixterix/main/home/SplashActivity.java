/*
 * Launch screen that gates the app on privacy consent, shows a bundled or downloaded banner
 * background, and after a three-second countdown moves on to the guide or main screen. Unless the
 * task was only brought to front, onCreate runs showPrivacyDialog. That method either waits for
 * consent or loads the banner and starts CountTimer at once. The timer updates the skip button's
 * label and clicks the button at the end, which calls startOnClick. Tapping the background after a
 * banner has loaded opens the banner page instead.
 */
package cn.ixterix.main.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Process;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.ixterix.MainActivity;
import cn.ixterix.R;
import cn.ixterix.data.BannerData;
import cn.ixterix.data.PageData;
import cn.ixterix.http.DataListener;
import cn.ixterix.http.HttpParams;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.main.common.PageActivity;
import cn.ixterix.main.login.PrivacyDialog;
import cn.ixterix.util.CommonUtils;
import cn.ixterix.util.DisplayUtil;
import cn.ixterix.util.PrefHelper;
import cn.ixterix.util.SystemUtil;
import cn.ixterix.util.Utility;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.List;

public class SplashActivity extends BaseActivity {

    Button startBtn;
    RelativeLayout container;

    /**
     * Holds the first banner from the server; it stays null when offline or when the list is
     * empty, and then containerOnClick does nothing.
     */
    private BannerData bannerData;
    private CountTimer timer;

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so startOnClick forwards the latest data URI.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        setBackground();

        // On screens with a notch, moves the skip button 40 dp down and 10 dp in from the right.
        if (SystemUtil.hasNotchInScreen(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)  startBtn.getLayoutParams();
            params.setMargins(0, DisplayUtil.dip2px(this,40), DisplayUtil.dip2px(this,10), 0);
        }

        // the activity was brought to front from an existing task
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Skips consent, banner and timer entirely when the task was only brought forward.
            finish();
            return;
        }

        showPrivacyDialog();

    }

    private boolean showPrivacyDialog(){

        String cur_privacy = Utility.getAppVersionName(getApplicationContext());

        String last_privacy = PrefHelper.readObject("PrivacyVer", String.class);

        String privacy_accept = PrefHelper.readObject("Privacy", String.class);


        // Consent counts only when Privacy is "1" and PrivacyVer equals the current version name.
        // A changed version name no longer matches the stored value, so the dialog shows again
        // after an update.
        if (privacy_accept==null || !"1".equals(privacy_accept) || last_privacy==null || !last_privacy.equals(cur_privacy)){

            PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.show();
            dialog.setOnDialogClickListener(new PrivacyDialog.OnDialogClickListener() {
                @Override
                public void onSureClickListener() {
                    dialog.dismiss();
                    // This button ends the process without saving anything, so the next launch
                    // asks again.
                    Process.killProcess(Process.myPid());
                }

                @Override
                public void onCancelClickListener() {

                    dialog.dismiss();

                    String privacy_ver = Utility.getAppVersionName(getApplicationContext());

                    // Saved before init and the timer start, so later launches of this version
                    // skip the dialog.
                    PrefHelper.save("Privacy", "1");
                    PrefHelper.save("PrivacyVer", privacy_ver);

                    init();
                    initData();

                    timer = new CountTimer(startBtn, 3000, 1000);
                    timer.start();

                }
            });

            return true;
        }
        else{

            initData();

            timer = new CountTimer(startBtn, 3000, 1000);
            timer.start();

            return false;
        }

    }

    private void initData(){

        // get banner data
        if (CommonUtils.isNetWorkConnected(this)) {

            HttpParams params = new HttpParams();
            params.add("banner_type", 4);

            sendRequest("/banner/index", params, new DataListener<List<BannerData>>() {
                @Override
                public void onReceive(List<BannerData> result) {

                    Log.v("aa", "dddd");

                    // Only the first banner of type 4 is used, and its image is fetched off the
                    // main thread.
                    if (result.size()>0) {
                        bannerData = result.get(0);
                        new DownloadImageTask().execute(bannerData.image);
                    }

                }
            });
        }
    }

    void containerOnClick(){

        if (bannerData==null) return;

        // Cancelling first stops the timer's final performClick from starting the next screen a
        // second time.
        if (timer!=null) timer.cancel();

        PageData data = new PageData();

        data.title = bannerData.title;
        data.desc = bannerData.title;
        data.url = bannerData.url;
        data.share_url = bannerData.url_share;
        data.share_thumb = bannerData.image_thumb;
        data.shop_id = bannerData.shop_id;

        // startOnClick starts the guide or main screen and finishes; PageActivity is started
        // afterwards, so it opens above that screen.
        startOnClick();

        Intent intent = new Intent(this, PageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("page", data);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks and the final click once the activity is gone.
        if (timer!=null) timer.cancel();
    }

    void startOnClick(){

        String appVer = PrefHelper.read("appVer");
        String curVer = Utility.getAppVersionName(this);

        Intent intent;

        // A missing or different stored appVer means this version has not run yet. The guide is
        // shown and curVer is saved, so the guide appears once per version.
        if (appVer==null || appVer.compareTo(curVer)!=0) {
            intent = new Intent(this, WelcomeActivity.class);
            PrefHelper.save("appVer", curVer);
        }
        else
        {
            intent = new Intent(this, MainActivity.class);
        }

        Uri appLinkData = getIntent().getData();
        // Forwards an app-link URI from the launching intent to the next screen.
        if (appLinkData != null) intent.setData(appLinkData);

        startActivity(intent);
        finish();

    }

    private void setBackground(){

        BitmapFactory.Options opt = new BitmapFactory.Options();

        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the bitmap's
        // memory.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.splash_one, opt);

        BitmapDrawable bmpDraw = new BitmapDrawable(bm);
        container.setBackground(bmpDraw);

    }

    private Drawable loadImageFromNetwork(String url) {
        // try-with-resources closes the stream; any IOException is logged and yields null.
        try (InputStream is = new URL(url).openStream()) {
            return Drawable.createFromStream(
                    is,null);
        } catch (IOException e) {
            Log.d("splash-drawable", String.valueOf(e.getMessage()));
            return null;
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {

        protected Drawable doInBackground(String... urls) {
            return loadImageFromNetwork(urls[0]);
        }

        protected void onPostExecute(Drawable result) {
            // Runs on the UI thread; a failed download leaves the bundled background in place.
            if (result != null)
                container.setBackground(result);
        }
    }

    private static class CountTimer extends CountDownTimer {

        private WeakReference<Button> weakButton;

        public CountTimer(Button button, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.weakButton = new WeakReference<>(button);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2990 ms remaining shows 2.
            weakButton.get().setText("跳过 " + millisUntilFinished / 1000);
        }

        @Override
        public void onFinish() {
            weakButton.get().setText("跳过 0");
            // Clicking the button triggers startOnClick through the view binding.
            weakButton.get().performClick();
        }
    }
}
