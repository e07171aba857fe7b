/*
 * Shows one shopping-card order. onCreate binds the views and reads "rec_id" from the launching
 * Intent. It attaches an adapter to an empty list, then posts that id to the order-detail URL. The
 * response callback fills the header text views from "order_info" and appends the parsed "items"
 * array to the list the adapter shares. The load-state controller's retry hook sends the same
 * request again with the stored recId, and tapping the back text view finishes the activity.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.GoodCODAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.GoodCardInfo;
import com.caltevel.haiyuehui.model.OrderInfo;
import com.caltevel.haiyuehui.utils.DateUtil;
import com.caltevel.haiyuehui.view.ReListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物卡订单详情
 */
public class GoodCardOrderDetailActivity extends BaseActivity{

	private TextView mBackTv;	//返回按钮
	private TextView mIDTv;	//付款单号
	private TextView mMoneyTv; 	//购卡金额
	private TextView mWayPayTv;	 //支付方式
	private TextView mStateTv; 	//订单状态
	private TextView mWayPayIDTv; 	//支付单号，即交易号
	private TextView mCreateTimeTv; 	//创建时间
	private TextView mPayTimeTv; 	//付款时间
	private String recId;  	//订单ID
	private ReListView mLv; //购物卡列表
	private List<GoodCardInfo> mList;
	private GoodCODAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_goodcardorder, true, true);
		setTitleText("", "购物卡订单", 0, true);

		// initView must run before mLv.setAdapter, because mLv stays null until initView assigns
		// it.
		initView();
		recId = getIntent().getStringExtra("rec_id");

		// The list is created once and handed to the adapter, and the callback appends into this
		// same instance; replacing the field would leave the adapter showing a different list.
		mList = new ArrayList<GoodCardInfo>();
		mAdapter = new GoodCODAdapter(this, mList);
		mLv.setAdapter(mAdapter);
		getDetailData(recId);

		// A retry uses the recId field read during onCreate, so it requests the same order.
		mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
			@Override
			public void onAgainRefresh() {
				getDetailData(recId);
			}
		});
	}

	private void getDetailData(String recId){
		// The loading state is shown before the request; the callback ends it with showSuccess or
		// showFailture.
		showLoading();
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("id",recId);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_goodCard_detail,new NetworkWorker.ICallback(){
			@Override
			public void onResponse(int statusCode, String result) {
				try {
					JSONObject res = new JSONObject(result);
					// Only a "status" string of "0" counts as success; a missing "status" throws
					// JSONException and reaches the catch, which also shows failure.
					if(res.getString("status").equals("0")){
						JSONObject cont = res.getJSONObject("content");
						if(cont != null){
							// "order_info" is read as a JSON string and parsed again by Gson into
							// OrderInfo.
							OrderInfo oInfo = new Gson().fromJson(cont.getString("order_info"),OrderInfo.class);
							if(oInfo != null){
								mIDTv.setText("付款单号：" + oInfo.getPay_sn());
								mMoneyTv.setText("购卡金额：" + oInfo.getCard_amount() + "元");
								mWayPayTv.setText("支付方式：" + oInfo.getCard_payment_name());
								// The trade label is prefixed with the payment name, so name "X"
								// and trade sn "123" display "X交易号：123".
								mWayPayIDTv.setText(oInfo.getCard_payment_name() + "交易号：" + oInfo.getCard_trade_sn());
								String cTime = oInfo.getCard_add_time();
								// A time that is empty or the string "0" leaves the view with its
								// layout text instead of a formatted date.
								if(!TextUtils.isEmpty(cTime) && !"0".equals(cTime)){
									mCreateTimeTv.setText("创建时间：" + DateUtil.stringToDate(cTime));
								}
								String pTime = oInfo.getCard_payment_time();
								if(!TextUtils.isEmpty(pTime) && !"0".equals(pTime)){
									mPayTimeTv.setText("付款时间：" + DateUtil.stringToDate(pTime));
								}

								//购物卡
								List<GoodCardInfo> giList = new Gson().fromJson(cont.getJSONArray("items").toString(),new TypeToken<List<GoodCardInfo>>(){}.getType());
								// A null or empty items list adds nothing, but the adapter is
								// still notified.
								if(giList != null && giList.size() > 0){
									mList.addAll(giList);
								}
								mAdapter.notifyDataSetChanged();
							}
						}

						// Success is shown whenever status is "0", including when order_info
						// parsed to null.
						showSuccess();
					}else{
						showFailture();
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
		 	}
		},requester);
	}

	private void initView() {
		mIDTv = (TextView) findViewById(R.id.goodCO_idTv);
		mMoneyTv = (TextView) findViewById(R.id.goodCO_moneyTv);
		mWayPayTv = (TextView) findViewById(R.id.goodCO_wayPayTv);
		mStateTv = (TextView) findViewById(R.id.goodCO_stateTv);
		mWayPayIDTv = (TextView) findViewById(R.id.goodCO_wayPayIDTv);
		mCreateTimeTv = (TextView) findViewById(R.id.goodCO_createTimeTv);
		mPayTimeTv = (TextView) findViewById(R.id.goodCO_payTimeTv);
		mBackTv = (TextView) findViewById(R.id.goodCO_backTv);
		mLv = (ReListView) findViewById(R.id.goodCO_lv);

		// The activity itself is the click listener; onClick routes the back view by id.
		mBackTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first, then the back view finishes this screen.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.goodCO_backTv:
				finish();
				break;

			default:
				break;
		}
	}

}
