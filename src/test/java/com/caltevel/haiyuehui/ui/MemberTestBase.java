package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.db.RegionDB;
import com.caltevel.haiyuehui.server.RegionService;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.core.framework.net.NetworkWorker;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Signs a member in through the login screen; small helpers for the member screens' tests. */
public abstract class MemberTestBase extends AppTestBase {

	protected static void login(String account, String password) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edit_usename)).setText(account);
		((EditText) login.findViewById(R.id.edit_passwrod)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(waitFor(() -> login.isFinishing() && AppStatic.getInstance().isLogin));
		assertEquals(account, AppStatic.getInstance().getmUserInfo().getMember_name());
	}

	protected static void loginTest() {
		login("test", "123456");
	}

	/** The screen that an entry of the My tab opens, as the signed-in member taps it. */
	protected static Intent fromMyTab(int entry) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_myLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(entry).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Registers a member of its own (password 123456) with the server; returns its account. */
	protected static String newMember() throws Exception {
		String phone = "139" + (10000000 + new Random().nextInt(90000000));
		get(AppUrls.getInstance().URL_getCaptCha + "&phone=" + phone);
		String reg = AppUrls.getInstance().URL_register + "&phone=" + phone + "&sms_captcha=" + StubServer.smsCode(phone);
		assertEquals(0, new JSONObject(post(reg, "password=123456&access_token=" + NetworkWorker.getInstance().ACCESS_TOKEN)).getInt("status"));
		return phone;
	}

	/** The region table as the application's start-up fills it: the RegionService it starts runs to its end. */
	protected static void regions() {
		if (RegionDB.getInstance().getRegionList("0").isEmpty()) {
			AppStatic.finishRegion = false;
			Robolectric.buildService(RegionService.class).create().startCommand(0, 1);
		}
		assertTrue(waitFor(() -> AppStatic.finishRegion && !RegionDB.getInstance().getRegionList("0").isEmpty()));
	}

	/** A GET straight to the server with the member's token, for set-up and checks. */
	protected static String get(String url) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		String[] body = new String[1];
		NetworkWorker.getInstance().getCallbackInBg(url, (s, r) -> {
			body[0] = r;
			done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return body[0];
	}

	/** The shown view whose text is text, or null. */
	protected static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** The dialog shown last that is still up, or null. */
	protected static View dialogView() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i).getWindow().getDecorView();
			}
		}
		return null;
	}

	protected static void seeInDialog(String text) {
		assertTrue(text, waitFor(() -> dialogView() != null && find(dialogView(), text) != null));
	}

	protected static void tapInDialog(String text) {
		seeInDialog(text);
		find(dialogView(), text).performClick();
	}

	/** A finger drags 300 px over the view: down from its top, or up from its bottom. */
	protected static void drag(View v, boolean down) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		int from = down ? 20 : v.getHeight() - 10, step = down ? 20 : -20;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		for (int i = 1; i <= 15; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, from + i * step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, from + 15 * step, 0));
	}
}
