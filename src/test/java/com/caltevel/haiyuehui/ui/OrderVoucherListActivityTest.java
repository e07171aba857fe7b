/*
 * Drives the voucher picker for an order in Robolectric against the stub server. It logs in,
 * fetches the member's usable vouchers and opens OrderVoucherListActivity with them, an empty
 * disabled list, the buy id and store "1". It then taps the wanted voucher, waits for the server
 * to answer the selection and confirms. The assertions read back the result intent the activity
 * leaves for its caller: the picked voucher ids, the summed amount and the haiguanFeiList extra.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.Voucher;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderVoucherListActivityTest extends AppTestBase {

	@Test
	public void j20_chooseAVoucherForAnOrder() throws Exception {
		GoodDetailActivityTest.logIn();
		String buyId = GoodDetailActivityTest.buyId();
		// The member's usable vouchers; the 满199减20 one of store 1 fits goods 1 (228).
		JSONArray items = new JSONObject(GoodDetailActivityTest.fetch(AppUrls.getInstance().URL_VOUCHER_LIST + "&type=3"))
				.getJSONObject("content").getJSONArray("items");
		// Each JSON item is parsed into a Voucher with Gson, so the same objects serve as the
		// "userable" extra and as the source of the expected id.
		ArrayList<Voucher> usable = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			usable.add(new Gson().fromJson(items.getJSONObject(i).toString(), Voucher.class));
		}
		// The loop stops at the first voucher with that title. If none has it, get throws
		// IndexOutOfBoundsException and the test fails there.
		int row = 0;
		while (!"满199减20".equals(usable.get(row).voucher_title)) {
			row++;
		}
		// List.of gives an immutable List, so it is copied into the ArrayList that
		// putStringArrayListExtra requires.
		ArrayList<String> stores = new ArrayList<>(List.of("1"));
		Intent start = new Intent().putExtra("userable", usable).putExtra("disable", new ArrayList<Voucher>())
				.putExtra("haiguan_list", buyId).putStringArrayListExtra("storeIds", stores);
		OrderVoucherListActivity a = Robolectric.buildActivity(OrderVoucherListActivity.class, start).setup().get();
		ListView list = ((PullListView) a.findViewById(R.id.goodCardList_lv)).getRefreshableView();
		// The list has one header row, so voucher n is at position n + 1.
		list.performItemClick(null, row + 1, row + 1);
		// The id is turned into a String because the "VoucherList" result extra is a string list.
		String id = String.valueOf(usable.get(row).voucher_id);
		// The loading dialog closes when the server has answered the selection.
		assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		a.findViewById(R.id.baseTitle_rightTv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(List.of(id), result.getStringArrayListExtra("VoucherList"));
		// The expected 20 is the amount off of the one picked voucher. It is compared with a 0.001
		// tolerance because the extra is a float.
		assertEquals(20f, result.getFloatExtra("selectVoucherAmount", 0), 0.001);
		// With one store and one buy id passed in, exactly one haiguanFeiList entry is expected
		// back.
		assertEquals(1, result.getStringArrayListExtra("haiguanFeiList").size());
	}
}
