/*
 * Describes one home section as a banner, display settings and a list of SpecialGoods, with an int
 * id.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

public class NewArrivalBlog {

    //版块id
    public int id;
    //版块附属属性
    public String attribute;
    //版块类型
    public String module_index;
    //版块类型标题
    public String module_label;
    //展示的图片
    public String banner;
    //展示范围
    public String range_of;
    public List<SpecialGoods> data;

}
