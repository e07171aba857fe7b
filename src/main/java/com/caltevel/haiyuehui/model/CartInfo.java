/*
 * Read-only serializable group of cart goods under one store name, with a select flag that is
 * false until set by a parser.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车中一个店铺的分组
 */
public class CartInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String store_name;
	private List<GoodInfo> items;
	private boolean select;

	public String getStore_name() { return store_name; }
	public List<GoodInfo> getItems() { return items; }
	public boolean isSelect() { return select; }
}
