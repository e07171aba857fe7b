/*
 * Serializable brand with id and name that have no setters; letter is the one field with a setter,
 * so it is the one filled in after parsing.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 品牌；letter 为客户端按拼音算出的索引字母（A-Z 或 #）
 */
public class BrandInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String brand_id;
	private String brand_name;
	private String letter;

	public String getBrand_id() { return brand_id; }
	public String getBrand_name() { return brand_name; }
	public String getLetter() { return letter; }
	public void setLetter(String letter) { this.letter = letter; }
}
