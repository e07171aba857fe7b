package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CategoryListActivityTest extends AppTestBase {

	@Test
	public void j9_sortFilterAndSwitchTheGoodsOfACategory() {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(waitFor(() -> CategoryTable.getInstance().getListByParentId("1").size() == 2));
		// as the category tree opens it: 母婴用品
		Activity from = Robolectric.buildActivity(Activity.class).get();
		CategoryListActivity.invoke(from, 1, "", "1", "", false);
		CategoryListActivity goods = Robolectric.buildActivity(CategoryListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ListView list = ((PullListView) goods.findViewById(R.id.pull_listview)).getRefreshableView();
		// first shown by sales, most sold first
		assertTrue(waitFor(() -> ids(list).equals(List.of(4, 3, 1, 2))));

		goods.findViewById(R.id.rl_sort_price).performClick();
		assertTrue(waitFor(() -> ids(list).equals(List.of(3, 4, 2, 1))));
		goods.findViewById(R.id.rl_sort_price).performClick();
		assertTrue(waitFor(() -> ids(list).equals(List.of(1, 2, 4, 3))));
		goods.findViewById(R.id.rl_sort_new).performClick();
		assertTrue(waitFor(() -> ids(list).size() == 4 && !goods.isLoading()));

		// grid shows two goods a row; the switcher turns it into one a row
		AbstractListAdapter<?> rows = adapter(list);
		int before = rows.getCount();
		goods.findViewById(R.id.iv_switcher_in_title).performClick();
		assertEquals(before == 2 ? 4 : 2, rows.getCount());

		// filter drawer: the sub categories of 母婴用品; pick 尿裤湿巾 and submit
		goods.findViewById(R.id.rl_sort_out_filter).performClick();
		DrawerLayout drawers = goods.findViewById(R.id.drawer_layout);
		// Robolectric draws no frames: the slide runs as the frames would run it
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawers.computeScroll();
		}
		assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));
		View drawer = goods.findViewById(R.id.right_view);
		ExpandableListView tree = drawer.findViewById(R.id.exlv_category_filter);
		assertTrue(waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 2));
		View group = tree.getExpandableListAdapter().getGroupView(1, false, null, tree).findViewById(R.id.tv_level);
		long t = SystemClock.uptimeMillis();
		group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		drawer.findViewById(R.id.tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(waitFor(() -> ids(list).equals(List.of(4))));
	}

	private static AbstractListAdapter<?> adapter(ListView list) {
		return (AbstractListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<>();
		for (Object g : adapter(list).getList()) {
			ids.add(((GoodInfo) g).getGoods_id());
		}
		return ids;
	}
}
