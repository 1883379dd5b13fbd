package cn.ixterix.data;

import java.io.Serializable;

/**
 * Signed-in user profile, with the login token kept in user_token.
 */
public class UserData implements Serializable { 

	private static final long serialVersionUID = 3385040589157620038L;
	
	public int user_id;         //用户ID
	public String nick_name;      //昵称
	public String user_mobile;    //手机号
	public int user_type;		//用户类型
	public int shop_id;			//商家 ID
	public String shop_name;	//商家名字
	public int user_bind;       //判断是否绑定
	public String user_token;   //登陆令牌
}
