/*
 * Shows vouchers passed in through the intent on two tabs, usable and unusable, and lets the user
 * toggle usable ones. Each toggle posts the whole selection plus the customs hash to the server,
 * and the "content" of each successful reply is kept in reObject. Pressing the "完成" right button
 * hands reObject to opration. opration reads the selected amount and the per-store customs fees,
 * in storeIds order, returns them with the selected ids as the result, and always finishes.
 * mSelectList is shared between the adapter's selection marks and the request parameters.
 */
package com.caltevel.haiyuehui.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.OrderVoucherAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.model.Voucher;
import com.caltevel.haiyuehui.view.SimpleViewPagerIndicator;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderVoucherListActivity extends BaseActivity {

	private View mNoDataView;
	private PullListView mPullListView;
	/**
	 * List the adapter holds; a tab switch refills it from ableList or disList.
	 */
	private OrderVoucherAdapter mAdapter;
	// 当前显示的优惠券列表
	private List<Voucher> mList;
	// 可用优惠券
	private List<Voucher> ableList;
	// 不可用优惠券
	private List<Voucher> disList;

	private SimpleViewPagerIndicator mPagerIndicator;
	private String[] titleStrings; // 标题数组
	// 选择的列表
	private List<String> mSelectList = new ArrayList<String>();
	/**
	 * "content" of the last successful select or cancel; while it is null, opration finishes
	 * without setting a result.
	 */
	private JSONObject reObject;
	private ListView mListView;
	/**
	 * Sent as "haiguanhash" with every select and cancel request.
	 */
	private String haiguan_list;
	/**
	 * Keys read from the reply's "data" object to build haiguanFeiList.
	 */
	private List<String> storeIds;
	// 海关费用，按storeIds的顺序保存
	private List<String> haiguanFeiList = new ArrayList<String>();

	/**
	 * Starts from the intent extra and is replaced by reObject's "amount" on completion.
	 */
	private float selectVoucherAmount = 0;
	private String lastVoucherId = "";
	/**
	 * True while the usable tab is showing; row taps do nothing on the other tab.
	 */
	private boolean isAble = true;

	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_goodcardlist);
		setTitleTextRightText("", "我的优惠券", "完成", true);
		// Intent data comes first because initView builds tab titles from titleStrings and
		// initData copies ableList.
		initIntentData();
		initView();
		initData();
	}

	// 初始化意图数据
	private void initIntentData() {
		// The intent must carry extras; missing lists become empty. With 3 usable and 2 unusable
		// vouchers the titles read "可用优惠券(3)" and "不可用优惠券(2)".
		ableList = (List<Voucher>) getIntent().getExtras().getSerializable(
				"userable");
		disList = (List<Voucher>) getIntent().getExtras().getSerializable(
				"disable");
		if (ableList == null) {
			ableList = new ArrayList<Voucher>();
		}
		if (disList == null) {
			disList = new ArrayList<Voucher>();
		}
		titleStrings = new String[] { "可用优惠券(" + ableList.size() + ")",
				"不可用优惠券(" + disList.size() + ")" };
		haiguan_list = getIntent().getExtras().getString("haiguan_list");
		storeIds = getIntent().getExtras().getStringArrayList("storeIds");
		if (storeIds == null) {
			storeIds = new ArrayList<String>();
		}
		mSelectList = getIntent().getExtras().getStringArrayList("hgList");
		if (mSelectList == null) {
			mSelectList = new ArrayList<String>();
		}
		selectVoucherAmount = getIntent().getFloatExtra("selectVoucherAmount",
				0);
	}

	private void initView() {
		mNoDataView = findViewById(R.id.goodCardList_noDataLayout);
		mPullListView = (PullListView) findViewById(R.id.goodCardList_lv);
		mListView = mPullListView.getRefreshableView();
		((LinearLayout) findViewById(R.id.goodCardList_orderVoucherLayout))
				.setVisibility(View.VISIBLE);
		mPagerIndicator = (SimpleViewPagerIndicator) findViewById(R.id.goodCardList_orderVoucherLayout);
		mPagerIndicator.setLineForTextView(true);
		mPagerIndicator.setTitles(titleStrings,
				new SimpleViewPagerIndicator.TitleListener() {
					@Override
					public View createView(int position) {
						return null;
					}

					@Override
					public void titleOnClick(int position) {
						// Each tab rebuilds mList from its own source and tells the adapter which
						// type to draw, 0 for usable and 1 for unusable.
						mList.clear();

						if (position == 0) {
							isAble = true;
							mList.addAll(ableList);
							mAdapter.setType(0);
						} else {
							mList.addAll(disList);
							mAdapter.setType(1);
							isAble = false;
						}
						showView();
						mPagerIndicator.scroll(position);
						mAdapter.notifyDataSetChanged();
					}
				});
		mPagerIndicator.initWith(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				if (isAble) {
					// The row position minus one is the index into mList; tapping row 3 picks
					// mList.get(2).
					Voucher info = mList.get(position - 1);
					if (info != null) {
						// An id already selected is cancelled and removed only once the server
						// agrees. A new id is added before the request and taken out again if
						// selection fails.
						if (mSelectList.contains(String.valueOf(info.voucher_id))) {
							cancelVoucher(String.valueOf(info.voucher_id));
						} else {
							mSelectList.add(String.valueOf(info.voucher_id));
							selectVoucher(String.valueOf(info.voucher_id));
						}
					}
				}
			}
		});
	}

	private void initData() {
		mList = new ArrayList<Voucher>();
		mList.addAll(ableList);
		mAdapter = new OrderVoucherAdapter(this, mList);
		mAdapter.setSelectedIds(mSelectList);
		mListView.setAdapter(mAdapter);
		mAdapter.setType(0);
		showView();
	}

	private void showView() {
		if (mList.size() == 0) {// 没有数据
			mNoDataView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);

		} else {
			mNoDataView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		opration(reObject);
	}

	// id是优惠券的 id
	private void selectVoucher(final String id) {
		// The whole current selection goes with the new id; for ids "12" and "15" the request
		// carries selecetId[0]=12 and selecetId[1]=15.
		DialogUtil.showDialog(lodDialog);
		HttpRequester hRequester = new HttpRequester();
		hRequester.mParams.put("haiguanhash", haiguan_list);
		hRequester.mParams.put("id", id);
		for (int i = 0; i < mSelectList.size(); i++) {
			hRequester.mParams.put("selecetId[" + i + "]", mSelectList.get(i));
		}
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_VOUCHER_SELECT, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int statusCode, String content) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(content);
							if (object != null) {
								if (object.getString("status").equals("0")) {
									reObject = object.getJSONObject("content");
									mAdapter.setSelectedIds(mSelectList);
									mAdapter.notifyDataSetChanged();
								} else {
									// Rolls back the id that was added before the request.
									mSelectList.remove(id);
									CustomToast.showToast(
											OrderVoucherListActivity.this,
											object.getString("message"), 1000);
								}
							} else {
								mSelectList.remove(id);
								CustomToast.showToast(
										OrderVoucherListActivity.this, "选择失败",
										1000);
							}
						} catch (JSONException e) {
							mSelectList.remove(id);
							e.printStackTrace();
						}
						// Runs after every reply, so the adapter's marks follow any rollback.
						mAdapter.setSelectedIds(mSelectList);
					}
				}, new Object[] { hRequester });

	}

	// id是优惠券的 id
	private void cancelVoucher(final String id) {
		// Selection is changed only on status "0"; on any failure the id stays selected and only a
		// toast is shown.
		DialogUtil.showDialog(lodDialog);
		HttpRequester hRequester = new HttpRequester();
		hRequester.mParams.put("haiguanhash", haiguan_list);
		hRequester.mParams.put("id", id);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_VOUCHER_CANCEL, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int statusCode, String content) {
						try {
							DialogUtil.dismissDialog(lodDialog);
							JSONObject object = new JSONObject(content);
							if (object != null) {
								if (object.getString("status").equals("0")) {
									reObject = object.getJSONObject("content");
									mSelectList.remove(id);
									mAdapter.setSelectedIds(mSelectList);
									mAdapter.notifyDataSetChanged();
								} else {
									CustomToast.showToast(
											OrderVoucherListActivity.this,
											object.getString("message"), 1000);
								}
							} else {
								CustomToast.showToast(
										OrderVoucherListActivity.this, "选择失败",
										1000);
							}
						} catch (JSONException e) {
							CustomToast.showToast(OrderVoucherListActivity.this, "取消失败", 1000);
							e.printStackTrace();
						}
					}
				}, new Object[] { hRequester });
	}

	/**
	 * The result is set only when reObject is set and the given object holds a non-null "data".
	 * The amount is always read from reObject. Both paths end in finish.
	 */
	private void opration(JSONObject object) {
		haiguanFeiList.clear();
		try {
			if (reObject != null && object.has("data")
					&& !object.isNull("data")) {
				JSONObject dataObject = object.getJSONObject("data");
				if (dataObject != null) {
					selectVoucherAmount = Float.valueOf(reObject
							.getString("amount"));
					// Fees are kept in storeIds order; storeIds "7","9" give data["7"] then
					// data["9"]. A missing store key throws, and the screen finishes with no
					// result.
					for (int i = 0; i < storeIds.size(); i++) {
						haiguanFeiList.add(dataObject.getString(storeIds.get(i)));
					}

					Intent intent = new Intent();
					// Both lists are ArrayList instances here, so these casts hold.
					intent.putStringArrayListExtra("VoucherList",
							(ArrayList<String>) mSelectList);
					intent.putStringArrayListExtra("haiguanFeiList",
							(ArrayList<String>) haiguanFeiList);
					intent.putExtra("selectVoucherAmount", selectVoucherAmount);
					setResult(RESULT_OK, intent);

				}
			}
			finish();

		} catch (JSONException e) {
			// JSON errors come before setResult, so the screen closes without a result.
			finish();
			e.printStackTrace();
		}

	}

}
