/*
 * Article record used in lists and detail pages; JSInvokeJavaInterface builds one with only
 * article_id set when it opens the detail page.
 */
package com.caltevel.haiyuehui.model;

/**
 * 生活攻略,精彩呈现
 */
public class Fishion {
	public String article_content;
	public String article_show;
	public int article_id; // 文章ID号
	public String article_title; // 文章标题
	public String article_keyword; // 关键词
	public String article_url;
	public long article_time; // 发布时间
	public String article_detail_url;
	public String sub_title; //副标题
	public String thumb_image;
	public String article_sort; //文章分类ID						
	public String article_label;							
	public int read_num;					
	public int isz;//文章是否被点赞(0:没有被点赞  1：已被点赞)
	public int isgood;//是否是精品
}
