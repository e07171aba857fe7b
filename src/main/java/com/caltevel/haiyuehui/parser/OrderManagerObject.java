/*
 * Holds a list of OrderInfo entries under the field name order_list.
 */
package com.caltevel.haiyuehui.parser;

import com.caltevel.haiyuehui.model.OrderInfo;

import java.util.ArrayList;

public class OrderManagerObject {
	public ArrayList<OrderInfo> order_list;
}
