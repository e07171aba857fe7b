/*
 * Keeps the filter selections in two static id sets shared by the whole process, one for attribute
 * values and one for brands. addId, remove and contain route each item by its type, and getAttrIds
 * and getBrandIds turn the sets into comma-joined strings. Selections last until clearAll is
 * called.
 */
package com.caltevel.haiyuehui.common;

import android.text.TextUtils;

import com.caltevel.haiyuehui.model.AttributeSets;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 筛选中已选的属性值和品牌（按 id 记录，重新加载的筛选项也能认出）
 */
public class SelectedAttrsSet {

	/**
	 * LinkedHashSet keeps the order ids were added and ignores repeats, so adding attribute 12,
	 * then 7, then 12 again yields "12,7".
	 */
	private static final Set<Integer> attrIds = new LinkedHashSet<Integer>();
	private static final Set<Integer> brandIds = new LinkedHashSet<Integer>();

	/**
	 * Objects of any other type are ignored here and in remove, and contain returns false for
	 * them.
	 */
	public static void addId(Object item) {
		if (item instanceof AttributeSets.Attribute) {
			attrIds.add(((AttributeSets.Attribute) item).attr_value_id);
		} else if (item instanceof AttributeSets.BrandAttribute) {
			brandIds.add(((AttributeSets.BrandAttribute) item).brand_id);
		}
	}

	public static void remove(Object item) {
		if (item instanceof AttributeSets.Attribute) {
			attrIds.remove(((AttributeSets.Attribute) item).attr_value_id);
		} else if (item instanceof AttributeSets.BrandAttribute) {
			brandIds.remove(((AttributeSets.BrandAttribute) item).brand_id);
		}
	}

	public static boolean contain(Object item) {
		if (item instanceof AttributeSets.Attribute) {
			return attrIds.contains(((AttributeSets.Attribute) item).attr_value_id);
		} else if (item instanceof AttributeSets.BrandAttribute) {
			return brandIds.contains(((AttributeSets.BrandAttribute) item).brand_id);
		}
		return false;
	}

	public static void clearAll() {
		attrIds.clear();
		brandIds.clear();
	}

	/** 以逗号连接的属性值 id */
	public static String getAttrIds() {
		// An empty set joins to an empty string.
		return TextUtils.join(",", attrIds);
	}

	/** 以逗号连接的品牌 id */
	public static String getBrandIds() {
		return TextUtils.join(",", brandIds);
	}
}
