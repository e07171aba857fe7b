/*
 * Lets the user ask for a refund or return of one order item passed in as a GoodInfo. The form
 * shows the item, starts the quantity at the purchased count and offers plus and minus buttons
 * that keep it within 1 and that count. On submit, onClick checks the inputs in a fixed order,
 * including an amount no higher than the refundable price. applyRefound then posts the request
 * with refund type "1". A successful response returns RESULT_OK and closes the screen, while
 * failures show the server's message or a generic toast.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.net.NetworkWorker.ICallback;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.model.GoodInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款退货
 */
public class ApplyRefoundActivity extends BaseActivity{

	/**
	 * Item read from the "Good" extra. Its goods_num caps the quantity, and its goods_refund_price
	 * caps the amount.
	 */
	private GoodInfo mGoodInfo;
	private ImageView mGoodIconIv;
	private TextView mGoodNameTv,mGoodPriceTv,mGoodNumTv,mAvalibleMoneyTv;
	private EditText mApplyNumEdt,mApplyMoneyEdt,mWhyEdt;
	/**
	 * Starts empty and is replaced by the "order_id" extra in initData.
	 */
	private String orderId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_applyrefound);
		setTitleText("","退款退货",0,true);
		initView();
		initData();
	}

	/** 
	 * 初始化数据
	 */
	private void initData() {
		// This step depends on initView having run first, because it fills the views looked up
		// there.
		mGoodInfo = (GoodInfo) getIntent().getSerializableExtra("Good");
		orderId=getIntent().getStringExtra("order_id");
		if (TextUtils.isEmpty(mGoodInfo.getGoods_image_url()))
			mGoodIconIv.setImageResource(R.drawable.img_list_default);
		else
			Image13lLoader.getInstance().loadImage(mGoodInfo.getGoods_image_url(),mGoodIconIv);
		mGoodNameTv.setText(mGoodInfo.getGoods_name());
		mGoodPriceTv.setText("¥"+mGoodInfo.getGoods_price());
		mGoodNumTv.setText("x"+mGoodInfo.getGoods_num());
		// The quantity field starts at the full purchased count, and the cursor is moved to its
		// end.
		mApplyNumEdt.setText(mGoodInfo.getGoods_num());
		mApplyNumEdt.setSelection(mApplyNumEdt.getText().toString().length());
		mAvalibleMoneyTv.setText(Html.fromHtml("可退金额：<font color=#C30D23>¥" + mGoodInfo.goods_refund_price + "</font>"));
	}

	/** 
	 * 初始化view
	 */
	private void initView() {
		mGoodIconIv = (ImageView) findViewById(R.id.applyRefound_ivIv);
		mGoodNameTv = (TextView) findViewById(R.id.applyRefound_titleTv);
		mGoodPriceTv = (TextView) findViewById(R.id.applyRefound_priceTv);
		mGoodNumTv = (TextView) findViewById(R.id.applyRefound_numTv);
		mApplyNumEdt = (EditText) findViewById(R.id.applyRefound_numEdt);
		mApplyMoneyEdt = (EditText) findViewById(R.id.applyRefound_moneyEdt);
		mAvalibleMoneyTv = (TextView) findViewById(R.id.applyRefound_refundAvailbleTv);
		mWhyEdt = (EditText) findViewById(R.id.applyRefound_whyEdt);
		
		// The activity itself handles these three clicks in onClick.
		findViewById(R.id.applyRefound_subTv).setOnClickListener(this);
		findViewById(R.id.applyRefound_addTv).setOnClickListener(this);
		findViewById(R.id.applyRefound_applyBtn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.applyRefound_subTv:
			doNum(false);//减
			break;
		case R.id.applyRefound_addTv:
			doNum(true);//加
			break;
		case R.id.applyRefound_applyBtn:
			// The checks run in this order, and the first failure shows a toast and stops:
			// quantity, amount, amount within the refundable price, then reason.
			String refundNum = mApplyNumEdt.getText().toString();
			if(TextUtils.isEmpty(refundNum)){
				CustomToast.showToast(this, "请输入退货数量", 1000);
				break;
			}
			String refundMoney = mApplyMoneyEdt.getText().toString();
			if(TextUtils.isEmpty(refundMoney)){
				CustomToast.showToast(this, "请输入退款金额", 1000);
				break;
			}
			//退款金额不能超过可退金额
			if(Float.valueOf(refundMoney) >  Float.valueOf(mGoodInfo.goods_refund_price)){
				CustomToast.showToast(this, "退款金额不能超过可退金额", 1000);
				break;
			}
			String whyString = mWhyEdt.getText().toString();
			if(TextUtils.isEmpty(whyString)){
				CustomToast.showToast(this, "请填写退款原因", 1000);
				break;
			}
			//			退货申请
			applyRefound(refundMoney, refundNum, "1", whyString, orderId,mGoodInfo.rec_id);
			break;

		}
	}
	/**
	 * 更改退货数量的加减
	 * @param isAdd 是否是加
	 */
	private void doNum(boolean isAdd){
		// An empty field counts as 0. Adding stops at the purchased count and subtracting stops at
		// 1. With goods_num 3, adding at 3 keeps 3, subtracting from 3 gives 2, and subtracting
		// from an empty field writes 0.
		int num=0;
		String refundNum = mApplyNumEdt.getText().toString();
		if(!TextUtils.isEmpty(refundNum)) {
			num=Integer.valueOf(refundNum);
		}
		if (isAdd){
			if(num<Integer.valueOf(mGoodInfo.getGoods_num())) num++;
		}
		else{
			if(num>1) num--;
		}
		mApplyNumEdt.setText(String.valueOf(num));
	}
	//申请退款
	private void applyRefound(String refund_amount,String goods_num ,final String refund_type,String buyer_message,String order_id,String goods_id){
		// Posts the six values and closes the dialog on any response. Status "0" toasts success,
		// sets RESULT_OK and finishes. Other statuses show the server's "message", and unparsable
		// responses show a generic failure toast.
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("refund_amount", refund_amount);
		requester.mParams.put("goods_num", goods_num);
		requester.mParams.put("refund_type", refund_type);
		requester.mParams.put("buyer_message", buyer_message);
		requester.mParams.put("order_id", order_id);
		requester.mParams.put("goods_id", goods_id);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_order_refound_apply,
				new ICallback() {

					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject jObject = new JSONObject(result);
							if(jObject!=null&&jObject.getString("status").equals("0")){
								Toast.makeText(ApplyRefoundActivity.this, "申请退款成功！", Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								finish();
							}else {
								Toast.makeText(ApplyRefoundActivity.this, jObject==null?"退款失败！":jObject.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(ApplyRefoundActivity.this, "退款失败！", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				},requester);
	}

}
