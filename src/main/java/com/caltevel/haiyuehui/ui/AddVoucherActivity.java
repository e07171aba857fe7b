/*
 * Screen where the user types a voucher code and submits it. add() sends the code with the current
 * access token as a GET request. invoke opens the screen so the caller receives its result.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.utils.AppUtil;

public class AddVoucherActivity extends BaseActivity {

	private EditText mIDEdt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_addvoucher);
		setTitleText("", "添加抵用券", 0, true);
		mIDEdt = (EditText) findViewById(R.id.addVoucher_idEdt);
		findViewById(R.id.addVoucher_okTv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						add();
					}
				});
	}

	/**
	 * Sends the typed code. HTTP 200 with status 0 returns RESULT_OK and closes the screen.
	 * Anything else shows a failure toast and stays.
	 */
	private void add(){
		DialogUtil.showDialog(lodDialog);
		ParamBuilder builder = new ParamBuilder();
		// The token is read from NetworkWorker's shared field at send time.
		builder.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
		builder.append("voucher_code", mIDEdt.getText().toString());
		// APIUtil.parseGetUrlHasMethod joins the parameter list onto the voucher-add URL to form
		// the GET request.
		NetworkWorker.getInstance().getCallbackInBg(APIUtil.parseGetUrlHasMethod(builder.getParamList(),
				AppUrls.getInstance().URL_VOUCHER_ADD), new NetworkWorker.ICallback() {
			@Override
			public void onResponse(final int code, String result) {
				DialogUtil.dismissDialog(lodDialog);
				// Parsing may yield null, which the check below treats as a failure.
				final BaseObject<Object> object = GsonParser.getInstance().parseToObj(result, Object.class);
				// The callback runs off the UI thread, so the outcome is posted through the view.
				mIDEdt.post(new Runnable() {
					@Override
					public void run() {
						if (code == 200 && object != null && object.status == 0) {
							setResult(RESULT_OK);
							finish();
						} else {
							AppUtil.showToast(AddVoucherActivity.this, "添加失败");
						}
					}
				});
			}
		});
	}

	/**
	 * Starts the screen with request code 1; the caller's onActivityResult receives RESULT_OK only
	 * after a successful add.
	 */
	public static void invoke(Activity context) {
		Intent intent = new Intent(context, AddVoucherActivity.class);
		context.startActivityForResult(intent, 1);
	}
}
