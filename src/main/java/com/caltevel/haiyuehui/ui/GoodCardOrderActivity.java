/*
 * Lists the user's shopping-card orders page by page and handles each row's cancel, pay and view
 * actions. The list view, load states, page counters and loading dialog come from the base list
 * activity. setParam asks it to fetch a page of URL_order_good_list, and notifyData receives a
 * page object whose items Gson parses into mList. Cancelling goes through a reused confirm dialog
 * and then a delete request. Viewing opens the detail screen and drops the row if that screen
 * returns OK. Every row removal indexes mList by a position stored when the action began.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.ShoppingCardAdapter;
import com.caltevel.haiyuehui.base.BaseList2Activity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.GoodCardOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 购物卡订单
 */
public class GoodCardOrderActivity extends BaseList2Activity implements ShoppingCardAdapter.GoodCardOrderListener {

	/**
	 * Backing list shared with the adapter; it is changed in place and the adapter notified, never
	 * replaced.
	 */
	private List<GoodCardOrderInfo> mList;
	private ShoppingCardAdapter mAdapter;
	private Dialog mConfirmDialog;
	// 确认对话框当前要取消的订单
	private String mCancelId;
	/**
	 * Kept in fields because the confirm dialog's listeners are created once and must read the
	 * latest order, not the one from the first call.
	 */
	private int mCancelPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		setTitleText("", "购物卡订单", 0, true);
		mList = new ArrayList<GoodCardOrderInfo>();
		mAdapter = new ShoppingCardAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

			}
		});
		setParam(1, true);
		setParam(1, true);
		
		// The retry action on a load error reloads the first page.
		mLoadStateController.setOnLoadErrorListener( new LoadStateController.OnLoadErrorListener() {
			@Override
			public void onAgainRefresh() {
				setParam(1, true);
			}
		});
	}

	private void setParam(int curpage, boolean isRefesh) { 
		HttpRequester requester = new HttpRequester();
		// The page number is sent as the string parameter curpage.
		requester.mParams.put("curpage", String.valueOf(curpage));
		requestPage(AppUrls.getInstance().URL_order_good_list, requester, isRefesh);
	}
	
	/**
	 * @param cardId 订单号
	 * @param p position
	 */
	private void deleteOrder(String cardId,final int p) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("card_id", cardId);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_good_delete,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int statusCode, String response) {
						DialogUtil.dismissDialog(lodDialog);
						JSONObject object;
						try {
							object = new JSONObject(response);
							if (object != null) {
								if ("0".equals(object.getString("status"))) {
									// Removes by the position captured when the confirm dialog
									// opened, then redraws the list.
									mList.remove(p);
									mAdapter.notifyDataSetChanged();
									Toast.makeText(GoodCardOrderActivity.this, "删除订单成功！", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(GoodCardOrderActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, requester);
	}

	@Override
	public void cancelOrder(int position) {
		showConfirmDialog(mList.get(position).getCard_id(), position);
	}

	@Override
	public void payOrder(int position) {
		GoodCardOrderInfo gInfo = mList.get(position);
		// Only orders whose payment state is not "1" go to payment; the pay screen gets the pay
		// number and an order-type tag, and this list closes.
		if(gInfo!=null&&!"1".equals(gInfo.getCard_payment_state())){
			   Intent intent = new Intent(this, WayPayActivity.class);
			   intent.putExtra("pay_sn", gInfo.getPay_sn());
			   intent.putExtra("orderType", "GoodCardOrderActivity");
               startActivity(intent);
               finish();
		}
	}

	@Override
	protected void notifyData(JSONObject content, boolean isRefesh) {
		try {
			JSONObject object = content.getJSONObject("content");
			if (object != null) {
				// totalPages arrives as a string and is parsed into the base class's page count.
				totalPage = Integer.valueOf(object.getString("totalPages"));
				List<GoodCardOrderInfo> list = new Gson().fromJson(
						object.getJSONArray("items").toString(),
						new TypeToken<List<GoodCardOrderInfo>>() {
						}.getType());
				if (list != null && list.size() > 0) {
					showSuccess();
					// A refresh replaces the list; a next-page load appends to it.
					if(isRefesh){
						mList.clear();
					}
					mList.addAll(list);
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty items array shows the no-data state.
					showNodata();
				}
			}else{
				showFailture();
			}
		} catch (JSONException e) {
			//数据加载失败
			showFailture();
			e.printStackTrace();
		}
	}

	@Override
	protected void loadNextPage() {
		// Requests page curPage, a field of the base class, and appends what comes back.
		setParam(curPage, false);
	}

	@Override
	protected void refreshData() {
		setParam(1, true);
	}

	/**
	 * Row opened by lookOrder, so a result from the detail screen knows which row to drop.
	 */
	private int deletePosition = -1;
	@Override
	public void lookOrder(int position) {
		deletePosition = position;
		Intent intent = new Intent(this, GoodCardOrderDetailActivity.class);
		intent.putExtra("rec_id", mList.get(position).getCard_id());
		// Request code 2 marks results from the order detail screen.
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On an OK result for request 2, the row saved in deletePosition is removed and the list
		// redrawn.
		if(resultCode==RESULT_OK&&requestCode==2){
			mList.remove(deletePosition);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private void showConfirmDialog(final String id,final int p) {
		mCancelId = id;
		mCancelPosition = p;
		// The dialog and its listeners are built on the first call only; later calls just show it
		// again.
		if (mConfirmDialog == null) {
			View cView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
							deleteOrder(mCancelId,mCancelPosition);
						}
					});
			cView.findViewById(R.id.dialog_confirm_cancelTv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			TextView tv = (TextView) cView.findViewById(R.id.dialog_confirm_tv);
			tv.setText("是否取消该订单？");
			mConfirmDialog = DialogUtil.getCenterDialog(this, cView);
			mConfirmDialog.show();
		} else {
			mConfirmDialog.show();
		}
	}
}
