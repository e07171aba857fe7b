/*
 * Lets the user create or edit a shipping address, or delete one, and pick its province, city and
 * district from three wheels backed by RegionDB. initData fills the form from an optional
 * "address" extra, and a non-empty id then marks an edit. The six mProvince/mCity/mDistrict name
 * and id fields are shared state: initData, the wheel scroll listener and changeData write them,
 * and the picker's dismiss listener restores them. onRightClick validates the form and calls
 * addAddress. When a "free_freight" extra is present, a successful save is followed by
 * setOrderAddress before the screen returns its result.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.db.RegionDB;
import com.caltevel.haiyuehui.model.AddressInfo;
import com.caltevel.haiyuehui.model.RegionInfo;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.wheel.OnWheelScrollListener;
import com.caltevel.haiyuehui.view.wheel.RegionWheelAdapter;
import com.caltevel.haiyuehui.view.wheel.WheelView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

	/**
	 * Empty means a new address; once set from the extra, it is sent as "id" on save and as
	 * "id[0]" on delete.
	 */
	private String id = "";
	/**
	 * Recomputed from the checkbox on every save ("1" checked, "0" not) before addAddress reads
	 * it.
	 */
	private String isdefault = "0";
	private EditText mNameEdt;
	private EditText mPhoneEdt;
	private TextView mRegionTv;
	private EditText mRegionEdt;
	private EditText mCardEdt;
	private TextView mDeleteTv;
	private CheckBox mSelectBox;
	private Dialog mRegionDialog;
	/** The region as it was when the picker opened; null once OK takes the picked one. */
	private String[] mKeptRegion;
	/**
	 * Id of the region last picked at whichever level changed; it is copied straight into that
	 * level's id field.
	 */
	private String regionId = "0";
	/**
	 * Root-level regions. The city and district lists stay null until changeData fills them.
	 */
	private List<RegionInfo> mProvinceList;
	private List<RegionInfo> mCityList;
	private List<RegionInfo> mDistrictList;

	private RegionDB mRegionDB;

	private WheelView provinceWv;
	private WheelView cityWv;
	private WheelView districtWv;
	/**
	 * Names are joined with no separator for mRegionTv and the "area" param; a level with no
	 * region contributes "".
	 */
	private String mProvinceString = "";
	private String mCityString = "";
	private String mDistrictString = "";
	/**
	 * Sent as provinceid/cityid/areaid on save; an address saved without opening the picker sends
	 * whatever initData found, or "".
	 */
	private String mProvinceId = "";
	private String mCityId = "";
	private String mDistrictId = "";
	private RegionWheelAdapter cityAdapter;
	private RegionWheelAdapter districtAdapter;
	private Dialog mConfirmDialog;
	/**
	 * Null when the extra is absent; a non-empty value adds the order-address step after saving.
	 */
	private String free_freight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setActiviyContextView(R.layout.activity_addaddress);
		this.initView();
		this.initData();
	}

	private void initView() {
		mNameEdt = (EditText) findViewById(R.id.addAddress_nameEdt);
		mPhoneEdt = (EditText) findViewById(R.id.addAddress_phoneEdt);
		mRegionEdt = (EditText) findViewById(R.id.addAddress_addressEdt);
		mCardEdt = (EditText) findViewById(R.id.addAddress_cardEdt);
		mDeleteTv = (TextView) findViewById(R.id.addAddress_deleteTv);
		mRegionTv = (TextView) findViewById(R.id.addAddress_regionTv);
		mSelectBox = (CheckBox) findViewById(R.id.addAddress_selectBox);
		mRegionTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddAddressActivity.this.showRegion();
			}
		});
		mDeleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddAddressActivity.this.showConfirmDialog();

			}
		});
		if (this.getIntent().getBooleanExtra("isDelete", false))
			mDeleteTv.setVisibility(View.VISIBLE);
	}
	private void showConfirmDialog() {
		// The dialog is inflated once and reused; later calls only show it again.
		if (mConfirmDialog == null) {
			View cView = LayoutInflater.from(AddAddressActivity.this).inflate(
					R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
							deleteAddress();
						}
					});
			cView.findViewById(R.id.dialog_confirm_cancelTv)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			((TextView) cView.findViewById(R.id.dialog_confirm_tv)).setText("是否删除该地址？");
			mConfirmDialog = DialogUtil.getCenterDialog(AddAddressActivity.this,
					cView);
			mConfirmDialog.show();
		} else {
			mConfirmDialog.show();

		}
	}
	private void deleteAddress() {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		// The server takes the id as an indexed array parameter, here with a single element.
		requester.mParams.put("id[0]", id);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_delete,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int code, String result) {
						DialogUtil.dismissDialog(lodDialog);
						JSONObject object;
						try {
							object = new JSONObject(result);
							// Status "0" means success; any other status shows the server's
							// message and stays. A JSON error is only logged, and the loader is
							// already dismissed.
							if (object.getString("status").equals("0")) {
								Toast.makeText(AddAddressActivity.this,
										"删除地址成功", Toast.LENGTH_SHORT).show();
								AddAddressActivity.this.setResult(RESULT_OK);
								AddAddressActivity.this.finish();
							} else {
								Toast.makeText(AddAddressActivity.this,
										object.getString("message"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, requester);
	}
	private void initData() {
		// Read first because the save callback branches on it.
		free_freight =getIntent().getStringExtra("free_freight");
		mRegionDB = RegionDB.getInstance();
		AddressInfo info = (AddressInfo) getIntent().getSerializableExtra(
				"address");
		if (info != null) {
			id = info.getAddress_id();
			// Only the exact value "1" checks the box.
			if (info.getIs_default().equals("1")) {
				mSelectBox.setChecked(true);
			} else {
				mSelectBox.setChecked(false);
			}
			sett(info.getTrue_name(), mNameEdt);
			// Puts the cursor after the prefilled name.
			mNameEdt.setSelection(mNameEdt.getText().toString().length());
			sett(info.getMob_phone(), mPhoneEdt);
			sett(info.getCard_no(), mCardEdt);
			sett(info.getAddress(), mRegionEdt);
			// Lookups use levels 1, 2 and 3. A level that is not found keeps its name and id at
			// "", and the text shows only the levels that were found.
			RegionInfo infoP = mRegionDB.getRegionByID(info.getProvince_id(), 1);
			if(infoP != null){
				this.mProvinceString = infoP.getArea_name();
				this.mProvinceId = infoP.getArea_id();
			}
			RegionInfo infoC = mRegionDB.getRegionByID(info.getCity_id(), 2);
			if(infoC != null){
				this.mCityString = infoC.getArea_name();
				this.mCityId = infoC.getArea_id();
			}
			RegionInfo infoA = mRegionDB.getRegionByID(info.getArea_id(), 3);
			if(infoA != null){
				this.mDistrictString = infoA.getArea_name();
				this.mDistrictId = infoA.getArea_id();
			}
			mRegionTv.setText(mProvinceString + mCityString
					+ mDistrictString);
			mDeleteTv.setVisibility(View.VISIBLE);
			setTitleTextRightText("", "修改收货地址", "保存", true);
		} else {
			setTitleTextRightText("", "新增收货地址", "保存", true);
			mDeleteTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Writes "" for null or empty text, so a missing field clears the box rather than showing
	 * anything else.
	 */
	private void sett(String text, EditText edt) {
		edt.setText(TextUtils.isEmpty(text) ? "" : text);
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		String name = mNameEdt.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(AddAddressActivity.this, "请输入收货人姓名!",
					Toast.LENGTH_SHORT).show();
			return;
		}

		String phone = mPhoneEdt.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(AddAddressActivity.this, "请填写联系方式!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String region = mRegionEdt.getText().toString();
		if (TextUtils.isEmpty(region)) {
			Toast.makeText(AddAddressActivity.this, "请填写详细地址!",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String idCard = mCardEdt.getText().toString();
		if (mSelectBox.isChecked())
			isdefault = "1";
		else
			isdefault = "0";
		// The displayed region text is rebuilt from the three names, not read from mRegionTv.
		this
				.addAddress(name, phone, mDistrictId, mCityId,
						mProvinceId, mProvinceString + mCityString
								+ mDistrictString, region, idCard);
	}

	private void addAddress(String name, String phone,
			String areaid, String cityid, String provinceid, String area,
			String address, String cardno) {
		// Checked before the loader shows, so a bad card number returns with no request sent.
		if(!AppUtil.verifyIDcode(cardno)){
			CustomToast.showToast(this, "身份证号码格式错误", 1500);
			return;
		}
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("realname", name);
		requester.mParams.put("areaid", areaid);
		requester.mParams.put("cityid", cityid);
		requester.mParams.put("provinceid", provinceid);
		requester.mParams.put("area", area);
		requester.mParams.put("address", address);
		requester.mParams.put("mobile_phone", phone);
		requester.mParams.put("cardno", cardno);
		requester.mParams.put("is_default", isdefault);
		// Without an id the request creates an address; with one it is sent as "id" alongside the
		// fields.
		if (!TextUtils.isEmpty(id)) {
			requester.mParams.put("id", id);
		}
		// A local copy of what was sent; in the free_freight path it gets the server's address_id
		// and is passed back to the caller.
		final AddressInfo addressInfo = new AddressInfo();
		addressInfo.setTrue_name(name);
		addressInfo.setArea_id(areaid);
		addressInfo.setCity_id(cityid);
		addressInfo.setProvince_id(provinceid);
		addressInfo.setArea_info(area);
		addressInfo.setAddress(address);
		addressInfo.setMob_phone(phone);
		addressInfo.setCard_no(cardno);
		addressInfo.setIs_default(isdefault);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_address_add,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int code, String result) {
						try {
							JSONObject object = new JSONObject(result);
							// Success needs status "0" and a non-null "content". In the
							// free_freight path the loader stays up until setOrderAddress's
							// callback dismisses it.
							if (object.getString("status").equals("0")&&object.has("content")&&!object.isNull("content")) {
								if(TextUtils.isEmpty(free_freight)){
									DialogUtil.dismissDialog(lodDialog);
									Toast.makeText(AddAddressActivity.this,
											"添加成功", Toast.LENGTH_SHORT).show();
									AddAddressActivity.this.setResult(RESULT_OK);
									AddAddressActivity.this.finish();
								}else{
									if(addressInfo!=null){
										addressInfo.setAddress_id(object.getJSONObject("content").getString("address_id"));
										setOrderAddress(free_freight,addressInfo);
									}
								}
							} else {
								DialogUtil.dismissDialog(lodDialog);
								Toast.makeText(AddAddressActivity.this,
										object.getString("message"), Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							DialogUtil.dismissDialog(lodDialog);
							e.printStackTrace();
						}
					}
				}, requester);
	}
	/**
	 * Posts free_freight with the three region ids. On status "0" it returns RESULT_OK with the
	 * saved address and the raw response as "json". On any other status it shows the message and
	 * returns RESULT_OK without data. Both paths finish; a JSON error only logs, leaving the
	 * screen open.
	 */
	private void setOrderAddress(String free_freight,final AddressInfo info) {
		HttpRequester requester=new HttpRequester();
		requester.mParams.put("free_freight", free_freight);
		requester.mParams.put("province_id", info.getProvince_id());
		requester.mParams.put("city_id", info.getCity_id());
		requester.mParams.put("area_id", info.getArea_id());
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_address_set, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int code, String result) {
				DialogUtil.dismissDialog(lodDialog);
				JSONObject object,contentObject;
				try {
					object = new JSONObject(result);
					if(object.getString("status").equals("0")){
						contentObject = object.getJSONObject("content");
						if(contentObject!=null){
							Intent intent = new Intent();
							intent.putExtra("address", info);
							intent.putExtra("json", result);
							AddAddressActivity.this.setResult(RESULT_OK,intent);
						}
					}else{
						Toast.makeText(AddAddressActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
						AddAddressActivity.this.setResult(RESULT_OK);
					}
					AddAddressActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},requester);
	}
	/**
	 * Built only when mRegionDialog is first created. Cancel only dismisses, so the dismiss
	 * listener restores the kept region; OK clears mKeptRegion first, so the picked values stay.
	 */
	private View getDataPick() {
		View view = LayoutInflater.from(AddAddressActivity.this).inflate(
				R.layout.dialog_region, null);
		view.findViewById(R.id.dialog_region_blackTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRegionDialog.dismiss();
					}
				});
		view.findViewById(R.id.dialog_region_okTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mRegionTv.setText(mProvinceString + mCityString
								+ mDistrictString);
						mKeptRegion = null;
						mRegionDialog.dismiss();
					}
				});
		provinceWv = (WheelView) view.findViewById(R.id.wheel_yearWv);
		cityWv = (WheelView) view.findViewById(R.id.wheel_monthWv);
		districtWv = (WheelView) view.findViewById(R.id.wheel_dayWv);

		mRegionDB = RegionDB.getInstance();
		// Parent id "0" selects the top level, the provinces.
		this.mProvinceList = mRegionDB.getRegionList("0");
		RegionWheelAdapter provinceAdapter = new RegionWheelAdapter(this);
		provinceAdapter.setmList(mProvinceList);
		provinceWv.setViewAdapter(provinceAdapter);
		provinceWv.setCyclic(false);
		provinceWv.addScrollingListener(scrollListener);

		cityAdapter = new RegionWheelAdapter(this);
		// mCityList is still null here unless set earlier; changeData fills it.
		cityAdapter.setmList(mCityList);
		cityWv.setViewAdapter(cityAdapter);
		cityWv.setCyclic(false);
		cityWv.addScrollingListener(scrollListener);
		districtAdapter = new RegionWheelAdapter(this);
		districtAdapter.setmList(mDistrictList);
		districtWv.setViewAdapter(districtAdapter);
		districtWv.setCyclic(false);
		districtWv.addScrollingListener(scrollListener);
		provinceWv.setVisibleItems(9);
		cityWv.setVisibleItems(9);
		districtWv.setVisibleItems(9);
		// Both lower wheels stay hidden until changeData finds children for them.
		cityWv.setVisibility(View.INVISIBLE);
		districtWv.setVisibility(View.INVISIBLE);
		provinceWv.setCurrentItem(0);
		cityWv.setCurrentItem(0);
		districtWv.setCurrentItem(0);
		// The first time the picker opens, this resets all three levels to the first entries; closing
		// it without OK puts the earlier values back (showRegion).
		if (mProvinceList != null && mProvinceList.size() > 0) {
			// Loads the first province's cities and the first city's districts, and sets their
			// names and ids.
			changeData(0, true);
			mProvinceString = mProvinceList.get(0).getArea_name();
			regionId = mProvinceList.get(0).getArea_id();
			mProvinceId = regionId;
		}
		return view;
	}

	/**
	 * Shared by all three wheels and acts only when a scroll settles. A province change cascades:
	 * cities reload and districts reset to the first entry. A city change reloads only districts;
	 * a district change sets only its own fields.
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		};

		@Override
		public void onScrollingFinished(WheelView wheel) {
			int provinceP = provinceWv.getCurrentItem();
			if (wheel == provinceWv) {
				changeData(provinceP, true);
				mProvinceString = mProvinceList.get(provinceP).getArea_name();
				regionId = mProvinceList.get(provinceP).getArea_id();
				mProvinceId = regionId;
			} else if (wheel == cityWv) {
				// false means the index is a city position, so only the district list reloads.
				changeData(cityWv.getCurrentItem(), false);
				mCityString = mCityList.get(cityWv.getCurrentItem())
						.getArea_name();
				regionId = mCityList.get(cityWv.getCurrentItem()).getArea_id();
				mCityId = regionId;
			} else {
				if (wheel == districtWv) {
					regionId = mDistrictList.get(districtWv.getCurrentItem())
							.getArea_id();
					mDistrictId = regionId;
					mDistrictString = mDistrictList.get(
							districtWv.getCurrentItem()).getArea_name();
				}
			}
		}
	};

	// Reloads the city (when a province changed) and district wheels for the selected item
	private void changeData(int i, boolean isChangeCity) {
		if (isChangeCity) {
			this.mCityList = mRegionDB.getRegionList(mProvinceList.get(i)
					.getArea_id());
			if (mCityList != null && mCityList.size() > 0) {
				cityAdapter.setmList(mCityList);
				cityWv.setViewAdapter(cityAdapter);
				cityWv.setCurrentItem(0);
				mCityId = mCityList.get(0).getArea_id();
				mCityString = mCityList.get(0).getArea_name();
				mDistrictList = mRegionDB.getRegionList(mCityList.get(0)
						.getArea_id());
				cityWv.setVisibility(View.VISIBLE);
			} else {
				mCityId = "";
				mCityString = "";
				mDistrictList = null;
				cityWv.setVisibility(View.INVISIBLE);
			}
		} else {
			// Needs mCityList to hold the city at position i; scrolling the city wheel only
			// happens while it is visible, that is, after a non-empty list was loaded.
			mDistrictList = mRegionDB.getRegionList(mCityList.get(i).getArea_id());
		}
		// Runs on both paths, so the district wheel always resets to its first entry, or to empty,
		// after any province or city change.
		districtAdapter.setmList(mDistrictList);
		districtWv.setViewAdapter(districtAdapter);
		districtWv.setCurrentItem(0);
		if (mDistrictList == null || mDistrictList.size() == 0) {
			districtWv.setVisibility(View.INVISIBLE);
			mDistrictId = "";
			mDistrictString = "";
		} else {
			mDistrictId = mDistrictList.get(0).getArea_id();
			mDistrictString = mDistrictList.get(0).getArea_name();
			districtWv.setVisibility(View.VISIBLE);
		}
	}

	private void showRegion() {
		// Snapshot order is the three names, then the three ids; the dismiss listener restores by
		// these positions.
		mKeptRegion = new String[] {mProvinceString, mCityString, mDistrictString, mProvinceId, mCityId, mDistrictId};
		if (mRegionDialog == null) {
			mRegionDialog = DialogUtil.getMenuDialog(AddAddressActivity.this,
					getDataPick(), ScreenUtil.getScreenWH(this)[1] / 2);
			// Touching outside dismisses too, and that counts as closing without OK.
			mRegionDialog.setCanceledOnTouchOutside(true);
			// Closed without OK: the region from before the picker opened is kept.
			mRegionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mKeptRegion != null) {
						mProvinceString = mKeptRegion[0]; mCityString = mKeptRegion[1]; mDistrictString = mKeptRegion[2];
						mProvinceId = mKeptRegion[3]; mCityId = mKeptRegion[4]; mDistrictId = mKeptRegion[5];
					}
				}
			});
			mRegionDialog.show();
		} else {
			mRegionDialog.show();
		}
	}

}
