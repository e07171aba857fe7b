/*
 * Builds GET URLs by appending ordered key/value pairs to an endpoint address.
 */
package com.caltevel.haiyuehui.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 接口工具
 */
public class APIUtil {

	/**
	 * 接口地址已带有 "?act=..&op=.." 的方法参数，这里把参数依次以 "&k=v" 追加（值做 UTF-8 编码，空值不追加）。
	 */
	public static String parseGetUrlHasMethod(List<Map.Entry<String, String>> params, String url) {
		StringBuilder sb = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> p : params) {
				if (p.getValue() == null) {
					continue;
				}
				// '?' is used only when the URL has none yet. With url "…?act=a&op=b" and the
				// pairs (k, "x y") and (p, null), the result ends "&k=x+y": only null values are
				// skipped, and URLEncoder turns spaces into '+'.
				sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(p.getKey()).append('=');
				try {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(p.getValue());
				}
			}
		}
		return sb.toString();
	}
}
