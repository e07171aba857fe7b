/*
 * Shows one order's details, loaded from the server by the order id passed in the intent, and
 * offers the actions that fit the order's state. getData posts the id, parses the reply into
 * orderInfo and the goods list, then fills the header, goods rows and footer. It ends with
 * showOrderState and showBottomBtn, which turn the state code into labels and button visibility.
 * The two footer buttons dispatch in onClick on orderState: they either open another screen (pay,
 * logistics, evaluate) or open the shared confirm dialog, recording the chosen action in
 * typeString. The dialog's OK then calls updateOrderState with the matching server state, so
 * orderInfo, orderState and typeString are shared between the load and the click handlers.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.OrderDetail2Adapter;
import com.caltevel.haiyuehui.adapter.OrderExpensesDetailAapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.ActiveInfo;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.OrderExpenselInfo;
import com.caltevel.haiyuehui.model.OrderInfo;
import com.caltevel.haiyuehui.utils.DateUtil;
import com.caltevel.haiyuehui.view.ReListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	private TextView mStoreNameTv,mOrderIDTv,mOrderStateTv,mLogisticsTv;//订单状态        待付款，待发货，待收货，交易成功
	private TextView mNameTv,mPhoneTv,mPlaceTv,mDefaultTv,mOrderNameTv,mOrderCardTv; //收件人信息  是否设置为默认地址
	private ListView mListView;
	
	private TextView mWayPayTv,mShippingTv,mWayTimeTv,mPriceAllTv,mOrderTimeTv,mNoteTv;       //店铺支付方式，送货方式，商品总金额 店铺总金额
	private TextView mDeleteTv,mGoNextTv;
	private ReListView mExpensesDetaiListView;
	
	/**
	 * Read from the intent extra "orderId" in initData and sent as order_id both for loading
	 * details and for the logistics screen.
	 */
	private String orderId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_orderdetail, true,
				true);
		setTitleText("", "订单详情", 0, true);
		// initView must run before initData, because initData sets the adapter on mListView. The
		// header and footer are added to the list before setAdapter, since older Android versions
		// reject header views added after the adapter is set.
		initView();
		initData();
		getData(orderId);
	}
	
	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
		mList = new ArrayList<GoodInfo>();
		// The adapter holds this same mList instance, and showGoodData clears and refills it in
		// place, so mList must not be reassigned after this line.
		mAdapter = new OrderDetail2Adapter(this, mList,orderId);
		mListView.setAdapter(mAdapter);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.orderDetail_lv);
		addHeader();
		addFooter();
	}
	
	private void addHeader() {
		View headView = LayoutInflater.from(this)
				.inflate(R.layout.view_orderdetail_head, null);
		mStoreNameTv = (TextView) headView.findViewById(R.id.orderDetail_storeNameTv);
		mOrderIDTv = (TextView) headView.findViewById(R.id.orderDetail_idTv);
		mOrderStateTv = (TextView) headView.findViewById(R.id.orderDetail_stateTv);
		mLogisticsTv = (TextView) headView.findViewById(R.id.orderDetail_logisticsTv);
		// Routed to this activity's onClick, where the orderDetail_logisticsTv case opens the
		// logistics screen.
		mLogisticsTv.setOnClickListener(this);
		mDefaultTv = (TextView) headView.findViewById(R.id.orderDetail_defaultTv);
		mNameTv = (TextView) headView.findViewById(R.id.orderDetail_nameTv);
		mPhoneTv = (TextView) headView.findViewById(R.id.orderDetail_phoneTv);
		mPlaceTv = (TextView) headView.findViewById(R.id.orderDetail_placeTv);
		mOrderNameTv = (TextView) headView.findViewById(R.id.orderDetail_orderNameTv);
		mOrderCardTv = (TextView) headView.findViewById(R.id.orderDetail_orderCardIDTv);
		mListView.addHeaderView(headView);
	}

	private void addFooter() {
		View footerView = LayoutInflater.from(this).inflate(
				R.layout.view_orderdetail_footer, null);
		mExpensesDetaiListView = (ReListView) footerView.findViewById(R.id.orderDetail_expensesDetailLv);
		mWayPayTv = (TextView) footerView.findViewById(R.id.orderDetail_wayPayTv);
		mShippingTv = (TextView) footerView.findViewById(R.id.orderDetail_wayPlaceTv);
		mWayTimeTv = (TextView) footerView.findViewById(R.id.orderDetail_wayTimeTv);
		mPriceAllTv = (TextView) footerView.findViewById(R.id.orderDetail_priceAllTv);
		mOrderTimeTv = (TextView) footerView.findViewById(R.id.orderDetail_orderTimeTv);
		
		mDeleteTv = (TextView) footerView.findViewById(R.id.orderDetail_deleteTv);
		mGoNextTv = (TextView) footerView.findViewById(R.id.orderDetail_goBackTv);
		mNoteTv = (TextView) footerView.findViewById(R.id.orderDetail_noteTv);
		mDeleteTv.setOnClickListener(this);
		mGoNextTv.setOnClickListener(this);
		mListView.addFooterView(footerView);
	}
	private OrderInfo orderInfo;//当前订单
	private List<GoodInfo> mList;
	/**
	 * Starts empty, so no state branch in onClick, showOrderState or showBottomBtn matches until
	 * getData copies the server value here.
	 */
	private String orderState="";//    0(已取消)  10(默认):未付款;20:已付款;30:已发货;40:已收货(交易完成)
	private OrderDetail2Adapter mAdapter;
	/**
	 * Set by cancelOrder, confirmOrder or the delete branch just before the dialog opens, and read
	 * when its OK button arrives to pick the server state to send.
	 */
	private String typeString="";
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// OK button of the confirm dialog, registered in showConfirmDialog. "取消" sends
		// order_cancel with local code 0, "收货" sends order_receive with 40, and "删除" sends
		// order_delete with -1. The -1 is not a display state; it only tells the callback to close
		// the screen.
		case R.id.dialog_confirm_okTv:
			DialogUtil.dismissDialog(mConfirmDialog);
			if ("取消".equals(typeString)) {
				updateOrderState(orderInfo,"order_cancel",0);
			}else if ("收货".equals(typeString)) {
				updateOrderState(orderInfo,"order_receive",40);
			}else if ("删除".equals(typeString)) {
				updateOrderState(orderInfo,"order_delete",-1);
			}
			break;
		// One button whose meaning follows the state, matching the labels showBottomBtn gives it:
		// 10 cancels, 30 opens logistics, and any other state deletes, but only when the server
		// allows deletion.
		case R.id.orderDetail_deleteTv://取消订单 / 查看物流 / 删除订单
			if ("10".equals(orderState)) {
				cancelOrder();
			}else if ("30".equals(orderState)) {
				wuliuOrder();
			}else if (orderInfo.isIf_delete()) {//删除订单
				typeString = "删除";
				showConfirmDialog();
				// The dialog must be shown first, because its text views are created on the first
				// showConfirmDialog call. Delete shows the extra line, while cancel and receive
				// hide it.
				mDialogShowTv.setVisibility(View.VISIBLE);
				mDialogTv.setText("确认删除该订单？");
			}
			break;
		case R.id.orderDetail_goBackTv://去支付  确认收货
			// Same state dispatch for the second button: 10 pays, 30 confirms receipt, 40 opens
			// evaluation. It is hidden in the other states, so it has no case for them.
			if ("10".equals(orderState)) {
				payOrder();
			}else if ("30".equals(orderState)) {
				confirmOrder();
			}else if ("40".equals(orderState)) {//立即评价
				evaluateOrder();
			}
			break;
		case R.id.orderDetail_logisticsTv:
			wuliuOrder();
			break;
		}
	}

	private void wuliuOrder() {
		Intent intent = new Intent(this,LogisticsInfoActivity.class);
		intent.putExtra("order_id", orderId);
		startActivity(intent);
	}

	private void evaluateOrder() {
		Intent intent = new Intent(this, EvaluateListActivity.class);
		startActivity(intent);
	}

	private void cancelOrder() { //取消訂單
		showConfirmDialog();
		mDialogShowTv.setVisibility(View.INVISIBLE);
		mDialogTv.setText("是否取消该订单？");
		typeString = "取消";
	}

	private void payOrder() {//跳到支付页面
		Intent intent = new Intent(this,WayPayActivity.class);
		// The payment screen gets the order's pay_sn, not its order id. This screen then finishes,
		// so going back does not return to stale details.
		intent.putExtra("pay_sn",orderInfo.getPay_sn());
		startActivity(intent);
		finish();
	}

	private void confirmOrder() {
		showConfirmDialog();
		mDialogShowTv.setVisibility(View.INVISIBLE);
		mDialogTv.setText("是否确认收货？");
		typeString = "收货";
	}

	/**
	 * Posts order_id and the state string, with the loading dialog dismissed first on every reply.
	 * On status "0" it updates the buttons according to order_state and writes that code back into
	 * the given orderInfo. Any other status shows the server's message. A JSON parse error is only
	 * printed, so the user sees no message.
	 */
	private void updateOrderState(final OrderInfo orderInfo, String state, final int order_state) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("order_id", orderInfo.getOrder_id());
		requester.mParams.put("state", state);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_order_update_state,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int responseCode, String responseJson) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject json = new JSONObject(responseJson);
							if (json != null
									&& "0".equals(json.getString("status"))) {
								if(order_state==40){
									Toast.makeText(OrderDetailActivity.this, "已确认收货", Toast.LENGTH_SHORT).show();
									mGoNextTv.setVisibility(View.GONE);
								}else if(order_state == -1){
									Toast.makeText(OrderDetailActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
									finish();
								}else{
									Toast.makeText(OrderDetailActivity.this, "订单已取消", Toast.LENGTH_SHORT).show();
									mGoNextTv.setVisibility(View.GONE);
									mDeleteTv.setVisibility(View.GONE);
								}
								// The code is stored as text, for example 40 becomes "40".
								orderInfo.setOrder_state(String.valueOf(order_state));
								mAdapter.notifyDataSetChanged();
							}else {
								Toast.makeText(OrderDetailActivity.this, json == null?"":json.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, requester);
	}
	private void getData(String order_id) {
		// The callback ignores the response code and decides only by the JSON: status "0" fills
		// the screen, while any other status or a parse error calls showFailture.
		showLoading();
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("order_id", order_id);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_detail,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String data) {
						showSuccess();
						try {
							JSONObject obj = new JSONObject(data);
							if (obj != null) {
								if (obj.getString("status").equals("0")) {
									JSONObject object = obj.getJSONObject("content");
									if (object != null) {
										// orderInfo is replaced on every load. orderState must be
										// copied from it before showOrderState and showBottomBtn
										// run, since both read that field.
										orderInfo = new Gson().fromJson(object.getJSONObject("order").toString(), OrderInfo.class);
										showGoodData(object);
										orderState = orderInfo.getOrder_state();
										sett("订单号："+orderInfo.getOrder_sn(),mOrderIDTv);
										showOrderState();
										sett(orderInfo.getStore_name(), mStoreNameTv);
										
										sett(orderInfo.getExtend_order_common().getReciver_name(),mNameTv);
										sett(orderInfo.getExtend_order_common().getReciver_info().getAddress(), mPlaceTv);
										sett(orderInfo.getExtend_order_common().getReciver_info().getMob_phone(),mPhoneTv);
										// The default-address label shows only when is_default is
										// exactly "1". INVISIBLE keeps its space in the layout, so
										// the row layout does not shift.
										if(!TextUtils.isEmpty(orderInfo.getExtend_order_common().getReciver_info().getIs_default())
												&&orderInfo.getExtend_order_common().getReciver_info().getIs_default().equals("1")){
											mDefaultTv.setVisibility(View.VISIBLE);
										}else{
											mDefaultTv.setVisibility(View.INVISIBLE);
										}
										
										mOrderNameTv.setText(orderInfo.member_info.member_truename);
										mOrderCardTv.setText("身份证："+orderInfo.member_info.card_no);
										
										
										sett(orderInfo.getPayment_name(), mWayPayTv);
										// Pickup fills mWayTimeTv with the pickup description. The
										// note below shows only when an order message exists.
										if(orderInfo.getExtend_order_common().getReciver_info().ziti!=null){//自提
											mShippingTv.setText("自提");
											mWayTimeTv.setText(orderInfo.getExtend_order_common().getReciver_info().ziti.take_description);
										}else{//快递发货
											mShippingTv.setText("快递发货");
											mNoteTv.setText("");
										}
										
										// This check runs after the delivery branch above, so it
										// decides the note's final text and visibility in both
										// cases.
										if(TextUtils.isEmpty(orderInfo.getExtend_order_common().getOrder_message())){
											mNoteTv.setVisibility(View.GONE);
										}else{
											mNoteTv.setVisibility(View.VISIBLE);
											mNoteTv.setText(orderInfo.getExtend_order_common().getOrder_message());
										}
										showOrderExpensesDetial();
										// Only the label is rendered in black, and the amount
										// follows in the view's own color. For example, an
										// order_amount of "99.00" reads " 实付款：¥99.00".
										mPriceAllTv.setText(Html.fromHtml("<font color=#000000> 实付款：</font>¥"+orderInfo.getOrder_amount()));
										sett("下单时间："+DateUtil.stringToDate(orderInfo.getAdd_time()),mOrderTimeTv);
										
										// Runs last, once orderInfo and orderState are both set,
										// because it reads the evaluation and delete flags.
										showBottomBtn();
									}
								}else {
									showFailture();
								}
							}
						} catch (JSONException e) {
							showFailture();
							e.printStackTrace();
						}
					}
				}, requester);
	}
	/**
	 * Copies the activity's id, title, type and discount onto each of its goods so every row
	 * carries them. An activity without a goods list adds nothing.
	 */
	private void addActToGoodInfo(ActiveInfo actInfo){
		List<GoodInfo> goodInfos = actInfo.getA_goods_list();
		if(goodInfos == null) return;
		for(int i = 0;i<goodInfos.size();i++){
			goodInfos.get(i).act_id =  actInfo.getAct_id();
			goodInfos.get(i).act_title =  actInfo.getAct_title();
			goodInfos.get(i).act_type_str =  actInfo.getAct_type_str();
			goodInfos.get(i).discount_amount =  actInfo.getDiscount_amount();
		}
 		mList.addAll(goodInfos);
	}
	private void showGoodData(JSONObject json){
		// The list is cleared and then refilled in a fixed order: activity goods first, then
		// normal goods, then member-discount goods. If an exception stops one section, the rows
		// added before it stay, and the adapter is still refreshed below.
		mList.clear();
		try{
		  if(json.has("activity_goods")&&!json.isNull("activity_goods")){
			  // The server may send activity_goods either as an object keyed by id or as an array,
			  // and the serialized text is searched to tell them apart. For example,
			  // {"activity_goods":{"5":{...}}} takes the object branch, while
			  // {"activity_goods":[{...}]} takes the array branch.
			  if(json.toString().contains("activity_goods\":{")){//包含就是map Obj
			  JSONObject actObj = json.getJSONObject("activity_goods");
				Iterator<String> it = actObj.keys();
				while (it.hasNext()) {
					String key = it.next();
					ActiveInfo activeInfo = new Gson().fromJson(actObj.getJSONObject(key).toString(), ActiveInfo.class);
					addActToGoodInfo(activeInfo);
				}
			  }else{ //否则是Array
				  List<ActiveInfo> activityGoodInfos  =  new Gson().fromJson(json.getJSONArray("activity_goods").toString(), new TypeToken<List<ActiveInfo>>(){}.getType());
				  for(int i = 0;i<activityGoodInfos.size();i++){
					  addActToGoodInfo(activityGoodInfos.get(i));
				  }
				}
		  }
		  if(json.has("nomal_goods")&&!json.isNull("nomal_goods")){
		    	List<GoodInfo> nomalGoodList = new Gson().fromJson(json.getJSONArray("nomal_goods").toString(), new TypeToken<List<GoodInfo>>(){}.getType());
		    	if(nomalGoodList!=null&&nomalGoodList.size()>0){
		    		mList.addAll(nomalGoodList);
		    	}
		  }
		  if(json.has("member_discount_goods")&&!json.isNull("member_discount_goods")){
		    	List<GoodInfo> nomalGoodList = new Gson().fromJson(json.getJSONArray("member_discount_goods").toString(), new TypeToken<List<GoodInfo>>(){}.getType());
		    	if(nomalGoodList!=null&&nomalGoodList.size()>0){
		    		for(int i = 0;i<nomalGoodList.size();i++){
		    			// Marks these rows so the adapter can tell member-discount goods from
		    			// normal goods, which share the same GoodInfo type.
		    			nomalGoodList.get(i).isMemberDiscount = true;
		    		}
		    		mList.addAll(nomalGoodList);
		    	}
		  }
		}catch(Exception e){
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}
	/**
	 * State 20 hides both buttons. For state 40, the evaluate button shows only when
	 * evaluation_state is "0", and delete shows only when if_delete is true. State 0 offers delete
	 * alone. Any other state leaves the buttons as the layout or an earlier call left them.
	 */
	private void showBottomBtn(){
		if("10".equals(orderState)){//未付款  去支付 取消订单
			mGoNextTv.setText("去支付");
			mDeleteTv.setText("取消订单");
			mGoNextTv.setVisibility(View.VISIBLE);
			mDeleteTv.setVisibility(View.VISIBLE);
			
		}else if("20".equals(orderState)){//已付款
			mDeleteTv.setVisibility(View.GONE);
			mGoNextTv.setVisibility(View.GONE);
			
		}else if("30".equals(orderState)){//已发货
			mGoNextTv.setText("确认收货");
			mDeleteTv.setText("查看物流");
			mGoNextTv.setVisibility(View.VISIBLE);
			mDeleteTv.setVisibility(View.VISIBLE);
			
		}else if("40".equals(orderState)){//已收货  立即评价    删除订单
			
			if("0".equals(orderInfo.getEvaluation_state())){
				mGoNextTv.setText("立即评价");
				mGoNextTv.setVisibility(View.VISIBLE);
			}else{
				mGoNextTv.setVisibility(View.GONE);
			}
			if(orderInfo.isIf_delete()){
			mDeleteTv.setText("删除订单");
			mDeleteTv.setVisibility(View.VISIBLE);
			}else{
			   mDeleteTv.setVisibility(View.GONE);
			}
		}else if("0".equals(orderState)){//已取消
			mGoNextTv.setVisibility(View.GONE);
			if(orderInfo.isIf_delete()){
				mDeleteTv.setText("删除订单");
				mDeleteTv.setVisibility(View.VISIBLE);
			}else{
			   mDeleteTv.setVisibility(View.GONE);
			}

		}
	}
	private void showOrderExpensesDetial(){
		List<OrderExpenselInfo> expenselInfos = new ArrayList<OrderExpenselInfo>();
		
		// Fee rows are added only for non-empty strings, in the order customs, discount, then
		// shipping.
		if(!TextUtils.isEmpty(orderInfo.getHaiguan_fee_real())){
			OrderExpenselInfo info = new OrderExpenselInfo();
			info.name = "+海关费";
			info.money = orderInfo.getHaiguan_fee_real();
			expenselInfos.add(info);
		}
		if(!TextUtils.isEmpty(orderInfo.getDiscount_fee())){
			OrderExpenselInfo info = new OrderExpenselInfo();
			info.name = "-折扣";
			info.money = orderInfo.getDiscount_fee();
			// Marks the discount as a deduction, unlike the other fee rows, which keep the default
			// sign.
			info.isPositive = false;
			expenselInfos.add(info);
		}
		if(!TextUtils.isEmpty(orderInfo.getShipping_fee())){
			OrderExpenselInfo info = new OrderExpenselInfo();
			info.name = "+运费";
			info.money = orderInfo.getShipping_fee();
			expenselInfos.add(info);
		}
		
		OrderExpenselInfo info = new OrderExpenselInfo();
		info.name = "商品金额";
		info.money = orderInfo.getGoods_amount();
		// The goods amount is always added and inserted at index 0. For example, a customs fee of
		// "5", shipping of "10" and an empty discount give the rows 商品金额, +海关费 5, +运费 10.
		expenselInfos.add(0,info);
		
		// A new adapter is built on each load, so reloading replaces the rows instead of adding to
		// them.
		OrderExpensesDetailAapter detailAapter = new OrderExpensesDetailAapter(this, expenselInfos);
		mExpensesDetaiListView.setAdapter(detailAapter);
	}
	private void showOrderState() {
		String statString = "";
		if ("10".equals(orderState)) {
			statString = "等待付款";
			mLogisticsTv.setVisibility(View.GONE);
		}else if ("20".equals(orderState)) {
			// A paid order with lock_state "1" is shown as being in refund or return instead of
			// waiting for shipment.
			if("1".equals(orderInfo.getLock_state())){//退款退货中
				statString = "退款退货中";
				mLogisticsTv.setText("您提交的订单，正在"+statString);
			}else{
			    statString = "待发货";
				mLogisticsTv.setText("您提交的订单，请等待商家发货");
			}
		}else if ("30".equals(orderState)) {
			statString = "待收货";
			mLogisticsTv.setText("您提交的订单，请查看订单物流");
		}else if ("40".equals(orderState)) {
			statString = "交易成功";
			mLogisticsTv.setText("您提交的订单，请查看订单物流");
		}else if ("0".equals(orderState)) {
			statString = "已取消";
			// The logistics line is hidden only for states 10 and 0. The other states set its text
			// and leave its visibility as it was.
			mLogisticsTv.setVisibility(View.GONE);
		}
		mOrderStateTv.setText(statString);
	}
	
	/**
	 * Turns null into an empty string before setting the text.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(string == null ? "" : string);
	}
	
	/**
	 * Both views are created lazily in showConfirmDialog and stay null until its first call.
	 */
	private TextView mDialogTv, mDialogShowTv;
	private Dialog mConfirmDialog;
	/**
	 * Built once and reused. mDialogTv and mDialogShowTv exist only after the first call, so callers must
	 * call this before setting them. OK goes to this activity's onClick; cancel only dismisses.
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
			mDialogShowTv = (TextView) cView.findViewById(R.id.dialog_confirm_tvShow);

			mConfirmDialog = DialogUtil.getCenterDialog(this, cView);
		}
		mConfirmDialog.show();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the order whenever a result with request code 2 comes back OK, which repeats the
		// full fill of the header, goods and footer.
		if(resultCode==RESULT_OK&&requestCode==2){
			getData(orderId);
		}
	}
}
