/*
 * Shows the user's saved delivery addresses and returns the one they pick, together with the
 * server's order settlement response, to whichever screen started this one for a result. onCreate
 * reads the freight and address extras. initView adds a "new address" footer, and initData binds
 * mList to the adapter and calls getData, which posts to the address-list URL and appends what it
 * parses. Tapping a row calls setOrderAddress, which sends the address's region ids with the
 * freight value and, on success, finishes with the address and the raw JSON. Adding or editing
 * goes through AddAddressActivity under request code 1, whose result is either forwarded or
 * answered by reloading the list.
 */
package com.caltevel.haiyuehui.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.net.NetworkWorker.ICallback;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.MyReciveAddressAapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController.OnLoadErrorListener;
import com.caltevel.haiyuehui.listener.AddressListener;
import com.caltevel.haiyuehui.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements AddressListener{
	private ListView mListView;
	private MyReciveAddressAapter myReciveAddressAapter;
	/**
	 * Backing list shared with the adapter. getData only appends to it, so a reload must clear it
	 * first, and the footer row's position always equals its size.
	 */
	private List<AddressInfo> mList; 
	/**
	 * Value received under the extra "freight_list". It is passed on to AddAddressActivity as
	 * "free_freight" and sent as the "free_freight" parameter in setOrderAddress.
	 */
	private String free_freight;
	private String address_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_myreciveaddress, true, true);
		setTitleText("","收货地址",0,true);
		free_freight = getIntent().getStringExtra("freight_list");
		address_id = getIntent().getStringExtra("address_id");
		if(TextUtils.isEmpty(address_id)) address_id = "";
		initView();
		initData();
	}

	/**
	 * The adapter wraps this same mList instance, so rows that getData appends appear once it
	 * calls notifyDataSetChanged.
	 */
	private void initData() {
		mList = new ArrayList<AddressInfo>();
		getData();
		myReciveAddressAapter = new MyReciveAddressAapter(this, mList);
		myReciveAddressAapter.setInfo(false);
		mListView.setAdapter(myReciveAddressAapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//在地址管理中底部添加新地址的条目不需要执行事件
				if(position != mList.size()){
					setOrderAddress(free_freight, mList.get(position));
				}
			}
		});
		// The retry repeats getData without clearing, which works because a failed load appends
		// nothing to mList.
		mLoadStateController.setOnLoadErrorListener(new OnLoadErrorListener() {
			
			@Override
			public void onAgainRefresh() {
				getData();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 covers both adding and editing through AddAddressActivity. A non-empty
		// "json" means the order address is already set, so the result is forwarded unchanged.
		// Otherwise (also RESULT_OK with no Intent, as AddAddressActivity answers a server error or
		// a save without free_freight) the list is cleared and reloaded, because getData appends.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String json = data == null ? null : data.getStringExtra("json");
			if(!TextUtils.isEmpty(json)){
				AddressInfo info = (AddressInfo)data.getSerializableExtra("address");
				Intent intent = new Intent();
				intent.putExtra("address", info);
				intent.putExtra("json", json);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				mList.clear();
				getData();
			}
		}
	}

	private void initView() {
		findViewById(R.id.myRA_bottomLayout).setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.myRA_lv);
		// The footer is added here, before initData sets the adapter, and it follows the last
		// address row.
		mListView.addFooterView(creatAddView());
	}

	/**
	 * Builds the full-width red button in code, with the 20-margin dimension on every side.
	 * Clicking it opens AddAddressActivity with no address under request code 1, the code that
	 * editing also uses.
	 */
	@SuppressLint("NewApi")
	private View creatAddView() {
		RelativeLayout layout = new RelativeLayout(this);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		TextView tView = new TextView(this);
		tView.setText("新增收货地址");
		tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tView.setTextColor(getResources().getColor(R.color.white));
		tView.setBackgroundResource(R.drawable.bg_rectangle_red_coner);
		tView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.text_height));
		params.bottomMargin=getResources().getDimensionPixelSize(R.dimen.all_margin_20);
		params.topMargin=getResources().getDimensionPixelSize(R.dimen.all_margin_20);
		params.leftMargin=getResources().getDimensionPixelSize(R.dimen.all_margin_20);
		params.rightMargin=getResources().getDimensionPixelSize(R.dimen.all_margin_20);
		tView.setLayoutParams(params);
		layout.addView(tView);
		tView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 新增收货地址
				startActivityForResult(new Intent(AddressListActivity.this, AddAddressActivity.class)
				.putExtra("free_freight", free_freight), 1);
			}
		});
		return layout;
	}

	/**
	 * Opens AddAddressActivity with the address at this position for editing. It uses the same
	 * request code 1 as adding, so onActivityResult treats both the same way.
	 */
	@Override
	public void addressUpdate(int position) {
		Intent intent = new Intent(this, AddAddressActivity.class);
		intent.putExtra("address", mList.get(position));
		intent.putExtra("free_freight", free_freight);
		startActivityForResult(intent, 1);
	}

	/**
	 * Posts with an empty requester and drives the loading, success and failure states. On status
	 * "0" it parses "content" with Gson into AddressInfo objects and appends them. Any other
	 * status, or a JSON error, shows the failure state, whose retry is wired in initData.
	 */
	private void getData() {
		showLoading();
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_list, new ICallback() {
			
			@Override
			public void onResponse(int status, String result) {
				try {
					JSONObject object = new JSONObject(result);
					if(object.getString("status").equals("0")){
						showSuccess();
						List<AddressInfo> list = new Gson().fromJson(object.getJSONArray("content").toString(),
								new TypeToken<List<AddressInfo>>() {
						}.getType());
						// A null or empty list leaves mList and the adapter untouched, so only the
						// footer button shows.
						if(list != null && list.size() > 0){
							mList.addAll(list);
							myReciveAddressAapter.notifyDataSetChanged();
						}
					}else{
						showFailture();
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
			}
		}, new HttpRequester());
	}
	
	/**
	 * Sends the freight value and the chosen address's province, city and area ids. The dialog
	 * closes on every response. On status "0" the whole response string goes back as "json" with
	 * the address, the same shape onActivityResult forwards. Otherwise the server's "message" is
	 * toasted, and JSON errors are only logged.
	 */
	private void setOrderAddress(final String free_freight, final AddressInfo info){
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("free_freight", free_freight);
		requester.mParams.put("province_id", info.getProvince_id());
		requester.mParams.put("city_id", info.getCity_id());
		requester.mParams.put("area_id", info.getArea_id());
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_address_set, new ICallback() {
			
			@Override
			public void onResponse(int status, String result) {
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject object = new JSONObject(result);
					if(object.getString("status").equals("0")){
						JSONObject contentObject = object.getJSONObject("content");
						if(contentObject != null){
							// 返回所选地址和结算信息
							Intent intent = new Intent();
							intent.putExtra("address", info);
							intent.putExtra("json", result);
							setResult(RESULT_OK, intent);
							finish();
						}
					}else{
						Toast.makeText(AddressListActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, requester);
	}

}
