/*
 * Shows a category picker filled with the categories stored under parent id "0" in the local
 * CategoryTable, with a back button that closes the screen and a search bar that opens
 * SearchActivity.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.CategoryNewLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class CategorySelectActivity extends BaseActivity {
	private CategoryNewLayout categoryLayout;
	private List<CategoryInfo> mList;
	private boolean isFirstLoad = true;

	/**
	 * initView must run first because initData hands the list to the categoryLayout that initView
	 * finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	public void initView() {
		setActiviyContextView(R.layout.fragment_catergroy, false, false);
		categoryLayout = (CategoryNewLayout) findViewById(R.id.fragment_catergroy_view);
		findViewById(R.id.fragment_catergroy_backIv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.fragment_catergroy_searchLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search screen opens with no extras, unlike the search from
				// CategoryListActivity, which passes from, category and shop.
				Intent i = new Intent(CategorySelectActivity.this, SearchActivity.class);
				startActivity(i);
			}
		});
	}

	public void initData() {
		// Reads the table only while mList is null or empty, so a later call keeps the list
		// already shown. The layout receives the same list object that mList refers to.
		if (AppUtil.isEmpty(mList)) {
			mList = CategoryTable.getInstance().getListByParentId("0");
			categoryLayout.setList(mList);
		}

	}

	private void getData() {
		// 联网获取分类数据,第一次获取时显示加载状态
		if (isFirstLoad) {
			showLoading();
		}
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_catergoryOne, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {// 获取分类数据
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!AppStatic.getInstance().isLogin) {
						PreferencesUtils.putString(AppStatic.ACCESS_TOKEN, jsonObject.getString("access_token"));
						NetworkWorker.getInstance().ACCESS_TOKEN = jsonObject.getString("access_token");
					}
					if (jsonObject.getString("status").equals("0")) {
						List<CategoryInfo> list = new Gson().fromJson(jsonObject.getJSONArray("content").toString(),
								new TypeToken<List<CategoryInfo>>() {
								}.getType());
						if (list != null && list.size() > 0) {
							if (isFirstLoad) {
								showSuccess();
							}
							mList.clear();
							mList.addAll(list);
						} else {
							showNodata();
						}
					} else {
						showFailture();
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
				isFirstLoad = false;
			}
		}, new HttpRequester());

	}

	/**
	 * Opens the picker from the given Context with no extras.
	 */
	public static void invoke(Context context) {
		Intent i = new Intent(context, CategorySelectActivity.class);
		context.startActivity(i);
	}
}
