/*
 * Models a product detail response: the product in goods_info, its store, image lists, a detail
 * page URL and an activity record with its voucher. Every nested type is a non-static inner class,
 * so creating one by hand needs an enclosing instance; a Voucher needs an Act, which in turn needs
 * a GoodsDetail. The nested GoodInfo repeats many fields of model.GoodInfo but with some different
 * types, so instances of the two classes cannot be assigned to each other. None of the types here
 * implements Serializable.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

public class GoodsDetail {

    public boolean is_apply = false;

    /**
     * Its type is GoodsDetail.GoodInfo, so passing it to code that takes model.GoodInfo needs a
     * field-by-field copy, including a float-to-String conversion of goods_price.
     */
    public GoodInfo goods_info;
    public GoodShopInfo store_info;
    /**
     * A list of image strings, while goods_info.goods_image holds a single String.
     */
    public List<String> goods_image;
    public List<String> goods_image_mobile;
    public List<String> spec_image;
    public String goods_detail_url;

    public Act act;

    public class Act{
        //商品活动类型：1.折扣——product，2.满折——promotion，3.满赠——gift，4.第O件半价——halfprice，5.换购——exchange，6.团购——groupbuy，7.限时折扣——snatch，8.秒杀——seckill，9.预售——presell
        public int act_type; //  活动类型
        /**
         * Held as an int, like act_starttime in model.GoodInfo.Act; no conversion to a date
         * happens here.
         */
        public int act_endtime; //  活动结束日期
        public String act_title; //  活动标题
        public String act_type_zh; // 	活动类型描述
        /**
         * Voucher is inner to Act, so a Voucher can only be created from an existing Act, for
         * example act.new Voucher().
         */
        public Voucher voucher_info;
        public class Voucher{
            /**
             * An int flag, while the limit, price, date and id below are Strings and must be
             * parsed before any comparison or arithmetic.
             */
            public int is_got; //	是否已领取代金券
            public String voucher_title; //  代金券名称
            public String voucher_t_limit; //  代金券使用的金额条件
            public String voucher_t_date; //  有效期天数
            public String voucher_t_price; //  代金券价格
            public String voucher_t_id; //  代金券id，调用接口领取代金券  会用到这个参数
        }
    }

    /**
     * This nested GoodInfo is a different type from com.caltevel.haiyuehui.model.GoodInfo. Inside
     * GoodsDetail, the bare name refers to this one, so the top-level class must be written fully
     * qualified. Its goods_price is a float, while the top-level class holds it as a String.
     */
    public class GoodInfo {
        public int goods_id;
        public String goods_name;
        public String goods_jingle;
        public int gc_id;
        /**
         * A String here, whereas store_info.store_id is an int, so comparing the two needs a
         * conversion.
         */
        public String store_id;
        public String store_name;
        public float goods_price;
        public float goods_marketprice;
        //运费
        public float goods_freight;
        public long goods_salenum; //    	30天销量
        /**
         * The numeric stock and the text in goods_storage_text are separate fields, and nothing in
         * this class keeps them in step.
         */
        public int goods_storage; //	库存
        public String thumb_image;
        public String goods_image;
        public float color_id;
        public int evaluation_good_star;
        public boolean favorites; //	收藏状态
        public Object attributes;
        public String goods_pay_price; //	促销价格
        //国家名称/图标
        public String country_name;
        public String country_image;
        //商品编号 productNo
        public String productNo;
        /***-------用于其他接口初始user无法得到的取值---------***/
        public int haiguan_tax_type; //	税费类型, 1=>10%, 2=>0
        public String haiguan_tax; //	税费
        public String goods_weight; //	商品重量
        public String goods_collect; //	收藏量
        public List<SpecialGoods> guess_you_like; //	您可能还喜欢
        /**
         * An Evaluation object holding counts and percentages, where model.GoodInfo keeps
         * evaluation_count as a plain int.
         */
        public Evaluation evaluation_count; //	评论状态数
        public Promotion promotion; //	促销优惠信息
        public List<GoodParam> goods_attr;	// 	参数列表
        public String goods_total; //	商品总计
        public String store_type; // 	店铺类型 自营-self 非自营-none
        public String goods_storage_text; //商品库存文字（有货或者无货）
        /**
         * Starts false on each instance and is read and written through isGoodSelect and
         * setGoodSelect.
         */
        public boolean isGoodSelect = false;


        /**
         * Nested two levels deep, so an instance needs a GoodInfo, which itself needs a
         * GoodsDetail.
         */
        public class Evaluation {
            public int all;
            public int bad;
            public int normal;
            public int good;
            public int good_star; //好评星级
            public int bad_percent;//差评占比
            public int normal_percent;//中评占比
            public int good_percent;//好评占比
        }

        public class Promotion {
            public String discount; //	折扣
        }

        public GoodInfo() {}

        public GoodInfo(int goodId, String goodName, String sub_title, String grid_pic_url,
                        String list_pic_url,float goods_price) {
            this.goods_id = goodId;
            this.goods_name = goodName;
            this.goods_jingle = sub_title;
            this.thumb_image = grid_pic_url;
            this.thumb_image = list_pic_url;
            this.goods_price = goods_price;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_jingle() {
            return goods_jingle;
        }

        public void setGoods_jingle(String goods_jingle) {
            this.goods_jingle = goods_jingle;
        }

        public int getGc_id() {
            return gc_id;
        }

        public void setGc_id(int gc_id) {
            this.gc_id = gc_id;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public float getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(float goods_price) {
            this.goods_price = goods_price;
        }

        public float getGoods_marketprice() {
            return goods_marketprice;
        }

        public void setGoods_marketprice(float goods_marketprice) {
            this.goods_marketprice = goods_marketprice;
        }

        public float getGoods_freight() {
            return goods_freight;
        }

        public void setGoods_freight(float goods_freight) {
            this.goods_freight = goods_freight;
        }

        public long getGoods_salenum() {
            return goods_salenum;
        }

        public void setGoods_salenum(long goods_salenum) {
            this.goods_salenum = goods_salenum;
        }

        public String getThumb_image() {
            return thumb_image;
        }

        public void setThumb_image(String thumb_image) {
            this.thumb_image = thumb_image;
        }

        public float getColor_id() {
            return color_id;
        }

        public void setColor_id(float color_id) {
            this.color_id = color_id;
        }

        public int getEvaluation_good_star() {
            return evaluation_good_star;
        }

        public void setEvaluation_good_star(int evaluation_good_star) {
            this.evaluation_good_star = evaluation_good_star;
        }

        public boolean getFavorites() {
            return favorites;
        }

        public void setFavorites(boolean favorites) {
            this.favorites = favorites;
        }

        public Object getAttributes() {
            return attributes;
        }

        public void setAttributes(Object attributes) {
            this.attributes = attributes;
        }

        public boolean isGoodSelect() {
            return isGoodSelect;
        }

        public void setGoodSelect(boolean isGoodSelect) {
            this.isGoodSelect = isGoodSelect;
        }

        /**
         * goods_num, goods_image_url and cart_id are private and declared at the end of the class,
         * so these accessor pairs are their only access from outside; in model.GoodInfo,
         * goods_image_url is public.
         */
        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public String getGoods_image_url() {
            return goods_image_url;
        }

        public void setGoods_image_url(String goods_image_url) {
            this.goods_image_url = goods_image_url;
        }

        public String getGoods_total() {
            return goods_total;
        }

        public void setGoods_total(String goods_total) {
            this.goods_total = goods_total;
        }

        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public String getHaiguan_tax() {
            return haiguan_tax;
        }

        public void setHaiguan_tax(String haiguan_tax) {
            this.haiguan_tax = haiguan_tax;
        }

        private String goods_num; //	购买数量
        private String goods_image_url; //	商品图片URL
        private String cart_id; //	购物车ID
        private static final long serialVersionUID = 1L;
    }
}
