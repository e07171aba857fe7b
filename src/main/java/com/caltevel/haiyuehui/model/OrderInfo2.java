/*
 * Holds one order's data as a serializable bean: two independent Store_info slots, order_info and
 * store_info, plus a list of GoodInfo items, each reached only through its own getter and setter.
 * Store_info is a non-static inner class, so every instance is tied to an enclosing OrderInfo2,
 * and Java serialization writes that outer object along with the inner one's own fields. Most
 * money values inside Store_info are kept as strings, while the points, mansong and voucher totals
 * are floats, so callers parse or format them themselves. Nothing here computes or checks totals;
 * each value is stored exactly as set.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;
import java.util.List;

public class OrderInfo2 implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Separate from store_info below: setting one never changes the other, so getOrder_info
     * returns null unless setOrder_info was called.
     */
    private Store_info order_info;

    public Store_info getStore_info() {
        return store_info;
    }

    public void setStore_info(Store_info store_info) {
        this.store_info = store_info;
    }

    private Store_info store_info;

    /**
     * Null until setItems is called; the setter stores the caller's list reference as given, so
     * later changes to that list show through getItems.
     */
    private List<GoodInfo> items;

    public List<GoodInfo> getItems() {
        return items;
    }

    public void setItems(List<GoodInfo> items) {
        this.items = items;
    }

    public Store_info getOrder_info(){
        return order_info;
    }
    public void setOrder_info(Store_info order_info) {
        this.order_info = order_info;
    }


    /**
     * Per-store part of an order. Because it is an inner class, it can only be created through an
     * OrderInfo2 instance, as in outer.new Store_info(). String amounts start as null except
     * store_tax_total and yunfei, which start as "0"; the three float fields start at 0.0.
     */
    public class Store_info implements Serializable {
        private String order_id;
        private String return_type;
        private String refund_amount;
        private String store_name;
        private String store_id;
        private String store_goods_total;
        private String order_total_amount;
        private String store_level_total;
        private String store_tax_real_total;
        private String store_freight_total;
        /**
         * Unlike the string totals above, these three are primitive floats, so they can never be
         * null and read 0.0 when unset.
         */
        private float points_amount;
        private float store_mansong_total;
        private float store_voucher_total;

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }


        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_goods_total() {
            return store_goods_total;
        }

        public void setStore_goods_total(String store_goods_total) {
            this.store_goods_total = store_goods_total;
        }

        public String getStore_level_total() {
            return store_level_total;
        }

        public void setStore_level_total(String store_level_total) {
            this.store_level_total = store_level_total;
        }

        public String getStore_tax_total() {
            return store_tax_total;
        }

        public void setStore_tax_total(String store_tax_total) {
            this.store_tax_total = store_tax_total;
        }
        /**
         * Defaults to "0" rather than null, so getStore_tax_total returns a parseable zero on an
         * object whose tax was never set.
         */
        private String store_tax_total="0";

        public String getSeller_state() {
            return seller_state;
        }

        public void setSeller_state(String seller_state) {
            this.seller_state = seller_state;
        }

        private String seller_state;

        public String getRefund_state() {
            return refund_state;
        }

        public void setRefund_state(String refund_state) {
            this.refund_state = refund_state;
        }

        private String refund_state;

        public String getReturn_type() {
            return return_type;
        }

        public void setReturn_type(String return_type) {
            this.return_type = return_type;
        }



        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
        }

        private String pay_message;

        public String getPay_message() {
            return pay_message;
        }

        public void setPay_message(String pay_message) {
            this.pay_message = pay_message;
        }

        /**
         * Also defaults to "0"; like store_tax_total it is a string, so a value such as "12.50" is
         * returned unchanged and never converted here.
         */
        private String yunfei="0";

        public String getYunfei() {
            return yunfei;
        }

        public void setYunfei(String yunfei) {
            this.yunfei = yunfei;
        }

        /**
         * Held by reference only; this class never creates or inspects the ActionInfo, so
         * getActionInfo returns null until setActionInfo is called.
         */
        private ActionInfo actionInfo;



        public ActionInfo getActionInfo() {
            return actionInfo;
        }

        public void setActionInfo(ActionInfo actionInfo) {
            this.actionInfo = actionInfo;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_total_amount() {
            return order_total_amount;
        }

        public void setOrder_total_amount(String order_total_amount) {
            this.order_total_amount = order_total_amount;
        }

        public String getStore_tax_real_total() {
            return store_tax_real_total;
        }

        public void setStore_tax_real_total(String store_tax_real_total) {
            this.store_tax_real_total = store_tax_real_total;
        }

        public String getStore_freight_total() {
            return store_freight_total;
        }

        public void setStore_freight_total(String store_freight_total) {
            this.store_freight_total = store_freight_total;
        }

        public float getPoints_amount() {
            return points_amount;
        }

        public void setPoints_amount(float points_amount) {
            this.points_amount = points_amount;
        }

        public float getStore_mansong_total() {
            return store_mansong_total;
        }

        public void setStore_mansong_total(float store_mansong_total) {
            this.store_mansong_total = store_mansong_total;
        }

        public float getStore_voucher_total() {
            return store_voucher_total;
        }

        public void setStore_voucher_total(float store_voucher_total) {
            this.store_voucher_total = store_voucher_total;
        }
    }
}
