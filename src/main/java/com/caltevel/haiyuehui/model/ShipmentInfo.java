/*
 * Read-only serializable tracking entry holding a time and a description, both as strings.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 物流跟踪记录
 */
public class ShipmentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String add_time;
	private String description;

	public String getAdd_time() { return add_time; }
	public String getDescription() { return description; }
}
