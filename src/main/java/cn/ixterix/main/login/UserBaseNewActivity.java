/*
 * Base screen for login-related pages that closes when its title bar is tapped. getChannelName
 * reads a string entry from the application's manifest meta-data, returning null when it is
 * absent. saveWelcome loads the stored message list, makes sure a message of type 0 exists with
 * the current time, and writes the whole list back.
 */
package cn.ixterix.main.login;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ixterix.R;
import cn.ixterix.data.MessageData;
import cn.ixterix.main.common.BaseActivity;
import cn.ixterix.util.DateUtil;
import cn.ixterix.util.FileUtil;

import java.util.ArrayList;
import java.util.UUID;

public class UserBaseNewActivity extends BaseActivity {
  @BindView(R.id.login_close)
  ImageView loginLogo;

  /**
   * 点击关闭按钮返回
   */
  @OnClick({R.id.rv_title})
  void onClickClose(){
    onClickBack();
  }

  /**
   * Returns null when the package lookup fails, when there is no meta-data, or when the key is
   * missing.
   */
  protected String getChannelName() {
    String channel = null;
    try {
      PackageManager packageManager = getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null && applicationInfo.metaData != null) {
          channel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return channel;
  }

  protected void saveWelcome() {
    ArrayList<MessageData> messages = FileUtil.readMessages();
    boolean found = false;
    MessageData welcome = new MessageData();
    // Every message of type 0 gets its time refreshed, and welcome ends up pointing at the last
    // one found.
    for(MessageData m:messages){
      if(m.msg_type==0){
        found = true;
        welcome = m;
        m.msg_time = DateUtil.date2Str();
      }
    }
    // A new welcome message with a random UUID is appended only when no type-0 message exists.
    if(!found){
      welcome.msg_id = UUID.randomUUID().toString();
      welcome.msg_type = 0;
      welcome.msg_time = DateUtil.date2Str();
      welcome.title = "系统消息";
      welcome.content = "Hello，我是随手印，欢迎您的到来";
      welcome.read = false;
      welcome.order_id = 0;
      messages.add(welcome);
    }
    // The full list is saved in both cases, so refreshed timestamps are persisted too.
    FileUtil.saveMessages(messages);
  }
}
