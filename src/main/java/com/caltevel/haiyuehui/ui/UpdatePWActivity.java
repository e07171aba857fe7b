/*
 * Changes the login password. An SMS code of type "password" is requested through
 * PhoneValidateActivity.sendCode using the phone field's text. Code, old_password and password are
 * then checked locally and posted to URL_update_pwd. On status "0" the notice screen opens and
 * this one closes; on failure isOk shows the server message and the form stays filled.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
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
 * 修改登录密码：短信验证码 + 原密码 + 两次新密码；成功后打开 UpdateNoticeActivity。
 */
public class UpdatePWActivity extends BaseActivity {
	private EditText mPhoneEdt, mCodeEdt, mOldPWEdt, mNewPWEdt, mNewAgainPWEdt;
	private TextView mCodeTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_updatepw);
		setTitleText("", "修改登录密码", 0, true);
		mPhoneEdt = (EditText) findViewById(R.id.updatePw_phoneEdt);
		mCodeEdt = (EditText) findViewById(R.id.updatePw_verifyCodeEdt);
		mCodeTv = (TextView) findViewById(R.id.updatePw_verifyCodeTv);
		mOldPWEdt = (EditText) findViewById(R.id.updatePW_oldPWEdt);
		mNewPWEdt = (EditText) findViewById(R.id.updatePW_newPWEdt);
		mNewAgainPWEdt = (EditText) findViewById(R.id.updatePW_newAgainPWEdt);
		mCodeTv.setOnClickListener(this);
		findViewById(R.id.updatePW_okBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.updatePw_verifyCodeTv:
				// The code goes to the phone bound to the account.
				HttpRequester requester = new HttpRequester();
				requester.mParams.put("type", "password");
				requester.mParams.put("phone", mPhoneEdt.getText().toString().trim());
				PhoneValidateActivity.sendCode(this, requester, mCodeTv);
				break;
			case R.id.updatePW_okBtn:
				updatePassword();
				break;
			default:
				break;
		}
	}

	private void updatePassword() {
		String code = mCodeEdt.getText().toString().trim();
		// Both passwords are sent untrimmed; only the code is trimmed.
		String oldPw = mOldPWEdt.getText().toString();
		String newPw = mNewPWEdt.getText().toString();
		if (TextUtils.isEmpty(code)) {
			AppUtil.showToast(this, "请输入验证码");
		} else if (TextUtils.isEmpty(oldPw)) {
			AppUtil.showToast(this, "请输入原密码");
		} else if (newPw.length() < 6 || newPw.length() > 24) {
			AppUtil.showToast(this, "新密码长度为6-24个字符");
		} else if (!newPw.equals(mNewAgainPWEdt.getText().toString())) {
			AppUtil.showToast(this, "两次输入的新密码不一致");
		} else {
			// The loading dialog is dismissed first in the callback, on success and failure alike.
			DialogUtil.showDialog(lodDialog);
			HttpRequester requester = new HttpRequester();
			requester.mParams.put("code", code);
			requester.mParams.put("old_password", oldPw);
			requester.mParams.put("password", newPw);
			NetworkWorker.getInstance().post(AppUrls.getInstance().URL_update_pwd, new NetworkWorker.ICallback() {
				@Override
				public void onResponse(int status, String result) {
					DialogUtil.dismissDialog(lodDialog);
					if (PhoneValidateActivity.isOk(UpdatePWActivity.this, result)) {
						AppUtil.showToast(UpdatePWActivity.this, "密码修改成功");
						// The notice is started before finish, so it takes this screen's place in
						// the back stack.
						startActivity(new Intent(UpdatePWActivity.this, UpdateNoticeActivity.class));
						finish();
					}
				}
			}, requester);
		}
	}
}
