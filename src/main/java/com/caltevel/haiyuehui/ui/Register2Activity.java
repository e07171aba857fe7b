/*
 * Second registration step. It reads the phone number from the "phone" extra, lets the user ask
 * for an SMS code and type it, then passes phone and code to Register3Activity and waits for its
 * result under request code 2. A 120-second CountDownTimer locks the resend control while it
 * counts. When step three returns RESULT_OK, this screen also sets RESULT_OK and finishes, so the
 * chain of registration screens closes from the top down.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.utils.AppUtil;

public class Register2Activity extends BaseActivity implements View.OnClickListener{

	String phoneString="";
	TextView captchaPhone;
	TextView tvContactServer;
	TextView btnNext2;
	TextView btnGetCaptcha;
	EditText edCaptcha;
	private TimeCount timeCount;
	/**
	 * Seconds shown in the resend label. It goes down by one per tick apart from the timer's own
	 * millisUntilFinished and is reset to 120 in onFinish.
	 */
	private int time=120;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 120000 ms in total with 1000 ms ticks, which matches the starting value of time.
		timeCount= new TimeCount(120000, 1000);
		phoneString=getIntent().getStringExtra("phone");
		initView();
		setListener();
	}
	private void initView() {
		setActiviyContextView(R.layout.activity_register2,false,true);
		setTitleText("", "会员注册", 0, true);
		
		edCaptcha=(EditText) findViewById(R.id.et_captcha2);
		btnNext2=(TextView) findViewById(R.id.btn_next22);
		btnGetCaptcha=(TextView) findViewById(R.id.tv_get_captcha2);
		tvContactServer=(TextView) findViewById(R.id.tv_contact_server2);
		captchaPhone=(TextView) findViewById(R.id.tv_captcha_phone_tip2);
		captchaPhone.setText("请输入"+phoneString+"收到的短信验证码");
	}
	
	private void setListener() {
		btnNext2.setOnClickListener(this);
		btnGetCaptcha.setOnClickListener(this);
		tvContactServer.setOnClickListener(this);
		edCaptcha.addTextChangedListener(watcher);
	}

	/**
	 * Next is enabled only while the code field holds text that AppUtil.isNull rejects as empty.
	 * The watcher calls this after every edit.
	 */
	private boolean checkNext2Btn(){
		boolean enable=true;
		if (checkEditor(edCaptcha)) {			
			btnNext2.setEnabled(true);
		}else {
			enable=false;
			btnNext2.setEnabled(false);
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
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			checkNext2Btn();
		}
	};
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v==btnNext2) {
			// 短信验证码由服务器在注册时校验
			Intent intent=new Intent(this, Register3Activity.class);
			intent.putExtra("phone", phoneString);
			intent.putExtra("code",edCaptcha.getText().toString());
			startActivityForResult(intent, 2);
		}else if (v==btnGetCaptcha) {
			// The type string "1" is the same one RegisterActivity sends for its first code
			// request. The timer starts at once, without waiting for the request to finish.
			AppStatic.getCode(this, phoneString, "1");
			timeCount.start();
		}
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnGetCaptcha.setEnabled(true);
			btnGetCaptcha.setText("获取验证码");
			time=120;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnGetCaptcha.setEnabled(false);
			// Post-decrement shows the current value and then lowers it: the first tick shows 120,
			// the next 119.
			btnGetCaptcha.setText("重新发送（" + (time--) + "）");
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 matches the startActivityForResult call for Register3Activity.
		if (resultCode==RESULT_OK&&requestCode==2) {
			setResult(RESULT_OK);
	    	finish();
		}
	}
}
