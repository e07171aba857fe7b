package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.OrderInfo;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Set-up for the order tests: the member's login as the app keeps it, fresh orders in a wanted state, the My tab's entries. */
abstract class MemberOrders extends AppTestBase {

	/** Logs `test` in and keeps the login as the login screen does. */
	static void login() throws Exception {
		JSONObject r = new JSONObject(post(AppUrls.getInstance().URL_login + "&account=test", "password=123456&access_token=" + NetworkWorker.getInstance().ACCESS_TOKEN));
		String token = r.getString("access_token");
		PreferencesUtils.putString(AppStatic.ACCESS_TOKEN, token);
		PreferencesUtils.putBoolean("isLogin", true);
		NetworkWorker.getInstance().ACCESS_TOKEN = token;
		AppStatic.getInstance().isLogin = true;
		UserInfo user = new Gson().fromJson(r.getJSONObject("content").toString(), UserInfo.class);
		AppStatic.getInstance().setmUserInfo(user);
		AppStatic.getInstance().saveUser(user);
	}

	/** A request answered on the worker thread, with the stored token. */
	static JSONObject call(String url, HttpRequester params) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		String[] body = new String[1];
		NetworkWorker.getInstance().getCallbackInBg(url, (s, r) -> {
			body[0] = r;
			done.countDown();
		}, params);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		return new JSONObject(body[0]);
	}

	/** Buys one goods now and brings the order to state 10, 20, 30 or 40; returns it as the order list sends it. */
	static JSONObject newOrder(int goodsId, String state) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		String[] page = new String[1];
		NetworkWorker.getInstance().getCallbackInBg(StubServer.BASE + "act=buy&op=buynow&do=submit&message=" + "%E5%B7%A5%E4%BD%9C%E6%97%A5%E9%80%81%E8%B4%A7"
				+ "&goods_id=" + goodsId, (s, r) -> {
			page[0] = r;
			done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		Matcher m = Pattern.compile("pay\\('([^']+)'").matcher(page[0]);
		assertTrue(page[0], m.find());
		String paySn = m.group(1);
		if (!state.equals("10")) {
			assertTrue(StubServer.markPaid(paySn));
		}
		if (state.equals("30") || state.equals("40")) {
			assertTrue(StubServer.markShipped(paySn));
		}
		JSONObject order = find(paySn);
		if (state.equals("40")) {
			HttpRequester p = new HttpRequester();
			p.mParams.put("order_id", order.getString("order_id"));
			p.mParams.put("state", "order_receive");
			call(AppUrls.getInstance().URL_order_update_state, p);
			order = find(paySn);
		}
		return order;
	}

	static OrderInfo info(JSONObject order) {
		return new Gson().fromJson(order.toString(), OrderInfo.class);
	}

	private static JSONObject find(String paySn) throws Exception {
		HttpRequester p = new HttpRequester();
		p.mParams.put("curpage", "1");
		JSONArray items = call(AppUrls.getInstance().URL_order_list, p).getJSONObject("content").getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject o = items.getJSONObject(i).getJSONArray("order_list").getJSONObject(0);
			if (o.getString("pay_sn").equals(paySn)) {
				return o;
			}
		}
		throw new AssertionError("no order " + paySn);
	}

	/** Opens the My tab of the main screen and taps one of its entries; returns the screen it starts. */
	static Intent fromMyTab(int entryId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_myLayout).performClick();
		// the tab's two member requests answer before the test goes on (a late answer would land in the next test)
		assertTrue(waitFor(() -> main.findViewById(R.id.f_my_nameTv) != null && ((TextView) main.findViewById(R.id.f_my_nameTv)).length() > 0
				&& !"0".equals(((TextView) main.findViewById(R.id.f_my_integrationTv)).getText().toString())));
		main.findViewById(entryId).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** The group that shows the order, -1 when none. */
	static int group(ExpandableListView list, String orderId) {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			if (((OrderInfo) list.getExpandableListAdapter().getGroup(g)).getOrder_id().equals(orderId)) {
				return g;
			}
		}
		return -1;
	}

	/** Taps OK in the confirm dialog that shows the question. */
	static void confirm(String question) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(question, ((TextView) d.findViewById(R.id.dialog_confirm_tv)).getText().toString());
		d.findViewById(R.id.dialog_confirm_okTv).performClick();
	}

	/** The row of a group's last goods, which holds the order's buttons. */
	static View lastRow(ExpandableListView list, int group) {
		int child = list.getExpandableListAdapter().getChildrenCount(group) - 1;
		return row(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	/** The view of a list position, scrolled into sight. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
