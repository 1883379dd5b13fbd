/*
 * Shows the message list by rendering a remote Weex page through the inherited renderCache, after
 * setting the notification title. The tvTitle field is filled in by MessageActivity_ViewBinding,
 * and the lifecycle overrides only call through to the parent.
 */
package cn.ixterix.main.message;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import cn.ixterix.R;
import cn.ixterix.main.common.WeexActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * @ 消息列表
 */
public class MessageActivity extends WeexActivity{
	@BindView(R.id.tvTitle)TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		initData();
	}

	/**
	 * Runs from onCreate after setContentView. The options map stays empty, so the page receives
	 * no parameters from this screen.
	 */
	private void initData()
	{
		setTitleText(R.string.notification_title);
		Map<String, Object> options = new HashMap<>();
		
		renderCache("http://weex.ixterix.cn/v3/dist/message.js", options);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
