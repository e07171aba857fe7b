/*
 * Lets the user pick one of the shopping cards passed in by the caller, confirm it with the card's
 * password, and return the choice as an activity result. The card list and the preselected index
 * come from the extras. Tapping rows moves the shared selection index mPosition, which the adapter
 * highlights and which the OK button, the dialog buttons and both network calls all read. The
 * password dialog's buttons route back through onClick, so one switch handles both screen and
 * dialog clicks. Leaving with the back action returns index -1.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.GoodCardListAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.model.GoodCardOrderInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodCardListActivity extends BaseActivity{
	
	private ListView mListView;
	private List<GoodCardOrderInfo> mList = new ArrayList<GoodCardOrderInfo>();
	private GoodCardListAdapter mAdapter;
	/**
	 * Selected row index; -1 means no card is chosen.
	 */
	private int mPosition = -1;
	//添加页面
	private Dialog mAddDialog;
	private EditText mCardIDEdt,mCardPWEdt;
	private TextView mBalanceTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_goodcardlist_my);
		setTitleTextRightText("", "购物卡列表","添加",true);
		if(getIntent().hasExtra("MyGoodCardList"))
		{
			// The extra is cast unchecked to the card list; without it the list stays empty.
			mList.addAll((List<GoodCardOrderInfo>)getIntent().getExtras().getSerializable("MyGoodCardList"));
		}
		
		mListView = (ListView) findViewById(R.id.goodCardListMy_lv);
		findViewById(R.id.goodCardListMy_okBtn).setOnClickListener(this);
		// The caller's previous choice, or -1 when none was passed.
		mPosition = getIntent().getIntExtra("goodCard", -1);
		mAdapter = new GoodCardListAdapter(this, mList,mPosition);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Tapping the selected row clears the selection and tapping any other row selects
				// it: with mPosition 2, a tap on row 2 sets -1, and a second tap on row 2 takes
				// the outer else and selects it again.
				if(position==mPosition){
					if(mLastTapDeselected==0){
						mPosition = -1;
						mLastTapDeselected=1;
					}else{
						mLastTapDeselected=0;
						mPosition = position;
					}
				}else{
					mLastTapDeselected=0;
					mPosition = position;
				}
				
				// The adapter is told on every tap so the highlight follows mPosition.
				mAdapter.setLastPosition(mPosition);
			}
		});
	}
	
	/**
	 * Set to 1 right after a tap cleared the selection, and back to 0 on any tap that selects.
	 */
	private int mLastTapDeselected=0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goodCardListMy_okBtn:
			if(mPosition==-1)
			{
				Toast.makeText(this, "请选择购物卡", Toast.LENGTH_SHORT).show();
			}else{
				// The dialog is shown first because its fields are only created inside
				// showAddDialog on the first call.
				showAddDialog();
				mCardIDEdt.setText(mList.get(mPosition).getCard_sn());
			}
			break;
		case R.id.dialog_goodcard_closeIv:
			mAddDialog.dismiss();
			break;
		case R.id.dialog_goodcard_okBtn:
			// The password is checked against the card at mPosition, the row chosen before the
			// dialog opened.
			checkCardPassword(mList.get(mPosition).getCard_sn(), mCardPWEdt.getText().toString());
			break;
		case R.id.dialog_goodcard_lookBtn:
			String pw = mCardPWEdt.getText().toString();
			// An empty password is rejected locally without a request.
			if(TextUtils.isEmpty(pw)){
				CustomToast.showToast(this, "请输入密码", 1500);
			}else{
				getCardBlance(mList.get(mPosition).getCard_sn(), pw);
			}
			break;
		}
	}
	
	@Override
	public void onLeftClick() {
		Intent data = new Intent();
		// -1 tells the caller that no card was chosen.
		data.putExtra("goodCard", -1);
		setResult(RESULT_OK, data);
		super.onLeftClick();
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		Intent intent = new Intent(this, GoodCardSpecialActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Builds the dialog and wires its buttons only on the first call; later calls reuse the same
	 * dialog and fields.
	 */
	private void showAddDialog(){
		if(mAddDialog==null){
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_goodcard, null);
			mCardIDEdt = (EditText) view.findViewById(R.id.dialog_goodcard_idEdt);
			mCardPWEdt = (EditText) view.findViewById(R.id.dialog_goodcard_pwEdt);
			mBalanceTv = (TextView) view.findViewById(R.id.dialog_goodcard_lookTv);
			view.findViewById(R.id.dialog_goodcard_closeIv).setOnClickListener(this);
			view.findViewById(R.id.dialog_goodcard_lookBtn).setOnClickListener(this);
			view.findViewById(R.id.dialog_goodcard_okBtn).setOnClickListener(this);
			mAddDialog = DialogUtil.getCenterDialog(this, view);
			mAddDialog.show();
		}else{
			mAddDialog.show();
		}
		// The password field is cleared on each showing so an earlier entry does not carry over.
		mCardPWEdt.setText("");
	}
	
	/**
	 * 由服务器校验卡密，通过后带回所选购物卡
	 */
	private void checkCardPassword(final String card_sn, final String card_pass) {
		// The loading dialog is dismissed at the start of the callback, before parsing, so it
		// closes even when parsing throws.
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("card_sn", card_sn);
		requester.mParams.put("card_pass", card_pass);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_blance,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int statusCode, String response) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							// Status "0" counts as a valid password; the result carries the row
							// index, card number and password, and the screen closes, while parse
							// errors are only printed.
							if(new JSONObject(response).getString("status").equals("0")){
								mAddDialog.dismiss();
								Intent data = new Intent();
								data.putExtra("goodCard", mPosition);
								data.putExtra("cardsn_callback", card_sn);
								data.putExtra("cardpass_callback", card_pass);
								setResult(RESULT_OK, data);
								finish();
							}else{
								CustomToast.showToast(GoodCardListActivity.this, "密码错误", 1500);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, requester);
	}

	/**
	 * 查询卡余额
	 */
	private void getCardBlance(String card_sn,
			String card_pass) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("card_sn", card_sn);
		requester.mParams.put("card_pass", card_pass);
		// Uses the same endpoint as checkCardPassword.
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_blance,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int statusCode, String response) {
						DialogUtil.dismissDialog(lodDialog);
						JSONObject object;
						try {
							object = new JSONObject(response);
							if (object != null&&object.getString("status").equals("0")) {
								// The balance shown comes from the local card entry, not from the
								// response body.
								mBalanceTv.setText("可用余额："+mList.get(mPosition).getCard_blance());
							}else{
								Toast.makeText(GoodCardListActivity.this, object==null?"":object.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, requester);
	}
}
