/*
 * Holds one product's data as a mutable, Serializable value object. Nothing in the class requires
 * any field to be set, so unset references stay null and unset numbers stay zero. Most fields are
 * public and are read or written directly; some also have getter and setter pairs that only read
 * or assign. cart_id and goods_num are private, so outside the class they are reached only through
 * their accessor pairs. The nested Promotion and Img_Icon types back the promotion and icon
 * fields, and no code in the class links the local boolean flags to any other field.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance writes every field that is set, so objects held in attributes,
 * goods_attr or guess_you_like must also be serializable at that moment, or ObjectOutputStream
 * throws NotSerializableException.
 */
public class GoodInfo implements Serializable {

    public int goods_id;
    public String goods_name;
    public String goods_jingle;
    public int gc_id;
    public String store_id;
    public String store_name;
    /**
     * Kept as a String, while goods_marketprice and goods_freight are floats, so any arithmetic on
     * the price must parse it first; the six-argument constructor stores it unchanged.
     */
    public String goods_price;
    public float goods_marketprice;
    //运费
    public float goods_freight;
    public long goods_salenum;
    public String thumb_image;
    public String goods_image;
    public float color_id;
    public int evaluation_good_star;
    public int evaluation_count;
    public boolean favorites;
    /**
     * Declared as Object, so its shape depends entirely on whatever assigns it, and readers must
     * check its type and cast before use.
     */
    public Object attributes;
    public String goods_pay_price;
    //活动 标签
    public String act_type_str;
    public String discount_amount;



    /***-------用于其他接口初始user无法得到的取值---------***/
    public List<String> geval_image;
    public String geval_id;
    public int goods_storage;
    public String goods_storage_text;
    public List<GoodParam> goods_attr;
    public List<SpecialGoods> guess_you_like;
    //评价
    public String geval_content;
    public String geval_addtime;
    public float geval_scores;
    public String geval_goodsname;
    public String goods_collect;
    public String goods_refund;
    public String goods_refund_price;
    //产品重量
    public String goods_weight;
    //商品编号 productNo
    public String productNo;
    //图片源
    public String media_gallery;
    //国家名称/图标/活动icon
    public String country_name;
    public String country_image;
    /**
     * Img_Icon is a non-static inner class, so each instance keeps a hidden reference to the
     * GoodInfo it was created from, and serializing it also writes that outer object.
     */
    public Img_Icon act_cover_info;
    public Img_Icon other_icon;
    //活动Id
    public String act_id;
    //活动标题
    public String act_title;
    //goods_image url
    public String goods_image_url;
    //商品总数
    public String goods_total;
    //cart id
    private String cart_id;
    /***订单****/
    public String order_sn;
    public String rec_id;
    public String buyer_id;
    public String order_id;
    public String store_type;

    /**会员折扣*/
    public Promotion promotion;
    //本地标记的数据
    public boolean isGoodSelect = false;
    /**
     * These flags start false on every instance, including those built by either constructor,
     * because field initializers run before the constructor body.
     */
    public boolean isMemberDiscount = false;
    public boolean isShowAct = false;
    //海关税
    public String haiguan_tax;
    public GoodInfo() {}

    /**
     * Fills only id, name, jingle, the grid and list pictures and price. Every other field keeps its
     * default value.
     */
    public GoodInfo(int goodId, String goodName, String sub_title, String grid_pic_url,
                    String list_pic_url, String goods_price) {
        this.goods_id = goodId;
        this.goods_name = goodName;
        this.goods_jingle = sub_title;
        // grid_pic_url goes to goods_image and list_pic_url goes to thumb_image; goods_image_url
        // is left null.
        this.goods_image = grid_pic_url;
        this.thumb_image = list_pic_url;
        this.goods_price = goods_price;
    }


    /**
     * Evaluation and Act are inner classes but, unlike Promotion and Img_Icon, they do not
     * implement Serializable.
     */
    public class Evaluation{
        public int all;
        public int bad;
        public int normal;
        public int good;
        public int good_star;
        public int bad_percent;
        public int normal_percent;
        public int good_percent;
    }

    /**
     * Because this class is not static, creating one needs an enclosing instance, as in
     * goodInfo.new Promotion().
     */
    public class Promotion implements Serializable {
        public String discount;
    }

    public class Img_Icon implements Serializable {
        public int image_address;
        public String image;
    }

    public class Act {
        public String act_id; //	活动id
        public String act_type; //	活动类型
        public String act_title; //	活动名称
        public String act_remark; //	主题描述
        public String act_url; //	活动链接
        public String act_status; //	活动状态
        public int act_starttime; //	活动开始日期
        public int act_endtime; //	活动结束日期
        public String act_createtime; //	添加时间
        public String act_terminal; //	活动终端:  1=>全部, 2=>PC端, 3=>手机端
        public String act_createid; //	创建者id
        public String act_data; //	活动关联数据
        public String display; //	显示位置
        public String actrelation_id; //	展示图片的id
        public String label; //	促销标签
        public String status; //	商品活动状态
        public String discount; //	折扣力度/折扣
        public String goods_pay_price; //	活动价格
        public String data; //	活动数据
        public String goods_id; //	商品id
        public String store_id; //	店id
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

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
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

    /**
     * The accessors drop the is prefix, so under JavaBeans naming the property is goodSelect even
     * though the field is named isGoodSelect.
     */
    public boolean isGoodSelect() {
        return isGoodSelect;
    }

    public void setGoodSelect(boolean isGoodSelect) {
        this.isGoodSelect = isGoodSelect;
    }

    /**
     * goods_num is private and declared near the end of the class, so this pair is its only access
     * from outside; it is a String, so the quantity enters and leaves as text.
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

    /**
     * cart_id has no initializer, so it stays null until setCart_id runs.
     */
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
    /**------------数量------------**/
    private String goods_num;
    /**
     * Because the id is fixed, deserialization compares this constant rather than a hash computed
     * from the class members, so adding or removing fields does not by itself make existing
     * serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;


}
