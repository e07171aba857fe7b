/*
 * Callbacks for order actions: six receive the OrderInfo being acted on, while the left and right
 * ones receive a group and child position, as in an expandable list.
 */
package com.caltevel.haiyuehui.listener;

import com.caltevel.haiyuehui.model.OrderInfo;

/**
 * 订单操作监听器
 */
public interface OrderListener {

    public void onOrderCancel(OrderInfo order);

    public void onOrderPay(OrderInfo order);

    public void onOrderOK(OrderInfo order);

    public void onOrderLogistics(OrderInfo order);

    public void onOrderEvaluate(OrderInfo order);

    public void onOrderRefound(OrderInfo order);

    public void onOrderLeft(int groupPosition, int childPosition);

    public void onOrderRight(int groupPosition, int childPosition);

}
