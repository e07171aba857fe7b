/*
 * Shows the outcome of a payment from the intent extras pay_sn, state, detail and money. A state
 * of 1 shows the success image and text. Any other state shows the failure image with the detail
 * extra as its message. The two buttons lead to the main screen or to the orders awaiting
 * shipment, and the page closes after any click.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;

/**
 * 支付反馈页面
 */
public class PayResultActivity extends BaseActivity {

	private TextView mMoneyTv, mIDTv, mDetailTv;
	private Button mLookBtn, mShoppingBtn;
	private ImageView mIvImageView;
	private int state;
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_payresult);
		setTitleText("", "支付结果", 0, true);
		initView();

		String pay_sn = getIntent().getStringExtra("pay_sn");
		// A missing state extra reads as 0, so the page falls into the failure branch; only
		// exactly 1 counts as success.
		state = getIntent().getIntExtra("state", 0);
		String detail = getIntent().getStringExtra("detail");
		String money = getIntent().getStringExtra("money");
		mIDTv.setText("支付单号：" + pay_sn);
		mShoppingBtn.setOnClickListener(this);

		if (state == 1) {
			mIvImageView.setImageResource(R.drawable.pay_suc);
			mDetailTv.setText("支付成功，我们会尽快发货！");
			mLookBtn.setOnClickListener(this);
		} else {
			mIvImageView.setImageResource(R.drawable.pay_fail);
			mDetailTv.setText(detail);
			// On failure the look button is relabelled, but onClick gives it no action for this
			// state beyond closing the page.
			mLookBtn.setText("继续支付");
			mLookBtn.setOnClickListener(this);
			mShoppingBtn.setText("继续购物");
		}
		mMoneyTv.setText("金额  ： ￥" + money);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// In both outcomes the shopping button opens MainActivity with tag "tab1".
		case R.id.payResult_shoppingBtn:
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("tag", "tab1");
			startActivity(intent);
			break;
		case R.id.payResult_lookBtn:
			// Only a successful payment opens the order list filtered by "state_pay" and titled as
			// awaiting shipment.
			if (state == 1) {
				Intent ordersIntent = new Intent(this, OrderListActivity.class);
				ordersIntent.putExtra("title", "待发货");
				ordersIntent.putExtra("order_state", "state_pay");
				startActivity(ordersIntent);
			}
			break;
		}
		// finish() runs after every click this method receives, whatever the view id, so this page
		// never stays under the screen it opened.
		finish();
	}

	private void initView() {
		mIvImageView = (ImageView) findViewById(R.id.payResult_iv);
		mLookBtn = (Button) findViewById(R.id.payResult_lookBtn);
		mShoppingBtn = (Button) findViewById(R.id.payResult_shoppingBtn);
		mIDTv = (TextView) findViewById(R.id.payResult_idTv);
		mDetailTv = (TextView) findViewById(R.id.payResult_detailTv);
		mMoneyTv = (TextView) findViewById(R.id.payResult_money);
	}
}
