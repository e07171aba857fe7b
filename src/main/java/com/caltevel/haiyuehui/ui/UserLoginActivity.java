/*
 * Drives a login screen with two modes: account plus password, or phone plus SMS code guarded by
 * an image safe code. It also offers partner logins of type 1 and 2 through ThirdFactory. onCreate
 * reads an optional serialized ThirdUser, builds the views and then wires the listeners. Text
 * watchers keep one boolean flag per field and enable the login button only when all of the
 * visible mode's fields hold text. Quick mode first fetches a temporary token, which keys the
 * safe-code image, the SMS request and the login. A successful login stores the returned
 * access_token in preferences and in NetworkWorker, saves the user in AppStatic, broadcasts
 * "GoodBusNum" and finishes with RESULT_OK.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.core.framework.util.StringUtil;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.EmailListAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.ThirdUser;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.thirdlogin.IThirdLogin;
import com.caltevel.haiyuehui.thirdlogin.ThirdCallBack;
import com.caltevel.haiyuehui.thirdlogin.ThirdFactory;
import com.caltevel.haiyuehui.thirdlogin.qq.QQLogin;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the shared click listener for most views, and receives a chosen name through
 * EmailListAdapter.OnEmailListener.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener,EmailListAdapter.OnEmailListener{
	/**
	 * isName and isPW gate password mode, while isPhone, isSmsCode and isSafeCode gate quick mode.
	 * Each flag is true when its field holds non-whitespace text, and the button state is always
	 * recomputed from these flags.
	 */
	private boolean isName = false,isPW = false,isPhone=false,isSmsCode=false,isSafeCode=false;//登录按钮是否可以点击的标识位
	private EditText mEditUsername;
	private EditText mEditPassword;
	private Button mBtnLogin;
	private TextView mTvRePwd;
	private TextView mTvUserNameCancel;
	private TextView mTvPasswordCancel;
	private ImageView mTvChatLogin;
	private ImageView mTvQQLogin;
	private CheckBox mPwBox;
	/**
	 * Overwritten in onCreate by the "activityType" extra, which may be null; the back handlers
	 * compare with "MyInfo".equals, so null simply fails the check.
	 */
	private String activityType = "";
	// 用户帐号
	private String mUserName;
	private TextView register;
	/**
	 * Set only by setExtra when a ThirdUser extra is present; initView reads it for the title and
	 * for setBindView.
	 */
	private boolean isBindLogin;
	/**
	 * When non-null, login() appends this user's partner id to the request.
	 */
	private ThirdUser outThirdUser;
	
	/**
	 * Empty until getAccessCode succeeds; firstCheckToQuickLogin uses its emptiness to decide
	 * whether to fetch one.
	 */
	String login_temp_token = "";//登录token
	
	private static final int LOGIN_MODE_FOR_COMMON = 0;//登录模式 用户密码
	private static final int LOGIN_MODE_FOR_CAPTCHA = 1;//登录模式  短信验证码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because the title and setBindView depend on isBindLogin.
		setExtra();
		initView();
		// Runs after initView because it attaches listeners to the views looked up there.
		registListener();
		
		activityType = getIntent().getStringExtra("activityType");
		// A 60-second countdown ticking every second; the label text comes from the time field,
		// not from millisUntilFinished.
		timeCount = new TimeCount(60000, 1000);
		// Opening the screen clears the logged-in flag in memory and in preferences, so the user
		// counts as logged out until a login succeeds.
		AppStatic.getInstance().isLogin = false;
		PreferencesUtils.putBoolean("isLogin", false);
	}



	/**
	 * Reads the "data" bundle written by the three-argument invokeForResult; a ThirdUser under
	 * "third_user" switches the screen into bind mode.
	 */
	private void setExtra() {
		Bundle extra = getIntent().getBundleExtra("data");
		if(extra != null){
			outThirdUser = (ThirdUser) extra.getSerializable("third_user");
			if(outThirdUser != null){
				isBindLogin = true;
			}
		}
	}



	private void initView() {
		this.setActiviyContextView(R.layout.activity_login, false, true);
		// The title reflects bind mode, so isBindLogin must already be set.
		setTitleText("", (isBindLogin ? "登录绑定" : "账户登录"), 0, true);
		register = (TextView) findViewById(R.id.regist);
		mEditUsername = (EditText) findViewById(R.id.edit_usename);
		mEditPassword = (EditText) findViewById(R.id.edit_passwrod);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mTvRePwd = (TextView) findViewById(R.id.tv_re_pwd);
		mPwBox = (CheckBox) findViewById(R.id.login_pwBox);
		mTvUserNameCancel = (TextView) findViewById(R.id.tv_usename_cancel_press);
		mTvPasswordCancel = (TextView) findViewById(R.id.tv_password_cancel_press);
		mTvChatLogin = (ImageView) findViewById(R.id.login_chatTv);
		mTvQQLogin = (ImageView) findViewById(R.id.login_qqTv);
		
		layoutQuickLogin = findViewById(R.id.rl_quick_login);
		layoutCommonLogin = findViewById(R.id.layout_common_login);
		rbCommon = (RadioButton)findViewById(R.id.rb_common);
		rbQuick = (RadioButton)findViewById(R.id.rb_quick);
		radioGroup = (RadioGroup)this.findViewById(R.id.radiogroup);
		etSafeCode = (EditText)findViewById(R.id.et_safe_code);
		etPhone = (EditText)findViewById(R.id.et_one);
		etSmsCode = (EditText)findViewById(R.id.et_two);
		ivSafeCode = (ImageView)findViewById(R.id.iv_safe_code);
		ivSafeCodeRefresh = (ImageView)findViewById(R.id.iv_safe_code_refresh);
		tvGetCaptcha = (TextView)findViewById(R.id.tv_get_captcha);
		
		// A checked box shows the password in plain text; unchecking it restores masking.
		mPwBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// show
					mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				
			}
		});
		
		setBindView();
	}



	/**
	 * In bind mode, hides login_loginLayout and rayout_btn and shows tv_tip_label. Otherwise
	 * nothing changes and the layout defaults apply.
	 */
	private void setBindView() {
		if(isBindLogin){
			findViewById(R.id.login_loginLayout).setVisibility(View.GONE);
			findViewById(R.id.rayout_btn).setVisibility(View.GONE);
			findViewById(R.id.tv_tip_label).setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * Fetches a token only while none is held, so later switches to quick mode reuse it. The
	 * refresh icon calls getAccessCode directly to replace it.
	 */
	private void firstCheckToQuickLogin() {
		if (AppUtil.isNull(login_temp_token)) {
			getAccessCode();
		}
	}
	
	/**
	 * Requests a temporary token with no parameters. On HTTP 200 with JSON status 0, it stores
	 * access_token and loads the safe-code image whose URL carries that token. Other result codes
	 * and parse errors keep the previous token and only close the dialog.
	 */
	private void getAccessCode() {
		DialogUtil.showDialog(lodDialog);
		ParamBuilder param = new ParamBuilder();
		param.clear();
		NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_LOGIN_TEMP_TOKEN),
				new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int resultCode, String note) {
				// The dialog is dismissed only while the activity is not finishing, because the
				// response can arrive after the screen has closed.
				if(!isFinishing()){
					DialogUtil.dismissDialog(lodDialog);
				}
				switch (resultCode) {
				case 200:
					try {
						JSONObject json = new JSONObject(note);
						if(json.optInt("status") == 0){
							login_temp_token = json.optString("access_token");
							Image13Loader.getInstance().loadImageFade(AppUrls.getInstance().URL_GET_SAFE_CODE+"&access_token="+login_temp_token, ivSafeCode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				
			}
		}, new Object[]{});
	}


	
	private TimeCount timeCount;
	/**
	 * Checks input before any request: the safe code must be non-empty and the phone exactly 11
	 * characters. For example, a 10-character number is refused with a toast. The countdown starts
	 * before the request, so the button stays disabled while it is pending.
	 */
	private void getCaptchaLoginCode() {
		String captcha = etSafeCode.getText().toString();
		if(captcha.length() == 0){
			AppUtil.showToast(this, "请输入安全码");
			return;
		}
		String phone = etPhone.getText().toString();
		// Only the length is checked, not whether the characters are digits.
		if(phone.length() != 11){
			AppUtil.showToast(this, "请输入正确手机号码");
			return;
		}
		timeCount.start();
		DialogUtil.showDialog(lodDialog);
		ParamBuilder param = new ParamBuilder();
		param.clear();
		param.append("captcha", captcha);
		param.append("phone", phone);
		param.append("access_token", login_temp_token);
		NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_CAPTCHA_LOGIN_CODE), new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int resultCode, String note) {
				if(!isFinishing()){
					DialogUtil.dismissDialog(lodDialog);
				}
				
				try {
					JSONObject json = new JSONObject(note);
					// The status is compared as the string "0"; optString turns a numeric 0 into
					// "0", so a numeric status is accepted too.
					if(json != null && "0".equals(json.optString("status"))){
						AppUtil.showToast(getApplicationContext(), "验证码发送成功！");
					}else{
						if (json != null) {
							// Shows the server's message when one is present, otherwise a fixed
							// failure text.
							AppUtil.showToast(getApplicationContext(), TextUtils.isEmpty(json.optString("message")) ? "验证码获取失败" : json.optString("message"));
						} else {
							AppUtil.showToast(getApplicationContext(), "验证码获取失败");
						}
						// Stops the countdown and restores the label, the enabled state and time
						// to their starting values, so the user can retry at once.
						timeCount.cancel();
						tvGetCaptcha.setEnabled(true);
						tvGetCaptcha.setText("发送验证码");
						time = 60;
					}
				} catch (JSONException e) {
					// An unparseable response resets the countdown the same way as a rejected one.
					timeCount.cancel();
					tvGetCaptcha.setEnabled(true);
					tvGetCaptcha.setText("发送验证码");
					time = 60;
					e.printStackTrace();
				}
			}
		}, new Object[]{});
		
	}
	
	/**
	 * Shares the time field with the activity. Every path that ends or cancels the timer resets
	 * time to 60; otherwise the next run would start from a stale count.
	 */
	class TimeCount extends CountDownTimer { 

		public TimeCount(long millisInFuture, long countDownInterval) { 

			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔 

			} 
		@Override 

		public void onFinish() {// 计时完毕时触发 

			// When the full minute elapses, the send button is usable again with its original
			// text.
			tvGetCaptcha.setEnabled(true);

			tvGetCaptcha.setText("发送验证码");
			time = 60;

			} 
		@Override 

		public void onTick(long millisUntilFinished){// 计时过程显示 

			tvGetCaptcha.setEnabled(false);

			// Shows the current value, then decrements it. For example, with time at 60 the label
			// reads 重新发送（60） and time becomes 59.
			tvGetCaptcha.setText("重新发送（"+time+"）");
			time--;

			} 

	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the timer so its callbacks stop touching this activity's views after it is
		// destroyed.
		if(this.timeCount!=null){
			timeCount.cancel();
		}
	}



	private View layoutQuickLogin;
	private View layoutCommonLogin;
	private RadioButton rbCommon;
	private RadioButton rbQuick;
	private RadioGroup radioGroup;
	
	private void registListener() {
		this.tvGetCaptcha.setOnClickListener(this);
		this.mBtnLogin.setOnClickListener(this);
		this.mTvQQLogin.setOnClickListener(this);
		this.mTvChatLogin.setOnClickListener(this);
		this.mEditUsername.setOnClickListener(this);
		this.ivSafeCodeRefresh.setOnClickListener(this);
		
		this.mTvRePwd.setOnClickListener(this);
		
		// Registration uses request code 2; onActivityResult finishes this screen with RESULT_OK
		// when that request returns RESULT_OK.
		this.register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivityForResult(new android.content.Intent(UserLoginActivity.this,
						RegisterActivityV2.class).putExtra("isFinish", "0000"),
						2);
			}
		});
		
		// Checked once at setup because the watchers react only to later edits.
		if(!StringUtil.isEmpty(mEditUsername.getText().toString().trim())){//编辑框有内容时显示取消按钮
			mTvUserNameCancel.setVisibility(View.VISIBLE);
		}
		//事件监听器
		mEditUsername.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtil.isEmpty(mEditUsername.getText().toString().trim())){
					mTvUserNameCancel.setVisibility(View.GONE);
					isName = false;
				}else{
					isName = true;
					mTvUserNameCancel.setVisibility(View.VISIBLE);
				}
				// Decided from the password-mode flags alone, whichever layout is currently
				// visible.
				if(isName&&isPW){
					mBtnLogin.setEnabled(true);
				}else{
					mBtnLogin.setEnabled(false);
				}
			}
		});
		if(!StringUtil.isEmpty(mEditPassword.getText().toString().trim())){//编辑框有内容时显示取消按钮
			mTvPasswordCancel.setVisibility(View.VISIBLE);
		}
		mEditPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtil.isEmpty(mEditPassword.getText().toString().trim())){
					mTvPasswordCancel.setVisibility(View.GONE);
					isPW = false;
				}else{
					isPW = true;
					mTvPasswordCancel.setVisibility(View.VISIBLE);
				}
				// Same rule as the username watcher, so either field can be the last one filled.
				if(isName&&isPW){
					mBtnLogin.setEnabled(true);
				}else{
					mBtnLogin.setEnabled(false);
				}
			}
		});
		
		etPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtil.isEmpty(etPhone.getText().toString().trim())){
					isPhone = false;
				}else{
					isPhone = true;
				}
				// Quick mode needs all three of phone, SMS code and safe code before login is
				// allowed.
				if(isPhone&&isSmsCode&&isSafeCode){
					mBtnLogin.setEnabled(true);
				}else{
					mBtnLogin.setEnabled(false);
				}
			}
		});
		
		etSmsCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtil.isEmpty(etSmsCode.getText().toString().trim())){
					isSmsCode = false;
				}else{
					isSmsCode = true;
				}
				if(isPhone&&isSmsCode&&isSafeCode){
					mBtnLogin.setEnabled(true);
				}else{
					mBtnLogin.setEnabled(false);
				}
			}
		});
		etSafeCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtil.isEmpty(etSafeCode.getText().toString().trim())){
					isSafeCode = false;
				}else{
					isSafeCode = true;
				}
				if(isPhone&&isSmsCode&&isSafeCode){
					mBtnLogin.setEnabled(true);
				}else{
					mBtnLogin.setEnabled(false);
				}
			}
		});
		
		mTvUserNameCancel.setOnClickListener(this);
		mTvPasswordCancel.setOnClickListener(this);
		
		// Switching modes swaps the visible layout and recomputes the button from the new mode's
		// flags, since the previous mode's watchers may have left it in either state.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.rb_common:
					loginMode = LOGIN_MODE_FOR_COMMON;
					layoutCommonLogin.setVisibility(View.VISIBLE);
					layoutQuickLogin.setVisibility(View.GONE);
					if(isName&&isPW){
						mBtnLogin.setEnabled(true);
					}else{
						mBtnLogin.setEnabled(false);
					}
					break;
				case R.id.rb_quick:
					loginMode = LOGIN_MODE_FOR_CAPTCHA;
					layoutQuickLogin.setVisibility(View.VISIBLE);
					layoutCommonLogin.setVisibility(View.GONE);
					// The first switch to quick mode fetches the token that the safe-code image
					// and the quick login both need.
					firstCheckToQuickLogin();
					if(isPhone&&isSmsCode&&isSafeCode){
						mBtnLogin.setEnabled(true);
					}else{
						mBtnLogin.setEnabled(false);
					}
					break;
				default:
					break;
				}
				
			}
		});
	}
	
	@Override
	public void showEmailChoose(String name) {
		mEditUsername.setText(name);
		mEditUsername.setSelection(mEditUsername.getText().toString().length());
	}

	
	@Override
	public void onClick(View v) {
		// Matches the clicked view by identity against the stored fields; unmatched views fall
		// through to BaseActivity.onClick.
		if (v == mBtnLogin) {// 登陆
			login();
		} else if (v == this.mTvRePwd) {// 忘记密码
			startActivity(new Intent(this, UserRePwd_varifyNameActivity.class));
		} else if (v == mTvUserNameCancel) {// 取消按钮
			mEditUsername.setText("");
			mTvUserNameCancel.setVisibility(View.GONE);
		} else if (v == mTvPasswordCancel) {// 取消按钮
			mEditPassword.setText("");
			mTvPasswordCancel.setVisibility(View.GONE);
		} else if (v == mTvQQLogin) {// QQ登陆
			// Partner type 1 for this icon and type 2 for the next; tryThirdLogin picks its URL
			// and id parameter from the same numbers.
			doThirdLogin(1);
		} else if (v == mTvChatLogin) {// 微信
			doThirdLogin(2);
		}else if(v == this.ivSafeCodeRefresh){//获取安全码
			getAccessCode();
		}else if(v ==  this.tvGetCaptcha){//获取验证码
			getCaptchaLoginCode();
		}
		else {
			super.onClick(v);
		}
	}
	
	/**
	 * Starts in password mode and is changed only by the radio group listener.
	 */
	private int loginMode = LOGIN_MODE_FOR_COMMON;
	/**
	 * Countdown value shown on the send button; TimeCount decrements it and the reset paths set it
	 * back to 60.
	 */
	private int time = 60;
	private EditText etPhone;// 手机号
	private EditText etSmsCode;// 验证码
	private EditText etSafeCode;//安全码
	private ImageView ivSafeCode;
	private ImageView ivSafeCodeRefresh;
	private TextView tvGetCaptcha;

	/**
	 * 登录
	 */
	private void login() {
		// Builds the parameters by mode. Quick mode sends the token, phone, SMS code and safe code
		// with login_type code_login. Password mode sends the account as a parameter and places
		// the password in the HttpRequester's mParams, which is passed to post as its extra
		// argument.
		DialogUtil.showDialog(lodDialog);
		ParamBuilder param = new ParamBuilder();
		HttpRequester requester = new HttpRequester();
		if(loginMode == this.LOGIN_MODE_FOR_CAPTCHA){//通过验证码登录
			param.clear();
			param.append("access_token", this.login_temp_token);
			param.append("login_type", "code_login");
			param.append("phone", etPhone.getText().toString());
			param.append("code", etSmsCode.getText().toString());
			param.append("captcha", etSafeCode.getText().toString());
			
		}else{
			param.append("login_type", "password_login");
			requester.mParams.put("password", mEditPassword.getText().toString());
			param.append("account", mEditUsername.getText().toString());
		}
		
		// In bind mode, the partner id is sent as well: qq_openid from openId for type 1,
		// weichat_id from unionid for type 2. Any other type adds nothing.
		if(outThirdUser != null){
			if(outThirdUser.partnerType == 1){
				param.append("qq_openid", outThirdUser.openId);
			}else if (outThirdUser.partnerType == 2) {
				param.append("weichat_id", outThirdUser.unionid);
			}
		}
		// Every login request carries the application's push_regestion_id as mobile_key.
		param.append("mobile_key", HApplication.getApp().push_regestion_id);
		NetworkWorker.getInstance().post(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_login), new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int resultCode, String note) {
				if(!isFinishing()){
					DialogUtil.dismissDialog(lodDialog);
				}
				try {
					JSONObject json = new JSONObject(note);
					// The token is stored whenever the response has one, before the status is
					// checked.
					if(json.has("access_token")){
						PreferencesUtils.putString("access_token", json.getString("access_token"));
						NetworkWorker.getInstance().ACCESS_TOKEN = json.getString("access_token");
					}
				// getString throws when status is missing; the catch below only prints the trace,
				// so the user sees no message.
				if(json.getString("status").equals("0")){
					Toast.makeText(UserLoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
					BaseObject<UserInfo> oUser = GsonParser.getInstance().parseToObj(note, UserInfo.class);
					
					
					// Clears the image loader's disk and memory caches before the new user's data
					// is stored.
					com.core.framework.image.universalimageloader.core.ImageLoader.getInstance().clearDiscCache();
					com.core.framework.image.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
					
					AppStatic.getInstance().isLogin = true;
					PreferencesUtils.putBoolean("isLogin", true);
					AppStatic.getInstance().setmUserInfo(oUser.content);
					AppStatic.getInstance().saveUser(oUser.content);
					
					HApplication.getApp().bindPartnerBuz();
					
					// 统计
					MobclickAgent.onProfileSignIn(AppStatic.getInstance().getmUserInfo().getMember_id());
					
					// Announces the login with a "GoodBusNum" action broadcast once the user has
					// been saved.
					Intent intent = new Intent();
					intent.setAction("GoodBusNum");
					sendBroadcast(intent);
					
					// Callers that used invokeForResult receive RESULT_OK.
					UserLoginActivity.this.setResult(RESULT_OK);
					UserLoginActivity.this.finish();
				}else{
					Toast.makeText(UserLoginActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
				}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}
		},new Object[]{requester});
	}

	/**
	 * Exchanges a partner id for a session, sending the current ACCESS_TOKEN, the id and
	 * mobile_key to the URL for that type. Status 0 logs in the same way as login(), status 403
	 * passes the ThirdUser to BindAccountActivity, and any other status shows the server message.
	 */
	private void tryThirdLogin(final ThirdUser thirdUser) {
		ParamBuilder param = new ParamBuilder();
		param.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
		// Stays empty for types other than 1 and 2; doThirdLogin calls this only for those two
		// types.
		String url ="";
		if(thirdUser.partnerType == 1){
			param.append("qq_openid", thirdUser.openId);
			url = AppUrls.getInstance().URL_THIRD_LOGIN_QQ;
		}else if (thirdUser.partnerType == 2) {
			url = AppUrls.getInstance().URL_THIRD_LOGIN_WX;
			param.append("weichat_id", thirdUser.unionid);
		}
		param.append("mobile_key", HApplication.getApp().push_regestion_id);
		NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(param.getParamList(), url), new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int resultCode, String note) {
				// Dismisses the dialog that doThirdLogin opened, on every response.
				DialogUtil.dismissDialog(lodDialog);
				try {
					// For non-200 results, closing the dialog is all that happens.
					if(resultCode == 200){
						
						JSONObject json = new JSONObject(note);
						// getString throws when access_token is absent, which skips the status
						// handling and ends in the catch.
						PreferencesUtils.putString("access_token", json.getString("access_token"));
						NetworkWorker.getInstance().ACCESS_TOKEN = json.getString("access_token");
						int status = json.optInt("status");
						if(status ==  0){
							Toast.makeText(UserLoginActivity.this,"登录成功",Toast.LENGTH_SHORT).show();
							BaseObject<UserInfo> oUser = GsonParser.getInstance().parseToObj(note, UserInfo.class);
							AppStatic.getInstance().isLogin = true;
							PreferencesUtils.putBoolean("isLogin", true);
							AppStatic.getInstance().setmUserInfo(oUser.content);
							AppStatic.getInstance().saveUser(oUser.content);
							
							
							HApplication.getApp().bindPartnerBuz();
							
							// 统计
							 if (thirdUser.partnerType == 1)
								 MobclickAgent.onProfileSignIn("qq", AppStatic.getInstance()
										.getmUserInfo().getMember_id());
							 else if (thirdUser.partnerType == 2)
								 MobclickAgent.onProfileSignIn("wx", AppStatic.getInstance()
											.getmUserInfo().getMember_id());
							
							 
							Intent intent = new Intent();
							intent.setAction("GoodBusNum");
							sendBroadcast(intent);
							
							UserLoginActivity.this.setResult(RESULT_OK);
							UserLoginActivity.this.finish();
						}else if(status == 403){
							// With status 403, this screen stays open and the partner account is
							// handed to BindAccountActivity.
							BindAccountActivity.invoke(UserLoginActivity.this, thirdUser);
						}else{
							Toast.makeText(UserLoginActivity.this,json.getString("message"),Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}, new Object[]{});
	}

	/**
	 * Opens the dialog and starts the partner login from ThirdFactory. tryThirdLogin runs only for
	 * a ThirdUser that has the id its type needs: unionid for type 2, openId for type 1. Every
	 * other outcome closes the dialog here, because otherwise tryThirdLogin is what closes it.
	 */
	private void doThirdLogin(int partnerType) {
		DialogUtil.showDialog(lodDialog);
		IThirdLogin thirdLogin = ThirdFactory.getInstance(partnerType);
		thirdLogin.login(this,	new ThirdCallBack() {
			
			@Override
			public void onSuccess(Object obj) {
				if(obj instanceof ThirdUser){
					ThirdUser thirdUser = (ThirdUser)obj;
					if(thirdUser.partnerType == 2 && !TextUtils.isEmpty(thirdUser.unionid)){
						tryThirdLogin(thirdUser);
					}else if(thirdUser.partnerType == 1 && !TextUtils.isEmpty(thirdUser.openId)){
						tryThirdLogin(thirdUser);
					}else{
						DialogUtil.dismissDialog(lodDialog);
					}
				}else{
					DialogUtil.dismissDialog(lodDialog);
				}
			}
			
			@Override
			public void onFailed(Object errorMsg) {
				DialogUtil.dismissDialog(lodDialog);
				AppUtil.showToast(getApplicationContext(), errorMsg!=null ? errorMsg.toString() : "失败");
			}
			
			@Override
			public void onCacel() {
				DialogUtil.dismissDialog(lodDialog);
				AppUtil.showToast(
						getApplicationContext(),	"取消");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first passed to the type-1 login object with empty callbacks, whatever
		// its request code.
		QQLogin thirdLogin = (QQLogin) ThirdFactory.getInstance(1);
		thirdLogin.onActivityResult(requestCode, resultCode, data, new ThirdCallBack() {
			
			@Override
			public void onSuccess(Object obj) {
				
				
			}
			
			
			@Override
			public void onFailed(Object error) {
				
			}
			
			@Override
			public void onCacel() {
				
			}
		});
		
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the registration screen; its success also ends this screen
		// successfully.
		if(resultCode == RESULT_OK &&  requestCode== 2){
			setResult(RESULT_OK);
			finish();
		}
	
	};
	
	@Override
	public void finish(){
		// Every close, including login success and both back paths, plays the zoom-out and
		// bottom-out exit animation.
		super.finish();
		this.overridePendingTransition(R.anim.anim_zoom_out, R.anim.anim_bottom_out);
	};

	/**
	 * 登录信息合法校验
	 */
	private boolean invalidate(String userName, String pwd) {
		// Checks in order and reports only the first problem. For example, the user "ab" fails the
		// three-character rule before the password is examined; a password of 6 to 24 characters
		// passes.
		boolean flag = false;
		String tip = "";
		if (userName.length() == 0) {
			tip = "请输入手机号或用户名";
		} else if (userName.length() < 3) {
			tip = "用户名至少为3个字!";
		} else if (pwd.length() == 0) {
			tip = "请填写密码";
		} else if (pwd.length() < 6) {
			tip = "密码过短，最短支持6个字符!";
		} else if (pwd.length() > 24) {
			tip = "密码过长，最长支持24个字符!";
		} else {
			flag = true;
		}
		if (!flag) {
			AppUtil.showToast(UserLoginActivity.this, tip);
		}
		return flag;
	}

	/**
	 * Opens the screen without expecting a result.
	 */
	public static void invoke(Activity context) {
		Intent intent = new Intent(context,	UserLoginActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Opens the screen so the caller receives RESULT_OK after a successful login or registration.
	 */
	public static void invokeForResult(Activity context, int requestCode) {
		Intent intent = new Intent(context,	UserLoginActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	/**
	 * Wraps the ThirdUser in a "data" bundle under "third_user", which is the shape setExtra reads
	 * to enter bind mode.
	 */
	public static void invokeForResult(Activity context, int requestCode, ThirdUser outThirdUser) {
		Intent intent = new Intent(context,	UserLoginActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("third_user", outThirdUser);
		intent.putExtra("data", data);
		context.startActivityForResult(intent, requestCode);
	}
	/**
	 * 处理左上角返回按钮
	 */
	@Override
	public void onLeftClick(){
		// Goes back to MainActivity explicitly, first selecting TAB1 when the screen was opened
		// with activityType "MyInfo".
		super.onLeftClick();
		if ("MyInfo".equals(activityType)) {
			MainActivity.tag = MainActivity.TAB1;
		}
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed(){
		// Follows the same route to MainActivity as the title-bar back button, including the TAB1
		// selection for "MyInfo".
		if ("MyInfo".equals(activityType)) {
			MainActivity.tag = MainActivity.TAB1;
		}
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		super.onBackPressed();
	}
}
