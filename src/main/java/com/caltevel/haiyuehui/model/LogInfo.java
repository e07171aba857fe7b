package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 购物卡使用记录：amount 变动金额（负数为消费），description 说明，add_time 时间（秒）
 */
public class LogInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String amount;
	private String description;
	private String add_time;

	public String getAmount() { return amount; }
	public String getDescription() { return description; }
	public String getAdd_time() { return add_time; }
}
