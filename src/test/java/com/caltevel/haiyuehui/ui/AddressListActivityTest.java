/*
 * Opens the address list for an order's buy id, passed as the "freight_list" extra, for the member
 * logged in through GoodDetailActivityTest. It waits until the adapter has at least three rows.
 * One test picks an address and checks the result intent and settlement. The other taps
 * add-address in the footer and answers it with RESULT_OK and no data.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.AddressInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class AddressListActivityTest extends AppTestBase {

	private static AddressListActivity open(String buyId) {
		AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class,
				new Intent().putExtra("freight_list", buyId)).setup().get();
		ListView list = a.findViewById(R.id.myRA_lv);
		// Three rows or more; the last adapter row is the footer with the add button, which the
		// second test uses.
		assertTrue(waitFor(() -> list.getAdapter().getCount() >= 3));
		return a;
	}

	@Test
	public void j19_pickTheDeliveryAddressOfAnOrder() throws Exception {
		GoodDetailActivityTest.logIn();
		String buyId = GoodDetailActivityTest.buyId();
		AddressListActivity a = open(buyId);
		ListView list = a.findViewById(R.id.myRA_lv);
		int row = 0;
		// Finds the row by the receiver's name, not by a fixed position.
		while (!"李四".equals(((AddressInfo) list.getAdapter().getItem(row)).getTrue_name())) {
			row++;
		}
		// Passes the row's index as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		assertTrue(waitFor(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		// The chosen address comes back as a serializable extra, here with area 440106.
		assertEquals("440106", ((AddressInfo) result.getSerializableExtra("address")).getArea_id());
		JSONObject settlement = new JSONObject(result.getStringExtra("json")).getJSONObject("content");
		// The settlement echoes the buy id in free_freight.
		assertEquals(buyId, settlement.getString("free_freight"));
		// Goods 1 costs 228, over the 199 of free shipping.
		assertEquals("0.00", settlement.getString("freight_total"));
	}

	@Test
	public void addAddressReturningOkWithoutDataReloadsTheList() throws Exception {
		GoodDetailActivityTest.logIn();
		AddressListActivity a = open(GoodDetailActivityTest.buyId());
		ListView list = a.findViewById(R.id.myRA_lv);
		int count = list.getAdapter().getCount();
		// The last adapter position is the RelativeLayout footer; its first child is the
		// add-address button.
		RelativeLayout footer = (RelativeLayout) list.getAdapter().getView(count - 1, null, list);
		footer.getChildAt(0).performClick();
		IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AddAddressActivity.class.getName(), add.intent.getComponent().getClassName());
		// AddAddressActivity answers a server error (or a save without free_freight) with RESULT_OK and no Intent.
		shadowOf(a).receiveResult(add.intent, Activity.RESULT_OK, null);
		// The reload brings back the same number of rows, and the list stays open instead of
		// finishing.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == count));
		assertFalse(a.isFinishing());
	}
}
