/*
 * Bundles a store's info, its new and recommended goods lists and a favorite flag as public
 * fields.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

public class StoreDetail {
    public List<GoodInfo> new_goods_list;
    public List<GoodInfo> recommended_goods_list;
    public StoreInfo store_info;
    public boolean favorite;
}
