/*
 * Shows the details of one refund request passed in as the "RefundInfo" extra. initView binds
 * every view first. initData then fills those views from the record, so the two must run in that
 * order. The refund_state codes "1", "2" and "3" get their own labels. Any other value leaves the
 * state view as the layout defines it.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.framework.image.image13.Image13lLoader;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.model.RefundInfo;
import com.caltevel.haiyuehui.utils.DateUtil;

/**
 * 退款退货申请详情
 */
public class RefundDetailActivity extends BaseActivity {

	private ImageView mImageView;
	private TextView mGoodNameTv, mGoodPriceTv, mGoodNumTv, mStateTv,
			mStoreNameTv, mOrderSNTv, mRefundSNTv, mTimeTv, mRefundNumTv,
			mRefundMoneyTv, mRefundWhyTv;
	private RefundInfo goodInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_refunddetail);
		setTitleText("", "退款退货", 0, true);
		initView();
		initData();
	}

	private void initData() {
		// The caller must put a RefundInfo under the key "RefundInfo", as RefoundMoneyActivity
		// does; every later line dereferences goodInfo.
		goodInfo = (RefundInfo) getIntent().getSerializableExtra("RefundInfo");
		Image13lLoader.getInstance().loadImage(goodInfo.goods_image_url,
				mImageView);
		mGoodNameTv.setText(goodInfo.goods_name);
		mGoodPriceTv.setText("¥" + goodInfo.goods_pay_price);
		mGoodNumTv.setText("x" + goodInfo.order_goods_num);

		// The string comparisons start from the literal, so a null refund_state matches no branch
		// and sets no label.
		if ("1".equals(goodInfo.refund_state)) {
			mStateTv.setText("已接受");
		} else if ("2".equals(goodInfo.refund_state)) {
			mStateTv.setText("待审核");
		} else if ("3".equals(goodInfo.refund_state)) {
			mStateTv.setText("已完成");
		}
		mStoreNameTv.setText("店铺名称：" + goodInfo.store_name);
		mOrderSNTv.setText("订单编号：" + goodInfo.order_sn);
		mRefundSNTv.setText("退款编号：" + goodInfo.refund_sn);
		mTimeTv.setText("申请时间：" + DateUtil.stringToDate(goodInfo.add_time));
		// The applied quantity comes from goods_num, while the item row above shows
		// order_goods_num.
		mRefundNumTv.setText("x" + goodInfo.goods_num);
		mRefundMoneyTv.setText("¥" + goodInfo.refund_amount);
		
		// The buyer's message is shown as the refund reason, with no prefix.
		mRefundWhyTv.setText(goodInfo.buyer_message);
	}

	private void initView() {
		mImageView = (ImageView) findViewById(R.id.refundDetail_ivIv);
		mGoodNameTv = (TextView) findViewById(R.id.refundDetail_titleTv);
		mGoodPriceTv = (TextView) findViewById(R.id.refundDetail_priceTv);
		mGoodNumTv = (TextView) findViewById(R.id.refundDetail_numTv);
		mStateTv = (TextView) findViewById(R.id.refundDetail_stateTv);
		mStoreNameTv = (TextView) findViewById(R.id.refundDetail_storeNameTv);
		mOrderSNTv = (TextView) findViewById(R.id.refundDetail_orderSNTv);
		mRefundSNTv = (TextView) findViewById(R.id.refundDetail_refundSNTv);
		mTimeTv = (TextView) findViewById(R.id.refundDetail_timeTv);
		mRefundNumTv = (TextView) findViewById(R.id.refundDetail_applyNumTv);
		mRefundMoneyTv = (TextView) findViewById(R.id.refundDetail_applyMoneyTv);
		mRefundWhyTv = (TextView) findViewById(R.id.refundDetail_refundWhyTv);
	}
}
