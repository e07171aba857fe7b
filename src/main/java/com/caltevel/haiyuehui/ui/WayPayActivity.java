/*
 * Pays one payment slip, identified by the pay_sn extra, through Alipay, the only entry in the
 * list. The amount comes from the priceAll extra or, when that is empty, from URL_pay_info, and
 * tapping the entry is refused until the amount is known. aliPay builds the order string, runs the
 * blocking SDK call on a worker thread and maps the returned resultStatus to state 1 or 0 for
 * PayResultActivity. A slip the server already reports as paid goes straight to the success
 * result.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式：为支付单 pay_sn 选择支付方式并支付，结果交给 PayResultActivity。
 * extras：pay_sn；priceAll（网页下单时带金额，否则按 pay_sn 向服务器取）；orderType（购物卡订单为
 * "GoodCardOrderActivity"）。
 */
public class WayPayActivity extends BaseActivity {
	/** 支付宝返回的"支付成功"状态码 */
	private static final String PAY_OK = "9000";
	/**
	 * The resultStatus the SDK reports when the user cancels. It gets its own message; any other
	 * status that is not success gets a generic failure message.
	 */
	private static final String PAY_CANCEL = "6001";

	private TextView mMoneyTv;
	private String pay_sn;
	/**
	 * The amount as text. It is shown with a yuan sign and passed unchanged into total_fee and to
	 * the result screen.
	 */
	private String money;
	private String orderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_waypay);
		setTitleText("", "支付方式", 0, true);
		pay_sn = getIntent().getStringExtra("pay_sn");
		money = getIntent().getStringExtra("priceAll");
		orderType = getIntent().getStringExtra("orderType");
		mMoneyTv = (TextView) findViewById(R.id.watPay_moneyTv);
		ListView listView = (ListView) findViewById(R.id.watPay_lv);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_waypay, R.id.item_waypay_nameTv,
				new String[]{"支付宝"}));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (TextUtils.isEmpty(money)) {
					AppUtil.showToast(WayPayActivity.this, "正在获取支付金额，请稍候");
				} else {
					aliPay();
				}
			}
		});
		if (TextUtils.isEmpty(money)) {
			getPayInfo();
		} else {
			showMoney();
		}
	}

	private void showMoney() {
		mMoneyTv.setText("￥" + money);
	}

	/**
	 * 按 pay_sn 取应付金额；已支付的单直接显示支付成功。
	 */
	private void getPayInfo() {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("pay_sn", pay_sn);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_pay_info, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject json = new JSONObject(result);
					// status is compared as the string "0". getJSONObject or getString throws when
					// content or pay_amount is missing, which ends in the failure toast with money
					// still empty.
					if ("0".equals(json.getString("status"))) {
						JSONObject content = json.getJSONObject("content");
						money = content.getString("pay_amount");
						showMoney();
						// pay_state "1" goes to toResult(1), which finishes this screen, so no
						// second payment can be started for a paid slip.
						if ("1".equals(content.optString("pay_state"))) {
							toResult(1, "");
						}
					} else {
						AppUtil.showToast(WayPayActivity.this, json.optString("message", "获取支付信息失败"));
					}
				} catch (JSONException e) {
					AppUtil.showToast(WayPayActivity.this, "获取支付信息失败");
				}
			}
		}, requester);
	}

	/**
	 * The SDK call blocks, so it runs on its own thread; the answer comes back to the main thread.
	 */
	private void aliPay() {
		// Example: pay_sn "A1", an order that is not a card order and money "9.90" give
		// out_trade_no="A1"&subject="商品订单"&total_fee="9.90".
		final String orderInfo = "out_trade_no=\"" + pay_sn + "\"&subject=\""
				+ ("GoodCardOrderActivity".equals(orderType) ? "购物卡订单" : "商品订单")
				+ "\"&total_fee=\"" + money + "\"";
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(WayPayActivity.this).pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// getValue returns null when no resultStatus part is found, and null falls
						// through to the failure branch.
						String resultStatus = getValue(result, "resultStatus");
						if (PAY_OK.equals(resultStatus)) {
							toResult(1, "");
						} else if (PAY_CANCEL.equals(resultStatus)) {
							toResult(0, "支付已取消");
						} else {
							toResult(0, "支付失败，请重新支付");
						}
					}
				});
			}
		}).start();
	}

	/** "key={value}" out of the SDK's "resultStatus={..};memo={..};result={..}" text. */
	private static String getValue(String result, String key) {
		if (result == null) {
			return null;
		}
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// Skips the key and "={", then drops the closing brace: "resultStatus={9000}"
				// gives "9000".
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		return null;
	}

	private void toResult(int state, String detail) {
		Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("pay_sn", pay_sn);
		intent.putExtra("state", state);
		intent.putExtra("detail", detail);
		intent.putExtra("money", money);
		startActivity(intent);
		// Only success finishes this screen; after a cancel or a failure the user comes back here
		// and can pay again.
		if (state == 1) {
			finish();
		}
	}
}
