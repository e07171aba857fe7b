/*
 * Read-only serializable record of one promotion in an order: its id, title, type text, discount
 * amount and the goods it covers, all filled from outside since there are no setters.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单中的一个活动（促销）及其商品
 */
public class ActiveInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String act_id;
	private String act_title;
	private String act_type_str;
	private String discount_amount;
	/**
	 * May be null when the data leaves it out; the getter returns this list itself, so changes to
	 * it show here.
	 */
	private List<GoodInfo> a_goods_list;

	public String getAct_id() { return act_id; }
	public String getAct_title() { return act_title; }
	public String getAct_type_str() { return act_type_str; }
	public String getDiscount_amount() { return discount_amount; }
	public List<GoodInfo> getA_goods_list() { return a_goods_list; }
}
