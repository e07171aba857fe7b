/*
 * Serializable card record whose server fields are read-only strings, plus two fields, num and
 * moneyAll, that callers change through setters.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 购物卡；num、moneyAll 为客户端购买数量及小计
 */
public class GoodCardInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String rec_id;
	private String card_sn;
	private String card_password;
	private String card_name;
	private String card_amount;
	private String card_icon;
	private String cate_name;
	private String amount;// 单价
	private String background_color;
	private String memo;
	/**
	 * Starts at 1 for every new instance, so a card counts as one unit until setNum changes it.
	 */
	private int num = 1;
	/**
	 * Float subtotal that stays 0 until setMoneyAll is called; nothing here derives it from num
	 * and amount.
	 */
	private float moneyAll;

	public String getId() { return id; }
	public String getRec_id() { return rec_id; }
	public String getCard_sn() { return card_sn; }
	public String getCard_password() { return card_password; }
	public String getCard_name() { return card_name; }
	public String getCard_amount() { return card_amount; }
	public String getCard_icon() { return card_icon; }
	public String getCate_name() { return cate_name; }
	public String getAmount() { return amount; }
	public String getBackground_color() { return background_color; }
	public String getMemo() { return memo; }
	public int getNum() { return num; }
	public void setNum(int num) { this.num = num; }
	public float getMoneyAll() { return moneyAll; }
	public void setMoneyAll(float moneyAll) { this.moneyAll = moneyAll; }
}
