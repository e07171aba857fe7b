/*
 * Serializable holder for one refund record with public string fields only, covering amounts,
 * counts and times, so any arithmetic or date handling is left to callers.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

public class RefundInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String refund_id;            //记录ID
    public String order_id;             //订单ID
    public String order_sn;             //订单编号
    public String refund_sn;            //退款编号
    public String refund_state;         //状态
    public String add_time;             //申请时间
    public String buyer_message;        //退货原因
    public String store_name;           //店铺名称
    public String goods_name;           //商品名称
    public String goods_image_url;      //商品图片
    public String refund_amount;        //退款金额
    /**
     * Goods counts and pay price are strings too, so a count like "2" must be parsed before use.
     */
    public String goods_num;
    public String goods_pay_price;
    public String order_goods_num;

}
