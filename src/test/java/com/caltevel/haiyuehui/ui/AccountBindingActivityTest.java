/*
 * Binds and unbinds QQ and WeChat on the account binding screen for a newly registered member. The
 * screen is opened from the MyInfo screen's ID row. freeQQ and freeWX first release those
 * identities on the server, so binding them to the new member does not clash with an earlier
 * holder. The last test swaps the factory's QQLogin for one that cancels, and checks that the
 * cancel toast shows and the loading dialog closes.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.thirdlogin.ThirdCallBack;
import com.caltevel.haiyuehui.thirdlogin.ThirdFactory;
import com.caltevel.haiyuehui.thirdlogin.qq.QQLogin;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class AccountBindingActivityTest extends AccountTestBase {

	@Test
	public void j46_bindAndUnbindQQ() throws Exception {
		freeQQ();
		login(fresh(), PW);
		AccountBindingActivity binding = bindingScreen();
		TextView state = binding.findViewById(R.id.accountBinding_sateTv_qq);
		assertEquals("未绑定", state.getText().toString());
		binding.findViewById(R.id.accountBinding_bindingTv_qq).performClick();
		// Waits for the state text first; the toast and the button label are checked only after
		// the bind has finished.
		assertTrue(waitFor(() -> state.getText().toString().equals("已绑定")));
		assertTrue(toastIs("绑定成功"));
		assertEquals("解除绑定", text(binding, R.id.accountBinding_bindingTv_qq));
		binding.findViewById(R.id.accountBinding_bindingTv_qq).performClick();
		assertTrue(waitFor(() -> state.getText().toString().equals("未绑定")));
		assertTrue(toastIs("解除绑定成功"));
	}

	@Test
	public void j46_bindAndUnbindWX() throws Exception {
		freeWX();
		String phone = fresh();
		login(phone, PW);
		AccountBindingActivity binding = bindingScreen();
		TextView state = binding.findViewById(R.id.accountBinding_sateTv);
		assertEquals("未绑定", state.getText().toString());
		binding.findViewById(R.id.accountBinding_bindingTv).performClick();
		assertTrue(waitFor(() -> state.getText().toString().equals("已绑定")));
		assertTrue(toastIs("绑定成功"));
		// Checked on the server through wxOf, which logs in again and reads member_wxopenid.
		assertEquals(WXAPIFactory.UNIONID, wxOf(phone));
		binding.findViewById(R.id.accountBinding_bindingTv).performClick();
		assertTrue(waitFor(() -> state.getText().toString().equals("未绑定")));
		assertTrue(toastIs("解除绑定成功"));
		// After unbinding, the server holds an empty WeChat id for the member.
		assertEquals("", wxOf(phone));
	}

	@Test
	public void cancellingTheQQSignInClosesTheLoadingDialog() throws Exception {
		login(fresh(), PW);
		AccountBindingActivity binding = bindingScreen();
		// Keeps the factory's own QQLogin, so the finally block can put it back even if the click
		// throws.
		QQLogin qq = (QQLogin) ThirdFactory.getInstance(1);
		// the member backs out of the QQ sign-in
		ReflectionHelpers.setStaticField(ThirdFactory.class, "qqLogin", new QQLogin() {
			@Override
			public void login(Activity context, ThirdCallBack callBack) {
				callBack.onCacel();
			}
		});
		try {
			binding.findViewById(R.id.accountBinding_bindingTv_qq).performClick();
		} finally {
			ReflectionHelpers.setStaticField(ThirdFactory.class, "qqLogin", qq);
		}
		assertTrue(toastIs("取消"));
		// lodDialog is private and is read by reflection.
		assertFalse(ReflectionHelpers.<Dialog>getField(binding, "lodDialog").isShowing());
	}

	/** 设置 → 账号绑定, as the member opens it. */
	private static AccountBindingActivity bindingScreen() {
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		info.findViewById(R.id.myInfo_IDTv).performClick();
		return Robolectric.buildActivity(AccountBindingActivity.class, shadowOf(info).getNextStartedActivity()).setup().get();
	}

	/** The WeChat id that the server holds for the member. */
	private static String wxOf(String phone) throws Exception {
		return passwordLogin(phone, PW).getJSONObject("content").getString("member_wxopenid");
	}
}
