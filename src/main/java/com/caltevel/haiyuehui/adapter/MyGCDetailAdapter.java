package com.caltevel.haiyuehui.adapter;

import android.content.Context;

import com.caltevel.haiyuehui.model.LogInfo;

import java.util.List;

/**
 * 购物卡使用记录: the same rows as the HYB coin records.
 */
public class MyGCDetailAdapter extends HYBAdapter {

	public MyGCDetailAdapter(Context context, List<LogInfo> list) {
		super(context, list);
	}
}
