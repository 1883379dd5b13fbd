/*
 * Serializable bag of public fields for a user's mobile, nickname, shop, invite and agent ids,
 * data source and keyword.
 */
package cn.ixterix.data;

import java.io.Serializable;

public class UserActiveData implements Serializable { 
	private static final long serialVersionUID = 3385040589157620037L;
	
	public String user_mobile;  //手机号
	public int invite_id;
	public int shop_id;
	public String shop_name;
	public int agent_id;
	public String nick_name;//昵称
	public String source;//数据来源
	public String keyword;    //用户关键字

}
