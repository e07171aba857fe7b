/*
 * Lets the user confirm an email address by sending it, together with a password, to the email
 * validation URL. The confirm button is enabled only while both fields hold text, and an email
 * passed as the email extra is prefilled. The server reply either finishes the screen with a
 * success toast or shows the server's message.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱认证
 */
public class EmailValidateActivity extends BaseActivity {
	private EditText mEmailEdt, mPwdEdt;
	private Button mOkBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_emailvalidate);
		setTitleText("", "邮箱验证", 0, true);

		mPwdEdt = (EditText) findViewById(R.id.emailValidate_pwEdt);
		mEmailEdt = (EditText) findViewById(R.id.emailValidate_emailEdt);
		mOkBtn = (Button) findViewById(R.id.emailValidate_okBtn);
		// Each watcher checks its own new text and the other field's current text, so the button
		// follows whichever field changed last. Both watchers are attached before the prefill
		// below, so the prefill also runs through them.
		mEmailEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mPwdEdt.getText().toString())) {
					mOkBtn.setEnabled(true);
				} else {
					mOkBtn.setEnabled(false);
				}
			}
		});
		mPwdEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s.toString()) && !TextUtils.isEmpty(mEmailEdt.getText().toString())) {
					mOkBtn.setEnabled(true);
				} else {
					mOkBtn.setEnabled(false);
				}
			}
		});
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateEmail();
			}
		});
		// Setting the prefilled email fires the watcher, which keeps the button disabled while the
		// password field is still empty.
		String email = getIntent().getStringExtra("email");
		if (!TextUtils.isEmpty(email)) {
			mEmailEdt.setText(email);
		}
	}

	/**
	 * 邮箱认证
	 */
	private void validateEmail() {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("email", mEmailEdt.getText().toString());
		requester.mParams.put("pwd", mPwdEdt.getText().toString());
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_validate_email, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null && jsonObject.getString("status").equals("0")) {
						Toast.makeText(EmailValidateActivity.this, "邮箱认证认证成功!", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(EmailValidateActivity.this, jsonObject == null ? "" : jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(EmailValidateActivity.this, "邮箱认证失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, requester);
	}
}
