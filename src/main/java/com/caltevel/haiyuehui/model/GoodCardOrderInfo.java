/*
 * Bean for a card purchase order, where each private field is reached only through a plain getter
 * and setter pair with no checks, defaults or conversion. Every value, amounts, balance and times
 * included, is held as a String, so any arithmetic or date handling falls to the caller. Being
 * Serializable, a whole instance can be passed between components.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 卡订单详情
 */
public class GoodCardOrderInfo implements Serializable {

	/**
	 * Java serialization rejects a stored copy whose UID differs, so changing this value stops
	 * older serialized copies from loading.
	 */
	private static final long serialVersionUID = 1L;
	private String card_id;
	private String status;
	private String pay_sn;
	private String card_member_name;
	private String card_payment_code;
	private String card_trade_sn;
	/**
	 * Held as text; parse it before comparing or adding amounts.
	 */
	private String card_amount;// 购卡金额
	private String card_payment_state;
	private String card_add_time;
	private String card_admin;
	private String card_payment_name;
	private String card_payment_time;
	private String card_icon;
	private String card_member_id;
	private String card_name;
	private String background_color;
	private String card_blance;
	private String card_sn;
	private String card_password;

	public String getCard_id() {
		return card_id;
	}

	/**
	 * Each setter stores its argument as given, null included, and none of them changes any other
	 * field.
	 */
	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getPay_sn() {
		return pay_sn;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public String getCard_name() {
		return card_name;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public String getCard_member_id() {
		return card_member_id;
	}

	public void setCard_member_id(String card_member_id) {
		this.card_member_id = card_member_id;
	}

	public String getCard_member_name() {
		return card_member_name;
	}

	public void setCard_member_name(String card_member_name) {
		this.card_member_name = card_member_name;
	}

	public String getCard_amount() {
		return card_amount;
	}

	public void setCard_amount(String card_amount) {
		this.card_amount = card_amount;
	}

	public String getCard_payment_code() {
		return card_payment_code;
	}

	public void setCard_payment_code(String card_payment_code) {
		this.card_payment_code = card_payment_code;
	}

	public String getCard_payment_name() {
		return card_payment_name;
	}

	public void setCard_payment_name(String card_payment_name) {
		this.card_payment_name = card_payment_name;
	}

	public String getCard_trade_sn() {
		return card_trade_sn;
	}

	public void setCard_trade_sn(String card_trade_sn) {
		this.card_trade_sn = card_trade_sn;
	}

	public String getCard_add_time() {
		return card_add_time;
	}

	public void setCard_add_time(String card_add_time) {
		this.card_add_time = card_add_time;
	}

	public String getCard_payment_state() {
		return card_payment_state;
	}

	public void setCard_payment_state(String card_payment_state) {
		this.card_payment_state = card_payment_state;
	}

	public String getCard_payment_time() {
		return card_payment_time;
	}

	public void setCard_payment_time(String card_payment_time) {
		this.card_payment_time = card_payment_time;
	}

	public String getCard_admin() {
		return card_admin;
	}

	public void setCard_admin(String card_admin) {
		this.card_admin = card_admin;
	}

	public String getCard_icon() {
		return card_icon;
	}

	public void setCard_icon(String card_icon) {
		this.card_icon = card_icon;
	}

	/**
	 * status and card_payment_state are separate fields; nothing here keeps them consistent with
	 * each other.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBackground_color() {
		return background_color;
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}

	public String getCard_blance() {
		return card_blance;
	}

	public void setCard_blance(String card_blance) {
		this.card_blance = card_blance;
	}

	public String getCard_sn() {
		return card_sn;
	}

	public void setCard_sn(String card_sn) {
		this.card_sn = card_sn;
	}

	public String getCard_password() {
		return card_password;
	}

	/**
	 * A new field needs its own getter and setter in this same style, since the fields are private
	 * and nothing else in the class reads them.
	 */
	public void setCard_password(String card_password) {
		this.card_password = card_password;
	}

}
