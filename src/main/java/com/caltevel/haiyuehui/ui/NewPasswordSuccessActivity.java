/*
 * Confirms a finished password reset and sends the user on. A countdown started in onCreate
 * relabels the text view once per tick and opens MainActivity when it finishes. Any click routed
 * to onClick cancels that countdown first and finishes the screen; only the shopping button also
 * opens the login screen.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;

public class NewPasswordSuccessActivity extends BaseActivity {
	private Button mShoppingBtn;
	private TextView tvTimeCount;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_new_password_success, false, true);
		setTitleText("", "", 0, true);
		initView();
		// The counter runs for 3000 ms with 1000 ms ticks, and the label's number comes from
		// TimeCount's own field rather than from millisUntilFinished.
		timeCount = new TimeCount(3000, 1000);
		timeCount.start();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Cancelling first keeps onFinish from opening MainActivity after the user has already
		// left this screen.
		timeCount.cancel();
		switch (v.getId()) {
		case R.id.payResult_shoppingBtn:
			UserLoginActivity.invoke(NewPasswordSuccessActivity.this);
			break;
		}
		finish();
	}

	private void initView() {
		mShoppingBtn = (Button) findViewById(R.id.payResult_shoppingBtn);
		tvTimeCount = (TextView) findViewById(R.id.tv_time_count);
		mShoppingBtn.setOnClickListener(this);
	}

	public static void invoke(Context context) {
		Intent intent = new Intent(context, NewPasswordSuccessActivity.class);
		context.startActivity(intent);
	}
	
	class TimeCount extends CountDownTimer {

		/**
		 * Starts at 3 and drops by one after each tick's label is set, so the first label reads 3
		 * seconds.
		 */
		private int time = 3;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,以及间隔时间
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tvTimeCount.setEnabled(true);
			tvTimeCount.setText("获取验证码");
			MainActivity.invoke(NewPasswordSuccessActivity.this);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tvTimeCount.setEnabled(false);
			tvTimeCount.setText(time + "秒后，自动跳转到首页");
			time--;
		}
	}
}
