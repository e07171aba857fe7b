/*
 * Groups the home page sections into one object; what_is_new and what_is_new2 share the
 * NewArrivalBlog type but are separate fields.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

public class HomeContent {
    public List<Banner> screen_items;
    public List<Category> block;
    public List<Operation> navigation;
    public NewArrivalBlog what_is_new;//新品首发, 等同于what_is_new2
    public List<HomeTitleCategory> label; //海外直邮
    public NewArrivalBlog what_is_new2; //新品首发, 等同于what_is_new
    public InternationalBrand internation_brand;//国际品牌
    public EnjoyBlock enjoy_products;//享受清单

}
