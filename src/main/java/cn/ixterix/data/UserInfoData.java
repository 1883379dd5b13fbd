/*
 * Serializable summary of a user's account: score, balance, coupon count, mobile and nickname, an
 * address list, and three int flags.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

public class UserInfoData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int score;                    //总积分
	public float balance;                  //余额
	public int message_flag;            //消息标志，0=无未读消息，1=有未读消息
	public int coupon_flag;				//优惠券标志
	public List<AddressData> addresses;    //地址列表
	public String user_mobile;		//用户手机
	public String nick_name;		//用户昵称
	/**
	 * Flag values as documented: 0 means the ordered works are shown, 1 means they are not shown.
	 */
	public int works_flag;			//已下单作品有没展示，0=已展示，1=未展示
	public int coupon;		//卡券总数
}
