/*
 * Read-only serializable ledger entry whose three fields are strings; LogInfo extends it to reuse
 * the same fields and getters.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 海洋币收支记录：amount 变动数（负数为支出），description 说明，add_time 时间（秒）
 */
public class HybInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String amount;
	private String description;
	private String add_time;

	public String getAmount() { return amount; }
	public String getDescription() { return description; }
	public String getAdd_time() { return add_time; }
}
