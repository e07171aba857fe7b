/*
 * Brand record tied to a category and a store; every field, ids included, is a String.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

public class CategoryBrand implements Serializable {

    /**
     * Fixed at 1 so serialized copies still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    public String brand_id; // 品牌id
    public String brand_name; // 品牌名称
    public String brand_pic;
    public String class_id; // 分类id
    public String brand_class;
    public String brand_apply;
    public String store_id; // 店铺id
    public String brand_recommend;
    public String brand_sort;
    public String letter;
}
