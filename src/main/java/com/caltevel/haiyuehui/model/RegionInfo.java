/*
 * Mutable serializable region with string id, name, parent id, depth, sort key and type, each read
 * and written through a plain getter and setter.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 地区
 */
public class RegionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String area_id;
	private String area_name;
	/**
	 * Links to another region's area_id as text, so lookups compare with equals.
	 */
	private String area_parent_id;
	/**
	 * Depth is text here, unlike CategoryInfo.deep which is an int, so numeric checks on it need
	 * parsing first.
	 */
	private String area_deep;
	private String area_sort;
	private String type;

	public String getArea_id() { return area_id; }
	public void setArea_id(String area_id) { this.area_id = area_id; }
	public String getArea_name() { return area_name; }
	public void setArea_name(String area_name) { this.area_name = area_name; }
	public String getArea_parent_id() { return area_parent_id; }
	public void setArea_parent_id(String area_parent_id) { this.area_parent_id = area_parent_id; }
	public String getArea_deep() { return area_deep; }
	public void setArea_deep(String area_deep) { this.area_deep = area_deep; }
	public String getArea_sort() { return area_sort; }
	public void setArea_sort(String area_sort) { this.area_sort = area_sort; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
