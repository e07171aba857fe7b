/*
 * Serializable order as filled from server data: string ids, states, amounts and times, a card_*
 * group, and nested records for receiver details, goods and member. Only order_state has a setter,
 * so it is the one field changed in place. The nested static classes chain from ExtendOrderCommon
 * to ReciverInfo to Ziti, with MemberInfo reached through the public member_info field.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 订单（状态值以字符串比较："0"、"10"、"20"…）；购物卡订单只用 card_* 和 pay_sn
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String order_id;
	private String order_sn;
	private String pay_sn;
	private String store_name;
	private String order_state;
	private String evaluation_state;
	private String lock_state;
	private String refund_state;
	/**
	 * The only boolean flag; it is false when the data leaves it out.
	 */
	private boolean if_delete;
	private String add_time;
	private String payment_name;
	/**
	 * Amounts are text, so any total must parse them first; e.g. "10.00" plus "5.00" as strings
	 * gives "10.005.00", while parsed they give 15.0.
	 */
	private String goods_amount;
	private String order_amount;
	private String shipping_fee;
	private String discount_fee;
	private String haiguan_fee_real;
	private String card_add_time;
	private String card_amount;
	private String card_payment_name;
	private String card_payment_time;
	private String card_trade_sn;
	/**
	 * Null when absent; callers reaching into reciver_info and then ziti must check each level for
	 * null.
	 */
	private ExtendOrderCommon extend_order_common;
	/**
	 * The getter returns this list itself, so changes made through it show in this order.
	 */
	private List<GoodInfo> extend_order_goods;
	/**
	 * Public with no getter, read directly; null when the data has no member part.
	 */
	public MemberInfo member_info;

	public String getOrder_id() { return order_id; }
	public String getOrder_sn() { return order_sn; }
	public String getPay_sn() { return pay_sn; }
	public String getStore_name() { return store_name; }
	public String getOrder_state() { return order_state; }
	public void setOrder_state(String order_state) { this.order_state = order_state; }
	public String getEvaluation_state() { return evaluation_state; }
	public String getLock_state() { return lock_state; }
	public String getRefund_state() { return refund_state; }
	public boolean isIf_delete() { return if_delete; }
	public String getAdd_time() { return add_time; }
	public String getPayment_name() { return payment_name; }
	public String getGoods_amount() { return goods_amount; }
	public String getOrder_amount() { return order_amount; }
	public String getShipping_fee() { return shipping_fee; }
	public String getDiscount_fee() { return discount_fee; }
	public String getHaiguan_fee_real() { return haiguan_fee_real; }
	public String getCard_add_time() { return card_add_time; }
	public String getCard_amount() { return card_amount; }
	public String getCard_payment_name() { return card_payment_name; }
	public String getCard_payment_time() { return card_payment_time; }
	public String getCard_trade_sn() { return card_trade_sn; }
	public ExtendOrderCommon getExtend_order_common() { return extend_order_common; }
	public List<GoodInfo> getExtend_order_goods() { return extend_order_goods; }

	/** 收货信息与买家留言 */
	public static class ExtendOrderCommon implements Serializable {
		private static final long serialVersionUID = 1L;
		private String reciver_name;
		private String order_message;
		/**
		 * May be null; the getter returns it unchecked.
		 */
		private ReciverInfo reciver_info;

		public String getReciver_name() { return reciver_name; }
		public String getOrder_message() { return order_message; }
		public ReciverInfo getReciver_info() { return reciver_info; }
	}

	/** 收货地址；ziti 不为空时为自提 */
	public static class ReciverInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private String address;
		private String mob_phone;
		private String is_default;// 1 默认地址
		/**
		 * Public and read directly, with no getter; null when the order is not self-pickup.
		 */
		public Ziti ziti;

		public String getAddress() { return address; }
		public String getMob_phone() { return mob_phone; }
		public String getIs_default() { return is_default; }
	}

	/** 自提点 */
	public static class Ziti implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Public text read directly; no getter.
		 */
		public String take_description;
	}

	/** 下单会员的实名信息 */
	public static class MemberInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Public and read directly; neither field has an accessor.
		 */
		public String member_truename;
		public String card_no;
	}
}
