/*
 * Converts text to toneless pinyin with pinyin4j, one character at a time.
 */
package com.caltevel.haiyuehui.common;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音：每个汉字换成它的拼音（不带声调），其他字符原样保留。
 */
public class CharacterParser {

	private static CharacterParser instance;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 把字符串中的汉字换成拼音
	 */
	public String getSpelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			// A character with no pinyin4j reading (null or an empty array) is kept as is.
			// Otherwise the first reading is used with its tone digit removed, so "中a" gives
			// "zhonga".
			sb.append(pinyin == null || pinyin.length == 0 ? String.valueOf(c) : pinyin[0].replaceAll("[0-9]", ""));
		}
		return sb.toString();
	}
}
