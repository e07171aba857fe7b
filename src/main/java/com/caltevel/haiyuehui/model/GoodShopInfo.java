/*
 * Holds a store's public summary fields alongside a separate private set (goodShopName,
 * goodShopID, goodInfos and an isSelect flag) that is used through accessors. The two sets are
 * independent, so store_name and goodShopName can differ, and goodShopID is a String while
 * store_id is an int. getGoodInfos returns the stored array itself, so a change to any element is
 * visible to every holder of that array.
 */
package com.caltevel.haiyuehui.model;

public class GoodShopInfo {

    public int store_id;
    public String store_name;
    public String store_logo;
    //该店产品总数
    public int goods_count;
    //关注数
    public int collect_count;
    //店铺评价
    public StoreEvaluateWrapper store_credit;

    private String goodShopName;
    private String goodShopID;
    private GoodInfo[] goodInfos;
    private boolean isSelect;

    public String getGoodShopName() {
        return goodShopName;
    }

    public void setGoodShopName(String goodShopName) {
        this.goodShopName = goodShopName;
    }

    public String getGoodShopID() {
        return goodShopID;
    }

    public void setGoodShopID(String goodShopID) {
        this.goodShopID = goodShopID;
    }

    public GoodInfo[] getGoodInfos() {
        return goodInfos;
    }

    public void setGoodInfos(GoodInfo[] goodInfos) {
        this.goodInfos = goodInfos;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
