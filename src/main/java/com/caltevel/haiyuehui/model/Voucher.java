/*
 * Serializable voucher record with public fields. Limit and face value are floats, validity bounds
 * are longs and most ids are ints, while voucher_code and voucher_order_id stay strings.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

public class Voucher implements Serializable {
    private static final long serialVersionUID = 1L;
    public int voucher_t_gc_id;     //代金券模版所属分类,0为全店通用
    public String gc_name;          //分类名称
    public int store_id;            //店铺ID
    public String store_name;       //店铺名称
    public String voucher_title;    //代金券模板标题
    public String voucher_desc;     //代金券模板描述
    public float voucher_limit;     //代金券模板消费限定金额
    public float voucher_price;     //代金券模板面额
    public long voucher_start_date; //代金券有效期 开始时间
    public long voucher_end_date;   //代金券有效期 结束时间
    public int voucher_state;       //代金券当前状态
    public String voucher_code;     //代金券编码
    public int voucher_id;         //代金券ID
    public String store_domain;

    /**
     * Defaults to false and is never changed in this class; whatever code holds the voucher sets
     * it.
     */
    public boolean isSelected;
    public String voucher_order_id; //订单ID
    public int voucher_store_id;
    public String voucher_t_customimg;
    public String desc;
}
