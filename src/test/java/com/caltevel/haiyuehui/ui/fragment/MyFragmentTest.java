/*
 * Checks the member center tab of MainActivity for the logged-in test member. The shown name,
 * discount, points, favourite count and order fee, and the unpaid and refund badges, are compared
 * with the counts the test itself fetches from URL_info_one_get. It then taps each entry and,
 * through opened, maps the next started intent back to its activity class. The avatar is the
 * exception: its intent is checked only for its icon extra.
 */
package com.caltevel.haiyuehui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.ui.MemberTestBase;
import com.caltevel.haiyuehui.ui.MyInfoActivity;
import com.caltevel.haiyuehui.ui.MyIntegrationActivity;
import com.caltevel.haiyuehui.ui.MyReciveAddressActivity;
import com.caltevel.haiyuehui.ui.VoucherListActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFragmentTest extends MemberTestBase {

	@Test
	public void j48_memberCenterShowsProfileCountsAndOpensItsEntries() throws Exception {
		loginTest();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches to the member tab and idles the looper so the fragment exists before its views
		// are looked up.
		main.findViewById(R.id.main_myLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = main.findViewById(R.id.f_my_nameTv);
		TextView member = main.findViewById(R.id.f_my_memberTv);
		TextView points = main.findViewById(R.id.f_my_integrationTv);
		// The expected values come from the test's own request, so the assertions follow whatever
		// the server holds rather than fixed numbers; the wait covers the tab's own load.
		JSONObject counts = new JSONObject(get(AppUrls.getInstance().URL_info_one_get)).getJSONObject("content");
		assertTrue(waitFor(() -> "测试用户".equals(name.getText().toString()) && member.getVisibility() == View.VISIBLE
				&& counts.optString("member_points").equals(points.getText().toString())));
		// level 2 gives a 9.5 discount, shown cut to 9
		assertEquals("尊享会员折扣9折", member.getText().toString());
		assertEquals(counts.getString("favo_count"), ((TextView) main.findViewById(R.id.f_my_collectTv)).getText().toString());
		assertEquals(counts.getString("order_fee"), ((TextView) main.findViewById(R.id.f_my_moneyTv)).getText().toString());
		TextView unpaid = main.findViewById(R.id.f_my_daifukuanTv);
		// The unpaid badge must be visible exactly when order_nopay is positive, and hidden
		// otherwise.
		assertEquals(counts.getInt("order_nopay") > 0, unpaid.getVisibility() == View.VISIBLE);
		// the seeded member has a refund under way
		assertTrue(counts.getInt("refund_return") > 0);
		assertEquals(View.VISIBLE, main.findViewById(R.id.f_my_tuikuanAndShouhouTv).getVisibility());

		assertEquals(MyInfoActivity.class, opened(main, R.id.f_my_settingTv));
		main.findViewById(R.id.f_my_iconIv).performClick();
		assertEquals("icon", shadowOf(main).getNextStartedActivity().getStringExtra("icon"));
		assertEquals(MyIntegrationActivity.class, opened(main, R.id.f_my_integrationLayout));
		assertEquals(VoucherListActivity.class, opened(main, R.id.f_my_diyomgquanLayout));
		assertEquals(MyReciveAddressActivity.class, opened(main, R.id.f_my_placeManagerTv));
	}

	/**
	 * Taps the entry, consumes the next started intent and resolves its component name with
	 * Class.forName, so the caller compares Class objects.
	 */
	private static Class<?> opened(MainActivity main, int id) throws Exception {
		main.findViewById(id).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Class.forName(next.getComponent().getClassName());
	}
}
