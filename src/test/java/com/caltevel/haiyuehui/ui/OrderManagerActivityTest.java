/*
 * Tests the all-orders screen, OrderManagerActivity, which a title popup filters by state, and the
 * per-state OrderListActivity reached from the My tab. MemberOrders creates orders on the server
 * and finds an order's group and last row in a list. Each test waits for a list to reach the
 * expected content before reading or clicking it. The state codes here are 10 for an unpaid order,
 * 30 for a shipped one and 40 once receipt is confirmed, as the assertions use them.
 */
package com.caltevel.haiyuehui.ui;

import static com.caltevel.haiyuehui.ui.MemberOrders.confirm;
import static com.caltevel.haiyuehui.ui.MemberOrders.fromMyTab;
import static com.caltevel.haiyuehui.ui.MemberOrders.group;
import static com.caltevel.haiyuehui.ui.MemberOrders.lastRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.OrderInfo;
import com.caltevel.haiyuehui.view.pulltorefresh.PullExpanableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OrderManagerActivityTest extends AppTestBase {

	private static ExpandableListView list(Activity a, int id) {
		// The pull-to-refresh wrapper holds the real ExpandableListView, whose adapter the tests
		// read.
		return ((PullExpanableListView) a.findViewById(id)).getRefreshableView();
	}

	/**
	 * True only when there is at least one group and every group's OrderInfo is in this state; an
	 * empty list gives false, so a wait on it cannot pass before orders load.
	 */
	private static boolean allInState(ExpandableListView list, String state) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			if (!state.equals(((OrderInfo) a.getGroup(g)).getOrder_state())) {
				return false;
			}
		}
		return a.getGroupCount() > 0;
	}

	@Test
	public void j24_browseMyOrdersFilterThemAndOpenOne() throws Exception {
		MemberOrders.login();
		// Two orders for the same goods, one unpaid (10) and one shipped (30).
		String id = MemberOrders.newOrder(9, "10").getString("order_id");
		MemberOrders.newOrder(9, "30");
		OrderManagerActivity all = Robolectric.buildActivity(OrderManagerActivity.class, fromMyTab(R.id.f_my_orderLayout)).setup().get();
		ExpandableListView list = list(all, R.id.ordermanager_lv1);
		// The unpaid order must be listed and not every order may be in state 10, so the
		// all-orders list is known to hold orders of another state too.
		assertTrue(waitFor(() -> group(list, id) >= 0 && !allInState(list, "10")));
		// The last child row of a group carries the order's action buttons.
		View row = lastRow(list, group(list, id));
		assertEquals("取消订单", ((TextView) row.findViewById(R.id.item_ordermanager_right1Tv)).getText().toString());
		assertEquals("去支付", ((TextView) row.findViewById(R.id.item_ordermanager_right2Tv)).getText().toString());

		// title → filter grid: 待收货 lists shipped orders only; 待评价 opens the evaluation centre
		all.findViewById(R.id.ordermanager_titleTv).performClick();
		// The filter grid lives in a popup, reached through the application shadow's latest
		// PopupWindow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = popup.getContentView().findViewById(R.id.orderFilter_gv);
		// Grid position 3 is the 待收货 filter, and the title takes the filter's name.
		grid.performItemClick(null, 3, 3);
		assertEquals("待收货", ((TextView) all.findViewById(R.id.ordermanager_titleTv)).getText().toString());
		assertTrue(waitFor(() -> allInState(list, "30")));
		// Position 5 starts EvaluateListActivity instead of filtering the list.
		grid.performItemClick(null, 5, 5);
		assertEquals(EvaluateListActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

		// My tab 待付款 → the order list of unpaid orders; a row opens the order's detail
		Intent unpaid = fromMyTab(R.id.f_my_daifukuanLayout);
		// The My tab's unpaid entry passes its filter as the order_state extra.
		assertEquals("state_new", unpaid.getStringExtra("order_state"));
		OrderListActivity byState = Robolectric.buildActivity(OrderListActivity.class, unpaid).setup().get();
		ExpandableListView list2 = list(byState, R.id.baseExLv_lv);
		assertTrue(waitFor(() -> group(list2, id) >= 0 && allInState(list2, "10")));
		int g = group(list2, id);
		row = lastRow(list2, g);
		// Clicks child 0 of group g, after converting its packed position to the flat position
		// that the list's click handling expects.
		list2.performItemClick(row, list2.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
		Intent detail = shadowOf(byState).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail receives the order id under orderId.
		assertEquals(id, detail.getStringExtra("orderId"));
	}

	@Test
	public void aRefreshThatBringsNoOrdersEmptiesTheList() throws Exception {
		MemberOrders.login();
		OrderManagerActivity all = Robolectric.buildActivity(OrderManagerActivity.class, fromMyTab(R.id.f_my_orderLayout)).setup().get();
		ExpandableListView list = list(all, R.id.ordermanager_lv1);
		// A count above zero means the first load has shown orders.
		assertTrue(waitFor(() -> list.getCount() > 0));
		// the login ends elsewhere, then the user picks 全部 again: the refresh brings no orders
		MemberOrders.call(AppUrls.getInstance().URL_logout, null);
		all.findViewById(R.id.ordermanager_titleTv).performClick();
		GridView grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.orderFilter_gv);
		// Position 0 reloads all orders.
		grid.performItemClick(null, 0, 0);
		assertTrue(waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 0));
		// With no groups left, the list's count is only its header and footer views.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
	}

	@Test
	public void j26_cancelConfirmReceiptAndDeleteAnOrder() throws Exception {
		MemberOrders.login();
		String unpaid = MemberOrders.newOrder(3, "10").getString("order_id");
		String shipped = MemberOrders.newOrder(3, "30").getString("order_id");

		// cancel in the list of unpaid orders: the order leaves the list
		OrderListActivity byState = Robolectric.buildActivity(OrderListActivity.class, fromMyTab(R.id.f_my_daifukuanLayout)).setup().get();
		ExpandableListView list = list(byState, R.id.baseExLv_lv);
		assertTrue(waitFor(() -> group(list, unpaid) >= 0));
		// right1 on an unpaid order is 取消订单, as j24 checks.
		lastRow(list, group(list, unpaid)).findViewById(R.id.item_ordermanager_right1Tv).performClick();
		confirm("是否取消该订单？");
		// After cancelling, the order must leave the list of state-10 orders.
		assertTrue(waitFor(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()) && group(list, unpaid) < 0));

		// confirm receipt in all orders: the row turns into a finished order
		OrderManagerActivity all = Robolectric.buildActivity(OrderManagerActivity.class, fromMyTab(R.id.f_my_orderLayout)).setup().get();
		ExpandableListView list2 = list(all, R.id.ordermanager_lv1);
		assertTrue(waitFor(() -> group(list2, shipped) >= 0));
		// right2 on a shipped order confirms receipt.
		lastRow(list2, group(list2, shipped)).findViewById(R.id.item_ordermanager_right2Tv).performClick();
		confirm("是否确认收货？");
		// The order stays in the all-orders list, but its state becomes 40.
		assertTrue(waitFor(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()) && group(list2, shipped) >= 0
				&& "40".equals(((OrderInfo) list2.getExpandableListAdapter().getGroup(group(list2, shipped))).getOrder_state())));

		// delete the cancelled order from its detail: the detail closes
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("orderId", unpaid)).setup().get();
		TextView delete = detail.findViewById(R.id.orderDetail_deleteTv);
		// The cancelled order's detail reads 已取消, and in that state the view with the delete id
		// reads 删除订单.
		assertTrue(waitFor(() -> "已取消".equals(((TextView) detail.findViewById(R.id.orderDetail_stateTv)).getText().toString())));
		assertEquals("删除订单", delete.getText().toString());
		delete.performClick();
		confirm("确认删除该订单？");
		// A successful delete closes the detail.
		assertTrue(waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && detail.isFinishing()));
	}
}
