package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertTrue;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The seeded member `test` logged in as the login screen leaves it, and plain calls to the stub server. */
final class Member {

	private Member() {
	}

	/** Logs `test` in: token, login flag and user kept where the app keeps them. */
	static void login() throws Exception {
		String body = AppTestBase.post(AppUrls.getInstance().URL_login + "&account=test", "password=123456&access_token=" + NetworkWorker.getInstance().ACCESS_TOKEN);
		String token = new JSONObject(body).getString("access_token");
		NetworkWorker.getInstance().ACCESS_TOKEN = token;
		PreferencesUtils.putString(AppStatic.ACCESS_TOKEN, token);
		PreferencesUtils.putBoolean("isLogin", true);
		AppStatic.getInstance().isLogin = true;
		UserInfo user = (UserInfo) GsonParser.getInstance().parseToObj(body, UserInfo.class).content;
		AppStatic.getInstance().setmUserInfo(user);
		AppStatic.getInstance().saveUser(user);
	}

	/** The body of one request sent with the app's current token. */
	static String call(String url) throws Exception {
		CountDownLatch answered = new CountDownLatch(1);
		String[] body = new String[1];
		NetworkWorker.getInstance().getCallbackInBg(url, (s, r) -> {
			body[0] = r;
			answered.countDown();
		});
		assertTrue(answered.await(5, TimeUnit.SECONDS));
		return body[0];
	}

	/** The "content" object of a call. */
	static JSONObject content(String url) throws Exception {
		return new JSONObject(call(url)).getJSONObject("content");
	}
}
