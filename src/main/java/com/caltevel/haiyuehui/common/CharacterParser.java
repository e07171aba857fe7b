package com.caltevel.haiyuehui.common;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音：按 GB2312 一级汉字的区位码（按拼音排列）得到每个汉字的拼音首字母，其他字符原样保留。
 */
public class CharacterParser {

	/** 各声母首字在一级汉字中的区位码起点 */
	private static final int[] SEC_POS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final String LETTERS = "abcdefghjklmnopqrstwxyz";
	private static CharacterParser instance;

	public static CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * 把字符串中的汉字换成拼音首字母
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			sb.append(c < 0x80 ? c : getLetter(c));
		}
		return sb.toString();
	}

	private char getLetter(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length == 2) {
				int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
				for (int i = 0; i < LETTERS.length(); i++) {
					if (code >= SEC_POS[i] && code < SEC_POS[i + 1]) {
						return LETTERS.charAt(i);
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return c;
	}
}
