/*
 * Fills ShareDialog's ten view fields from the share layout and clears them on unbind. Each lookup
 * throws when its id is absent or its view is not of the expected type, so the layout must contain
 * every id listed here. unbind works once: the target reference is dropped first, and a second
 * call throws.
 */
package cn.ixterix.main.share;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.ixterix.R;

public class ShareDialog_ViewBinding implements Unbinder {
  private ShareDialog target;

  public ShareDialog_ViewBinding(ShareDialog target) {
    // With only the dialog given, its window's decor view is the search root, so the window must
    // already exist.
    this(target, target.getWindow().getDecorView());
  }

  public ShareDialog_ViewBinding(ShareDialog target, View source) {
    this.target = target;

    // ShareDialog.onCreateView reaches the two-argument constructor through ButterKnife.bind,
    // passing the freshly inflated view as source.
    target.mLlWechatFriendCircle = Utils.findRequiredViewAsType(source, R.id.ll_wechat_friend_circle, "field 'mLlWechatFriendCircle'", LinearLayout.class);
    target.mLlWechatFriend = Utils.findRequiredViewAsType(source, R.id.ll_wechat_friend, "field 'mLlWechatFriend'", LinearLayout.class);
    target.mLlQq = Utils.findRequiredViewAsType(source, R.id.ll_qq, "field 'mLlQq'", LinearLayout.class);
    target.mLlSms = Utils.findRequiredViewAsType(source, R.id.ll_sms, "field 'mLlSms'", LinearLayout.class);
    target.llDownload = Utils.findRequiredViewAsType(source, R.id.ll_download, "field 'llDownload'", LinearLayout.class);
    target.cancle = Utils.findRequiredViewAsType(source, R.id.share_cancle, "field 'cancle'", TextView.class);
    target.shareImg = Utils.findRequiredViewAsType(source, R.id.share_img, "field 'shareImg'", ImageView.class);
    target.sharePanel = Utils.findRequiredViewAsType(source, R.id.share_panel, "field 'sharePanel'", RelativeLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.share_cardView, "field 'cardView'", CardView.class);
    target.shareRL = Utils.findRequiredViewAsType(source, R.id.share_rl, "field 'shareRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShareDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the dialog's view fields read as null.
    target.mLlWechatFriendCircle = null;
    target.mLlWechatFriend = null;
    target.mLlQq = null;
    target.mLlSms = null;
    target.llDownload = null;
    target.cancle = null;
    target.shareImg = null;
    target.sharePanel = null;
    target.cardView = null;
    target.shareRL = null;
  }
}
