/*
 * Logs a member in and opens the refund list with the intent the "my" tab's refund entry builds.
 * It waits for the server to fill the list, clicks the first refund and builds
 * RefundDetailActivity from the intent the list started. The detail's numbers, amount and reason
 * must match the list item, so the check covers what the list passes along.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.RefundInfo;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RefoundMoneyActivityTest extends AppTestBase {

	@Test
	public void j29_viewRefundsAndOneRefundsDetail() throws Exception {
		MemberOrders.login();
		RefoundMoneyActivity list = Robolectric.buildActivity(RefoundMoneyActivity.class,
				MemberOrders.fromMyTab(R.id.f_my_tuikuanAndShouhouLayout)).setup().get();
		ListView lv = ((PullListView) list.findViewById(R.id.baseList2_lv)).getRefreshableView();
		// the seeded refund ("不想要了") is always there; the list reads the server's page count key
		assertTrue(waitFor(() -> lv.getAdapter().getCount() > 1));
		// The wait needs more than one adapter row, and the refund is read at position 1. Row 0 is
		// therefore not treated as a refund.
		RefundInfo first = (RefundInfo) lv.getAdapter().getItem(1);
		// The click uses position 1 with id 0. Robolectric records the started intent instead of
		// opening it, and the detail activity is built from that intent below.
		lv.performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(RefundDetailActivity.class.getName(), open.getComponent().getClassName());

		RefundDetailActivity d = Robolectric.buildActivity(RefundDetailActivity.class, open).setup().get();
		assertEquals("退款编号：" + first.refund_sn, ((TextView) d.findViewById(R.id.refundDetail_refundSNTv)).getText().toString());
		assertEquals("订单编号：" + first.order_sn, ((TextView) d.findViewById(R.id.refundDetail_orderSNTv)).getText().toString());
		// The refund is expected to still be in the 待审核 state.
		assertEquals("待审核", ((TextView) d.findViewById(R.id.refundDetail_stateTv)).getText().toString());
		// The amount is shown with a ¥ prefix and the list item's refund_amount text unchanged.
		assertEquals("¥" + first.refund_amount, ((TextView) d.findViewById(R.id.refundDetail_applyMoneyTv)).getText().toString());
		assertEquals(first.buyer_message, ((TextView) d.findViewById(R.id.refundDetail_refundWhyTv)).getText().toString());
	}
}
