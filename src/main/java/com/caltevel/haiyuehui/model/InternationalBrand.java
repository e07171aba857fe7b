/*
 * Has the same fields as NewArrivalBlog, except that id is a String here rather than an int.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

public class InternationalBrand {
    public String id;
    public String attribute;
    public String module_index;
    public String module_label;
    public String banner;
    public String range_of;
    public List<SpecialGoods> data;
}
