/*
 * Bottom share sheet that sends a ShareData either as an image or as a web link to WeChat, WeChat
 * circle, QQ or Sina. In image mode it can also save the image to the gallery. onCreateView binds
 * the views and picks the mode from share_type, setUiBeforShow wires the buttons, and each share
 * path builds a ShareAction whose callbacks show a message and report to the ShareListener. The
 * panel slides in on creation, and closing slides it out while the preview card fades, with
 * dismissal waiting for the fade.
 */
package cn.ixterix.main.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.ixterix.R;
import cn.ixterix.data.ShareData;
import cn.ixterix.http.DownloadListener;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.util.DisplayUtil;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.Call;

public class ShareDialog extends BaseDialog<ShareDialog> {

    /**
     * These view fields are filled by ShareDialog_ViewBinding during onCreateView and stay null
     * before it.
     */
    LinearLayout mLlWechatFriendCircle;
    LinearLayout mLlWechatFriend;
    LinearLayout mLlQq;
    LinearLayout mLlSms;
    LinearLayout llDownload;
    TextView cancle;
    ImageView shareImg;
    RelativeLayout sharePanel;
    CardView cardView;
    RelativeLayout shareRL;

    /**
     * Cast from the constructor context, so the dialog must be built with a BaseActivity, which
     * shows messages and loading and runs downloads.
     */
    private BaseActivity mActivity;

    private ShareData shareData;

    /**
     * Every share callback calls this without a null check, so setShareListener must be called
     * before a share can finish.
     */
    private ShareListener mListener;

    private Call mDownload;

    public ShareDialog(Context context, ShareData data) {
        super(context);
        this.mActivity = (BaseActivity)context;
        this.shareData = data;
    }

    public void setShareListener(ShareListener l) {
        this.mListener = l;
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(mContext, R.layout.dialog_share, null);
        ButterKnife.bind(this, view);

        view.setBackground(CornerUtils.cornerDrawable(Color.TRANSPARENT, dp2px(5)));



        // share_type 1 is image mode: the save button appears, mLlSms is hidden and the card
        // previews the image at share_url. Any other value hides the card and the save button and
        // shows mLlSms.
        if (shareData.share_type == 1) {

            llDownload.setVisibility(View.VISIBLE);
            mLlSms.setVisibility(View.GONE);
                        
            float imgWidth = DisplayUtil.getScreenWidth(mActivity) * 0.65f;
            // The card keeps a 750:1334 ratio at 65% of the screen width. On a 1080 px wide screen
            // the width is 702 and the height is 702 / 750 * 1334 = 1248.6, which the int casts
            // below cut to 1248.
            float height = imgWidth / 750 * 1334;

            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.width = (int) imgWidth;
            params.height = (int) height;
            cardView.setLayoutParams(params);

            // ImageLoader loads share_url into shareImg asynchronously, so the card can fade in
            // before the image arrives.
            ImageLoader.getInstance().displayImage(shareData.share_url, shareImg);

            // The card fades in over 500 ms while the panel slides up.
            setShowAnimation(cardView, 500);
        }
        else {

            cardView.setVisibility(View.GONE);
            llDownload.setVisibility(View.GONE);
            mLlSms.setVisibility(View.VISIBLE);
        }

        // This runs in both modes, so the panel always slides in from below when the view is
        // created.
        showAnimTran();

        return view;
    }

