/*
 * One home module: its index, label, banner and range data, plus the goods listed in it.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

public class EnjoyBlock {

    public String id;
    public String module_index;
    public String module_label;
    public String banner;
    public String range_of;
    public String attribute;
    public List<GoodInfo> data;
}
