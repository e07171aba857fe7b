/*
 * Checks that a new member's points screen shows the total and a single history entry, waiting for
 * both because they load after the screen opens.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.Points;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyIntegrationActivityTest extends MemberTestBase {

	@Test
	public void j58_myPointsTotalAndHistory() throws Exception {
		// a new member has the 100 points given at registration
		login(newMember(), "123456");
		MyIntegrationActivity a = Robolectric.buildActivity(MyIntegrationActivity.class).setup().get();
		TextView total = a.findViewById(R.id.integration_tv);
		ListView list = a.findViewById(R.id.integration_lv);
		// Both the total and the list must be filled before the wait ends, so a half-loaded screen
		// keeps it polling.
		assertTrue(waitFor(() -> "100".equals(total.getText().toString()) && list.getAdapter().getCount() == 1));
		Points p = (Points) list.getAdapter().getItem(0);
		assertEquals("注册赠送", p.pl_desc);
		assertEquals(100, p.pl_points);
		// With an entry present, the empty-state layout stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.integration_noDataLayout).getVisibility());
	}
}
