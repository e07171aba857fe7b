/*
 * Collects an SMS code and a six-digit payment password typed twice, checks them locally and posts
 * code and pay_password to URL_pay_pwd. The code button goes through
 * PhoneValidateActivity.sendCode with type "paypwd" and no phone number.
 * PhoneValidateActivity.isOk decides whether the reply counts as success.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.utils.AppUtil;

/**
 * 设置/修改支付密码：短信验证码（发到会员手机）+ 两次 6 位数字密码。AccountSafeActivity 返回时重新读取状态。
 */
public class PayPW1Activity extends BaseActivity {
	private EditText mCodeEdt, mPwEdt, mPwAgainEdt;
	private TextView mCodeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_paypw1);
		setTitleText("", "支付密码", 0, true);
		mCodeEdt = (EditText) findViewById(R.id.payPW1_codeEdt);
		mCodeTv = (TextView) findViewById(R.id.payPW1_codeTv);
		mPwEdt = (EditText) findViewById(R.id.payPW1_pwEdt);
		mPwAgainEdt = (EditText) findViewById(R.id.payPW1_pwAgainEdt);
		mCodeTv.setOnClickListener(this);
		findViewById(R.id.payPW1_okBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mCodeTv) {
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("type", "paypwd");
			PhoneValidateActivity.sendCode(this, requester, mCodeTv);
		} else if (v.getId() == R.id.payPW1_okBtn) {
			setPayPassword();
		}
	}

	private void setPayPassword() {
		String code = mCodeEdt.getText().toString().trim();
		// The password is not trimmed, so a trailing space makes it fail the six-digit check
		// below.
		String pw = mPwEdt.getText().toString();
		if (TextUtils.isEmpty(code)) {
			AppUtil.showToast(this, "请输入验证码");
		} else if (!pw.matches("\\d{6}")) {
			AppUtil.showToast(this, "支付密码为6位数字");
		} else if (!pw.equals(mPwAgainEdt.getText().toString())) {
			AppUtil.showToast(this, "两次输入的密码不一致");
		} else {
			DialogUtil.showDialog(lodDialog);
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("code", code);
			requester.mParams.put("pay_password", pw);
			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_pay_pwd, new NetworkWorker.ICallback() {
				@Override
				public void onResponse(int status, String result) {
					// The dialog is dismissed before isOk runs, so it closes on failure too; on
					// failure the screen stays open with the server message shown.
					DialogUtil.dismissDialog(lodDialog);
					if (PhoneValidateActivity.isOk(PayPW1Activity.this, result)) {
						AppUtil.showToast(PayPW1Activity.this, "支付密码设置成功");
						finish();
					}
				}
			}, requester);
		}
	}
}
