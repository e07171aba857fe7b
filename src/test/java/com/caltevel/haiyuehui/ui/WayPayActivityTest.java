/*
 * Follows an order from the settlement web page into payment. The page's JavaScript bridge is
 * called directly with the pay_sn and total from GoodDetailActivityTest.newOrder, which must start
 * WayPayActivity and close the page. Choosing the first payment way starts PayResultActivity, and
 * its state and detail extras report the outcome. Once StubServer marks the order paid, a
 * WayPayActivity opened with only the pay_sn must finish and report success with the order's
 * money. The second test checks that leaving the result screen returns to the pay screen, which is
 * still open.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.listener.JSInvokeJavaInterface;
import com.caltevel.haiyuehui.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WayPayActivityTest extends AppTestBase {

	@Test
	public void j22_payAnOrderHandedOverByTheSettlementPage() throws Exception {
		GoodDetailActivityTest.logIn();
		// order[0] is the pay_sn and order[1] is the total as a string, matching the pay(pay_sn,
		// priceAll) call below.
		String[] order = GoodDetailActivityTest.newOrder();
		CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class,
				new Intent().putExtra(CommonWebActivity.FLAG_URL, AppUrls.getInstance().URL_appcart_buynow)).setup().get();
		WebView web = page.findViewById(R.id.web_fishion);
		// The submitted page calls pay(pay_sn, priceAll) on the bridge.
		((JSInvokeJavaInterface) shadowOf(web).getJavascriptInterface(BaseWebActivity.JS_BRIDGE_NAME)).pay(order[0], order[1]);
		Intent start = shadowOf(page).getNextStartedActivity();
		assertEquals(WayPayActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(waitFor(page::isFinishing));
		WayPayActivity pay = Robolectric.buildActivity(WayPayActivity.class, start).setup().get();
		// The amount header is the total with "￥" in front, so a total of "9.90" must read
		// "￥9.90".
		assertEquals("￥" + order[1], ((TextView) pay.findViewById(R.id.watPay_moneyTv)).getText().toString());
		ListView ways = pay.findViewById(R.id.watPay_lv);
		// performItemClick needs a row view, so the adapter builds the view for position 0 afresh,
		// with no convertView.
		ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
		// The payment SDK stand-in answers "cancelled".
		assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		Intent result = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		// State 0 with detail "支付已取消" marks a cancelled payment; state 1, asserted further down,
		// marks a paid one.
		assertEquals(0, result.getIntExtra("state", -1));
		assertEquals("支付已取消", result.getStringExtra("detail"));
		// Once the order is paid, opening payment for its pay_sn (as the order list does) shows success.
		assertTrue(StubServer.markPaid(order[0]));
		// No priceAll extra is given, so the pay screen must find from the pay_sn alone that the
		// order is paid, finish, and pass the money on to the result.
		WayPayActivity again = Robolectric.buildActivity(WayPayActivity.class, new Intent().putExtra("pay_sn", order[0])).setup().get();
		assertTrue(waitFor(again::isFinishing));
		Intent paid = shadowOf(again).getNextStartedActivity();
		assertEquals(1, paid.getIntExtra("state", -1));
		assertEquals(order[1], paid.getStringExtra("money"));
	}

	@Test
	public void continuePayAfterAFailedPaymentShowsThePayScreenAgain() {
		// This screen has no order page behind it, so the pay_sn "P1" and the price "9.90" come
		// only from the extras.
		WayPayActivity pay = Robolectric.buildActivity(WayPayActivity.class,
				new Intent().putExtra("pay_sn", "P1").putExtra("priceAll", "9.90")).setup().get();
		ListView ways = pay.findViewById(R.id.watPay_lv);
		ways.performItemClick(ways.getAdapter().getView(0, null, ways), 0, 0);
		assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		// Tapping the look button must close only the result screen and leave the pay screen open,
		// so the member can pay again.
		result.findViewById(R.id.payResult_lookBtn).performClick();
		assertTrue(result.isFinishing());
		assertFalse(pay.isFinishing());
	}
}
