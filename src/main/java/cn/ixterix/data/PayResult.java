/*
 * Parses a payment SDK's raw result map into three string fields: status code, raw result and
 * message.
 */
package cn.ixterix.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

public class PayResult implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 返回的原始信息
	 */
	public String result;
	/**
	 * 状态码
	 */
	public String resultStatus;
	/**
	 * 返回的消息
	 */
	public String memo;
	
	public PayResult(Map<String, String> rawResult) {
		// With null input, all three fields stay null.
		if(rawResult == null) return;
		
		// Keys are matched exactly, so any other key is ignored, and a missing key leaves its
		// field null.
		for(String key : rawResult.keySet()){
			if(TextUtils.equals(key, "resultStatus")){
				this.resultStatus = rawResult.get(key);
			}else if(TextUtils.equals(key, "result")){
				this.result = rawResult.get(key);
			}else if(TextUtils.equals(key, "memo")){
				this.memo = rawResult.get(key);
			}
		}
	}
}
