package com.caltevel.haiyuehui.model;

/**
 * 首页banner
 */
public class Banner {

	public String entity_id; // 实体ID
	/**
	 * 跳转类型（product: 产品; category: 分类; keyword:关键词; brand:品牌; theme: 主题 article:资讯;
	 * activity: 活动; register: 注册; login: 登录; url:URL链接）
	 */
	public String relation_type; 
	public String module_index; // 栏目索引
	public String attribute; // 跳转类型为 关键词 时使用
	public String range_of; // banner 适用位置
	public String banner; // 栏目Banner
	public String module_label; // 栏目标签
	public String media_gallery; // 媒体库
}
