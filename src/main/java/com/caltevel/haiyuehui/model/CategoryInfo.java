/*
 * Mutable serializable goods category with string ids, a parent id, sort key and text fields, plus
 * an int depth. Every private field has a getter and setter; the brand list is public and has
 * neither.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类（字段名即接口及数据库列名）
 */
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String gc_id;
	private String gc_name;
	private String type_id;
	private String type_name;
	/**
	 * Holds another category's gc_id as text, so matching parents to children compares strings
	 * with equals.
	 */
	private String gc_parent_id;
	/**
	 * Sort key is text: sorting on it directly compares strings, so "10" comes before "9" unless
	 * parsed to numbers first.
	 */
	private String gc_sort;
	private String gc_title;
	private String gc_keywords;
	private String gc_description;
	/**
	 * The only numeric field; it is 0 until set.
	 */
	private int deep;
	private String thumb_bananer;
	/**
	 * Public with no getter or setter, so callers read and write it directly; it stays null unless
	 * filled.
	 */
	public List<CategoryBrand> brand;

	public String getGc_id() { return gc_id; }
	public void setGc_id(String gc_id) { this.gc_id = gc_id; }
	public String getGc_name() { return gc_name; }
	public void setGc_name(String gc_name) { this.gc_name = gc_name; }
	public String getType_id() { return type_id; }
	public void setType_id(String type_id) { this.type_id = type_id; }
	public String getType_name() { return type_name; }
	public void setType_name(String type_name) { this.type_name = type_name; }
	public String getGc_parent_id() { return gc_parent_id; }
	public void setGc_parent_id(String gc_parent_id) { this.gc_parent_id = gc_parent_id; }
	public String getGc_sort() { return gc_sort; }
	public void setGc_sort(String gc_sort) { this.gc_sort = gc_sort; }
	public String getGc_title() { return gc_title; }
	public void setGc_title(String gc_title) { this.gc_title = gc_title; }
	public String getGc_keywords() { return gc_keywords; }
	public void setGc_keywords(String gc_keywords) { this.gc_keywords = gc_keywords; }
	public String getGc_description() { return gc_description; }
	public void setGc_description(String gc_description) { this.gc_description = gc_description; }
	public int getDeep() { return deep; }
	public void setDeep(int deep) { this.deep = deep; }
	public String getThumb_bananer() { return thumb_bananer; }
	public void setThumb_bananer(String thumb_bananer) { this.thumb_bananer = thumb_bananer; }
}
