package cn.ixterix.data;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressData implements Serializable{


	/**
	 * Changing this serialVersionUID makes AddressData objects serialized earlier fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 3385040589157620001L;
	public int address_id; // 地址号
	public String receiver; // 收件人姓名
	public String province; // 省份
	public String city; // 城市
	public String district; // 地区
	public String address; // 详细地址
	public String phone; // 手机号
	/**
	 * Only the value 1 marks the default address, per the comment above.
	 */
	public int type; // 地址类型 0非默认 1默认

    public boolean isSelected;
}
