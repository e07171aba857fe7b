package com.caltevel.haiyuehui.model;

public class MemberlevelInfo {
    public String id;//:ID
    public String level_name;//:会员等级名称
    public String sort;//:等级排列
    public String leveal;//:符号
    /**
     * discount is a String. Parse it before using it in a calculation.
     */
    public String discount;//:折扣比例
    public String memo;//:会员描述
    public String createtime;//:创建时间
}
