/*
 * Lists the user's orders in an expandable list, paged from the order-list URL with an optional
 * state filter taken from the intent. notifyData flattens each response item's order_list into
 * mList, which the adapter reads, then expands every group. Button callbacks from the adapter
 * route on the order's state code either to other screens or to one shared confirm dialog.
 * Confirming posts a state change, then removes the order locally or reloads. mOrderInfo holds the
 * order the dialog acts on, so callers set it before showConfirmDialog.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.OrderManagerAdapter;
import com.caltevel.haiyuehui.base.BaseExpanableListviewActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.listener.OrderListener;
import com.caltevel.haiyuehui.model.OrderInfo;
import com.caltevel.haiyuehui.parser.OrderManagerObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseExpanableListviewActivity implements OrderListener{

	private OrderManagerAdapter mAdapter;
	private List<OrderInfo> mList;
	private String title="";
	private String order_state="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();
		// Either extra may be null when the caller omits it; a null order_state is tolerated by
		// the isEmpty check in setParam.
		title=getIntent().getStringExtra("title");
		order_state=getIntent().getStringExtra("order_state");
		setTitleText("",title,0,true);
		mList=new ArrayList<OrderInfo>();
		initData();
		mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
			@Override
			public void onAgainRefresh() {
				// Retrying after a load error restarts from page 1 and replaces the list.
				setParam(1, true);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// onCreate sends no request, so this is also the first load; repeating it on each resume
		// picks up changes made in the screens this activity opens.
		setParam(1, true);
	}
	/**
	 * Pages start at 1. isRefesh is passed through to notifyData, where true clears mList before
	 * the new orders are appended.
	 */
	private void setParam(int curpage,boolean isRefesh) {
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("curpage", String.valueOf(curpage));
		// Without a filter the state parameter is left out entirely.
		if (!TextUtils.isEmpty(order_state)) {
			requester.mParams.put("state", order_state);
		}
		requestPage(AppUrls.getInstance().URL_order_list, requester,isRefesh);
	}
	@Override
	protected void notifyData(JSONObject content,boolean isRefesh) {
		try {
			// An explicit null content means no orders. A missing "content" key instead makes
			// getJSONObject throw, which ends in showFailture.
			if (content.has("content")&&content.isNull("content")) {
				showData(false);
				return;
			}
			JSONObject contentObject = content.getJSONObject("content");
			if (contentObject != null&&contentObject.has("items")&&!contentObject.isNull("items")) {
				Gson gson = new Gson();
				ArrayList<OrderManagerObject> list = gson.fromJson(contentObject.getJSONArray("items").toString(),new TypeToken<ArrayList<OrderManagerObject>>() {
				}.getType());
				// totalPage is read again by updateOrderState to decide between a local removal
				// and a full reload.
				totalPage = Integer.valueOf(contentObject.getString("pages"));
				showSuccess();
				if (list != null&&list.size()>0) {
					showData(true);
					if (isRefesh) {
						mList.clear();
					}
					for (int i = 0; i < list.size(); i++) {
						// Each response item carries its own order_list; these are concatenated in
						// response order, so each adapter group is one order.
						mList.addAll(list.get(i).order_list);
					}
					// Every group is expanded after filling, and the group click listener consumes
					// clicks, so children stay visible.
					for (int i = 0; i < mAdapter.getGroupCount(); i++) {
						mListView.expandGroup(i);
					}
					mAdapter.notifyDataSetChanged();
				} else {
					showData(false);
				}
			}else{
				showData(false);
			}
		} catch (JSONException e) {
			showFailture();
			e.printStackTrace();
		}
	}
	@Override
	protected void loadNextPage() {
		// curPage is kept by the base activity; passing false makes notifyData append rather than
		// replace.
		setParam(curPage, false);
	}
	@Override
	protected void refreshData() {
		setParam(1, true);
	}
	private void initData()
	{
		mAdapter=new OrderManagerAdapter(this,mList,0);
		mListView.setAdapter(mAdapter);
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {
				mList.size();
				// Returning true consumes the tap, which keeps groups from collapsing.
				return true;
			}
		});
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				Intent intent=new Intent(OrderListActivity.this,OrderDetailActivity.class);
				// Any child opens the detail of its group's order; childPosition is not used.
				intent.putExtra("orderId", mAdapter.getGroup(groupPosition).getOrder_id());
				startActivity(intent);
				return true;
			}
		});
		mListView.setGroupIndicator(null);
	}
	
	/**
	 * state is the action name sent to the server; order_state is a local code that only picks the
	 * toast (40 receipt, -1 delete, anything else cancel). It shadows the field of the same name.
	 */
	private void updateOrderState(String state,final int order_state) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester httpRequester=new HttpRequester();
		// Reads mOrderInfo, which the caller set before the dialog was shown.
		httpRequester.mParams.put("order_id", mOrderInfo.getOrder_id());
		httpRequester.mParams.put("state", state);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_update_state,
				new NetworkWorker.ICallback() {
					
					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object=new JSONObject(result);
							// A "status" of "0" marks success.
							if(object!=null&&"0".equals(object.getString("status"))){
								if (order_state==40) {
									Toast.makeText(OrderListActivity.this, "已确认收货", Toast.LENGTH_SHORT).show();
								}else if (order_state==-1) {
									Toast.makeText(OrderListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(OrderListActivity.this, "订单取消成功", Toast.LENGTH_SHORT).show();
								}
								// With one page the order is dropped locally. With more pages, say
								// totalPage 3, page 1 is reloaded instead.
								if (totalPage==1) {
									mList.remove(mOrderInfo);
									if (mList.size()==0) {
										showData(false);
									}else {
										mAdapter.notifyDataSetChanged();
									}
								}else {
									setParam(1, true);
								}
							}else{
								Toast.makeText(OrderListActivity.this, object==null?"":object.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(OrderListActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				}, httpRequester);
	}
	@Override
	public void onOrderLeft(int groupPosition, int childPosition) {
		OrderInfo orderInfo=mAdapter.getGroup(groupPosition);
		if(orderInfo!=null)
		{
			String state=orderInfo.getOrder_state();
			if("10".equals(state))//取消订单
			{
				onOrderCancel(orderInfo);
			}else if("30".equals(state))//物流
			{
				onOrderLogistics(orderInfo);
			}else if("40".equals(state))//评价
			{
				if ("0".equals(orderInfo.getEvaluation_state())) {
					onOrderEvaluate(orderInfo);
				}
			}
		}
	}
	@Override
	public void onOrderRight(int groupPosition, int childPosition) {
		OrderInfo orderInfo=mAdapter.getGroup(groupPosition);
		if(orderInfo!=null)
		{
			String state=orderInfo.getOrder_state();
			if("10".equals(state))//去支付
			{
				onOrderPay(orderInfo);
			}else if("20".equals(state))//退款
			{
				if ("0".equals(orderInfo.getRefund_state())) {
					onOrderRefound(orderInfo);
				}
			}else if("30".equals(state))//收货
			{
				onOrderOK(orderInfo);
			}else if(orderInfo.isIf_delete())//删除
			{
				mOrderInfo=orderInfo;
				showConfirmDialog("删除");
			}
		}
	}
	@Override
	public void onOrderCancel(OrderInfo orderInfo) {
		mOrderInfo=orderInfo;
		showConfirmDialog("取消");
	}
	@Override
	public void onOrderEvaluate(OrderInfo orderInfo) {
		Intent intent=new Intent(this,GoodEvaluateActivity.class);
		intent.putExtra("order", orderInfo);
		startActivity(intent);
	}
	@Override
	public void onOrderPay(OrderInfo orderInfo) {
		Intent intent=new Intent(this,WayPayActivity.class);
		intent.putExtra("pay_sn", orderInfo.getPay_sn());
		startActivity(intent);
	}
	@Override
	public void onOrderLogistics(OrderInfo orderInfo) {
		Intent intent=new Intent(this,LogisticsInfoActivity.class);
		intent.putExtra("order_id", orderInfo.getOrder_id());
		startActivity(intent);
	}
	@Override
	public void onOrderOK(OrderInfo orderInfo) {
		mOrderInfo=orderInfo;
		showConfirmDialog("收货");
	}
	@Override
	public void onOrderRefound(OrderInfo orderInfo) {
		Intent intent=new Intent(this,ApplyRefoundActivity.class);
		intent.putExtra("order_sn", orderInfo.getOrder_sn());
		intent.putExtra("order_id", orderInfo.getOrder_id());
		intent.putExtra("order_money", orderInfo.getOrder_amount());
		startActivity(intent);
	}
	private Dialog mConfirmDialog;
	private TextView mDialogTv;
	/**
	 * The order the pending confirmation applies to.
	 */
	private OrderInfo mOrderInfo;
	// the dialog is reused, so the confirmed action is read from here
	private String mConfirmAction;
	/**
	 * The dialog and its listeners are built once, on the first call, so the OK listener reads
	 * mConfirmAction at click time. Reading the captured argument instead would repeat the first
	 * action on every reuse.
	 */
	private void showConfirmDialog(final String string) {
		mConfirmAction=string;
		if (mConfirmDialog==null) {
			View cView=LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
					if ("取消".equals(mConfirmAction)) {
						updateOrderState("order_cancel",0);
					}else if ("收货".equals(mConfirmAction)) {
						updateOrderState("order_receive",40);
					}else if ("删除".equals(mConfirmAction)) {
						updateOrderState("order_delete",-1);
					}
				}
			});
		
			cView.findViewById(R.id.dialog_confirm_cancelTv).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
				}
			});
			mDialogTv=(TextView) cView.findViewById(R.id.dialog_confirm_tv);
			
			mConfirmDialog=DialogUtil.getCenterDialog(this, cView);
			mConfirmDialog.show();
		}else{
			mConfirmDialog.show();
		}
		// The prompt is rewritten on every call because the view is reused. An unmatched string
		// leaves the previous text in place.
		if ("取消".equals(string)) {
			mDialogTv.setText("是否取消该订单？");
		}else if ("收货".equals(string)) {
			mDialogTv.setText("是否确认收货？");
		}else if ("删除".equals(string)) {
			mDialogTv.setText("确认删除该订单？");
		}
	}
}
