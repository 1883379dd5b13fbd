/*
 * Carries one order_data string.
 */
package cn.ixterix.data;

public class SignAlipyData {
	public String order_data;
}
