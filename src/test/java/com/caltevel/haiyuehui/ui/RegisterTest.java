/*
 * Registers new members through both sign-up flows against the stub server and checks the login
 * state afterwards. Robolectric only records activities started for result, so each test builds
 * the next screen from the recorded intent. Results are handed back by hand with receiveResult.
 * The one-page flow starts from the login screen. The three-step flow chains RegisterActivity,
 * Register2Activity and Register3Activity and returns results up the chain in reverse order. A
 * third case submits a code the stub server did not issue and expects the refusal only at the
 * final step.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Registering a member: the single page from the login screen, and the old three steps. */
public class RegisterTest extends AccountTestBase {

	@Test
	public void j37_registerOnOnePage() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.regist).performClick();
		IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		String phone = newPhone();
		RegisterActivityV2 reg = register(toRegister.intent, phone);
		assertTrue(toastIs("注册成功"));
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(RegistSuccessActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		// The result is delivered with the same intent the login screen started, so its result
		// handling sees its own request. A null data intent is passed.
		shadowOf(login).receiveResult(toRegister.intent, shadowOf(reg).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The one-page flow leaves the member logged in, with the phone number as member name.
		assertTrue(AppStatic.getInstance().isLogin);
		assertEquals(phone, AppStatic.getInstance().getUser().getMember_name());
	}

	@Test
	public void j38_registerInThreeSteps() {
		String phone = newPhone();
		RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(one, R.id.et_phone1, phone);
		CheckBox agree = one.findViewById(R.id.cb_regist_protocol1);
		// With the agreement unchecked the next button must be disabled. It is checked again
		// before the click.
		agree.setChecked(false);
		assertFalse(one.findViewById(R.id.btn_next11).isEnabled());
		agree.setChecked(true);
		one.findViewById(R.id.btn_next11).performClick();
		// The next step does not start at once on the click, so the test polls until a
		// started-for-result intent is recorded.
		assertTrue(waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null));
		IntentForResult toTwo = shadowOf(one).getNextStartedActivityForResult();
		Register2Activity two = Robolectric.buildActivity(Register2Activity.class, toTwo.intent).setup().get();
		// StubServer.smsCode returns the code the stub server issued for this phone, so step two
		// gets the right code.
		type(two, R.id.et_captcha2, StubServer.smsCode(phone));
		two.findViewById(R.id.btn_next22).performClick();
		IntentForResult toThree = shadowOf(two).getNextStartedActivityForResult();
		Register3Activity three = Robolectric.buildActivity(Register3Activity.class, toThree.intent).setup().get();
		type(three, R.id.et_user_name3, "u" + phone);
		type(three, R.id.et_set_pwd3, PW);
		type(three, R.id.et_set_confirmPwEdt, PW);
		three.findViewById(R.id.btn_submit3).performClick();
		// Step three finishes only after submission completes, hence the wait before the toast
		// check.
		assertTrue(waitFor(three::isFinishing));
		assertTrue(toastIs("注册成功"));
		// Results travel from the innermost screen outwards: three's code goes to two, then two's
		// code goes to one. Only after that can the first step end with RESULT_OK and finish.
		shadowOf(two).receiveResult(toThree.intent, shadowOf(three).getResultCode(), null);
		shadowOf(one).receiveResult(toTwo.intent, shadowOf(two).getResultCode(), null);
		assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());
		assertTrue(one.isFinishing());
		// Here the stored member name is the user name typed at step three, not the phone number
		// as in the one-page flow.
		assertEquals("u" + phone, AppStatic.getInstance().getmUserInfo().getMember_name());
	}

	@Test
	public void aWrongSmsCodeIsRefusedByTheServerAtStepThree() {
		String phone = newPhone();
		RegisterActivity one = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(one, R.id.et_phone1, phone);
		((CheckBox) one.findViewById(R.id.cb_regist_protocol1)).setChecked(true);
		one.findViewById(R.id.btn_next11).performClick();
		assertTrue(waitFor(() -> shadowOf(one).peekNextStartedActivityForResult() != null));
		Register2Activity two = Robolectric.buildActivity(Register2Activity.class, shadowOf(one).getNextStartedActivityForResult().intent).setup().get();
		// Picks a six-digit code that surely differs from the issued one: "000000", or "111111" if
		// "000000" happens to be the real code.
		type(two, R.id.et_captcha2, "000000".equals(StubServer.smsCode(phone)) ? "111111" : "000000");
		// Step two moves on with the wrong code. The refusal comes from the server when step three
		// submits.
		two.findViewById(R.id.btn_next22).performClick();
		Register3Activity three = Robolectric.buildActivity(Register3Activity.class, shadowOf(two).getNextStartedActivityForResult().intent).setup().get();
		type(three, R.id.et_user_name3, "u" + phone);
		type(three, R.id.et_set_pwd3, PW);
		type(three, R.id.et_set_confirmPwEdt, PW);
		three.findViewById(R.id.btn_submit3).performClick();
		assertTrue(waitFor(() -> toastIs("短信验证码错误")));
		// After the error toast, step three stays open so the user can retry.
		assertFalse(three.isFinishing());
	}
}
