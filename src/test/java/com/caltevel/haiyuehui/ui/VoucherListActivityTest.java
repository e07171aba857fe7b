/*
 * Drives the voucher list screen under Robolectric as a logged-in member. The titles helper reads
 * the vouchers on screen, and vouchers builds the activity and returns once it shows either its
 * empty view or at least one voucher. The tests switch between the expired and usable categories,
 * and add a voucher by code through the screen the list starts for a result, then feed that result
 * back. They also claim a goods coupon on its detail page and then find it among the usable
 * vouchers. Each test logs in a member first, so the list loads for that member.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.Voucher;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class VoucherListActivityTest extends MemberTestBase {

	/**
	 * Collects the voucher_title of each adapter item that is a Voucher, in adapter order, and
	 * skips any other kind of item, so an adapter with no Voucher rows gives an empty list.
	 */
	private static List<String> titles(Activity a) {
		ListView lv = ((PullListView) a.findViewById(R.id.voucher_lv)).getRefreshableView();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof Voucher) {
				l.add(((Voucher) lv.getAdapter().getItem(i)).voucher_title);
			}
		}
		return l;
	}

	/**
	 * The wait accepts either outcome of the first load, so callers can go on to assert on the
	 * empty view or on the rows; if neither appears, the assertion fails here rather than later in
	 * the test.
	 */
	private static VoucherListActivity vouchers() {
		VoucherListActivity a = Robolectric.buildActivity(VoucherListActivity.class).setup().get();
		assertTrue(waitFor(() -> a.findViewById(R.id.voucher_nodataView).getVisibility() == View.VISIBLE || !titles(a).isEmpty()));
		return a;
	}

	@Test
	public void j55_myVouchersByCategory() throws Exception {
		// a new member holds only the welcome voucher, still valid
		login(newMember(), "123456");
		VoucherListActivity a = vouchers();
		TextView category = a.findViewById(R.id.voucher_catergoryTv);
		// The screen opens on the expired category, which is empty for this member because the
		// welcome voucher has not expired.
		assertEquals("过期优惠券", category.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.voucher_nodataView).getVisibility());
		assertTrue(find(a.findViewById(R.id.voucher_nodataView), "您还没有任何优惠券~~") != null);
		// Tapping the category row switches to usable vouchers and reloads, so the wait covers the
		// new request, and the list must equal exactly the one welcome title.
		a.findViewById(R.id.voucher_catergoryLayout).performClick();
		assertTrue(waitFor(() -> List.of("满50减5").equals(titles(a))));
		assertEquals("可用优惠券", category.getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.voucher_nodataView).getVisibility());
	}

	@Test
	public void j56_addAVoucherByCode() throws Exception {
		login(newMember(), "123456");
		VoucherListActivity list = vouchers();
		list.findViewById(R.id.voucher_catergoryLayout).performClick();
		// Switching to the usable category first makes one voucher the baseline, which the added
		// voucher must raise to two.
		assertTrue(waitFor(() -> titles(list).size() == 1));
		TextView add = list.findViewById(R.id.baseTitle_rightTv);
		assertEquals("添加", add.getText().toString());
		add.performClick();
		// The add button starts AddVoucherActivity for a result; that intent is used both to build
		// the add screen and to deliver its result back to the list.
		IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		AddVoucherActivity adding = Robolectric.buildActivity(AddVoucherActivity.class, asked.intent).setup().get();
		EditText code = adding.findViewById(R.id.addVoucher_idEdt);
		code.setText("NOSUCHCODE");
		adding.findViewById(R.id.addVoucher_okTv).performClick();
		// An unknown code must leave the add screen open with the failure toast, so the member can
		// correct the code.
		assertTrue(waitFor(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(adding.isFinishing());
		code.setText("VOUCHER10OFF");
		adding.findViewById(R.id.addVoucher_okTv).performClick();
		assertTrue(waitFor(adding::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());

		// The two activities were built separately, so the result is delivered by hand; the list
		// must react to RESULT_OK by reloading and showing the new voucher.
		shadowOf(list).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertTrue(waitFor(() -> titles(list).size() == 2));
		assertTrue(titles(list).contains("满100减10"));
	}

	@Test
	public void j57_claimTheCouponOfAGoods() throws Exception {
		login(newMember(), "123456");
		// Goods 4 is opened on its detail page, and its coupon row becomes visible only once its
		// coupons have loaded.
		GoodDetailActivity detail = GoodDetailActivityTest.open(4);
		View row = detail.findViewById(R.id.layout_coupon);
		assertTrue(waitFor(() -> row.getVisibility() == View.VISIBLE));
		row.performClick();
		assertTrue(waitFor(() -> dialogView() != null && find(dialogView(), "满100减10") != null));
		ListView coupons = dialogView().findViewById(R.id.listview);
		// The first coupon starts without its got mark; the first tap claims it and shows the
		// mark, and a second tap must be refused with a toast instead of claiming again.
		View got = coupons.getChildAt(0).findViewById(R.id.iv_got_status);
		assertEquals(View.GONE, got.getVisibility());
		shadowOf(coupons).performItemClick(0);
		assertTrue(waitFor(() -> coupons.getChildAt(0).findViewById(R.id.iv_got_status).getVisibility() == View.VISIBLE));
		shadowOf(coupons).performItemClick(0);
		assertEquals("您已领取过", ShadowToast.getTextOfLatestToast());

		// The claimed coupon must then belong to the member and appear in the usable category of a
		// freshly built list.
		VoucherListActivity list = vouchers();
		list.findViewById(R.id.voucher_catergoryLayout).performClick();
		assertTrue(waitFor(() -> titles(list).contains("满100减10")));
	}
}
