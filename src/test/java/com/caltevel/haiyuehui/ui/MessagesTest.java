/*
 * Checks the member's message features: the home screen's message popup, which leads to the web
 * message centre or the customer-service chat, the feedback list and form, and the service phone
 * entry on the My tab. Member.login stores the token and login flag directly, without the login
 * screen. Each main screen is built after that call, so it reads the logged-in state when it is
 * created. Several checks fetch a page or list straight from the stub server with the same token,
 * to confirm what the screens sent.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.chat.LoginHX;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.core.framework.net.NetworkWorker;
import com.easemob.chat.EMSessionManager;
import com.easemob.easeui.ui.EaseChatFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class MessagesTest extends AppTestBase {

	/**
	 * Built after any login, since the screen reads the login state at creation; the idle runs the
	 * start-up work it posted.
	 */
	private static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps the home message icon and then one entry of its popup menu. */
	private static void menu(MainActivity main, int entry) {
		main.findViewById(R.id.iv_msg).performClick();
		// The popup is not in the activity's view tree; the application shadow keeps the most
		// recently shown one.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(entry).performClick();
		// Tapping an entry must both act and dismiss the popup.
		assertFalse(popup.isShowing());
	}

	/** The My tab's view, for a logged-in member. */
	private static View myTab(MainActivity main) {
		main.findViewById(R.id.main_myLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The My tab's fragment is looked up by its tag after the switch has been committed, and
		// its root view is returned so lookups stay inside that tab.
		return main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB5).getView();
	}

	@Test
	public void j74_messageCenterOpensWithTheMembersToken() throws Exception {
		// As a guest, the message-centre entry leads to login instead of the web page.
		MainActivity guest = main();
		menu(guest, R.id.tv_menu1);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Member.login();
		// A new main screen is built because the guest one was created before the login.
		MainActivity main = main();
		menu(main, R.id.tv_menu1);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra(CommonWebActivity.FLAG_URL);
		// The exact URL is the message-centre address with the current token appended. Fetching it
		// with that token must return the centre's page and not the login prompt.
		assertEquals(AppUrls.getInstance().URL_WAP_MSG_CENTER + "&access_token=" + NetworkWorker.getInstance().ACCESS_TOKEN, url);
		String page = Member.call(url);
		assertTrue(page.contains("消息中心"));
		assertFalse(page.contains("请先登录"));
	}

	@Test
	public void j75_chatWithCustomerServiceLogsInAndOpensTheChat() throws Exception {
		Member.login();
		MainActivity main = main();
		menu(main, R.id.tv_menu2);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginHX.class.getName(), chat.getComponent().getClassName());
		// The chat screen is built from the very intent the menu produced, as the system would
		// start it.
		LoginHX hx = Robolectric.buildActivity(LoginHX.class, chat).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1", EMSessionManager.getInstance().getLastLoginUser());
		assertTrue(hx.getSupportFragmentManager().findFragmentById(R.id.chat_container) instanceof EaseChatFragment);
		// The chat fragment is attached and the screen stays open, so the chat login did not end
		// it.
		assertFalse(hx.isFinishing());
	}

	@Test
	public void j76_myFeedbackMessagesListAndReloadAfterANewOne() throws Exception {
		Member.login();
		MainActivity main = main();
		myTab(main).findViewById(R.id.f_my_myNoticeTv).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MyLeavesActivity.class.getName(), open.getComponent().getClassName());
		MyLeavesActivity leaves = Robolectric.buildActivity(MyLeavesActivity.class, open).setup().get();
		ListView list = ((PullListView) leaves.findViewById(R.id.baseList2_lv)).getRefreshableView();
		// the seeded messages (two at least: other tests may have left more)
		assertTrue(waitFor(() -> rows(list) >= 2));
		// Counted only after the first load, so the later check is relative to whatever rows were
		// already there.
		int before = rows(list);
		leaves.findViewById(R.id.baseTitle_rightTv).performClick();
		IntentForResult write = shadowOf(leaves).getNextStartedActivityForResult();
		assertEquals(LeavingActivity.class.getName(), write.intent.getComponent().getClassName());
		// The feedback is written straight to the server rather than through the form, so only the
		// list's reload on the form's result is exercised here.
		Member.call(AppUrls.getInstance().URL_feedback + "&feedback_type=0&title=" + URLEncoder.encode("缺货", "UTF-8")
				+ "&content=" + URLEncoder.encode("什么时候补货？", "UTF-8"));
		// A RESULT_OK from the writing form is what makes the list reload; the new entry adds
		// exactly one row.
		shadowOf(leaves).receiveResult(write.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> rows(list) == before + 1));
		// The first position after the header views is the first data row, where the newest
		// message is expected.
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("缺货", ((TextView) first.findViewById(R.id.item_myLeaves_titleTv)).getText().toString());
	}

	@Test
	public void j77_leaveAFeedbackMessage() throws Exception {
		Member.login();
		LeavingActivity form = Robolectric.buildActivity(LeavingActivity.class).setup().get();
		TextView submit = form.findViewById(R.id.baseTitle_rightTv);
		// Submitting the empty form stops at the first check, the feedback type.
		submit.performClick();
		assertEquals("请选择反馈类型！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.leaving_leixingTv).performClick();
		Dialog types = ShadowDialog.getLatestDialog();
		// OK with nothing chosen only warns; the dialog stays up until a type is picked.
		types.findViewById(R.id.dialog_leaving_okBtn).performClick();
		assertEquals("请选择留言类型！", ShadowToast.getTextOfLatestToast());
		ListView choices = types.findViewById(R.id.dialog_leaving_lv);
		String[] labels = form.getResources().getStringArray(R.array.feedback_type);
		assertEquals(labels.length, choices.getAdapter().getCount());
		// Choosing position 1 and pressing OK writes the second label into the type field and
		// closes the dialog.
		choices.performItemClick(null, 1, 1);
		types.findViewById(R.id.dialog_leaving_okBtn).performClick();
		assertEquals(labels[1], ((TextView) form.findViewById(R.id.leaving_leixingTv)).getText().toString());
		assertFalse(types.isShowing());
		submit.performClick();
		assertEquals("请填写标题！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.leaving_titleEdt)).setText("物流");
		submit.performClick();
		assertEquals("请填写反馈内容！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.leaving_contentEdt)).setText("包裹到哪里了？");
		// The counter shows the content's length out of 100; the seven-character question gives
		// 7/100.
		assertEquals("7/100", ((TextView) form.findViewById(R.id.leaving_numTv)).getText().toString());
		submit.performClick();
		// The form sends its request and finishes only when the server answers, so the test polls.
		assertTrue(waitFor(() -> form.isFinishing()));
		assertEquals("留言成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// Page 1 of the member's feedback list on the server must now contain the submitted
		// content.
		assertTrue(Member.content(AppUrls.getInstance().URL_feedback_list + "&curpage=1").toString().contains("包裹到哪里了？"));
	}

	@Test
	public void j78_callCustomerServiceFromTheMyTab() throws Exception {
		Member.login();
		MainActivity main = main();
		myTab(main).findViewById(R.id.layout_server_phone).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		// The service entry opens the dialler with the number filled in; ACTION_DIAL does not
		// place the call itself.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5550123456", dial.getDataString());
	}

	private static int rows(ListView list) {
		// The adapter's count includes the list's header and footer views, so both are taken off
		// to leave only the data rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
