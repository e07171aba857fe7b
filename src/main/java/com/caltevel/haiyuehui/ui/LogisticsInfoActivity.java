/*
 * Shows the shipment history of one order. onCreate sets up the views and an adapter over the
 * shared mList, reads "order_id" from the launching intent, then calls shipmentGood. shipmentGood
 * posts that id to the shipment endpoint. Its callback fills the order-number header and appends
 * the parsed history entries to the same mList before notifying the adapter, so the adapter must
 * be attached before the request is sent.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.LogisticsAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.ShipmentInfo;
import com.caltevel.haiyuehui.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:物流信息
 *
 */
public class LogisticsInfoActivity extends BaseActivity {
	
	private TextView mIdTv;
	private ListView mListView;
	/**
	 * Owned by this activity and handed to the adapter, so appending here and calling
	 * notifyDataSetChanged is how new rows reach the screen.
	 */
	private List<ShipmentInfo> mList;
	private LogisticsAdapter mAdapter;
	private String order_id;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_logisticsinfo);
		setTitleText("", "物流信息", 0, true);
		
		initView();
		
		mList = new ArrayList<ShipmentInfo>();
		mAdapter = new LogisticsAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		order_id = getIntent().getStringExtra("order_id");
		shipmentGood();
	}
	
	private void initView(){
		mIdTv = (TextView) findViewById(R.id.logisticsInfo_idTv);
		mListView = (ListView) findViewById(R.id.logisticsInfo_lv);
	}
	
	private void shipmentGood(){
		HttpRequester httpRequester = new HttpRequester();
		httpRequester.mParams.put("order_id", order_id);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_shipment, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int statusCode, String resobj) {
				try {
					JSONObject jsonObject = new JSONObject(resobj);
					// Only status "0" is handled; any other status leaves the screen empty and
					// shows no toast.
					if (jsonObject != null && jsonObject.getString("status").equals("0")) {
						JSONObject jObject = jsonObject.getJSONObject("content");
						if (jObject != null) {
							sett("订单号：" + jObject.getString("order_sn"), mIdTv);
							// Gson maps the shipment_history array to ShipmentInfo objects; a null
							// or empty result leaves the list and adapter untouched.
							List<ShipmentInfo> shipmentList = new Gson().fromJson(jObject.getJSONArray("shipment_history").toString(), 
									new TypeToken<List<ShipmentInfo>>() {}.getType());
							if (shipmentList != null && shipmentList.size() > 0) {
								mList.addAll(shipmentList);
								mAdapter.notifyDataSetChanged();
							} 
						}
					}
				} catch (JSONException e) {
					AppUtil.showToast(LogisticsInfoActivity.this, "获取物流信息失败");
					e.printStackTrace();
				}
			}
		}, new Object[] {httpRequester});
	}
	
	private void sett(String tString, TextView tView) {
		// Empty or null text is shown as "", so the view never displays the word null.
		tView.setText(TextUtils.isEmpty(tString) ? "" : tString);
	}

}
