/*
 * Lists brand entries, sorted by the first letter of each brand name's spelling, with a side
 * letter bar to jump through them. onCreate must run initViews before getData, because filling the
 * list needs the parser, the comparator, mList and the adapter set up there. getData posts to the
 * brand URL and parses two arrays, "brand_py" and "brand_npy". Each item goes through filledData,
 * which tags it with a letter and appends it to mList, the same list the adapter shows. The
 * combined list is then sorted and redrawn. A row tap opens the brand's category list, and a
 * load-error retry calls getData again.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.InterNationalAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CharacterParser;
import com.caltevel.haiyuehui.common.PinyinComparator;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.BrandInfo;
import com.caltevel.haiyuehui.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国际大牌列表页面
 *
 */
public class InternationalActivity extends BaseActivity {

	private SideBar sideBar;
	private TextView dialog;
	private ListView sortListView;
	private InterNationalAdapter adapter;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Shared with the adapter by reference, so items appended here appear once
	 * notifyDataSetChanged runs.
	 */
	private List<BrandInfo> mList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_international, true, true);

		setTitleText("", "国际大牌", 0, true);

		initViews();
		
		getData();
	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.international_sidrbar);
		dialog = (TextView) findViewById(R.id.international_dialogTv);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row carries the touched letter; the list
				// is then left where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.international_lv);
		// 点击监听
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes the adapter directly, and the brand id of that item is
				// passed on.
				CategoryListActivity.invoke(InternationalActivity.this, CategoryListActivity.FROM_BRAND, adapter.getItem(position).getBrand_id());
			}
		});

		mList = new ArrayList<BrandInfo>();
		adapter = new InterNationalAdapter(InternationalActivity.this, mList);
		sortListView.setAdapter(adapter);
		
		// The retry button re-runs the whole request, including showLoading.
		mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {			
			@Override
			public void onAgainRefresh() {
				getData();
			}
		});
	}
	
	/**
	 * 为ListView填充数据
	 */
	private void filledData(List<BrandInfo> list){
		for (int i = 0; i < list.size(); i++) {
			BrandInfo brandInfo = list.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSpelling(brandInfo.getBrand_name());
			// Only the first character of the spelling decides the letter; for example a spelling
			// starting with "b" gives "B".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				brandInfo.setLetter(sortString.toUpperCase());
			}else{
				brandInfo.setLetter("#");
			}
			
			mList.add(brandInfo);
		}
	}
	
	private void getData() {
		showLoading();
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_brand, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Any status other than "0" counts as a failed load.
					if (object.getString("status").equals("0")) {
						JSONObject obj = object.getJSONObject("content");
						if (obj != null) {
							// The success state is set before parsing, so a later JSONException
							// still switches to the failure state.
							showSuccess();
							List<BrandInfo> list = new Gson().
									fromJson(obj.getJSONArray("brand_py").toString(), 
											new TypeToken<List<BrandInfo>>() {}.getType());
							if (list != null && list.size() > 0) {
								// Both arrays feed the same mList, so brands from "brand_py" and
								// "brand_npy" end up in one list.
								filledData(list);
							}
							
							List<BrandInfo> list2 = new Gson().
									fromJson(obj.getJSONArray("brand_npy").toString(), 
											new TypeToken<List<BrandInfo>>() {}.getType());
							if (list2 != null && list2.size() > 0) {
								filledData(list2);
							}
							
							// 根据a-z进行排序源数据
							Collections.sort(mList, pinyinComparator);
							adapter.notifyDataSetChanged();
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
			}
		}, new HttpRequester());// 填充网络请求参数
	}
}
