/*
 * Lists the user's orders in an expandable list, where each group is one order, fetched page by
 * page and optionally narrowed by an order-state filter picked from a popup grid. setParam builds
 * each list request and notifyData flattens the parsed response into mList, which the adapter
 * shares. Row buttons either open other screens or stage an order in mOrderInfo and an action word
 * in typeString, then show a shared confirm dialog. That dialog's OK button comes back through
 * onClick, which turns typeString into a state-update post and reloads page 1 on success.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.OrderFliterAdapter;
import com.caltevel.haiyuehui.adapter.OrderManagerAdapter;
import com.caltevel.haiyuehui.base.BaseExpanableListviewActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.listener.OrderListener;
import com.caltevel.haiyuehui.model.OrderInfo;
import com.caltevel.haiyuehui.parser.OrderManagerObject;
import com.caltevel.haiyuehui.view.pulltorefresh.PullExpanableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerActivity extends BaseExpanableListviewActivity
		implements OrderListener {
	/**
	 * Anchor view that the filter popup drops down from.
	 */
	private View mLineView;
	private OrderManagerAdapter mAdapter;
	/**
	 * Built the first time the title is tapped, then reused.
	 */
	private PopupWindow mOrderFilterWindow;
	private OrderFliterAdapter fiAdapter;

	/**
	 * Order the confirm dialog acts on; each row action sets it before showing the dialog.
	 */
	private OrderInfo mOrderInfo;

	private Dialog mConfirmDialog; // 确认对话框
	private TextView mDialogTv, mDialogShowTv;
	/**
	 * Filter value sent as "state"; when empty the parameter is left out, so every order is
	 * listed.
	 */
	private String order_state = "";
	/**
	 * Selects the action run by the dialog's OK button; onClick matches it against the same
	 * literal words.
	 */
	private String typeString = "";
	private TextView mTitleTv;
	/**
	 * Index of the last applied filter, pushed back into the grid adapter when the popup is
	 * reopened.
	 */
	private int curFliterPosition = 0;
	/**
	 * Backing list shared with mAdapter; each entry is one group, and notifyData clears it on
	 * refresh and appends otherwise.
	 */
	private List<OrderInfo> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_ordermanager, true, false);

		// initView must run first because it sets mListView, which initData hands the adapter to;
		// mList must exist before the adapter wraps it.
		initView();
		mList = new ArrayList<OrderInfo>();
		initData();
		// Retrying from the error state starts again from page 1 with a refresh.
		mLoadStateController
				.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
					@Override
					public void onAgainRefresh() {
						setParam(1, true);
					}
				});
		setParam(1, true);
	}

	/**
	 * Every list load goes through here: the page number and the current filter are sent, and
	 * isRefesh is passed on to the inherited requestPage.
	 */
	private void setParam(int curpage, boolean isRefesh) {
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("curpage", String.valueOf(curpage));
		if (!TextUtils.isEmpty(order_state)) {
			requester.mParams.put("state", order_state);
		}
		requestPage(AppUrls.getInstance().URL_order_list, requester, isRefesh);
	}

	private void initView() {
		mPullListView = (PullExpanableListView) findViewById(R.id.ordermanager_lv1);
		mPullListView.setOnRefreshListener(this);
		mPullListView.setMode(3);
		mListView = mPullListView.getRefreshableView();
		mLineView = (View) findViewById(R.id.ordermanager_lineView);

		mNoLayout = findViewById(R.id.ordermanager_noDataLayout);

		findViewById(R.id.ordermanager_backTv).setOnClickListener(this);
		mTitleTv = (TextView) findViewById(R.id.ordermanager_titleTv);
		mTitleTv.setOnClickListener(this);
		findViewById(R.id.ordermanager_searchIv).setOnClickListener(this);
	}

	private void initData() {
		mAdapter = new OrderManagerAdapter(this, mList, 0);
		mListView.setAdapter(mAdapter);

		// Returning true consumes group taps, so groups are never collapsed by tapping them.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		// A tap on any child row opens the detail screen for the order that owns that group.
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent = new Intent(OrderManagerActivity.this,
						OrderDetailActivity.class);
				intent.putExtra("orderId",
						mAdapter.getGroup(groupPosition).getOrder_id());
				startActivity(intent);
				return true;
			}
		});
		mListView.setGroupIndicator(null);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.ordermanager_backTv:
			finish();
			break;
		case R.id.ordermanager_titleTv:// 进入筛选列表
			showOrderFliterWindow();
			break;
		// OK in the confirm dialog; for example, typeString "收货" posts "order_receive" with code
		// 40.
		case R.id.dialog_confirm_okTv:
			if ("取消".equals(typeString)) {
				updateOrderState(mOrderInfo, "order_cancel", 0);
			} else if ("收货".equals(typeString)) {
				updateOrderState(mOrderInfo, "order_receive", 40);
			} else if ("删除".equals(typeString)) {
				updateOrderState(mOrderInfo, "order_delete", -1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void notifyData(JSONObject content, boolean isRefesh) {
		// The list is cleared before parsing, and the list view is told at once. A refresh whose
		// response fails to parse or holds no items still leaves the list empty.
		if (isRefesh) {
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
		try {
			JSONObject contentObject = content.getJSONObject("content");
			if (contentObject != null) {
				// Each parsed item carries its own order_list, and these are all appended in
				// order; items holding 2 and 3 orders add 5 groups.
				ArrayList<OrderManagerObject> list = new Gson()
						.fromJson(
								contentObject.getJSONArray("items").toString(),
								new TypeToken<ArrayList<OrderManagerObject>>() {
								}.getType());
				// The page count is kept in the inherited totalPage.
				totalPage = Integer
						.valueOf(contentObject.getString("pages"));
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						List<OrderInfo> orderList = list.get(i).order_list;
						mList.addAll(orderList);
					}
					// Every group is expanded after new orders arrive so their children show
					// without taps.
					for (int m = 0; m < mAdapter.getGroupCount(); m++) {
						mListView.expandGroup(m);
					}
					mAdapter.notifyDataSetChanged();
				}
				// Checked on the whole list, so an empty later page still shows data that earlier
				// pages loaded.
				if (mList.size() <= 0) {
					showData(false);
				} else {
					showData(true);
				}
			} else {
				showFailture();
			}

		} catch (JSONException e) {
			showFailture();
			e.printStackTrace();
		}
	}

	@Override
	protected void loadNextPage() {
		// Not a refresh, so the next page's orders are appended to mList rather than replacing it.
		setParam(curPage, false);
	}

	@Override
	protected void refreshData() {
		setParam(1, true);
	}

	// 修改订单状态
	private void updateOrderState(OrderInfo orderInfo, String state,// 0取消 40收货 -1删除
			final int order_state) {
		// Posts order_id and the action word; the final parameter shadows the order_state field
		// and only picks the toast text. On status "0" the list reloads from page 1, otherwise the
		// server's message is shown, and JSON errors are only logged.
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("order_id", orderInfo.getOrder_id());
		requester.mParams.put("state", state);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_order_update_state,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int statusCode, String content) {
						// Both dialogs close before parsing, so they also close when the response
						// is not valid JSON.
						DialogUtil.dismissDialog(lodDialog);
						mConfirmDialog.dismiss();
						try {
							JSONObject object = new JSONObject(content);
							if (object != null
									&& "0".equals(object.getString("status"))) {
								setParam(1, true);
								if (order_state == 40) {
									Toast.makeText(OrderManagerActivity.this,
											"已确认收货", Toast.LENGTH_SHORT).show();
								} else if (order_state == (-1)) {
									Toast.makeText(OrderManagerActivity.this,
											"删除成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(OrderManagerActivity.this,
											"订单取消成功", Toast.LENGTH_SHORT).show();
								}
								setParam(1, true);
							} else {
								Toast.makeText(
										OrderManagerActivity.this,
										object == null ? "" : object
												.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Object[] { requester });
	}

	// 订单列表按钮
	@Override
	public void onOrderLeft(int groupPosition, int childPosition) {
		// Only the group's order is used; childPosition is ignored. For state "10" this is cancel,
		// for "30" logistics, and for "40" evaluation, which is offered only while
		// evaluation_state is "0".
		OrderInfo orderInfo = mAdapter.getGroup(groupPosition);
		if (orderInfo != null) {
			String state = orderInfo.getOrder_state();
			if ("10".equals(state)) {// 取消订单

				onOrderCancel(orderInfo);

			} else if ("30".equals(state)) {// 查看物流

				onOrderLogistics(orderInfo);

			} else if ("40".equals(state)) {// 评价
				if ("0".equals(orderInfo.getEvaluation_state()))
					onOrderEvaluate(orderInfo);
			}
		}
	}

	@Override
	public void onOrderRight(int groupPosition, int childPosition) {
		// For state "10" this pays, for "30" it confirms receipt, and for any other state it
		// offers deletion when the order allows it.
		OrderInfo orderInfo = mAdapter.getGroup(groupPosition);
		if (orderInfo != null) {
			String state = orderInfo.getOrder_state();
			if ("10".equals(state)) {// 去支付

				onOrderPay(orderInfo);

			} else if ("30".equals(state)) {// 确认收货

				onOrderOK(orderInfo);

			} else if (orderInfo.isIf_delete()) {// 删除订单
				mOrderInfo = orderInfo;
				// showConfirmDialog must run before mDialogTv is used, because it creates the
				// dialog's views on first use.
				showConfirmDialog();
				mDialogTv.setText("确认删除该订单？");
				mDialogShowTv.setVisibility(View.VISIBLE);
				typeString = "删除";
			}
		}
	}

	@Override
	public void onOrderCancel(OrderInfo orderInfo) {
		mOrderInfo = orderInfo;
		showConfirmDialog();
		mDialogShowTv.setVisibility(View.INVISIBLE);
		mDialogTv.setText("是否取消该订单？");
		typeString = "取消";
	}

	@Override
	public void onOrderEvaluate(OrderInfo orderInfo) {
		// Opens the evaluation list; the chosen order is not passed.
		Intent intent = new Intent(this, EvaluateListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onOrderPay(OrderInfo orderInfo) {
		Intent intent = new Intent(this, WayPayActivity.class);
		intent.putExtra("pay_sn", orderInfo.getPay_sn());
		startActivity(intent);
	}

	@Override
	public void onOrderLogistics(OrderInfo orderInfo) {
		// The extra key here is "order_id", unlike the "orderId" used for the detail screen.
		Intent intent = new Intent(this, LogisticsInfoActivity.class);
		intent.putExtra("order_id", orderInfo.getOrder_id());
		startActivity(intent);
	}

	@Override
	public void onOrderOK(OrderInfo orderInfo) {
		mOrderInfo = orderInfo;
		showConfirmDialog();
		mDialogTv.setText("是否确认收货？");
		mDialogShowTv.setVisibility(View.INVISIBLE);
		typeString = "收货";
	}

	@Override
	public void onOrderRefound(OrderInfo orderInfo) {

	}

	/**
	 * The dialog is inflated once. OK routes to this activity's onClick and Cancel only dismisses,
	 * leaving mOrderInfo and typeString as they were.
	 */
	private void showConfirmDialog() {
		if (mConfirmDialog == null) {
			View cView = LayoutInflater.from(this).inflate(
					R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(
					this);
			cView.findViewById(R.id.dialog_confirm_cancelTv)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			mDialogTv = (TextView) cView.findViewById(R.id.dialog_confirm_tv);
			mDialogShowTv = (TextView) cView
					.findViewById(R.id.dialog_confirm_tvShow);
			mConfirmDialog = DialogUtil.getCenterDialog(this, cView);
		}

		mConfirmDialog.show();
	}

	/**
	 * Grid positions index R.array.orderFilter_value. Position 5 opens the evaluation list instead
	 * of filtering, so the title and curFliterPosition stay unchanged.
	 */
	private void showOrderFliterWindow() {
		if (mOrderFilterWindow == null) {
			View fliterView = LayoutInflater.from(this).inflate(
					R.layout.activity_orderfilter, null);
			GridView gridView = (GridView) fliterView
					.findViewById(R.id.orderFilter_gv);
			final String[] stringsValue = getResources().getStringArray(
					R.array.orderFilter_value);
			fiAdapter = new OrderFliterAdapter(this);
			gridView.setAdapter(fiAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapter, View view,
						int position, long id) {
					mOrderFilterWindow.dismiss();
					if (position == 5) {
                        startActivity(new Intent(OrderManagerActivity.this,EvaluateListActivity.class));
					}else {
						// Remember the value and index, retitle the screen, show the loading
						// state, and reload from page 1.
						order_state = stringsValue[position];
						curFliterPosition = position;
						mTitleTv.setText(fiAdapter.getItem(position));
						showLoading();
						setParam(1, true);
					}

				}
			});
			// Full screen width and a quarter of the height; a 1080x1920 screen gives 1080x480.
			mOrderFilterWindow = new PopupWindow(fliterView,
					ScreenUtil.getScreenWH(this)[0],
					ScreenUtil.getScreenWH(this)[1] / 4);
			mOrderFilterWindow.setOutsideTouchable(true);
		} else {
			// Only on later opens, so on the first open the adapter keeps its own default
			// selection.
			fiAdapter.setSelectPosition(curFliterPosition);
		}
		mOrderFilterWindow.showAsDropDown(mLineView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a visible popup from outliving the activity's window.
		if (mOrderFilterWindow != null && mOrderFilterWindow.isShowing())
			mOrderFilterWindow.dismiss();
	}
}
