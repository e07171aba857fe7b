/*
 * Pairs a sort key, TYPE_SALE or TYPE_PRICE, with a direction, ORDER_DESC or ORDER_ASC; the
 * constructor stores both without checking them.
 */
package com.caltevel.haiyuehui.model;

public class Order {
    public static final int TYPE_SALE = 1;
    public static final int TYPE_PRICE = 3;
    public static final int ORDER_DESC = 0;
    public static final int ORDER_ASC = 1;

    public int type = 0;//1-销售量;3-价格
    public int value = 0;//0:降序 1:升序

    public Order(int type, int value) {
        this.type = type;
        this.value = value;
    }


}
