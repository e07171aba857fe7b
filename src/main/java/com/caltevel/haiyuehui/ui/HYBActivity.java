/*
 * Shows the user's coin balance and a paged transaction list, and lets them check and bind a
 * shopping card to top it up. getData posts the current page number. Its callback fills the list,
 * splits the balance into integer and fraction text, and stores the page total. onRefresh turns
 * pull gestures into next-page or first-page loads, with isLoading blocking overlapping requests.
 * The recharge button opens a reusable card dialog. onClick dispatches that dialog's buttons, and
 * the success dialog's button, to the balance query, the bind request or a list reload.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.HYBAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.HybInfo;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.caltevel.haiyuehui.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HYBActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

	private TextView mMoney1Tv, mMoney2Tv;
	private PullListView mPullListview;
	private ListView mListView;
	private HYBAdapter mAdapter;
	private List<HybInfo> mList;

	/**
	 * totalPage is refreshed from page_total in each response. curPage is the last page requested
	 * and is reset to 1 on every refresh.
	 */
	private int totalPage = 1;
	private int curPage = 1;
	/**
	 * Starts as true, so pulls made before the first response are ignored; every list response
	 * clears it.
	 */
	private boolean isLoading = true;
	private Dialog mAddDialog, mSucDialog;
	private EditText mCardIDEdt, mCardPWEdt;
	private TextView mBalanceTv;
	/**
	 * Limits the full-screen loading state to calls made before the first response arrives; later
	 * loads rely on the pull indicator or the loading dialog.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Only the binding-success OK button sets this to 1, so the next list response also closes the
	 * loading dialog shown there and then resets it to 0.
	 */
	private int hybType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_hyb, true, true);
		setTitleText("", "海悦币", 0, true);
		mMoney1Tv = (TextView) findViewById(R.id.hyb_price1Tv);
		mMoney2Tv = (TextView) findViewById(R.id.hyb_price2Tv);
		mPullListview = (PullListView) findViewById(R.id.hyb_lv);
		mListView = mPullListview.getRefreshableView();
		mPullListview.setOnRefreshListener(this);
		findViewById(R.id.hyb_rechargeBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAddDialog();
			}
		});
		mList = new ArrayList<HybInfo>();
		mAdapter = new HYBAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// The first load requests page 1, and the error listener below repeats it from the failure
		// state.
		getData(true);
		mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {

			@Override
			public void onAgainRefresh() {
				getData(true);
			}
		});
	}

	private void getData(final boolean isRefresh) {
		if (isRefresh) {
			curPage = 1;
		}
		if (isFirstLoad) {
			showLoading();
		}
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("curpage", String.valueOf(curPage));
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_hyb_list, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int statusCode, String content) {
				// Runs before parsing, so the pull indicator and isLoading are reset even when the
				// body fails to parse.
				mPullListview.onRefreshComplete();
				isLoading = false;
				if (hybType == 1) {
					DialogUtil.dismissDialog(lodDialog);
					hybType = 0;
				}
				try {
					JSONObject mJson = new JSONObject(content);
					if (mJson != null) {
						if (mJson.getString("status").equals("0")) {
							JSONObject mContent = mJson.getJSONObject("content");
							if (mContent != null) {
								showSuccess();
								List<HybInfo> list = new Gson().fromJson(mContent.getJSONArray("items").toString(), new TypeToken<List<HybInfo>>() {
								}.getType());

								// An empty items array leaves the current rows in place, even on a
								// refresh. Otherwise a refresh replaces the rows and paging
								// appends to them.
								if (list != null && list.size() > 0) {
									if (isRefresh) {
										mList.clear();
									}
									mList.addAll(list);
									mAdapter.notifyDataSetChanged();
								}

								String totalPrice = mContent.getString("available_hyb");
								String money1 = totalPrice, money2 = "";
								// Splits the balance at the first dot for the two text views:
								// "123.45" gives "123" and ".45", while "200" gives "200" and an
								// empty second part.
								if (totalPrice.contains(".")) {
									money1 = totalPrice.substring(0, totalPrice.indexOf("."));
									money2 = totalPrice.substring(totalPrice.indexOf("."), totalPrice.length());
								}
								mMoney1Tv.setText(money1);
								mMoney2Tv.setText(money2);
								// totalPage is the limit that header pulls in onRefresh check
								// before requesting another page.
								totalPage = Integer.valueOf(mContent.getString("page_total"));
							} else {
								showFailture();
							}
						} else {
							showFailture();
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
		}, new Object[] { requester });
	}

	@Override
	public void onRefresh() {
		if (!isLoading) {
			isLoading = true;
			// A header pull asks for the next page and appends it; past totalPage it only shows a
			// toast. A footer pull reloads the first page and replaces the list.
			if (mPullListview.isHeaderShown()) {
				if (curPage < totalPage) {
					curPage++;
					getData(false);
				} else {
					Toast.makeText(getApplicationContext(), "已经没有更多了", Toast.LENGTH_SHORT).show();
					mPullListview.onRefreshComplete();
					isLoading = false;
					mPullListview.setMode(1);
				}
			} else if (mPullListview.isFooterShown()) {
				mPullListview.setMode(3);
				getData(true);
			}

		} else {
			// A pull made while a request is pending just closes the indicator.
			mPullListview.onRefreshComplete();
		}

	}

	private void showAddDialog() {
		// The dialog is inflated once and reused. Later openings only reset the balance line, so
		// the typed card number and password stay.
		if (mAddDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_goodcard, null);
			mCardIDEdt = (EditText) view.findViewById(R.id.dialog_goodcard_idEdt);
			mCardPWEdt = (EditText) view.findViewById(R.id.dialog_goodcard_pwEdt);
			mBalanceTv = (TextView) view.findViewById(R.id.dialog_goodcard_lookTv);
			// The dialog's three buttons are routed to this activity's onClick.
			view.findViewById(R.id.dialog_goodcard_closeIv).setOnClickListener(this);
			view.findViewById(R.id.dialog_goodcard_lookBtn).setOnClickListener(this);
			view.findViewById(R.id.dialog_goodcard_okBtn).setOnClickListener(this);
			mAddDialog = DialogUtil.getCenterDialog(this, view);
			mAddDialog.show();
		} else {
			mBalanceTv.setText("可用余额：查询后可见");
			mAddDialog.show();
		}
	}

	private void showSucDialog() {
		if (mSucDialog == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_bindingsuc, null);
			view.findViewById(R.id.dialog_binding_okBtn).setOnClickListener(this);
			mSucDialog = DialogUtil.getCenterDialog(this, view);
			mSucDialog.show();
		} else {
			mSucDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for any base-class buttons; the switch only handles the two
		// dialogs' buttons.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_binding_okBtn:
			mSucDialog.dismiss();
			// Reloads page 1 after a successful bind, with hybType set so that the response closes
			// this loading dialog.
			hybType = 1;
			DialogUtil.showDialog(lodDialog);
			getData(true);
			break;
		case R.id.dialog_goodcard_closeIv:
			mAddDialog.dismiss();
			break;
		// The balance query and the bind both need a non-empty card number and password; without
		// them a toast appears and no request is sent.
		case R.id.dialog_goodcard_lookBtn:
			String card_sn = mCardIDEdt.getText().toString();
			if (TextUtils.isEmpty(card_sn)) {
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
				return;
			}
			String card_pass = mCardPWEdt.getText().toString();
			if (TextUtils.isEmpty(card_pass)) {
				Toast.makeText(this, "请输入购物卡密码", Toast.LENGTH_SHORT).show();
				return;
			}
			getCardBlance(card_sn, card_pass);
			break;
		case R.id.dialog_goodcard_okBtn:
			String card_sn1 = mCardIDEdt.getText().toString();
			if (TextUtils.isEmpty(card_sn1)) {
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
				return;
			}
			String card_pass1 = mCardPWEdt.getText().toString();
			if (TextUtils.isEmpty(card_pass1)) {
				Toast.makeText(this, "请输入购物卡密码", Toast.LENGTH_SHORT).show();
				return;
			}
			getCardBind(card_sn1, card_pass1);
			break;

		}

	}

	/**
	 * On status "0" the card balance is shown inside the add dialog; any other status toasts the
	 * server's message. The loading dialog is closed before parsing.
	 */
	private void getCardBlance(String card_sn, String card_pass) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("card_sn", card_sn);
		requester.mParams.put("card_pass", card_pass);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_blance, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int statusCode, String content) {
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject mJson = new JSONObject(content);
					if (mJson != null && mJson.getString("status").equals("0")) {
						mBalanceTv.setText("可用余额：" + mJson.getJSONObject("content").getString("card_blance") + "元");
					} else {
						Toast.makeText(HYBActivity.this, mJson == null ? "" : mJson.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Object[] { requester });
	}

	private void getCardBind(String card_sn, String card_pass) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("card_sn", card_sn);
		requester.mParams.put("card_pass", card_pass);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_bind, new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int statusCode, String content) {
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject mJson = new JSONObject(content);
					// On success the add dialog closes and the success dialog opens; its OK button
					// then reloads the list.
					if (mJson != null && mJson.getString("status").equals("0")) {
						mAddDialog.dismiss();
						showSucDialog();
					} else {
						Toast.makeText(HYBActivity.this, mJson == null ? "" : mJson.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Object[] { requester });
	}

}
