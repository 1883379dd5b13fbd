package cn.ixterix.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One work in a list. works_state and check_state use the codes noted beside them, and
 * check_result holds one entry per detected error.
 */
public class WorksData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int works_id;            //作品ID , 取值范围：0~2147483647
	public int attribute_id;        //配置ID
	public int product_id;          //产品id
	public int works_state;         //作品状态	 1 编辑中 2 编辑完成 3，已下单 5:不可用
	public int check_state;       //检测状态	 0 检测中  1 通过    2 有错误
	public String template_name;      //模板名
	public String attribute_desc;     //属性字符串
	public String product_name;       //商品名
	public int template_id;            //模板ID
	public String create_time;         //创建时间
	public int works_width;         //作品宽mm
	public int works_height;        //作品高mm
	public float product_price;     //商品价格
	public float product_freight;   //商品运费
	public int page_count;          //作品页数
	public String works_image;      //作品封面缩略图路径
	public String last_time;		//最后修改时间
	public int shared;		//列表重命名 是否可以被多图分享
	public int shop_id;			//商家信息
	public ArrayList<CheckResult> check_result; //检测错误结果
	
	public boolean is_selected; //自定义选择状态
	public boolean is_show;     //自定义是否显示删除
	
	/**
	 * One check error: the page number, error code, image path and page id.
	 */
	public class CheckResult implements Serializable {
		
		public int page;//错误页码
		public int error;//错误代码
		public String file;//图片路径
		public String page_id;//page id
	}
}
