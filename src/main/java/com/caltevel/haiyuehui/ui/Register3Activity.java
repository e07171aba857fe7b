/*
 * Final registration step. It collects account name, password, confirmation, an optional service
 * code and a region, and posts them with the phone and SMS code handed on from step two. On create
 * it may first query HApplication.bindPartnerURL to prefill and lock the service code and region.
 * The region can also come from RegionActivity through onActivityResult under request code 1. Both
 * paths write the same three region fields that register reads. When the server answers status
 * "0", the screen stores the token and user, marks the session logged in, broadcasts "GoodBusNum",
 * and returns RESULT_OK so the earlier steps finish too.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class Register3Activity extends BaseActivity implements View.OnClickListener {

	/**
	 * 用户昵称EditText
	 */
	EditText edUsername;
	/**
	 * 用户密码EditText
	 */
	EditText edPwd;
	/**
	 * 确认密码
	 */
	EditText confirmPwEdt;
	/**
	 * 服务编码
	 */
	EditText serverCodeEdt;
	/**
	 * 选择区域返回显示
	 */
	TextView placeTv;
	/**
	 * 提交注册按钮
	 */
	TextView btnSubmit;
	/**
	 * 是否显示密码
	 */
	CheckBox cbShowPwd;
	/**
	 * phone and code come from intent extras. register sends them unchanged as phone and
	 * sms_captcha.
	 */
	String phone;
	String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("phone");
		code = getIntent().getStringExtra("code");
		initView();
		setListener();
		// Runs after initView because its callback writes into serverCodeEdt and placeTv.
		getScanPartnerBuzInfo();
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_register3, false, true);
		setTitleText("", "会员注册", 0, true);

		edUsername = (EditText) findViewById(R.id.et_user_name3);
		edPwd = (EditText) findViewById(R.id.et_set_pwd3);
		confirmPwEdt = (EditText) findViewById(R.id.et_set_confirmPwEdt);
		serverCodeEdt = (EditText) findViewById(R.id.et_set_fuwuCodeEdt);
		placeTv = (TextView) findViewById(R.id.et_set_placeTv);
		btnSubmit = (TextView) findViewById(R.id.btn_submit3);
		cbShowPwd = (CheckBox) findViewById(R.id.cb_show_pwd3);
	}

	private void setListener() {
		btnSubmit.setOnClickListener(this);
		placeTv.setOnClickListener(this);
		edPwd.addTextChangedListener(watcher);
		edUsername.addTextChangedListener(watcher);
		cbShowPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							edPwd.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance()); // 显示密码
						} else {
							edPwd.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						}
					}
				});
	}

	/**
	 * Submit depends only on name and password being non-empty. The confirmation is compared later
	 * in onClick, and the service code is optional.
	 */
	private boolean checkSubmitBtn() {
		boolean enable = true;
		if (checkEditor(edUsername) && checkEditor(edPwd)) {
			btnSubmit.setEnabled(true);
		} else {
			enable = false;
			btnSubmit.setEnabled(false);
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
			checkSubmitBtn();
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnSubmit) {
			String name = edUsername.getText().toString();
			String pw = edPwd.getText().toString();
			// Checks run in order: name length 3–24, then password length 6–24, then whether the
			// confirmation equals the password. The first failure shows a toast and stops. For
			// example, the name "ab" (length 2) shows the name toast, and the password is never
			// checked.
			if (name.length()<3||name.length()>24) {
				Toast.makeText(this, "用户名不能少于3位，且不能超过24位", Toast.LENGTH_SHORT).show();
			} else if (pw.length()<6||pw.length()>24) {
				Toast.makeText(this, "密码不能少于6位，且不能超过24位", Toast.LENGTH_SHORT).show();
			} else {

				String confirmPw = confirmPwEdt.getText().toString();
				if (!confirmPw.equals(pw)) {
					Toast.makeText(this, "两次密码输入不同，请重新输入", Toast.LENGTH_SHORT).show();
				} else {
					register(name, pw);
				}
			}
		} else if (v == placeTv) {
			// The region picker opens only once AppStatic.finishRegion is true. Before that, a
			// toast is shown for 1500 ms.
			if (!AppStatic.finishRegion) {
				CustomToast.showToast(
						Register3Activity.this,
						getResources().getString(R.string.region_nodata), 1500);
			} else {
				// The "Register" extra is set to true, and the picked region comes back under
				// request code 1, which onActivityResult handles.
				startActivityForResult(new Intent(this, RegionActivity.class)
						.putExtra("Register", true), 1);
			}
		}

	}

	private void register(String name, String pw) {
		DialogUtil.showDialog(lodDialog);
		ParamBuilder params = new ParamBuilder();
		// Uses whatever token NetworkWorker holds now, which RegisterActivity may have replaced
		// with the token from the captcha response.
		params.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
		params.append("phone", phone);
		params.append("sms_captcha", code);
		HttpRequester requester = new HttpRequester();
		// The password goes into the HttpRequester passed as the last argument of post. The other
		// fields go through ParamBuilder into the address built by APIUtil.
		requester.mParams.put("password", pw);
		params.append("account", name);
		// rem_code is sent only when the service code field is non-empty.
		if (!TextUtils.isEmpty(serverCodeEdt.getText().toString())) {
			params.append("rem_code", serverCodeEdt.getText().toString());
		}
		
		// The three region values are sent together, and only when region_code is set, either by
		// the partner prefill or by RegionActivity.
		if (!TextUtils.isEmpty(region_code)) {
			params.append("region_code", region_code);
			params.append("region_name", region_name);
			params.append("region_province", region_province);
		}
		UserInfo userInfo = AppStatic.getInstance().getUser();

		// partnerType 1 adds qq_openid, and 2 adds weichat_id taken from unionid. Any other type,
		// or no third-party user, adds nothing.
		if(userInfo!=null && userInfo.getThirdUser() !=null){
			if(userInfo.getThirdUser().partnerType ==1){
				params.append("qq_openid", userInfo.getThirdUser().openId);
			}else if(userInfo.getThirdUser().partnerType==2){
				params.append("weichat_id", userInfo.getThirdUser().unionid);
			}
		}

		NetworkWorker.getInstance().post(
				APIUtil.parseGetUrlHasMethod(params.getParamList(),
						AppUrls.getInstance().URL_register),
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(result);
							// The token is stored in preferences and in NetworkWorker before
							// status is checked, so a failed reply that carries a token still
							// replaces the stored one.
							if (object.has("access_token")) {
								PreferencesUtils.putString("access_token",
										object.getString("access_token"));
								NetworkWorker.getInstance().ACCESS_TOKEN = object
										.getString("access_token");
							}

							if (object.getString("status").equals("0")) {
								Toast.makeText(Register3Activity.this, "注册成功",
										Toast.LENGTH_SHORT).show();

								// The whole response is parsed into BaseObject<UserInfo>. Its
								// content becomes the in-memory user, is saved, and supplies the
								// member id for the analytics profile sign-in.
								BaseObject<UserInfo> oUser = GsonParser
										.getInstance().parseToObj(result,
												UserInfo.class);
								AppStatic.getInstance().isLogin = true;
								PreferencesUtils.putBoolean("isLogin", true);
								AppStatic.getInstance().setmUserInfo(
										oUser.content);

								AppStatic.getInstance().saveUser(oUser.content);
								MobclickAgent.onProfileSignIn(AppStatic
										.getInstance().getmUserInfo()
										.getMember_id());
								Intent intent = new Intent();
								intent.setAction("GoodBusNum");
								sendBroadcast(intent);
								// Register2Activity sees RESULT_OK and finishes in turn, and so
								// does RegisterActivity after it.
								setResult(RESULT_OK);
								finish();
							} else {
								Toast.makeText(Register3Activity.this,
										object.getString("message"),
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A malformed reply is only logged. The loading dialog was already
							// dismissed above.
							e.printStackTrace();
						}
					}

				}, new Object[] { requester });
	}

	/**
	 * 拉取扫码绑定的合作方信息，预填服务编码和区域
	 */
	private void getScanPartnerBuzInfo() {
		// The lookup happens only when a partner URL is pending, that is, when AppUtil.isNull
		// rejects it as empty.
		if (!AppUtil.isNull(HApplication.getApp().bindPartnerURL)) {
			DialogUtil.showDialog(lodDialog);
			ParamBuilder params = new ParamBuilder();
			params.clear();
			params.append("member_id", AppStatic.getInstance().getmUserInfo()
					.getMember_id());
			params.append("is_app", 1);
			NetworkWorker.getInstance().get(
					APIUtil.parseGetUrlHasMethod(params.getParamList(),
							HApplication.getApp().bindPartnerURL),
					new NetworkWorker.ICallback() {

						@Override
						public void onResponse(int status, String result) {
							// The dialog is dismissed only while the activity is not finishing.
							if (!Register3Activity.this.isFinishing()) {
								DialogUtil.dismissDialog(lodDialog);
							}
							if (status == 200) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									int replyStatus = jsonObject.optInt("status");
									String info = jsonObject.optString("msg");
									// The pending URL is cleared once a 200 reply parses, whatever
									// its status, so a later onCreate skips this lookup.
									HApplication.getApp().bindPartnerURL = "";
									if (replyStatus == 0) {
										AppUtil.showToast(
												getApplicationContext(), info);
										JSONObject dataObject = jsonObject.optJSONObject("data");
										if (dataObject != null) {
											// getJSONObject throws if "rem" is missing. The catch
											// below swallows that, and nothing is prefilled.
											JSONObject data = dataObject.getJSONObject("rem");
											if (data!=null) {

												region_code = data.optString("member_areaid");
												region_name = data.optString("member_areainfo");
												region_province = data.optString("member_provinceid");
												String serverCode = data.optString("rem_code");
												data.optString("member_cityid");
												// A returned service code fills the field and locks
												// it, so the user cannot change it.
												if (!AppUtil
														.isNull(serverCode)) {
													serverCodeEdt
															.setText(serverCode);
													serverCodeEdt.setEnabled(false);
												}
												// The region is shown and the picker locked only
												// when both the area id and the province id are
												// non-empty. This stops onActivityResult from
												// overwriting a prefilled region.
												if (!AppUtil.isNull(region_code)&&!AppUtil.isNull(region_province)) {
													placeTv.setText(region_name);
													placeTv.setEnabled(false);
												}
											}
											
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}, new Object[0]);
		}

	}

	/**
	 * Set either by the partner prefill or by the RegionActivity result. register reads all three.
	 */
	private String region_code;
	private String region_name;
	private String region_province;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Copies the three region extras and shows the name. Only request code 1, the region
		// picker, is handled.
		if (resultCode == RESULT_OK && requestCode == 1) {
			region_code = data.getStringExtra("region_code");
			region_name = data.getStringExtra("region_name");
			region_province = data.getStringExtra("region_province");
			placeTv.setText(region_name);
		}
	}

}
