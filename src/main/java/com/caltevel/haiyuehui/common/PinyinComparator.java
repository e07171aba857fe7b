/*
 * Orders brands by their index letter.
 */
package com.caltevel.haiyuehui.common;

import com.caltevel.haiyuehui.model.BrandInfo;

import java.util.Comparator;

/**
 * 按索引字母排序品牌，"#" 排在最后
 */
public class PinyinComparator implements Comparator<BrandInfo> {

	@Override
	public int compare(BrandInfo o1, BrandInfo o2) {
		// A null letter counts as "#", and "#" sorts after every other letter. "A" against "#"
		// gives -1, two "#" give 0, and any other pair uses String.compareTo.
		String l1 = o1.getLetter() == null ? "#" : o1.getLetter();
		String l2 = o2.getLetter() == null ? "#" : o2.getLetter();
		if (l1.equals(l2)) {
			return 0;
		} else if (l1.equals("#")) {
			return 1;
		} else if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
