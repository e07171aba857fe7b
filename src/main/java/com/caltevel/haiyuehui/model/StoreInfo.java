/*
 * Serializable store with read-only id, name, logo and banner list, plus two public fields set
 * directly; favorites is false until set.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺；favorites 由客户端维护（是否已关注）
 */
public class StoreInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String store_id;
	private String store_name;
	private String store_logo;
	private List<String> store_banner;
	public String store_brand_url;
	public boolean favorites;

	public String getStore_id() { return store_id; }
	public String getStore_name() { return store_name; }
	public String getStore_logo() { return store_logo; }
	public List<String> getStore_banner() { return store_banner; }
}
