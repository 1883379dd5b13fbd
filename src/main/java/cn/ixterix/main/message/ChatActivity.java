/*
 * Shows the chat screen: it inflates the chat layout and sets a fixed title, with no further logic
 * of its own.
 */
package cn.ixterix.main.message;

import android.os.Bundle;

import cn.ixterix.R;
import cn.ixterix.main.common.BaseActivity;

/**
 * @ 聊天界面
 */
public class ChatActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_echat);
		
		setTitleText("客服");
	}

}
