/*
 * Opens PayResultActivity with pay number "P1", money "247.13" and a chosen state, then checks
 * what it shows and where its buttons lead. State 1 shows a fixed success text, and its button
 * opens OrderListActivity on "state_pay" titled 待发货. State 0 shows the detail extra as given, and
 * its button opens MainActivity on TAB1. In both cases the screen finishes after starting the next
 * one.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PayResultActivityTest extends AppTestBase {

	/**
	 * setup() takes the activity through create, start and resume, so its text views are filled
	 * before the test reads them.
	 */
	private static PayResultActivity open(int state, String detail) {
		return Robolectric.buildActivity(PayResultActivity.class, new Intent().putExtra("pay_sn", "P1").putExtra("state", state)
				.putExtra("detail", detail).putExtra("money", "247.13")).setup().get();
	}

	@Test
	public void j23_successLeadsToTheOrdersAwaitingShipment() {
		PayResultActivity a = open(1, "");
		// On success the empty detail extra gives way to a fixed message, so the shown text does
		// not come from the intent.
		assertEquals("支付成功，我们会尽快发货！", ((TextView) a.findViewById(R.id.payResult_detailTv)).getText().toString());
		assertEquals("支付单号：P1", ((TextView) a.findViewById(R.id.payResult_idTv)).getText().toString());
		assertEquals("金额  ： ￥247.13", ((TextView) a.findViewById(R.id.payResult_money)).getText().toString());
		a.findViewById(R.id.payResult_lookBtn).performClick();
		Intent orders = shadowOf(a).getNextStartedActivity();
		// The started intent is only recorded by Robolectric, so the test checks its target and
		// extras instead of a running screen.
		assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
		assertEquals("state_pay", orders.getStringExtra("order_state"));
		assertEquals("待发货", orders.getStringExtra("title"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void failureShowsTheReasonAndContinueShoppingOpensHome() {
		PayResultActivity a = open(0, "支付已取消");
		assertEquals("支付已取消", ((TextView) a.findViewById(R.id.payResult_detailTv)).getText().toString());
		a.findViewById(R.id.payResult_shoppingBtn).performClick();
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(MainActivity.TAB1, home.getStringExtra("tag"));
		assertTrue(a.isFinishing());
	}
}
