/*
 * Serializable favourite goods item with public fields and getters; goods_marketprice has no
 * getter, so it is read through the field itself.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 收藏的商品
 */
public class GoodInfo2 implements Serializable {

	private static final long serialVersionUID = 1L;
	public String goods_id;
	public String goods_name;
	public String goods_price;
	public String goods_marketprice;
	public String thumb_image;

	public String getGoods_id() { return goods_id; }
	public String getGoods_name() { return goods_name; }
	public String getGoods_price() { return goods_price; }
	public String getThumb_image() { return thumb_image; }
}
