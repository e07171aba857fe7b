/*
 * Feedback form: the user picks a type from a dialog list, fills a title, content and an optional
 * phone, then submits with the title bar's right button. curPosition is the shared selection. List
 * taps in the dialog set it, the row adapter reads it to mark the chosen row, the OK button copies
 * its label into the type field, and submission sends it as the type code. A successful post sets
 * RESULT_OK and closes the screen, while any other response shows the server's message.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
 * 留言界面
 * 
 */
public class LeavingActivity extends BaseActivity {

	private TextView mLeixingTv;
	private TextView mNumTv;
	private EditText mTitleEdt;
	private EditText mContentEdt;
	private EditText mPhoneEdt;

	private Dialog mDialog;
	private ListView listView;

	private String[] mStrings;
	/**
	 * -1 means no type chosen yet; otherwise an index into mStrings, e.g. tapping the third row
	 * sets 2 and later sends "2".
	 */
	private int curPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_leaving);

		setTitleTextRightText("", "我的留言", "提交", true);

		initView();

		// Loaded after initView; this works because mStrings is only read once the dialog is
		// opened, and getCount treats null as zero rows.
		mStrings = getResources().getStringArray(R.array.feedback_type);
	}

	private void initView() {
		mLeixingTv = (TextView) findViewById(R.id.leaving_leixingTv);
		mNumTv = (TextView) findViewById(R.id.leaving_numTv);
		mTitleEdt = (EditText) findViewById(R.id.leaving_titleEdt);
		mContentEdt = (EditText) findViewById(R.id.leaving_contentEdt);
		mPhoneEdt = (EditText) findViewById(R.id.leaving_phoneEdt);

		mLeixingTv.setOnClickListener(this);
		mLeixingTv.setText("请选择");
		mTitleEdt.setHint("请输入反馈标题");

		mContentEdt.addTextChangedListener(new TextWatcher() {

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
				// Shows the current length against 100, e.g. 37 characters shows "37/100"; the
				// limit itself is only checked on submit.
				mNumTv.setText(String.valueOf(s.length()) + "/100");
			}
		});
	}

	@Override
	public void onRightClick() {
		super.onRightClick();
		// Checks run in order: type, title, non-empty content, content length. The first failure
		// shows a toast and returns without sending.
		if (curPosition == -1) {
			Toast.makeText(this, "请选择反馈类型！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 标题
		String title = mTitleEdt.getText().toString();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, "请填写标题！", Toast.LENGTH_SHORT).show();
			return;
		}

		// 内容
		String content = mContentEdt.getText().toString();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请填写反馈内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		// 100 characters pass and 101 are rejected.
		if (content.length() > 100) {
			Toast.makeText(this, "反馈内容不能超过100字", Toast.LENGTH_SHORT).show();
			return;
		}

		// The phone is not validated and may be sent as an empty string.
		feedback(title, content, curPosition, mPhoneEdt.getText().toString());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// This activity is the click listener for the type field and for both dialog buttons, so
		// all three are routed here by view id.
		case R.id.leaving_leixingTv:
			showDialog();
			break;
		case R.id.dialog_leaving_closeIv:
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;

		// curPosition is already set by tapping a row; OK only checks that one was tapped and
		// shows its label.
		case R.id.dialog_leaving_okBtn:
			if (curPosition == -1) {
				Toast.makeText(this, "请选择留言类型！", Toast.LENGTH_SHORT).show();
				return;
			}

			mLeixingTv.setText(mStrings[curPosition]);
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}

	private void showDialog() {
		// The dialog and its adapter are built once and reused, so the previous selection stays
		// marked when it is reopened.
		if (mDialog == null) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_leaving, null);
			listView = (ListView) view.findViewById(R.id.dialog_leaving_lv);

			view.findViewById(R.id.dialog_leaving_closeIv).setOnClickListener(
					this);
			view.findViewById(R.id.dialog_leaving_okBtn).setOnClickListener(
					this);

			final FeedBackAdapter  fAdapter= new FeedBackAdapter();
			listView.setAdapter(fAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap only records the index and redraws, so getView moves the yellow mark
					// to the tapped row.
					curPosition = position;
					fAdapter.notifyDataSetChanged();
				}
			});
			mDialog = DialogUtil.getCenterDialog(this, view);
			mDialog.show();
		} else {
			mDialog.show();
		}
	}

	class FeedBackAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mStrings == null ? 0 : mStrings.length;
		}

		@Override
		public String getItem(int position) {
			return mStrings[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(LeavingActivity.this)
						.inflate(R.layout.item_dialog_leaving, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv.setText(getItem(position));
			// Both branches set the icon because recycled row views may still carry the other
			// image.
			if (position == curPosition) {
				holder.iView.setImageResource(R.drawable.selected_yellow);
			} else {
				holder.iView.setImageResource(R.drawable.select_white);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv;
			ImageView iView;

			public ViewHolder(View view) {
				tv = (TextView) view.findViewById(R.id.item_dialog_leaving_tv);
				iView = (ImageView) view.findViewById(R.id.item_dialog_leaving_iv);
			}
		}
	}

	private void feedback(String title, String content, int feedback_type,
			String phone) {
		// The loading dialog is shown before the request and is dismissed first thing in the
		// callback, whatever the outcome.
		DialogUtil.showDialog(lodDialog);

		// 填充网络请求参数
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("title", title);
		requester.mParams.put("content", content);
		// The type is sent as the list index, not as the label text.
		requester.mParams.put("feedback_type", String.valueOf(feedback_type));
		requester.mParams.put("phone", phone);

		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_feedback,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(result);
							// Status "0" means success; any other status shows the response's
							// "message" text instead.
							if (object != null
									&& object.getString(
											"status").equals("0")) {
								// 留言成功
								Toast.makeText(LeavingActivity.this, "留言成功！",
										Toast.LENGTH_SHORT).show();

								// RESULT_OK tells the calling screen that a message was posted.
								LeavingActivity.this.setResult(Activity.RESULT_OK);
								LeavingActivity.this.finish();
							} else {
								Toast.makeText(
										LeavingActivity.this,
										object == null ? "" : object
												.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A parse failure is logged and told; the loading dialog is already gone.
							e.printStackTrace();
							Toast.makeText(LeavingActivity.this, "留言失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Object[] { requester });
	}
}
