/*
 * First registration step. Next is enabled only while a phone number is entered and the agreement
 * box is checked. Clicking Next checks the number's format, requests an SMS code with type "1",
 * and on status "0" starts Register2Activity under request code 2. When that chain returns
 * RESULT_OK, this screen sets RESULT_OK and finishes, so the caller of invoke, which also uses
 * request code 2, learns that registration completed. The agreement text opens ProtocollActivity,
 * and the contact view dials a fixed number.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	EditText edPhone;
	TextView btnNext1;
	CheckBox cbUserProtocol;
	TextView tvContactServer;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setListener();
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_register, false, true);
		setTitleText("", "会员注册", 0, true);

		edPhone = (EditText) findViewById(R.id.et_phone1);
		btnNext1 = (TextView) findViewById(R.id.btn_next11);
		tvContactServer = (TextView) findViewById(R.id.tv_contact_server1);
		cbUserProtocol = (CheckBox) findViewById(R.id.cb_regist_protocol1);
		findViewById(R.id.cb_regist_protocol1Tv).setOnClickListener(this);
	}

	private void setListener() {
		btnNext1.setOnClickListener(this);
		tvContactServer.setOnClickListener(this);
		cbUserProtocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Checking the box re-runs the full gate, so Next is enabled only if a
							// phone number is also present. Unchecking disables Next at once.
							if (checkNext1Btn()) {
								btnNext1.setEnabled(true);
							}
						} else {
							btnNext1.setEnabled(false);
						}
					}
				});
		edPhone.addTextChangedListener(watcher);
	}

	/**
	 * Requires non-empty phone text and a checked agreement box. The watcher calls this after each
	 * edit.
	 */
	private boolean checkNext1Btn() {
		boolean enable=true;
		if (checkEditor(edPhone) && cbUserProtocol.isChecked()) {
			btnNext1.setEnabled(true);
		} else {
			enable=false;
			btnNext1.setEnabled(false);
		}
		return enable;
	}

	public boolean checkEditor(EditText otherEt) {
		Editable editable = otherEt.getText();
		if (editable == null || AppUtil.isNull(editable.toString())) {
			return false;
		}
		return true;
	}

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			checkNext1Btn();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_next11) {
			phone = edPhone.getText().toString();
			// The phone format is checked by AppUtil.isMobileNO only on click, not while typing.
			if (!AppUtil.isMobileNO(phone)) {
				Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
			} else {
				getCode("1");
			}
		} else if (v.getId() == R.id.cb_regist_protocol1Tv) {
			startActivity(new Intent(this, ProtocollActivity.class));
		} else if (v == tvContactServer) {
			AppUtil.callTo(this, "4000000000");
		}
	}

	private void getCode(String type) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester mRequester = new HttpRequester();
		mRequester.mParams.put("phone", phone);
		mRequester.mParams.put("type", type);
		// This request sends an empty access token. A token in the reply replaces NetworkWorker's
		// ACCESS_TOKEN, which later steps send.
		mRequester.mParams.put("access_token", "");

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_getCaptCha,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);

						try {
							JSONObject object = new JSONObject(result);
							if (object.has("access_token")) {
								NetworkWorker.getInstance().ACCESS_TOKEN = object
										.getString("access_token");
							}
							// The status is compared as the string "0". Any other value shows the
							// server's message.
							if (object.getString("status").equals("0")) {
								Toast.makeText(RegisterActivity.this, "验证码发送成功",
										Toast.LENGTH_SHORT).show();
								btnNext1.setEnabled(true);
								Intent intent = new Intent(RegisterActivity.this,
										Register2Activity.class);
								intent.putExtra("phone", phone);
								startActivityForResult(intent, 2);
							} else {
								Toast.makeText(RegisterActivity.this,
										object.getString("message"),
										Toast.LENGTH_SHORT).show();
								// Next stays disabled after a failure until an edit or a checkbox
								// change runs the gate again.
								btnNext1.setEnabled(false);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON shows a generic failure toast.
							Toast.makeText(RegisterActivity.this, "验证码获取失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Object[] { mRequester });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 2) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Takes an Activity because startActivityForResult needs one. Request code 2 is the one whose
	 * RESULT_OK means registration finished.
	 */
	public static void invoke(Activity context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        context.startActivityForResult(starter,2);
    }
}
