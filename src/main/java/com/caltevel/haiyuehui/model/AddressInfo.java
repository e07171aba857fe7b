/*
 * Mutable serializable address whose fields are all strings, each read and written through a plain
 * getter and setter with no checks. Region is held as separate province, city and area ids next to
 * area_info, the street address, recipient, phone and card_no.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String address_id;
	private String true_name;
	private String mob_phone;
	/**
	 * Ids are strings, so comparisons must use equals, not ==; e.g. a province_id of "1" built at
	 * runtime is not == to a parsed "1".
	 */
	private String province_id;
	private String city_id;
	private String area_id;
	private String area_info;
	private String address;
	/**
	 * Stored as given; no format is checked here.
	 */
	private String card_no;
	private String is_default;// 1默认 0非默认

	public String getAddress_id() { return address_id; }
	public void setAddress_id(String address_id) { this.address_id = address_id; }
	public String getTrue_name() { return true_name; }
	public void setTrue_name(String true_name) { this.true_name = true_name; }
	public String getMob_phone() { return mob_phone; }
	public void setMob_phone(String mob_phone) { this.mob_phone = mob_phone; }
	public String getProvince_id() { return province_id; }
	public void setProvince_id(String province_id) { this.province_id = province_id; }
	public String getCity_id() { return city_id; }
	public void setCity_id(String city_id) { this.city_id = city_id; }
	public String getArea_id() { return area_id; }
	public void setArea_id(String area_id) { this.area_id = area_id; }
	public String getArea_info() { return area_info; }
	public void setArea_info(String area_info) { this.area_info = area_info; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getCard_no() { return card_no; }
	public void setCard_no(String card_no) { this.card_no = card_no; }
	public String getIs_default() { return is_default; }
	public void setIs_default(String is_default) { this.is_default = is_default; }
}
