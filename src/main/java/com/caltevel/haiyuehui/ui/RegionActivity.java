/*
 * Lets the user pick an area, up to four levels deep, from the local RegionDB. The children of an
 * area are getRegionList(its id), and the top level is listed under "0". Four stacked ListViews
 * hold the levels, and showView keeps one visible while type records which one, so the back key
 * can step up a level. With the "Register" extra true, the pick is handed back through setResult.
 * Otherwise picking a leaf posts the area to URL_info, stores the returned user and closes the
 * page.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.RegionAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.db.RegionDB;
import com.caltevel.haiyuehui.model.RegionInfo;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 收货地址-地区四级 */
public class RegionActivity extends BaseActivity {

	/**
	 * Each list backs the ListView of the same level and is cleared and refilled whenever a parent
	 * at the level above is picked.
	 */
	private List<RegionInfo> mList1 = new ArrayList<>();
	private List<RegionInfo> mList2 = new ArrayList<>();
	private List<RegionInfo> mList3 = new ArrayList<>();
	private List<RegionInfo> mList4 = new ArrayList<>();

	/**
	 * The names picked at each level are joined with no separator to form the full area text, for
	 * example region1 + region2 for a level-2 pick.
	 */
	private String region1 = "", region2 = "", region3 = "", region4 = "";
	/**
	 * The area ids picked at each level; reCode1 is also returned as region_province whatever
	 * level ends the pick.
	 */
	private String reCode1 = "", reCode2 = "", reCode3 = "", reCode4 = "";
	private RegionAdapter mAdapter1, mAdapter2, mAdapter3, mAdapter4;
	private RegionDB mRegionDB;
	private ListView mListView1, mListView2, mListView3, mListView4;
	/**
	 * The level currently shown, from 1 to 4. It is set each time a deeper list is made visible,
	 * and lowered when back goes up a level.
	 */
	private int type = 1;
	/**
	 * Chooses between returning the pick to the caller and posting it to the server.
	 */
	private boolean isRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_region);
		setTitleText("", "地区选择", 0, true);
		isRegister = getIntent().getBooleanExtra("Register", false); // 判断是否为注册页面

		mListView1 = (ListView) findViewById(R.id.region_lv1);
		mListView2 = (ListView) findViewById(R.id.region_lv2);
		mListView3 = (ListView) findViewById(R.id.region_lv3);
		mListView4 = (ListView) findViewById(R.id.region_lv4);

		mListView1.setOnItemClickListener(onItemClickListener1);
		mListView2.setOnItemClickListener(onItemClickListener2);
		mListView3.setOnItemClickListener(onItemClickListener3);
		mListView4.setOnItemClickListener(onItemClickListener4);

		// The pick starts at the top level, whose list is read synchronously from the database
		// below.
		showView(1);
		mRegionDB = RegionDB.getInstance();
		List<RegionInfo> list = mRegionDB.getRegionList("0");

		// A null result from the database leaves level 1 empty rather than failing.
		if (list != null) {
			mList1.addAll(list);
		}

		// All four adapters are created now over the shared lists, so deeper levels only need
		// their list refilled and notifyDataSetChanged.
		mAdapter1 = new RegionAdapter(this, mList1, 0);
		mAdapter2 = new RegionAdapter(this, mList2, 0);
		mAdapter3 = new RegionAdapter(this, mList3, 0);
		mAdapter4 = new RegionAdapter(this, mList4, 0);

		mListView1.setAdapter(mAdapter1);
		mListView2.setAdapter(mAdapter2);
		mListView3.setAdapter(mAdapter3);
		mListView4.setAdapter(mAdapter4);
	}

	AdapterView.OnItemClickListener onItemClickListener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			reCode1 = mList1.get(position).getArea_id();
			region1 = mList1.get(position).getArea_name();

			// The children are looked up before deciding, because an area with none ends the pick
			// at this level.
			List<RegionInfo> list = mRegionDB.getRegionList(reCode1);

			if (list != null && list.size() > 0) {
				// In register mode an area of type "1" ends the pick here even though it has
				// children.
				if (isRegister
						&& mList1.get(position).getType().equals("1")) {
					setResultForRegister(reCode1, region1);
				} else {
					mList2.clear();
					mList2.addAll(list);
					mAdapter2.notifyDataSetChanged();
					showView(2);
					// type is raised only after the level-2 list is shown, so the back key returns
					// to level 1.
					type = 2;
				}
			} else {
				if (isRegister) {
					setResultForRegister(reCode1, region1);
				} else {
					// Outside register mode a leaf at the top level posts only provinceid; cityid
					// and areaid are passed as null and left out of the request.
					updateInfo(region1, reCode1, null, null);
				}
			}
		}
	};
	AdapterView.OnItemClickListener onItemClickListener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			reCode2 = mList2.get(position).getArea_id();
			region2 = mList2.get(position).getArea_name();
			List<RegionInfo> list = mRegionDB.getRegionList(reCode2);
			if (list != null && list.size() > 0) {
				// In register mode a type "1" area returns its own id and the joined name, for
				// example reCode2 with region1 + region2.
				if (isRegister && mList2.get(position).getType().equals("1")) {
					setResultForRegister(reCode2, region1 + region2);
				} else {
					mList3.clear();
					mList3.addAll(list);
					mAdapter3.notifyDataSetChanged();
					showView(3);
					type = 3;
				}

			} else {
				if (isRegister) {
					setResultForRegister(reCode2, region1 + region2);
				} else {
					// Outside register mode the level-2 leaf posts the province and city ids, with
					// areaid left out.
					updateInfo(region1 + region2, reCode1, reCode2, null);
				}
			}
		}
	};
	AdapterView.OnItemClickListener onItemClickListener3 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			reCode3 = mList3.get(position).getArea_id();
			region3 = mList3.get(position).getArea_name();
			// Only register mode can go below level 3; outside it every level-3 pick is final and
			// posts all three ids without a child lookup.
			if (isRegister) {
				if (mList3.get(position).getType().equals("1")) {
					setResultForRegister(reCode3, region1 + region2 + region3);
				} else {
					// In register mode, an area not of type "1" opens level 4 only if it has
					// children; with none it is returned as the final pick.
					List<RegionInfo> list = mRegionDB.getRegionList(reCode3);
					if (list != null && list.size() > 0) {
						mList4.clear();
						mList4.addAll(list);
						mAdapter4.notifyDataSetChanged();
						showView(4);
						type = 4;
					} else {
						setResultForRegister(reCode3, region1 + region2
								+ region3);
					}
				}
			} else {
				// The area text here is the three names joined, matching the three ids posted with
				// it.
				updateInfo(region1 + region2 + region3, reCode1, reCode2,
						reCode3);
			}

		}
	};
	AdapterView.OnItemClickListener onItemClickListener4 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Level 4 is shown only from the register branch, so this listener always returns the
			// pick with the four names joined.
			reCode4 = mList4.get(position).getArea_id();
			region4 = mList4.get(position).getArea_name();
			setResultForRegister(reCode4, region1 + region2 + region3 + region4);
		}
	};

	/**
	 * Returns the pick to the calling screen as region_code, region_name and the top-level id as
	 * region_province, then closes this page.
	 */
	private void setResultForRegister(String region_code, String region_name) {
		Intent intent = new Intent();
		intent.putExtra("region_code", region_code);
		intent.putExtra("region_name", region_name);
		intent.putExtra("region_province", reCode1);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void updateInfo(String area, String provinceid, String cityid,
			String areaid) {

		// The loading dialog stays up until the response arrives, and is dismissed first thing in
		// the callback.
		DialogUtil.showDialog(lodDialog);

		HttpRequester requester = new HttpRequester();
		requester.mParams.put("area", area);
		requester.mParams.put("provinceid", provinceid);
		// A null id is simply not sent, which lets one method serve level-1, level-2 and level-3
		// picks.
		if (cityid != null) {
			requester.mParams.put("cityid", cityid);
		}
		if (areaid != null) {
			requester.mParams.put("areaid", areaid);
		}

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(result);
							// Only a "status" of "0" counts as success; the callback's status
							// argument is not consulted.
							if (object != null
									&& object.getString("status").equals("0")) {
								Toast.makeText(RegionActivity.this, "修改成功",
										Toast.LENGTH_SHORT).show();
								// The user record is replaced only when the response carries a
								// non-null "content" object, and it is both held in AppStatic and
								// saved.
								if (object.has("content")
										&& !object.isNull("content")) {
									UserInfo userInfo = new Gson().fromJson(
											object.getJSONObject("content")
													.toString(), UserInfo.class);
									AppStatic.getInstance().setmUserInfo(
											userInfo);
									AppStatic.getInstance().saveUser(userInfo);
									// After the user record is replaced, the image memory cache is
									// cleared.
									Image13Loader.getInstance()
											.clearMemoryCache();
								}
								setResult(RESULT_OK);
								finish();
							} else {
								// On failure the page stays open at the same level, so the user
								// can pick again.
								Toast.makeText(RegionActivity.this, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(RegionActivity.this, "修改失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, requester);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps up one level while a deeper list is shown. For example, from type 3 it shows
		// level 2 and consumes the key. At level 1 the default back handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && type > 1) {
			type--;
			switch (type) {
			case 1:
				showView(1);
				break;
			case 2:
				showView(2);
				break;
			case 3:
				showView(3);
				break;
			case 4:
				showView(4);
				break;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Shows only the list of the given level and hides the other three; it does not change the
	 * type field.
	 */
	private void showView(int type) {
		switch (type) {
		case 1:
			mListView1.setVisibility(View.VISIBLE);
			mListView2.setVisibility(View.GONE);
			mListView3.setVisibility(View.GONE);
			mListView4.setVisibility(View.GONE);
			break;
		case 2:
			mListView2.setVisibility(View.VISIBLE);
			mListView1.setVisibility(View.GONE);
			mListView3.setVisibility(View.GONE);
			mListView4.setVisibility(View.GONE);
			break;
		case 3:
			mListView3.setVisibility(View.VISIBLE);
			mListView4.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			mListView1.setVisibility(View.GONE);
			break;
		case 4:
			mListView4.setVisibility(View.VISIBLE);
			mListView3.setVisibility(View.GONE);
			mListView2.setVisibility(View.GONE);
			mListView1.setVisibility(View.GONE);
			break;
		}
	}
}
