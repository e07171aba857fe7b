/*
 * Attribute id and category id pair, both held as strings.
 */
package com.caltevel.haiyuehui.model;

public class FilterRule {

    public String attr_id; //属性id
    public String cate_id; // 分类id
}
