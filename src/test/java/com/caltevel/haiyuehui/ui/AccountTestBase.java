package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.core.framework.net.NetworkWorker;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/** Setup for the account tests: new members, a login through the login screen, a free QQ identity. */
public abstract class AccountTestBase extends AppTestBase {
	static final String PW = "abc123";
	private static long last;

	/** A phone number no member has. */
	static synchronized String newPhone() {
		last = Math.max(last + 1, System.currentTimeMillis() % 100000000);
		return String.format("139%08d", last);
	}

	/** GET on the stub server, answered with its envelope. */
	static JSONObject call(String query) throws Exception {
		try (InputStream in = new URL(StubServer.BASE + query).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A password login on the server alone, the password in the POST body. */
	static JSONObject passwordLogin(String account, String pw) throws Exception {
		return new JSONObject(post(StubServer.BASE + "act=login&op=index&login_type=password_login&account=" + account, "password=" + pw));
	}

	static int loginStatus(String account, String pw) throws Exception {
		return passwordLogin(account, pw).getInt("status");
	}

	/** Registers a new member on the server (user name = phone, password PW); returns the phone. */
	static String fresh() throws Exception {
		String phone = newPhone(), token = call("act=login&op=temp_token").getString("access_token");
		new URL(StubServer.BASE + "act=seccode&op=makecode&access_token=" + token).openStream().close();
		String q = "&phone=" + phone + "&captcha=" + StubServer.safeCode(token) + "&access_token=" + token;
		call("act=sms&op=register_code" + q);
		assertEquals(0, new JSONObject(post(StubServer.BASE + "act=login&op=app_register&code=" + StubServer.smsCode(phone) + q, "password=" + PW)).getInt("status"));
		return phone;
	}

	/** Leaves the QQ stand-in's identity bound to no member. */
	static void freeQQ() throws Exception {
		String t = passwordLogin("test", "123456").getString("access_token");
		call("act=connect&op=qq&qq_openid=" + Tencent.OPENID + "&access_token=" + t);
		call("act=connect&op=unbind&type=qq&access_token=" + t);
	}

	/** Leaves the WeChat stand-in's identity bound to no member. */
	static void freeWX() throws Exception {
		String t = passwordLogin("test", "123456").getString("access_token");
		call("act=connect&op=wx&weichat_id=" + WXAPIFactory.UNIONID + "&access_token=" + t);
		call("act=connect&op=unbind&type=weichat&access_token=" + t);
	}

	/** Logs in through the login screen. */
	static void login(String account, String pw) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.edit_usename, account);
		type(login, R.id.edit_passwrod, pw);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(login::isFinishing));
	}

	/** Fills the single-page register form for phone, sends for the SMS code and submits. */
	static RegisterActivityV2 register(Intent intent, String phone) {
		String token = NetworkWorker.getInstance().ACCESS_TOKEN, old = StubServer.safeCode(token);
		RegisterActivityV2 r = Robolectric.buildActivity(RegisterActivityV2.class, intent).setup().get();
		waitFor(() -> !Objects.equals(old, StubServer.safeCode(token)));
		type(r, R.id.et_user_name3, phone);
		type(r, R.id.et_set_pwd3, PW);
		type(r, R.id.et_safe_code, StubServer.safeCode(token));
		r.findViewById(R.id.tv_get_captcha).performClick();
		assertTrue(waitFor(() -> toastIs("验证码发送成功！")));
		type(r, R.id.et_captcha, StubServer.smsCode(phone));
		r.findViewById(R.id.btn_submit3).performClick();
		assertTrue(waitFor(r::isFinishing));
		return r;
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean toastIs(String s) {
		return s.equals(ShadowToast.getTextOfLatestToast());
	}
}
