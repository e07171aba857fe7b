/*
 * One article together with its related articles.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

/**
 * 资讯详情
 */
public class FishionDetail {
	public Fishion article;
	public List<Fishion> relation_article;
}
