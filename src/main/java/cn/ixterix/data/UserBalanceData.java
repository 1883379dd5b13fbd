/*
 * One page of balance records: the paging counters plus a list of inner Data rows, each holding a
 * time string, balance, deposit and withdraw amounts, and a comment.
 */
package cn.ixterix.data;

import java.io.Serializable;
import java.util.List;

public class UserBalanceData implements Serializable {
	
	private static final long serialVersionUID = -409151016128161448L;
	
	public int total_page;         //总页数
	public int total_record;       //总记录数
	public int page_no;            //当前页数
	public int page_size;            //页数据
	public List<Data> user_balances;     //用户余额数据
	
	/**
	 * This is a non-static inner class, so each row instance is tied to an enclosing
	 * UserBalanceData instance.
	 */
	public class Data implements Serializable {
		private static final long serialVersionUID = -7343131066996431370L;
		
		public String create_time;  //消费时间
		public float balance;  //余额
		public float deposit;  //充值
		public float withdraw;  //提现充值
		public String comment;
	}

}
