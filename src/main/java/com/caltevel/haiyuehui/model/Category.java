/*
 * Home-page category block: one module's banner and labels together with the special goods shown
 * in it.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

/**
 * 首页分类数据
 */
public class Category {
    public int id;
    public String module_index;
    public String module_label;
    public String banner; // 横幅
    public String banner_sub; // 子横幅
    public String range_of; // 横幅范围
    public String attribute; // 横幅类型
    public List<SpecialGoods> data;
}
