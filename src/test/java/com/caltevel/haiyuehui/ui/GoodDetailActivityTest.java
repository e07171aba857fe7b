/*
 * Robolectric tests of the goods detail screen, run against the stub server. The static helpers
 * set up the session before a screen is built: useToken writes the token and login flag both to
 * memory and to preferences, logIn posts a password login and stores the returned user, and
 * asGuest clears both. fetch performs a background GET through NetworkWorker and blocks until it
 * answers. buyId and newOrder pull values out of the buy-now HTML with regexes. open and
 * quantityDialog return only once the screen has reached the state each test needs.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.db.RegionDB;
import com.caltevel.haiyuehui.model.RegionInfo;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodDetailActivityTest extends AppTestBase {

	/** The body the stub server answers for url (the current token is added as the app adds it). */
	static String fetch(String url) throws Exception {
		// A one-element array lets the lambda hand the body back, because a lambda cannot assign a
		// local variable; the latch makes the test thread wait for the callback.
		CountDownLatch done = new CountDownLatch(1);
		String[] body = new String[1];
		NetworkWorker.getInstance().getCallbackInBg(url, (s, r) -> {
			body[0] = r;
			done.countDown();
		});
		// await returns false after 5 seconds, so a missing answer fails the test instead of
		// returning null.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return body[0];
	}

	/**
	 * Keeps token (and the login flag) in the preferences too, where the application's start-up
	 * work, queued on the main looper, reads them back.
	 */
	static void useToken(String token, boolean member) {
		// Writing both copies keeps the token used for the next request in agreement with the
		// value the queued start-up work reads back.
		NetworkWorker.getInstance().ACCESS_TOKEN = token;
		PreferencesUtils.putString(AppStatic.ACCESS_TOKEN, token);
		AppStatic.getInstance().isLogin = member;
		PreferencesUtils.putBoolean("isLogin", member);
	}

	/** Logs the seeded member in as UserLoginActivity does on success. */
	static void logIn() throws Exception {
		// Clears any earlier session first, so the login is posted as a guest.
		useToken("", false);
		String body = post(AppUrls.getInstance().URL_login + "&login_type=password_login&account=test", "password=123456");
		// The access_token from the JSON answer becomes the session token, with the login flag
		// set.
		useToken(new JSONObject(body).getString("access_token"), true);
		// The same body is parsed again into a UserInfo, which becomes both the current and the
		// saved user.
		BaseObject<UserInfo> user = GsonParser.getInstance().parseToObj(body, UserInfo.class);
		AppStatic.getInstance().setmUserInfo(user.content);
		AppStatic.getInstance().saveUser(user.content);
	}

	static void asGuest() {
		useToken("", false);
	}

	/** A settlement of one goods 1 opened by the buy-now page: its id (free_freight / haiguanhash). */
	static String buyId() throws Exception {
		// Captures the value attribute of the input named buy_id. [^"]+ requires at least one
		// character and stops at the closing quote.
		Matcher buy = Pattern.compile("name=\"buy_id\" value=\"([^\"]+)\"")
				.matcher(fetch(AppUrls.getInstance().URL_appcart_buynow + "&goods_id=1&goods_num=1"));
		// find() is false when the page has no such input, and the test then fails here.
		assertTrue(buy.find());
		return buy.group(1);
	}

	/** An unpaid order of one goods 1, submitted on the buy-now page: {pay_sn, amount}. */
	static String[] newOrder() throws Exception {
		// Captures the two single-quoted arguments of the pay('…','…') call in the submitted page:
		// group 1 is the pay_sn and group 2 is the amount.
		Matcher pay = Pattern.compile("pay\\('([^']+)','([^']+)'\\)")
				.matcher(fetch(AppUrls.getInstance().URL_appcart_buynow + "&do=submit&buy_id=" + buyId()));
		assertTrue(pay.find());
		return new String[] {pay.group(1), pay.group(2)};
	}

	static GoodDetailActivity open(int goodsId) {
		// setup() runs the activity through create, start and resume, with the goods id in the
		// extra the screen reads.
		GoodDetailActivity a = Robolectric.buildActivity(GoodDetailActivity.class,
				new Intent().putExtra("flag_good_id", goodsId)).setup().get();
		TextView stock = a.findViewById(R.id.tv_stock);
		// The stock text stays empty until the detail answer has been applied, so a non-empty
		// value means the load has finished.
		assertTrue(waitFor(() -> stock.getText().length() > 0));
		return a;
	}

	/** Taps a bottom button and waits for the quantity dialog that follows the stock refresh. */
	private static Dialog quantityDialog(GoodDetailActivity a, int button) {
		a.findViewById(button).performClick();
		// Requiring the OK button means that a dialog without it, or one already closed, does not
		// end the wait.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_attribute_okBtn) != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void j12_detailShowsTheGoodsAndItsStockAndOpensTheReviews() {
		GoodDetailActivity a = open(1);
		assertEquals("蓝湾婴儿配方奶粉1段 900g", ((TextView) a.findViewById(R.id.tv_good_title)).getText().toString());
		assertEquals("￥228.0", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("库存充足", ((TextView) a.findViewById(R.id.tv_stock)).getText().toString());
		// Only the format is fixed: a count of at least 1 followed by the label, so the number of
		// seeded reviews may change.
		assertTrue(((TextView) a.findViewById(R.id.tv_good_evaluate)).getText().toString().matches("[1-9]\\d*人评价"));
		a.findViewById(R.id.layout_good_evaluate).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodsCommentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("flag_good_id", 0));
	}

	@Test
	public void detailWithoutGoodsIdShowsTheFailureView() {
		GoodDetailActivity a = Robolectric.buildActivity(GoodDetailActivity.class).setup().get();
		// Running the queued main-looper work lets the screen settle before the checks. Without an
		// id, the stock stays empty and the failure view is shown.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("", ((TextView) a.findViewById(R.id.tv_stock)).getText().toString());
		assertTrue(a.findViewById(R.id.load_failure).isShown());
	}

	@Test
	public void detailThatCannotBeLoadedShowsTheFailureViewAndLoadsOnItsTap() {
		GoodDetailActivity a;
		// With the server stopped, the detail request fails.
		StubServer.stop();
		try {
			a = Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("flag_good_id", 1)).setup().get();
			assertTrue(waitFor(() -> a.findViewById(R.id.load_failure).isShown()));
		} finally {
			// The restart is in finally, so a failed wait cannot leave the server down for the
			// tests after this one.
			StubServer.start();
		}
		// The failure view doubles as a retry button. After the tap the stock text fills in.
		a.findViewById(R.id.load_failure).performClick();
		TextView stock = a.findViewById(R.id.tv_stock);
		assertTrue(waitFor(() -> stock.getText().length() > 0));
	}

	@Test
	public void j14_freightToAPickedProvince() {
		RegionInfo beijing = new RegionInfo();
		beijing.setArea_id("110000");
		beijing.setArea_name("北京市");
		beijing.setArea_parent_id("0");
		beijing.setArea_deep("1");
		// Beijing is added as a depth-1 region only when absent, so the province picker has a row
		// to tap and reruns do not add a duplicate.
		if (RegionDB.getInstance().getRegionByID("110000", 1) == null) {
			RegionDB.getInstance().addRegion(beijing, false);
		}
		GoodDetailActivity a = open(1);
		a.findViewById(R.id.layout_address).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = popup.getContentView().findViewById(R.id.lv_address);
		// Each adapter row is built and its text compared, and only the row reading 北京市 is tapped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView row = (TextView) list.getAdapter().getView(i, null, list);
			if (row.getText().toString().equals("北京市")) {
				row.performClick();
			}
		}
		// tv_right confirms the choice, which starts the freight request for the picked province.
		popup.getContentView().findViewById(R.id.tv_right).performClick();
		// Goods 1 weighs 1.2 kg: Beijing's 8 plus 2 for the started second kilo.
		TextView postage = a.findViewById(R.id.tv_postage);
		assertTrue(waitFor(() -> postage.getText().toString().equals("￥10.00")));
		assertEquals("北京市", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void j15_addTwoToTheCart() {
		// A guest session makes the add go into a fresh guest cart, so the expected counts start
		// from zero.
		asGuest();
		GoodDetailActivity a = open(3);
		Dialog d = quantityDialog(a, R.id.tv_add_shop_cart);
		// Starting from 1, one tap on the plus button gives 2.
		d.findViewById(R.id.dialog_attribute_jiaTv).performClick();
		assertEquals("2", ((TextView) d.findViewById(R.id.dialog_attribute_numTv)).getText().toString());
		d.findViewById(R.id.dialog_attribute_okBtn).performClick();
		assertTrue(waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast())));
		// A fresh guest cart now holds the two.
		assertEquals(2, AppStatic.goodBusNum);
		assertEquals("2", ((TextView) a.findViewById(R.id.tv_count_in_shopcart)).getText().toString());
		// The token held in memory must also be the one saved in preferences after the add.
		assertEquals(NetworkWorker.getInstance().ACCESS_TOKEN, PreferencesUtils.getString(AppStatic.ACCESS_TOKEN));
		// findFirst().get() throws when no GoodBusNum broadcast was sent, which also fails the
		// test.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "GoodBusNum".equals(i.getAction())).findFirst().get();
		assertEquals("gsNum", sent.getStringExtra("gsNum"));
	}

	@Test
	public void quantityCannotGoBelowOne() {
		asGuest();
		Dialog d = quantityDialog(open(3), R.id.tv_add_shop_cart);
		// The quantity starts at 1, so a tap on the minus button only shows the minimum-reached
		// toast.
		d.findViewById(R.id.dialog_attribute_jianTv).performClick();
		assertEquals("已选择到最小值", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j16_buyNowOpensTheSettlementPage() throws Exception {
		logIn();
		GoodDetailActivity a = open(1);
		// Logged in, the buy-now button goes through the quantity dialog, and OK accepts the
		// default of 1.
		quantityDialog(a, R.id.tv_lijiBuy).findViewById(R.id.dialog_attribute_okBtn).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		String url = web.getStringExtra(CommonWebActivity.FLAG_URL);
		// The token must follow the base URL directly, and the goods parameters must come last
		// (checked next).
		assertTrue(url.startsWith(AppUrls.getInstance().URL_appcart_buynow + "&access_token=" + NetworkWorker.getInstance().ACCESS_TOKEN));
		assertTrue(url.endsWith("&goods_id=1&goods_num=1"));
		CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, web).setup().get();
		// The web screen must load exactly the URL it was given.
		assertEquals(url, shadowOf((android.webkit.WebView) page.findViewById(R.id.web_fishion)).getLastLoadedUrl());
		// Fetching the same URL shows that the server answers it with the order-confirmation page
		// for goods 1.
		String html = fetch(url);
		assertTrue(html.contains("确认订单") && html.contains("蓝湾婴儿配方奶粉1段 900g") && html.contains("提交订单"));
	}

	@Test
	public void buyNowAsGuestOpensLogin() {
		asGuest();
		GoodDetailActivity a = open(1);
		a.findViewById(R.id.tv_lijiBuy).performClick();
		// A guest skips the quantity dialog and goes straight to login.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void couponOfAGuestWhoLogsInShowsTheMembersVoucher() throws Exception {
		asGuest();
		GoodDetailActivity a = open(4);
		a.findViewById(R.id.layout_coupon).performClick();
		ListView vouchers = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// The click uses a freshly built row 0 view with position 0 and id 0. For a guest, it
		// starts login for a result instead of claiming the voucher.
		vouchers.performItemClick(vouchers.getAdapter().getView(0, null, vouchers), 0, 0);
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// the seeded member already holds this voucher
		logIn();
		// The login result is delivered by hand because the login screen was never run. The screen
		// then reloads the vouchers.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		// Each try reopens the coupon dialog and rebuilds row 0, until the member's
		// already-claimed icon shows.
		assertTrue(waitFor(() -> {
			a.findViewById(R.id.layout_coupon).performClick();
			ListView shown = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
			return shown.getAdapter().getView(0, null, shown).findViewById(R.id.iv_got_status).getVisibility() == View.VISIBLE;
		}));
		ListView shown = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// Tapping a voucher that is already held gives the already-claimed toast instead of
		// claiming it again.
		shown.performItemClick(shown.getAdapter().getView(0, null, shown), 0, 0);
		assertEquals("您已领取过", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void j17_applyForRestockOfASoldOutGoods() throws Exception {
		logIn();
		// Goods 6 is seeded as sold out, so the buy button becomes a restock request.
		GoodDetailActivity a = open(6);
		TextView buy = a.findViewById(R.id.tv_lijiBuy);
		assertEquals("申请补货", buy.getText().toString());
		assertEquals("库存不足", ((TextView) a.findViewById(R.id.tv_stock)).getText().toString());
		buy.performClick();
		assertTrue(waitFor(() -> "申请补货成功！".equals(ShadowToast.getTextOfLatestToast())));
		// After a successful request the button is disabled, so the request cannot be sent twice.
		assertFalse(buy.isEnabled());
	}
}
