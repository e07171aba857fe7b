/*
 * Serializable holder with no fields beyond its serialization version, so it carries no data.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 店铺活动信息（OrderInfo2.Store_info 中的 actionInfo）
 */
public class ActionInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
