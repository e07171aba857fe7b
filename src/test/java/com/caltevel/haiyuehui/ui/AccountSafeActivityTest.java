/*
 * Each test registers a fresh member, logs in through the login screen and opens the security
 * center from MyInfo. It then drives the screen behind one row. Results are checked on the server
 * with loginStatus, or by cycling the security center through pause and resume and waiting for it
 * to show the new phone, payment password state or email. SMS codes are read with
 * StubServer.smsCode for the phone the code was sent to.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The security center of a new member and the screens its rows open. */
public class AccountSafeActivityTest extends AccountTestBase {

	/** Logs phone in and opens the security center from MyInfo's "安全中心". */
	private static ActivityController<AccountSafeActivity> openSafe(String phone) {
		login(phone, PW);
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.myInfo_accountTv).performClick();
		ActivityController<AccountSafeActivity> safe = Robolectric.buildActivity(AccountSafeActivity.class, shadowOf(info).getNextStartedActivity()).setup();
		// Waiting for the phone number ensures the member's data is on screen before any row is
		// tapped.
		assertTrue(waitFor(() -> text(safe.get(), R.id.accountSafe_phoneTv).equals(phone)));
		return safe;
	}

	/** Taps a row and opens the screen it starts. */
	private static <T extends Activity> T row(AccountSafeActivity safe, int row, Class<T> screen) {
		safe.findViewById(row).performClick();
		Intent next = shadowOf(safe).getNextStartedActivity();
		// Fails on the wrong target before the next screen is built.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Sends for the SMS code and waits until it went out. */
	private static void sendCode(Activity a, int button) {
		a.findViewById(button).performClick();
		// The code is read from the server only after this toast, when it has been sent.
		assertTrue(waitFor(() -> toastIs("验证码已发送")));
	}

	@Test
	public void j41_securityCenterShowsTheAccountState() throws Exception {
		String phone = fresh();
		AccountSafeActivity safe = openSafe(phone).get();
		assertEquals("已认证", text(safe, R.id.accountSafe_phoneNoticeTv));
		assertEquals("尚未开启", text(safe, R.id.accountSafe_emailStateTv));
		assertEquals("尚未开启", text(safe, R.id.accountSafe_payPwStateTv));
		// The phone row's screen opens already holding the member's phone; the email row's field
		// is empty for a new member.
		assertEquals(phone, text(row(safe, R.id.accountSafe_phoneLayout, PhoneValidateActivity.class), R.id.phoneValidate_phoneEdt));
		assertEquals("", text(row(safe, R.id.accountSafe_emailLayout, EmailValidateActivity.class), R.id.emailValidate_emailEdt));
	}

	@Test
	public void j42_changeTheLoginPassword() throws Exception {
		String phone = fresh();
		UpdatePWActivity pw = row(openSafe(phone).get(), R.id.accountSafe_loginPWLayout, UpdatePWActivity.class);
		type(pw, R.id.updatePw_phoneEdt, phone);
		sendCode(pw, R.id.updatePw_verifyCodeTv);
		type(pw, R.id.updatePw_verifyCodeEdt, StubServer.smsCode(phone));
		type(pw, R.id.updatePW_oldPWEdt, PW);
		type(pw, R.id.updatePW_newPWEdt, "new654321");
		type(pw, R.id.updatePW_newAgainPWEdt, "new654321");
		pw.findViewById(R.id.updatePW_okBtn).performClick();
		assertTrue(waitFor(pw::isFinishing));
		assertEquals(UpdateNoticeActivity.class.getName(), shadowOf(pw).getNextStartedActivity().getComponent().getClassName());
		// Status 0 for a login with the new password shows the change reached the server.
		assertEquals(0, loginStatus(phone, "new654321"));
	}

	@Test
	public void j43_changeThePhone() throws Exception {
		// phone2 comes from newPhone and belongs to no member, so it can take the place of phone.
		String phone = fresh(), phone2 = newPhone();
		ActivityController<AccountSafeActivity> safe = openSafe(phone);
		PhoneValidateActivity pv = row(safe.get(), R.id.accountSafe_phoneLayout, PhoneValidateActivity.class);
		type(pv, R.id.phoneValidate_phoneEdt, phone2);
		sendCode(pv, R.id.phoneValidate_codeTv);
		type(pv, R.id.phoneValidate_codeEdt, StubServer.smsCode(phone2));
		pv.findViewById(R.id.phoneValidate_okBtn).performClick();
		assertTrue(waitFor(pv::isFinishing));
		// The security center stays open underneath; the new number is awaited only after it has
		// been paused and resumed.
		safe.pause().resume();
		assertTrue(waitFor(() -> text(safe.get(), R.id.accountSafe_phoneTv).equals(phone2)));
	}

	@Test
	public void j44_setThePaymentPassword() throws Exception {
		String phone = fresh();
		ActivityController<AccountSafeActivity> safe = openSafe(phone);
		PayPW1Activity pay = row(safe.get(), R.id.accountSafe_payPWLayout, PayPW1Activity.class);
		sendCode(pay, R.id.payPW1_codeTv);
		type(pay, R.id.payPW1_codeEdt, StubServer.smsCode(phone));
		type(pay, R.id.payPW1_pwEdt, "246810");
		type(pay, R.id.payPW1_pwAgainEdt, "246810");
		pay.findViewById(R.id.payPW1_okBtn).performClick();
		assertTrue(waitFor(pay::isFinishing));
		safe.pause().resume();
		// A new member starts with "尚未开启"; "已设置" is expected after the payment password is saved.
		assertTrue(waitFor(() -> text(safe.get(), R.id.accountSafe_payPwStateTv).equals("已设置")));
	}

	@Test
	public void j45_verifyAnEmail() throws Exception {
		String phone = fresh();
		ActivityController<AccountSafeActivity> safe = openSafe(phone);
		EmailValidateActivity mail = row(safe.get(), R.id.accountSafe_emailLayout, EmailValidateActivity.class);
		type(mail, R.id.emailValidate_emailEdt, "me@example.com");
		// The OK button stays disabled while only the email is filled, and is tapped only after
		// the password is typed.
		assertFalse(mail.findViewById(R.id.emailValidate_okBtn).isEnabled());
		type(mail, R.id.emailValidate_pwEdt, PW);
		mail.findViewById(R.id.emailValidate_okBtn).performClick();
		assertTrue(waitFor(mail::isFinishing));
		// The toast is matched exactly, including its repeated 认证.
		assertTrue(toastIs("邮箱认证认证成功!"));
		safe.pause().resume();
		assertTrue(waitFor(() -> text(safe.get(), R.id.accountSafe_emailStateTv).equals("me@example.com")));
		assertEquals("已认证", text(safe.get(), R.id.accountSafe_emailStateNoticeTv));
	}
}
