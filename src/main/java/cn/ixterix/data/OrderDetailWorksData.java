/*
 * Describes one work inside an order: a thumbnail, the sheets per copy, the copies bought, and the
 * linked work, specification and product.
 */
package cn.ixterix.data;

import java.io.Serializable;

/**
 * 订单作品实体
 */
public class OrderDetailWorksData implements Serializable {


	private static final long serialVersionUID = 7973591455026075783L;


	public String img;
	
	public int unit_number;

	public WorksData works;
	
	public AttributeData attribute;
	
	public ProductData product;
	
	public int buy_number;
	
}