    @Override
    public void setUiBeforShow() {
        mLlWechatFriendCircle.setOnClickListener(view -> {
            // Each share button dismisses the dialog first, then picks the image or web path with
            // the same share_type test used in onCreateView.
            dismiss();


            if (shareData.share_type == 1) {
                shareImage(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
            else {
                shareWebview(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });

        mLlWechatFriend.setOnClickListener(view -> {
            dismiss();


            if (shareData.share_type == 1) {
                shareImage(SHARE_MEDIA.WEIXIN);
            }
            else {
                shareWebview(SHARE_MEDIA.WEIXIN);
            }
        });

        mLlQq.setOnClickListener(view -> {
            dismiss();


            if (shareData.share_type == 1) {
                shareImage(SHARE_MEDIA.QQ);
            }
            else {
                shareWebview(SHARE_MEDIA.QQ);
            }
        });

        // mLlSms sends to SHARE_MEDIA.SINA. It is visible only when share_type is not 1, so the
        // web path is the one that runs here.
        mLlSms.setOnClickListener(view -> {
            dismiss();


            if (shareData.share_type == 1) {//图片
                shareImage(SHARE_MEDIA.SINA);
            }
            else {
                shareWebview(SHARE_MEDIA.SINA);
            }
        });

        llDownload.setOnClickListener(view -> {
            // The loading indicator stays up until downloadShareImage's callback clears it, and
            // the dialog stays open until then.
            mActivity.showLoading(mActivity, "下载中...");

            downloadShareImage();
        });

        cancle.setOnClickListener(view -> {
            // The panel slides down while the card fades out, and the dialog is dismissed only
            // when the 500 ms fade ends, or at once when the card is gone.
            dismissAnim();

            setHideAnimation(cardView, 500);
        });

        shareRL.setOnClickListener(view -> {
            dismissAnim();

            setHideAnimation(cardView, 500);
        });

        // Empty listeners make the panel and the card clickable, so taps on them are handled here
        // and do nothing, unlike taps on shareRL, which close the dialog.
        sharePanel.setOnClickListener(view -> {

        });

        cardView.setOnClickListener(view -> {

        });
    }

    /**
     * Image mode shares the downloaded bitmap, and that work runs on a background thread inside
     * shareBitmap.
     */
    public void shareImage(SHARE_MEDIA to) {

        shareBitmap(to);
    }

    public void shareWebview(SHARE_MEDIA to) {

        // The link uses share_url as its target, share_title and share_description as its text,
        // and share_thumb as the preview image loaded through UMImage.
        UMWeb web = new UMWeb(shareData.share_url);
        web.setTitle(shareData.share_title);
        web.setDescription(shareData.share_description);

        UMImage image = new UMImage(mActivity, shareData.share_thumb);
        web.setThumb(image);

        new ShareAction(mActivity)
                .setPlatform(to)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        // Success, error and cancel each show a short message through the activity
                        // and then call the matching ShareListener method. Success also passes the
                        // ShareData back.
                        mActivity.showMessage("分享成功");
                        mListener.onShareSuccess(shareData);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        mActivity.showMessage("分享失败");
                        mListener.onShareError();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        mActivity.showMessage("分享取消");
                        mListener.onShareCancel();
                    }
                })
                .share();
    }


    /**
     * 保存分享图片
     */
    private void downloadShareImage() {
        // The file name comes from share_title, with characters a file name cannot hold replaced,
        // plus .jpg, so two shares with the same title map to the same path in DCIM/Camera.
        String downloadDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        // Example: a title of a/b:c becomes a_b_c.jpg, and a null title becomes null.jpg through
        // String.valueOf.
        File file = new File(downloadDir, String.valueOf(shareData.share_title).replaceAll("[\\\\/:*?\"<>|]", "_") + ".jpg");
        // Creates DCIM/Camera and any missing parents before the download writes the file.
        file.getParentFile().mkdirs();

        // downloadFile on the activity fetches share_url into the file and reports through the
        // listener below.
        mDownload  = mActivity.downloadFile(shareData.share_url, file, new DownloadListener() {

            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onSuccess() {
                Uri uri = Uri.fromFile(file);
                // Broadcasting the scan request makes the media scanner index the new file so that
                // it appears in the gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //刷新相册
                intent.setData(uri);
                mActivity.sendBroadcast(intent);

                // The dialog closes only after the file is saved, and the loading indicator is
                // cleared in both outcomes.
                dismiss();

                mActivity.dismissLoading();
                mActivity.showMessage("成功保存至相册");
            }

            @Override
            public void onFailure() {
                dismiss();

                mActivity.dismissLoading();


                // A partly written file is removed, so a failed save leaves nothing under the
                // title's name.
                if (file.exists()) {
                    file.delete();
                }

                mActivity.showMessage("下载失败，请稍后重试");
            }
        });
    }

    private void showAnimTran() {

        // RELATIVE_TO_SELF with Y going from 1 to 0 starts the panel one full panel height below
        // its place and slides it up over 500 ms. Fill-after keeps it at the end position.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0
                , TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        anim.setDuration(500);
        anim.setFillAfter(true);

        sharePanel.startAnimation(anim);
    }

    private void dismissAnim() {

        // The reverse slide, with Y going from 0 to 1, moves the panel one height down. It does
        // not dismiss the dialog, so closing relies on setHideAnimation.
        TranslateAnimation anim = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0
                , TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        anim.setDuration(500);
        anim.setFillAfter(true);

        sharePanel.startAnimation(anim);
    }

    private void setShowAnimation(final View view, int duration) {

        // The view is made VISIBLE when the fade starts, so even a hidden view shows as alpha
        // rises from 0 to 1. Fill-after keeps it opaque.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(alphaAnimation);
    }

    private void setHideAnimation(final View view, int duration) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        // A null view or a negative duration returns without dismissing, so the dialog stays open.
        if (null == view || duration < 0) {
            return;
        }
        // When the card is GONE, as in web mode, there is nothing to fade, so the dialog closes at
        // once and the panel's slide-out is cut short.
        if (view.getVisibility() == View.GONE) {
            dismiss();
            return;
        }
        alphaAnimation.cancel();
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the fade the card is set GONE and the dialog is dismissed, 500 ms after
                // the tap for the cancel and background handlers.
                view.setVisibility(View.GONE);

                dismiss();
            }
        });

        view.startAnimation(alphaAnimation);
    }

    private void shareBitmap(final SHARE_MEDIA to) {
        // Network reads may not run on the main thread, so the download and decode happen on a new
        // thread. The ShareAction is also built and started from that thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    //得到HttpURLConnection 对象
                    URL url = new URL(shareData.share_url);
                    URLConnection connection = url.openConnection();
                    HttpURLConnection conn = (HttpURLConnection) connection;
                    int length = 0;
                    //得到文件的大小
                    length = conn.getContentLength();

                    //建立链接
                    connection.connect();

                    //读取网络流
                    InputStream is = connection.getInputStream();
                    // When Content-Length is missing (-1) or 0, the default buffer size is used.
                    BufferedInputStream bufis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
                    //解析得到图片
                    Bitmap bitmap = BitmapFactory.decodeStream(bufis);
                    //关闭资源
                    bufis.close();
                    is.close();

                    UMImage image = new UMImage(mActivity, bitmap);
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    image.compressStyle = UMImage.CompressStyle.QUALITY;

                    UMImage thumb = new UMImage(mActivity, shareData.share_thumb);
                    image.setThumb(thumb);

                    ShareAction action = new ShareAction(mActivity);

                    action.setPlatform(to).withMedia(image)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                            // A result for WEIXIN_CIRCLE, matched by platform name, shows the
                            // cancel message and returns without calling the listener. Every other
                            // platform reports success.
                            if (share_media.getName().equals("WEIXIN_CIRCLE")) {
                                mActivity.showMessage("分享取消");
                                return;
                            }

                            mActivity.showMessage("分享成功");
                            mListener.onShareSuccess(shareData);
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            mActivity.showMessage("分享失败");
                            mListener.onShareError();
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                            mActivity.showMessage("分享取消");
                            mListener.onShareCancel();
                        }
                    }).share();



                } catch (Exception e) {
                    // Any failure in the download, decoding or sharing is logged, shown to the
                    // user and passed to the listener on the main thread.
                    e.printStackTrace();
                    // Views may only be touched on the main thread, which is why the message is
                    // posted with runOnUiThread.
                    mActivity.runOnUiThread(() -> {
                        mActivity.showMessage("分享失败");
                        mListener.onShareError();
                    });
                }
            }
        }).start();

    }
}
