/*
 * Opens the customer-service chat. If the IM client already reports a login, the chat appears at
 * once. Otherwise it logs in with an account taken from the app user and either shows the chat on
 * success or finishes with a toast on failure. The chat is an EaseChatFragment added to this
 * activity's own layout and addressed to IM_SERVICE.
 */
package com.caltevel.haiyuehui.chat;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.MD5Util;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseFragmentActivity;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.KefuChat;
import com.easemob.easeui.ui.EaseChatFragment;

/**
 * 联系客服：登录客服 IM（会员用会员 id，游客用本机生成的 id），成功后在本页打开与客服的会话。
 */
public class LoginHX extends BaseFragmentActivity {
	/** 客服 IM 服务号 */
	private static final String IM_SERVICE = "YOUR_EASEMOB_IM_SERVICE";
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Already logged in: no dialog and no new login.
		if (KefuChat.getInstance().isLoggedIn()) {
			toChat();
			return;
		}
		// The dialog is indeterminate and cannot be cancelled, so the user waits for one of the
		// login callbacks, and each of them dismisses it.
		mDialog = ProgressDialog.show(this, null, "正在连接客服...", true, false);
		String user = imUser();
		// The password is the MD5 of the account name itself, so a given id always logs in with
		// the same password.
		EMChatManager.getInstance().login(user, MD5Util.getMD5(user), new EMCallBack() {
			@Override
			public void onSuccess() {
				// runOnUiThread runs the block on the main thread whichever thread delivers the
				// callback, so the dialog and views are only touched there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						toChat();
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						AppUtil.showToast(LoginHX.this, "连接客服失败，请稍后再试");
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** IM 账号：已登录会员用会员 id；游客用首次生成后保存的 id。 */
	private String imUser() {
		AppStatic app = AppStatic.getInstance();
		// A member account is used only when the login flag, the cached user and a non-empty
		// member id are all present; otherwise the guest path runs.
		if (app.isLogin && app.getmUserInfo() != null && !AppUtil.isNull(app.getmUserInfo().getMember_id())) {
			return app.getmUserInfo().getMember_id();
		}
		String guest = PreferencesUtils.getString("im_guest");
		// The guest id is built once as "guest" followed by the current milliseconds and then
		// stored, so later launches reuse the same IM account.
		if (AppUtil.isNull(guest)) {
			guest = "guest" + System.currentTimeMillis();
			PreferencesUtils.putString("im_guest", guest);
		}
		return guest;
	}

	private void toChat() {
		setContentView(R.layout.activity_chat);
		EaseChatFragment chatFragment = new EaseChatFragment();
		Bundle args = new Bundle();
		args.putString("userId", IM_SERVICE);
		chatFragment.setArguments(args);
		// The chat partner is passed as the "userId" argument, and the fragment goes into
		// R.id.chat_container of the layout just set.
		getSupportFragmentManager().beginTransaction().add(R.id.chat_container, chatFragment).commit();
	}
}
