/*
 * Shown after a third-party login to link that identity to an account. It shows the ThirdUser's
 * avatar and nickname and offers two choices: register a new account or bind an existing one. Both
 * choices start a child screen under request code 2, and a RESULT_OK from either is passed back up
 * so this screen closes as well.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.model.ThirdUser;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.CircleImageView;

public class BindAccountActivity extends BaseActivity {

	TextView btnRegist;
	TextView btnBind;
	CircleImageView ivAvatar;
	TextView tvNickname;
	
	/**
	 * Null when the intent carries no "data" bundle; initView then leaves the avatar and nickname
	 * unset.
	 */
	ThirdUser thirdUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setExtra must run first because initView reads thirdUser.
		setExtra();
		initView();
		setListener();
	}

	private void setExtra() {
		Bundle data = getIntent().getBundleExtra("data");
		if(data != null){
			thirdUser = (ThirdUser) data.getSerializable("third_user");
		}
	}
	
	private void initView() {
		// The content view is set here, before the findViewById calls below.
		setActiviyContextView(R.layout.activity_bind_account, false, true);
		setTitleText("","联合登录",0,true);
		
		btnRegist = (TextView) findViewById(R.id.btn_quike_regist);
		btnBind = (TextView) findViewById(R.id.btn_bind);
		tvNickname = (TextView) findViewById(R.id.tv_nike);
		ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
		
		if(thirdUser != null){
			Image13Loader.getInstance().loadNoStubImageFade(thirdUser.avatar, ivAvatar);
			tvNickname.setText(thirdUser.nickName);
		}
	}

	private void setListener() {
		btnRegist.setOnClickListener(this);
		btnBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == btnRegist){
			// Registration is given the whole "data" bundle rather than the ThirdUser alone.
			startActivityForResult(new Intent(this, RegisterActivityV2.class).putExtra("data", getIntent().getBundleExtra("data")), 2);
		}else if(v == btnBind){
			UserLoginActivity.invokeForResult(this, 2, thirdUser);
		}else{
			super.onClick(v);
		}
	}

	/**
	 * Launcher for this screen. It puts the ThirdUser under "third_user" in a "data" bundle, the
	 * shape setExtra reads, and starts it for a result with code 2.
	 */
	public static void invoke(Activity context, ThirdUser thirdUser){
		Intent intent = new Intent(context, BindAccountActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("third_user", thirdUser);
		intent.putExtra("data", data);
		context.startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful register or bind under code 2 is reported as RESULT_OK to this screen's own
		// caller before closing; any other result leaves the screen open.
		if(requestCode == 2 && resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
