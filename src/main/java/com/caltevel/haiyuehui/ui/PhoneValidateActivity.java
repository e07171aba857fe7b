/*
 * Binds a phone number. An SMS code of type "bind" is requested for the entered number, then phone
 * and code are posted to URL_info_validate_phone, and the screen closes when the server answers
 * status "0". The class also holds helpers the password screens share: isOk turns a JSON reply
 * into yes or no and shows the server message on failure, sendCode requests a code and locks its
 * button, and TimeCount is the 60-second countdown that unlocks it again.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
 * 手机验证：向手机号发短信验证码，填入验证码后绑定该手机。extra "phone" 为当前号码（没有时为空）。
 */
public class PhoneValidateActivity extends BaseActivity {
	private EditText mPhoneEdt, mCodeEdt;
	private TextView mCodeTv;
	private Button mOkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_phonevalidate);
		setTitleText("", "手机验证", 0, true);
		mPhoneEdt = (EditText) findViewById(R.id.phoneValidate_phoneEdt);
		mCodeEdt = (EditText) findViewById(R.id.phoneValidate_codeEdt);
		mCodeTv = (TextView) findViewById(R.id.phoneValidate_codeTv);
		mOkBtn = (Button) findViewById(R.id.phoneValidate_okBtn);
		// The button is enabled only while both fields are filled.
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mOkBtn.setEnabled(!TextUtils.isEmpty(mPhoneEdt.getText().toString())
						&& !TextUtils.isEmpty(mCodeEdt.getText().toString()));
			}
		};
		mPhoneEdt.addTextChangedListener(watcher);
		mCodeEdt.addTextChangedListener(watcher);
		// The watcher fires only when text changes, so the button must start disabled. Filling the
		// phone from the extra below fires the watcher, but the button stays off while the code
		// field is empty.
		mOkBtn.setEnabled(false);
		mCodeTv.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		String phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			mPhoneEdt.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String phone = mPhoneEdt.getText().toString().trim();
		if (v == mCodeTv) {
			// The number's format is checked before any code is requested, so no code request
			// leaves with a malformed number.
			if (!AppUtil.isMobileNO(phone)) {
				AppUtil.showToast(this, "请输入正确的手机号");
				return;
			}
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("type", "bind");
			requester.mParams.put("phone", phone);
			sendCode(this, requester, mCodeTv);
		} else if (v == mOkBtn) {
			validatePhone(phone);
		}
	}

	private void validatePhone(String phone) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("phone", phone);
		requester.mParams.put("code", mCodeEdt.getText().toString().trim());
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_validate_phone, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				DialogUtil.dismissDialog(lodDialog);
				if (isOk(PhoneValidateActivity.this, result)) {
					AppUtil.showToast(PhoneValidateActivity.this, "手机验证成功!");
					finish();
				}
			}
		}, requester);
	}

	/**
	 * True for status "0"; otherwise the server's message (or a fixed text) is shown.
	 */
	static boolean isOk(Activity activity, String result) {
		try {
			JSONObject json = new JSONObject(result);
			// getString throws when status is missing, which lands in the catch. A numeric 0 is
			// coerced to "0" and also counts as success.
			if ("0".equals(json.getString("status"))) {
				return true;
			}
			AppUtil.showToast(activity, json.optString("message", "操作失败"));
		} catch (JSONException e) {
			AppUtil.showToast(activity, "操作失败");
		}
		return false;
	}

	/**
	 * Asks URL_SMS_CODE for a code (the requester holds type and phone/account); on success the
	 * button counts down 60 s before it can send again. Shared by the password screens.
	 */
	static void sendCode(final Activity activity, HttpRequester requester, final TextView codeTv) {
		// Disabled before the request so that repeated taps send only one request. It is enabled
		// again only on failure; on success the countdown keeps it locked.
		codeTv.setEnabled(false);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_SMS_CODE, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				if (isOk(activity, result)) {
					AppUtil.showToast(activity, "验证码已发送");
					new TimeCount(codeTv).start();
				} else {
					codeTv.setEnabled(true);
				}
			}
		}, requester);
	}

	/**
	 * Counts down 60 s in 1 s steps on the code button, relabelling it on each tick and restoring
	 * the original label at the end.
	 */
	static class TimeCount extends CountDownTimer {
		private TextView codeTv;

		TimeCount(TextView codeTv) {
			super(60000, 1000);// 参数依次为总时长,和计时的时间间隔
			this.codeTv = codeTv;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			codeTv.setEnabled(true);
			codeTv.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			codeTv.setEnabled(false);
			// Integer division drops the fraction: 59 400 ms left shows 59.
			codeTv.setText("重新发送（" + (millisUntilFinished / 1000) + "）");
		}
	}
}
