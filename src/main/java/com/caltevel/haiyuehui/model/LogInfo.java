package com.caltevel.haiyuehui.model;

/**
 * 购物卡使用记录：amount 变动金额（负数为消费），description 说明，add_time 时间（秒）
 */
public class LogInfo extends HybInfo {

	private static final long serialVersionUID = 1L;
}
