/*
 * Resets a forgotten password in two steps on one screen. checkName posts the typed name to
 * URL_find_pwd_check. On status "0" it stores the name in account, shows the returned member_name
 * and phone, locks the name field and reveals the step-two layout. Step two requests a "findpwd"
 * code for that account via PhoneValidateActivity.sendCode, then posts account, code and the new
 * password to URL_find_pwd.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码。第一步验证账户名（用户名或手机号）；第二步向账户绑定的手机发验证码并设置新密码，
 * 成功后打开 NewPasswordSuccessActivity。
 */
public class UserRePwd_varifyNameActivity extends BaseActivity {
	private EditText mNameEdt, mCodeEdt, mPwdEdt;
	private TextView mPhoneTv, mCodeTv;
	private View mStep2Layout;
	/** 第一步验证通过的账户名，第二步的请求都带上它 */
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_varify_name);
		setTitleText("", "找回密码", 0, true);
		mNameEdt = (EditText) findViewById(R.id.tv_usename);
		mStep2Layout = findViewById(R.id.findPwd_layout);
		mPhoneTv = (TextView) findViewById(R.id.tv_phone);
		mCodeEdt = (EditText) findViewById(R.id.tv_captcha);
		mCodeTv = (TextView) findViewById(R.id.findPwd_codeTv);
		mPwdEdt = (EditText) findViewById(R.id.tv_passwrod);
		findViewById(R.id.tv_varify__submit).setOnClickListener(this);
		findViewById(R.id.findPwd_okBtn).setOnClickListener(this);
		mCodeTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_varify__submit:
				checkName();
				break;
			case R.id.findPwd_codeTv:
				HttpRequester requester = new HttpRequester();
				requester.mParams.put("type", "findpwd");
				// account is set only by a successful checkName, so it is null if this runs before
				// step one has passed.
				requester.mParams.put("account", account);
				PhoneValidateActivity.sendCode(this, requester, mCodeTv);
				break;
			case R.id.findPwd_okBtn:
				resetPassword();
				break;
			default:
				break;
		}
	}

	/**
	 * 第一步：账户存在时显示其（打码的）手机号和第二步。
	 */
	private void checkName() {
		final String name = mNameEdt.getText().toString().trim();
		// Names shorter than three characters after trimming, such as "ab", are stopped before any
		// request is sent.
		if (name.length() < 3) {
			AppUtil.showToast(this, "请输入手机号或用户名");
			return;
		}
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("account", name);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_find_pwd_check, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				DialogUtil.dismissDialog(lodDialog);
				if (PhoneValidateActivity.isOk(UserRePwd_varifyNameActivity.this, result)) {
					try {
						// A reply without a content object throws here and shows the failure
						// toast, without revealing step two or setting account.
						JSONObject content = new JSONObject(result).getJSONObject("content");
						account = name;
						mPhoneTv.setText(content.optString("member_name") + "  " + content.optString("phone"));
						// Locking the field keeps the shown name in step with account, which every
						// step-two request sends.
						mNameEdt.setEnabled(false);
						mStep2Layout.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						AppUtil.showToast(UserRePwd_varifyNameActivity.this, "操作失败");
					}
				}
			}
		}, requester);
	}

	private void resetPassword() {
		String code = mCodeEdt.getText().toString().trim();
		String pwd = mPwdEdt.getText().toString();
		if (TextUtils.isEmpty(code)) {
			AppUtil.showToast(this, "请输入验证码");
		} else if (pwd.length() < 6) {
			AppUtil.showToast(this, "密码过短，最短支持6个字符!");
		} else if (pwd.length() > 24) {
			AppUtil.showToast(this, "密码过长，最长支持24个字符!");
		} else {
			DialogUtil.showDialog(lodDialog);
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("account", account);
			requester.mParams.put("code", code);
			requester.mParams.put("password", pwd);
			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_find_pwd, new NetworkWorker.ICallback() {
				@Override
				public void onResponse(int status, String result) {
					DialogUtil.dismissDialog(lodDialog);
					if (PhoneValidateActivity.isOk(UserRePwd_varifyNameActivity.this, result)) {
						NewPasswordSuccessActivity.invoke(UserRePwd_varifyNameActivity.this);
						finish();
					}
				}
			}, requester);
		}
	}
}
