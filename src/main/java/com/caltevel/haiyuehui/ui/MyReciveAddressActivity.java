/*
 * Shows the user's delivery addresses fetched from the server and lets them pick one to delete or
 * make the default. getData empties the shared mList, posts to the address-list endpoint and
 * refills mList from the JSON "content" array. Tapping a row stores it in curAddressInfo and
 * reveals the bottom bar, whose two buttons act on that stored address. Delete passes through a
 * confirmation dialog before deleteAddress posts the id. The footer button and addressUpdate both
 * open AddAddressActivity with request code 1, and a RESULT_OK return with that code reloads the
 * list.
 */
package com.caltevel.haiyuehui.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.MyReciveAddressAapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.listener.AddressListener;
import com.caltevel.haiyuehui.model.AddressInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReciveAddressActivity extends BaseActivity implements AddressListener{
	private View mBottomView;
	private TextView mDeleteTv,mDefaultTv;
	private ListView mListView;
	private MyReciveAddressAapter mAdapter;
	private List<AddressInfo> mList;
	private AddressInfo curAddressInfo;//当前选中的地址
	/**
	 * Built on the first call to showConfirmDialog and reused on later calls.
	 */
	private Dialog  mConfirmDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_myreciveaddress, true, true);
		setTitleTextRightText("","收货地址", "", true);
		initView();
		initData();
	}

	/**
	 * The adapter wraps this same mList instance, which getData and the network callbacks change
	 * in place, so they only need notifyDataSetChanged and never a new adapter.
	 */
	private void initData() {
		mList = new ArrayList<AddressInfo>();
		mAdapter = new MyReciveAddressAapter(this, mList);
		mListView.setAdapter(mAdapter);
		getData();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myRA_defaultTv:
			// Until a row has been tapped curAddressInfo is null, and addAddress then returns
			// without sending anything.
			addAddress(curAddressInfo);
			break;
			
		case R.id.myRA_deleteTv:
			showConfirmDialog();
			break;
		default:
			break;
		}
	}
	private void initView(){
		mBottomView = findViewById(R.id.myRA_bottomLayout);
		mDeleteTv = (TextView) findViewById(R.id.myRA_deleteTv);
		mDefaultTv = (TextView) findViewById(R.id.myRA_defaultTv);
		mListView = (ListView) findViewById(R.id.myRA_lv);
		mDeleteTv.setOnClickListener(this);
		mDefaultTv.setOnClickListener(this);
		// The bottom bar stays hidden until a row is tapped here, so its buttons can only be used
		// once an address has been selected.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer added below sits right after the last address, at position
				// mList.size(), so it is excluded here; with 3 addresses, positions 0 to 2 are
				// addresses and 3 is the footer.
				if (position != mList.size()) {
					curAddressInfo = mAdapter.getItem(position);
					if (curAddressInfo != null) {
						// An address whose is_default is "1" is already the default, so the
						// set-default button is hidden for it.
						if ("1".equals(curAddressInfo.getIs_default())) {
							mDefaultTv.setVisibility(View.GONE);
						} else {
							mDefaultTv.setVisibility(View.VISIBLE);
						}
						// Passing the selected id to the adapter and refreshing redraws the rows
						// with that id.
						mAdapter.setAddressId(curAddressInfo.getAddress_id());
						mAdapter.notifyDataSetChanged();
						mBottomView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		// initView runs before initData calls setAdapter, which keeps the footer added before the
		// adapter as older ListView versions require.
		mListView.addFooterView(creatAddView());
	}
	
	@SuppressLint("NewApi")
	private View creatAddView(){
		RelativeLayout layout = new RelativeLayout(this);
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		TextView tView = new TextView(this);
		tView.setText("新增收货地址");
		tView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		tView.setTextColor(getResources().getColor(R.color.white));
		tView.setBackgroundResource(R.drawable.bg_rectangle_red_coner);
		tView.setGravity(Gravity.CENTER);
		// Full width with the text_height dimension as height and the same 20-margin dimension on
		// all four sides.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.text_height));
		params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.all_margin_20);
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.all_margin_20);
		params.leftMargin = getResources().getDimensionPixelSize(R.dimen.all_margin_20);
		params.rightMargin = getResources().getDimensionPixelSize(R.dimen.all_margin_20);
		tView.setLayoutParams(params);
		layout.addView(tView);
		tView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the code onActivityResult checks before reloading.
				startActivityForResult(new Intent(MyReciveAddressActivity.this, AddAddressActivity.class), 1);
			}
		});
	  return layout;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed editor result, or any other request code, leaves the list as it
		// is.
		if (resultCode == RESULT_OK && requestCode == 1) {
			getData();
		}
	}
	
	private void getData(){
		// Clearing before the request means an error or non-"0" status leaves an empty list rather
		// than stale rows.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		showLoading();
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_list, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
			try {
				JSONObject object  = new JSONObject(result);
				// Status "0" counts as success; any other value shows the failure state and toasts
				// the server's "message".
				if (object.getString("status").equals("0")) {
					showSuccess();
					// getJSONArray throws JSONException when "content" is missing, which the catch
					// below turns into the failure state.
					List<AddressInfo> list = new Gson().fromJson(object.getJSONArray("content").toString(), new TypeToken<List<AddressInfo>>() {}.getType());
					// A null or empty result leaves the already cleared list empty.
					if (list != null && list.size()>0) {
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				}else {
					showFailture();
					Toast.makeText(MyReciveAddressActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				showFailture();
				e.printStackTrace();
			}
			}
		}, new HttpRequester());
	}
	
	
	private void deleteAddress(){
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		// Only the selected address is sent, under the key "id[0]".
		requester.mParams.put("id[0]", curAddressInfo.getAddress_id());
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_delete, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject object  = new JSONObject(result);
					if (object.getString("status").equals("0")) {
						Toast.makeText(MyReciveAddressActivity.this, "删除地址成功", Toast.LENGTH_SHORT).show();
						// The entry is removed locally instead of reloading, and the bottom bar is
						// hidden again since its selection no longer shows in the list.
						mList.remove(curAddressInfo);
						mAdapter.notifyDataSetChanged();
						mBottomView.setVisibility(View.INVISIBLE);
					}else {
						Toast.makeText(MyReciveAddressActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, requester);
	}
	
	
	// 编辑地址
	@Override
	public void addressUpdate(int position) {
		// Called through AddressListener with a row position that indexes mList; the address goes
		// along as the "address" extra with "isDelete" true, and request code 1 makes a successful
		// edit reload the list.
		Intent intent = new Intent(this, AddAddressActivity.class);
		intent.putExtra("address", mList.get(position));
		intent.putExtra("isDelete", true);
		startActivityForResult(intent, 1);
	}
	
	

	private void showConfirmDialog(){
		// The OK and cancel listeners read the mConfirmDialog field, which is assigned below
		// before the dialog can be shown or clicked.
		if (mConfirmDialog == null) {
			View cView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation dialog is closed before deleteAddress shows its own loading
					// dialog.
					mConfirmDialog.dismiss();
					deleteAddress();
				}
			});
			cView.findViewById(R.id.dialog_confirm_cancelTv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
				}
			});
			
			mConfirmDialog = DialogUtil.getCenterDialog(this, cView);
			mConfirmDialog.show();
		}else {
			mConfirmDialog.show();
		}
		
	}
	/**
	 * The parameter is final so the response callback can compare its id against the list entries.
	 */
	private void addAddress(final AddressInfo addressInfo){
		if (addressInfo != null) {
			DialogUtil.showDialog(lodDialog);
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("realname", addressInfo.getTrue_name());
			requester.mParams.put("areaid", addressInfo.getArea_id());
			requester.mParams.put("cityid", addressInfo.getCity_id());
			requester.mParams.put("provinceid", addressInfo.getProvince_id());
			requester.mParams.put("area", addressInfo.getArea_info());
			requester.mParams.put("address", addressInfo.getAddress());
			requester.mParams.put("mobile_phone", addressInfo.getMob_phone());
			requester.mParams.put("cardno", addressInfo.getCard_no());
			// Every field of the existing address is sent again with its id and is_default forced
			// to "1", so the entry is saved as the default rather than edited.
			requester.mParams.put("is_default", "1");
			requester.mParams.put("id", addressInfo.getAddress_id());
			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_add, new NetworkWorker.ICallback() {
				@Override
				public void onResponse(int status, String result) {
					DialogUtil.dismissDialog(lodDialog);
					try {
						JSONObject object = new JSONObject(result);
						if (object != null) {
							if (object.getString("status").equals("0")) {
								// On success every other entry's flag is set to "0", so exactly
								// one default remains locally without a refetch; choosing address
								// 7 in a list holding 7 and 9 leaves 7 at "1" and 9 at "0".
								for (int i = 0; i < mList.size(); i++) {
									if (addressInfo.getAddress_id().equals(mList.get(i).getAddress_id())) {
										mList.get(i).setIs_default("1");
									}else {
										mList.get(i).setIs_default("0");
									}
								}
								mAdapter.notifyDataSetChanged();
							}else {
								// Failures show the server's message through CustomToast with a
								// duration argument of 1000.
								CustomToast.showToast(MyReciveAddressActivity.this, object.getString("message"), 1000);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, requester);
			
		}
	}

	
	
}
