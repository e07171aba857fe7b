/*
 * Edits one profile field of the signed-in user, chosen by the title extra: a title containing 身份
 * edits the ID card number, one containing 昵称 the nickname, and any other the real name. onCreate
 * fills the matching field from the cached UserInfo in AppStatic, and onRightClick checks the
 * input. updateInfo posts only a changed value and, on success, replaces the cached and saved user
 * with the server's copy. An unchanged value finishes with RESULT_OK and sends no request.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNameActivity extends BaseActivity{
	
	private EditText mNameEdt;
	private EditText mCardEdt;
	private ImageView mDeleteIv;
	private TextView mTipsTv1;
	private TextView mTipsTv2;
	/**
	 * Every branch in this class tests this string with contains, and it also supplies the heading
	 * and tips text.
	 */
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_myname);
		title = getIntent().getStringExtra("title");
		mNameEdt = (EditText)findViewById(R.id.myName_edt);
		mCardEdt = (EditText)findViewById(R.id.myName_cardEdt);
		mDeleteIv = (ImageView)findViewById(R.id.myName_deleteIv);
		mTipsTv1 = (TextView)findViewById(R.id.myName_tipsTv);
		mTipsTv2 = (TextView)findViewById(R.id.myName_tips2Tv);
		// Starts as the real name and is replaced by the ID number or nickname, so the delete
		// icon's first visibility follows the field actually shown.
		String edtString = AppStatic.getInstance().getmUserInfo().getMember_truename();
		setTitleTextRightText("取消", title, "完成", true);
		mTipsTv1.setText(title);
		if(title.contains("身份")){
			mCardEdt.setVisibility(View.VISIBLE);
			mNameEdt.setVisibility(View.GONE);
			edtString = AppStatic.getInstance().getmUserInfo().getCard_no();
			mCardEdt.setText(edtString);
			mTipsTv2.setVisibility(View.INVISIBLE);
			mCardEdt.setSelection(mCardEdt.getText().toString().length());
		}else{
			if(title.contains("昵称"))
				edtString = AppStatic.getInstance().getmUserInfo().getNick_name();
			mNameEdt.setText(edtString);
			mNameEdt.setHint("输入"+title);
			mNameEdt.setSelection(mNameEdt.getText().toString().length());
			mTipsTv2.setText("设置后其他人可以看见"+title);
		}
		if(!TextUtils.isEmpty(edtString))
			mDeleteIv.setVisibility(View.VISIBLE);
		else
			mDeleteIv.setVisibility(View.GONE);
		// Both watchers drive the same delete icon; only the visible field is typed in, so the
		// icon follows that one.
		mNameEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s))
					mDeleteIv.setVisibility(View.GONE);
				else
					mDeleteIv.setVisibility(View.VISIBLE);
			}
		});
		mCardEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s))
					mDeleteIv.setVisibility(View.GONE);
				else
					mDeleteIv.setVisibility(View.VISIBLE);
			}
		});
		
		mDeleteIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both fields; each watcher then sees empty text and hides the icon.
				mNameEdt.setText("");
				mCardEdt.setText("");
			}
		});
	}

	/**
	 * Checks the field for the current mode before updateInfo: empty input is rejected in every
	 * mode, and a real name must be 2 to 22 characters, so a 1- or 23-character name stops here
	 * with a toast. The ID number's format is checked later, in updateInfo.
	 */
	@Override
	public void onRightClick() {
		super.onRightClick();
		String name;
		if(title.contains("身份")){
			name = mCardEdt.getText().toString();
			if(TextUtils.isEmpty(name)){
				Toast.makeText(this, "请输入身份证号码", Toast.LENGTH_SHORT).show();
				return;
			}
		}else if(title.contains("昵称")){
			name = mNameEdt.getText().toString();
			if(TextUtils.isEmpty(name)){
				Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			name = mNameEdt.getText().toString();
			if(TextUtils.isEmpty(name)){
				Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
				return;
			}else if(name.length() < 2 || name.length() > 22){
				Toast.makeText(this, "真实姓名长度为2~22字符", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		updateInfo(name);
	}
  
	/**
	 * Builds the one parameter to change. The nickname and real-name branches compare the value
	 * against the cached user and finish early on a match; a title with neither keyword takes the
	 * ID branch, which first checks the number with AppUtil.verifyIDcode and then sends card_type
	 * 1 with card_no.
	 */
	private void updateInfo(String name){
		HttpRequester params = new HttpRequester();
		if(title.contains("昵称")){
			if(name.equals(AppStatic.getInstance().getmUserInfo().getNick_name())){
				setResult(RESULT_OK);
				finish();
				return;
			}
			params.mParams.put("nick_name",name);
		}else{
			if(title.contains("真实姓名")){
				if(name.equals(AppStatic.getInstance().getmUserInfo().getMember_truename())){
					setResult(RESULT_OK);
					finish();
					return;
				}
				params.mParams.put("member_truename",name);
			}else{
				if(!AppUtil.verifyIDcode(name)){
					CustomToast.showToast(this, "请输入正确的身份证号码", 1500);
					return;
				}
				if(name.equals(AppStatic.getInstance().getmUserInfo().getCard_no())){
					setResult(RESULT_OK);
					finish();
					return;
				}
				params.mParams.put("card_type","1");
				params.mParams.put("card_no",name);
			}
		}
		// The loading dialog appears only once a request will actually be sent; each early return
		// above skips it.
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int statusCode, String content) {
				DialogUtil.dismissDialog(lodDialog);
				JSONObject result = null;
				try {
					result = new JSONObject(content);
					if (result != null
							&& result.getString("status").equals("0")) {
						Toast.makeText(MyNameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// The response is parsed again as a UserInfo, and the avatar is copied
						// over from the cached user before the new object replaces it in memory
						// and in storage.
						BaseObject<UserInfo> oUser = GsonParser.getInstance().parseToObj(content, UserInfo.class);
						oUser.content.setAvatar(AppStatic.getInstance().getmUserInfo().getAvatar());
						AppStatic.getInstance().setmUserInfo(oUser.content);
						AppStatic.getInstance().saveUser(oUser.content);
						setResult(RESULT_OK);
						finish();
					}else{
						Toast.makeText(MyNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is reported as a failed change.
					e.printStackTrace();
					Toast.makeText(MyNameActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Object[]{params});
	
	}


}
