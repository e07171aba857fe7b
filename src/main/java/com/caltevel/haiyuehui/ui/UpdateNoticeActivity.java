/*
 * Shows an update notice whose confirm button opens the main screen, reports RESULT_OK to any
 * caller, and closes this screen.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;

public class UpdateNoticeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_updatenotice);
		setTitleText("", "修改提示", 0, true);
		findViewById(R.id.updateNotice_okBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// MainActivity is started before this screen finishes, so the user lands there.
				startActivity(new Intent(UpdateNoticeActivity.this,MainActivity.class));
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
