/*
 * Collects GET parameters in insertion order, starting with the current access token, as the entry
 * list that parseGetUrlHasMethod accepts.
 */
package com.caltevel.haiyuehui.httputil;

import com.core.framework.net.NetworkWorker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET 请求参数（有序）。新建时已带当前 access_token，不需要时先 clear()；同名参数后加的覆盖先加的。
 */
public class ParamBuilder {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public ParamBuilder() {
		append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
	}

	public void append(String key, String value) {
		// Removing first moves a re-added key to the end: appending a, then b, then a gives the
		// order b, a, with a's newest value.
		params.remove(key);
		params.put(key, value);
	}

	public void append(String key, int value) {
		append(key, String.valueOf(value));
	}

	public void clear() {
		params.clear();
	}

	public List<Map.Entry<String, String>> getParamList() {
		// Returns a new list, so adding or removing items in it does not change the parameters
		// held here.
		return new ArrayList<Map.Entry<String, String>>(params.entrySet());
	}
}
