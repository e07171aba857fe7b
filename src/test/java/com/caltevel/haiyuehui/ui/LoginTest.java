/*
 * Tests of the login, logout, password-reset and partner-code screens, using AccountTestBase
 * helpers such as type, toastIs and login. A partner login for an identity not yet bound starts
 * BindAccountActivity for a result. The tests build each next screen from the intent that was
 * started and feed results back with receiveResult, so a flow across screens is chained by hand.
 * Outcomes are read from AppStatic, from toasts and from activity results.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.model.ThirdUser;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Logging in and out: password, SMS code, QQ and binding it, forgotten password, partner codes. */
public class LoginTest extends AccountTestBase {

	private static UserLoginActivity loginScreen() {
		return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
	}

	/** QQ login of the (free) stand-in identity: the login screen opens the bind screen. */
	private static BindAccountActivity qqToBindScreen() {
		return thirdToBindScreen(R.id.login_qqTv);
	}

	/** Login through the partner icon of a (free) stand-in identity: the login screen opens the bind screen. */
	private static BindAccountActivity thirdToBindScreen(int icon) {
		UserLoginActivity login = loginScreen();
		login.findViewById(icon).performClick();
		// The partner answer arrives asynchronously. peek does not consume the intent, so the get
		// on the next line still returns it.
		assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null));
		IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(BindAccountActivity.class.getName(), bind.intent.getComponent().getClassName());
		return Robolectric.buildActivity(BindAccountActivity.class, bind.intent).setup().get();
	}

	@Test
	public void j33_loginWithPassword() {
		UserLoginActivity login = loginScreen();
		type(login, R.id.edit_usename, "test");
		// The login button stays disabled until the password is filled in too.
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		type(login, R.id.edit_passwrod, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// The screen finishing is the sign of success. It also sets RESULT_OK for its caller.
		assertTrue(waitFor(login::isFinishing));
		assertTrue(toastIs("登录成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(AppStatic.getInstance().isLogin);
		assertEquals("test", AppStatic.getInstance().getUser().getMember_name());
		// A successful login sends the GoodBusNum broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "GoodBusNum".equals(i.getAction())));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		UserLoginActivity login = loginScreen();
		type(login, R.id.edit_usename, "test");
		type(login, R.id.edit_passwrod, "654321");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(() -> toastIs("账号或密码错误")));
		assertFalse(login.isFinishing());
		assertFalse(AppStatic.getInstance().isLogin);
	}

	@Test
	public void j34_quickLoginWithSmsCode() {
		UserLoginActivity login = loginScreen();
		login.findViewById(R.id.rb_quick).performClick();
		// Switching to quick login fetches a temporary token, read from the private field. The
		// stub server then issues the safe code for that token.
		assertTrue(waitFor(() -> !ReflectionHelpers.<String>getField(login, "login_temp_token").isEmpty()));
		String token = ReflectionHelpers.getField(login, "login_temp_token");
		assertTrue(waitFor(() -> StubServer.safeCode(token) != null));
		type(login, R.id.et_one, "13800000000");
		// without the safe code no code is sent, and the send button stays free
		login.findViewById(R.id.tv_get_captcha).performClick();
		// Two seconds of looper time let any delayed work run. No wait for the network is needed,
		// since no code is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(toastIs("请输入安全码"));
		assertTrue(login.findViewById(R.id.tv_get_captcha).isEnabled());
		type(login, R.id.et_safe_code, StubServer.safeCode(token));
		login.findViewById(R.id.tv_get_captcha).performClick();
		assertTrue(waitFor(() -> toastIs("验证码发送成功！")));
		// Login stays disabled until the SMS code has been typed.
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		type(login, R.id.et_two, StubServer.smsCode("13800000000"));
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		assertEquals("test", AppStatic.getInstance().getmUserInfo().getMember_name());
	}

	@Test
	public void j35_qqLoginOfAnUnboundIdentityOffersBinding() throws Exception {
		freeQQ();
		BindAccountActivity bind = qqToBindScreen();
		// The identity travels in the "data" bundle under "third_user"; QQ is asserted as partner
		// type 1.
		ThirdUser user = (ThirdUser) bind.getIntent().getBundleExtra("data").getSerializable("third_user");
		assertEquals(1, user.partnerType);
		assertEquals(Tencent.OPENID, user.openId);
		assertFalse(AppStatic.getInstance().isLogin);
	}

	@Test
	public void j36_bindTheQQIdentityToAnAccount() throws Exception {
		freeQQ();
		String phone = fresh();
		BindAccountActivity bind = qqToBindScreen();
		bind.findViewById(R.id.btn_bind).performClick();
		IntentForResult toLogin = shadowOf(bind).getNextStartedActivityForResult();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, toLogin.intent).setup().get();
		// The login_loginLayout section is hidden when the login screen is opened from the bind
		// screen.
		assertEquals(View.GONE, login.findViewById(R.id.login_loginLayout).getVisibility());
		type(login, R.id.edit_usename, phone);
		type(login, R.id.edit_passwrod, PW);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		// The bind screen only finishes with RESULT_OK once it receives the login result, which is
		// passed to it here by hand.
		shadowOf(bind).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		assertTrue(bind.isFinishing());
		// From now on QQ logs in to that account.
		UserLoginActivity again = loginScreen();
		again.findViewById(R.id.login_qqTv).performClick();
		assertTrue(waitFor(again::isFinishing));
		assertTrue(toastIs("登录成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals(phone, AppStatic.getInstance().getmUserInfo().getMember_name());
	}

	@Test
	public void quickRegisterFromTheBindScreenLinksTheQQIdentity() throws Exception {
		freeQQ();
		BindAccountActivity bind = qqToBindScreen();
		bind.findViewById(R.id.btn_quike_regist).performClick();
		IntentForResult reg = shadowOf(bind).getNextStartedActivityForResult();
		register(reg.intent, newPhone());
		// Registering from the bind screen stores the QQ openid on the new member.
		assertEquals(Tencent.OPENID, AppStatic.getInstance().getmUserInfo().member_qqopenid);
	}

	@Test
	public void j35_wxLoginBindsTheIdentityThenLogsIn() throws Exception {
		freeWX();
		String phone = fresh();
		BindAccountActivity bind = thirdToBindScreen(R.id.login_chatTv);
		ThirdUser user = (ThirdUser) bind.getIntent().getBundleExtra("data").getSerializable("third_user");
		// WeChat is partner type 2 and is keyed by its unionid.
		assertEquals(2, user.partnerType);
		assertEquals(WXAPIFactory.UNIONID, user.unionid);
		bind.findViewById(R.id.btn_bind).performClick();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(bind).getNextStartedActivityForResult().intent).setup().get();
		type(login, R.id.edit_usename, phone);
		type(login, R.id.edit_passwrod, PW);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(login::isFinishing));
		UserLoginActivity again = loginScreen();
		again.findViewById(R.id.login_chatTv).performClick();
		assertTrue(waitFor(again::isFinishing));
		assertTrue(toastIs("登录成功"));
		assertEquals(phone, AppStatic.getInstance().getmUserInfo().getMember_name());
		// The account's stored WeChat openid is the unionid given at binding.
		assertEquals(WXAPIFactory.UNIONID, AppStatic.getInstance().getmUserInfo().member_wxopenid);
	}

	@Test
	public void quickRegisterFromTheBindScreenLinksTheWXIdentity() throws Exception {
		freeWX();
		BindAccountActivity bind = thirdToBindScreen(R.id.login_chatTv);
		bind.findViewById(R.id.btn_quike_regist).performClick();
		register(shadowOf(bind).getNextStartedActivityForResult().intent, newPhone());
		assertEquals(WXAPIFactory.UNIONID, AppStatic.getInstance().getmUserInfo().member_wxopenid);
	}

	@Test
	public void j39_resetAForgottenPassword() throws Exception {
		String phone = fresh();
		UserLoginActivity login = loginScreen();
		login.findViewById(R.id.tv_re_pwd).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		UserRePwd_varifyNameActivity find = Robolectric.buildActivity(UserRePwd_varifyNameActivity.class, next).setup().get();
		type(find, R.id.tv_usename, phone);
		find.findViewById(R.id.tv_varify__submit).performClick();
		// The code-and-password section is shown only after the server accepts the user name.
		assertTrue(waitFor(() -> find.findViewById(R.id.findPwd_layout).getVisibility() == View.VISIBLE));
		find.findViewById(R.id.findPwd_codeTv).performClick();
		assertTrue(waitFor(() -> toastIs("验证码已发送")));
		type(find, R.id.tv_captcha, StubServer.smsCode(phone));
		type(find, R.id.tv_passwrod, "new654321");
		find.findViewById(R.id.findPwd_okBtn).performClick();
		assertTrue(waitFor(find::isFinishing));
		assertEquals(NewPasswordSuccessActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		// A login with the new password is asserted to return status 0.
		assertEquals(0, loginStatus(phone, "new654321"));
	}

	@Test
	public void tappingLoginAfterAResetStopsTheJumpHome() {
		NewPasswordSuccessActivity done = Robolectric.buildActivity(NewPasswordSuccessActivity.class).setup().get();
		done.findViewById(R.id.payResult_shoppingBtn).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Four seconds of looper time pass with no further activity started, so tapping login
		// cancelled the delayed jump.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(done).getNextStartedActivity());
	}

	@Test
	public void j40_logOut() {
		login("test", "123456");
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.myInfo_logoutBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_logout_okBtn).performClick();
		assertTrue(waitFor(info::isFinishing));
		assertTrue(toastIs("退出成功"));
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		// The extra tells the login screen that it was opened from the profile screen.
		assertEquals("MyInfo", next.getStringExtra("activityType"));
		assertFalse(AppStatic.getInstance().isLogin);
		assertNull(AppStatic.getInstance().getUser());
	}

	@Test
	public void j47_scanAPartnerCodeWhenLoggedIn() {
		login("test", "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_scan).performClick();
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		String url = StubServer.BASE + "act=login&op=register&rem_code=P1001";
		// The scan result returns the partner's register URL with rem_code P1001. For a logged-in
		// member, this binds the referrer.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("register_url", url));
		assertTrue(waitFor(() -> toastIs("已绑定推荐人")));
	}

	@Test
	public void registerAfterAPartnerScanTakesThePartnersCodeAndRegion() {
		// The URL is set before the register screen is built, so the screen reads it during setup.
		HApplication.getApp().bindPartnerURL = StubServer.BASE + "act=login&op=register&rem_code=P1001";
		RegisterActivityV2 reg = Robolectric.buildActivity(RegisterActivityV2.class).setup().get();
		assertTrue(waitFor(() -> text(reg, R.id.et_set_fuwuCodeEdt).equals("P1001")));
		// The partner code and region taken from the scan are filled in and locked against
		// editing.
		assertFalse(reg.findViewById(R.id.et_set_fuwuCodeEdt).isEnabled());
		assertEquals("北京市 北京市 东城区", text(reg, R.id.et_set_placeTv));
		assertFalse(reg.findViewById(R.id.et_set_placeTv).isEnabled());
	}
}
