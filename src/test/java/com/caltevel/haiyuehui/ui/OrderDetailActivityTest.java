/*
 * Opens the order detail screen for orders that MemberOrders creates on the server, checking what
 * the screen shows, where its buttons lead and how a refund changes it. open waits until the state
 * label shows the expected text, which marks the detail as loaded, and each test then reads views,
 * started intents or a result round trip. The second argument to newOrder is a state code whose
 * label the tests expect: 20 shows 待发货 and 30 shows 待收货.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.OrderExpenselInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class OrderDetailActivityTest extends AppTestBase {

	private static OrderDetailActivity open(String orderId, String stateText) {
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, new Intent().putExtra("orderId", orderId)).setup().get();
		// Polls until the loaded state text matches, so a test never reads the fields of a detail
		// that has not arrived.
		assertTrue(waitFor(() -> stateText.equals(text(d, R.id.orderDetail_stateTv))));
		return d;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The view of the order's first goods line (row 0 is the order head). */
	private static View firstLine(OrderDetailActivity d) {
		// Builds the adapter view at position 1 of the detail list through MemberOrders.row.
		return MemberOrders.row(d.findViewById(R.id.orderDetail_lv), 1);
	}

	@Test
	public void j25_orderDetailShowsTheOrder() throws Exception {
		MemberOrders.login();
		// Goods 5, as the goods intent check at the end confirms, in state 20.
		JSONObject o = MemberOrders.newOrder(5, "20");
		OrderDetailActivity d = open(o.getString("order_id"), "待发货");
		assertEquals("订单号：" + o.getString("order_sn"), text(d, R.id.orderDetail_idTv));
		assertEquals(o.getString("store_name"), text(d, R.id.orderDetail_storeNameTv));
		assertEquals("您提交的订单，请等待商家发货", text(d, R.id.orderDetail_logisticsTv));
		assertEquals("张三", text(d, R.id.orderDetail_nameTv));
		assertEquals("快递发货", text(d, R.id.orderDetail_wayPlaceTv));
		assertEquals("工作日送货", text(d, R.id.orderDetail_noteTv));
		// The label carries surrounding whitespace, so it is trimmed before comparing.
		assertEquals("实付款：¥" + o.getString("order_amount"), text(d, R.id.orderDetail_priceAllTv).trim());
		ListView expenses = d.findViewById(R.id.orderDetail_expensesDetailLv);
		// The expenses list always has the 商品金额 row plus one row for each of the three fee fields
		// that is not empty; an order with only shipping_fee set gives 2.
		int rows = 1;
		for (String fee : new String[] {"haiguan_fee_real", "discount_fee", "shipping_fee"}) {
			rows += o.getString(fee).isEmpty() ? 0 : 1;
		}
		assertEquals(rows, expenses.getAdapter().getCount());
		assertEquals("商品金额", ((OrderExpenselInfo) expenses.getAdapter().getItem(0)).name);
		assertEquals(View.GONE, d.findViewById(R.id.orderDetail_goBackTv).getVisibility());

		View line = firstLine(d);
		assertEquals("花漾补水面膜 10片", ((TextView) line.findViewById(R.id.item_orderdetail_titleTv)).getText().toString());
		// A goods line of an order still waiting to ship offers a refund.
		assertEquals(View.VISIBLE, line.findViewById(R.id.item_orderdetail_applyRefundTv).getVisibility());
		line.findViewById(R.id.item_orderdetail_bgLayout).performClick();
		// A tap on the line's background starts the goods detail with a plain start, not for a
		// result, so it is read with getNextStartedActivity.
		Intent goods = shadowOf(d).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(5, goods.getIntExtra("flag_good_id", 0));
	}

	@Test
	public void j27_trackAShipment() throws Exception {
		MemberOrders.login();
		JSONObject o = MemberOrders.newOrder(7, "30");
		OrderDetailActivity d = open(o.getString("order_id"), "待收货");
		// In state 30, the view with the delete id reads 查看物流 and opens tracking instead.
		assertEquals("查看物流", text(d, R.id.orderDetail_deleteTv));
		d.findViewById(R.id.orderDetail_deleteTv).performClick();
		Intent track = shadowOf(d).getNextStartedActivity();
		assertEquals(LogisticsInfoActivity.class.getName(), track.getComponent().getClassName());

		// Built from the started intent, so the tracking screen gets the extras the detail put on
		// it.
		LogisticsInfoActivity l = Robolectric.buildActivity(LogisticsInfoActivity.class, track).setup().get();
		ListView steps = l.findViewById(R.id.logisticsInfo_lv);
		// The tracking for this order has three steps.
		assertTrue(waitFor(() -> steps.getAdapter().getCount() == 3));
		assertEquals("订单号：" + o.getString("order_sn"), text(l, R.id.logisticsInfo_idTv));
		// Idling the main looper lets the ListView lay out its children before getChildAt(0) is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) steps.getChildAt(0).findViewById(R.id.item_logistics_contentTv)).getText().toString().endsWith("正在派送"));
	}

	@Test
	public void j28_applyForARefund() throws Exception {
		MemberOrders.login();
		JSONObject o = MemberOrders.newOrder(3, "20");
		OrderDetailActivity d = open(o.getString("order_id"), "待发货");
		firstLine(d).findViewById(R.id.item_orderdetail_applyRefundTv).performClick();
		IntentForResult asked = shadowOf(d).getNextStartedActivityForResult();
		// The detail starts the refund screen for a result with request code 2.
		assertEquals(2, asked.requestCode);

		ApplyRefoundActivity a = Robolectric.buildActivity(ApplyRefoundActivity.class, asked.intent).setup().get();
		EditText num = a.findViewById(R.id.applyRefound_numEdt);
		assertEquals("1", num.getText().toString());
		a.findViewById(R.id.applyRefound_addTv).performClick();
		// Adding one and then subtracting one brings the quantity back to 1.
		a.findViewById(R.id.applyRefound_subTv).performClick();
		assertEquals("1", num.getText().toString());
		View apply = a.findViewById(R.id.applyRefound_applyBtn);
		// The checks run in a fixed order: a missing amount first, then an amount above what may
		// be refunded, then a missing reason, and each later check is reached only once the
		// earlier field is filled.
		apply.performClick();
		assertEquals("请输入退款金额", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.applyRefound_moneyEdt)).setText("99999");
		apply.performClick();
		assertEquals("退款金额不能超过可退金额", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.applyRefound_moneyEdt)).setText("10");
		apply.performClick();
		assertEquals("请填写退款原因", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.applyRefound_whyEdt)).setText("包装破损");
		apply.performClick();
		assertTrue(waitFor(() -> "申请退款成功！".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing()));
		// RESULT_OK is the code handed to the detail below.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		// the detail reloads on the result: the order is now in refund, the line offers no second refund
		shadowOf(d).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> "退款退货中".equals(text(d, R.id.orderDetail_stateTv))));
		assertEquals(View.GONE, firstLine(d).findViewById(R.id.item_orderdetail_applyRefundTv).getVisibility());
	}
}
