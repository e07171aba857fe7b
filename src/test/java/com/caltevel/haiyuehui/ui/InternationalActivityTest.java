/*
 * One test walks from the main screen's category tab to the international brand list. It checks
 * the list's order, uses the letter side bar, and opens a brand's goods. Each screen is built from
 * the intent the previous one started, and the looper is run between steps.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.InterNationalAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class InternationalActivityTest extends AppTestBase {

	@Test
	public void j11_brandsAtoZOpenTheirGoods() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_fishionLayout).performClick();
		// Running the main looper lets the category page finish attaching before its international
		// entry is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.fragment_catergroy_internationalTv).performClick();
		InternationalActivity brands = Robolectric.buildActivity(InternationalActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = brands.findViewById(R.id.international_lv);
		InterNationalAdapter adapter = (InterNationalAdapter) list.getAdapter();
		// The adapter fills in asynchronously, and the wait passes only once all 7 seeded brands
		// are there.
		assertTrue(waitFor(() -> adapter.getCount() == 7));
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(adapter.getItem(i).getBrand_name());
		}
		// The names are in the list's A-to-Z order, with the name starting with a digit last.
		assertEquals(List.of("安贝", "花漾", "可可岛", "蓝湾", "Mira", "森源", "1号农场"), names);

		// the side bar's "L" (12th of 27 letters) jumps to 蓝湾
		View bar = brands.findViewById(R.id.international_sidrbar);
		long t = SystemClock.uptimeMillis();
		// 11.5/27 of the bar's height is the middle of the 12th of 27 equal slots. For example,
		// with a height of 270, y is 115, inside the slot from 110 to 120.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 11.5f / 27, 0));
		assertEquals("L", ((TextView) brands.findViewById(R.id.international_dialogTv)).getText().toString());
		// 蓝湾 is the fourth row, so the letter L selects position 3.
		assertEquals(3, list.getSelectedItemPosition());

		list.performItemClick(list.getChildAt(3), 3, 3);
		Intent goods = shadowOf(brands).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(CategoryListActivity.FROM_BRAND, goods.getIntExtra("flag_from", 0));
		// The brand id is passed as a string extra, together with the from-brand flag.
		assertEquals("1", goods.getStringExtra("flag_brand_id"));
	}
}
