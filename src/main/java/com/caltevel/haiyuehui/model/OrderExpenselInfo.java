/*
 * Holds one named fee line with the money kept as text; isPositive starts true.
 */
package com.caltevel.haiyuehui.model;

public class OrderExpenselInfo {

    public String name;
    public String money;
    //是否大于0
    public boolean isPositive = true;
}
