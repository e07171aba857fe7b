package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
		View drawer = openFilter(goods);
		ExpandableListView tree = drawer.findViewById(R.id.exlv_category_filter);
		assertTrue(waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 2));
		View group = tree.getExpandableListAdapter().getGroupView(1, false, null, tree).findViewById(R.id.tv_level);
		long t = SystemClock.uptimeMillis();
		group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// scrolled, its row's view shows 奶粉辅食 and turns white; 尿裤湿巾 stays grey where it shows again
		tree.getExpandableListAdapter().getGroupView(0, false, (View) group.getParent(), tree);
		assertEquals(goods.getResources().getColor(R.color.white), background(group));
		assertEquals(goods.getResources().getColor(R.color.transparency_grey2),
				background(tree.getExpandableListAdapter().getGroupView(1, false, null, tree).findViewById(R.id.tv_level)));
		drawer.findViewById(R.id.tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(waitFor(() -> ids(list).equals(List.of(4))));
	}

	@Test
	public void j9_filterTheGoodsListByABrand() {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(waitFor(() -> CategoryTable.getInstance().getListByParentId("32").size() == 1));
		// as the home "more" icon opens it: all goods
		Activity from = Robolectric.buildActivity(Activity.class).get();
		CategoryListActivity.invoke(from, 1, "", "", "", false);
		CategoryListActivity goods = Robolectric.buildActivity(CategoryListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		ListView list = ((PullListView) goods.findViewById(R.id.pull_listview)).getRefreshableView();
		assertTrue(waitFor(() -> ids(list).size() == 10));

		// 食品保健 › 进口零食 › 巧克力: its popup lists the brands of its goods, then its attributes
		View drawer = openFilter(goods);
		ExpandableListView tree = drawer.findViewById(R.id.exlv_category_filter);
		assertTrue(waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 3));
		pickCategory(tree, 2, 1, 0);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView attrs = popup.findViewById(R.id.lv_attrs_filter);
		assertTrue(waitFor(() -> attrs.getAdapter() != null));
		assertEquals(2, attrs.getAdapter().getCount());
		View brands = attrs.getAdapter().getView(0, null, attrs);
		assertEquals("品牌", ((TextView) brands.findViewById(R.id.tv_group_name)).getText().toString());
		GridView cells = brands.findViewById(R.id.gv_attrs_child_in_group);
		assertEquals(2, cells.getAdapter().getCount());
		TextView brand = (TextView) cells.getAdapter().getView(0, null, cells);
		assertEquals("可可岛", brand.getText().toString());
		brand.performClick();
		popup.findViewById(R.id.tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(waitFor(() -> ids(list).equals(List.of(9))));

		// 重置 clears the brand: the goods of both brands show again
		openFilter(goods).findViewById(R.id.tv_left).performClick();
		drawer.findViewById(R.id.tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(waitFor(() -> ids(list).equals(List.of(9, 10))));
	}

	/** Opens the filter drawer of a goods list. */
	private static View openFilter(CategoryListActivity goods) {
		goods.findViewById(R.id.rl_sort_out_filter).performClick();
		DrawerLayout drawers = goods.findViewById(R.id.drawer_layout);
		// Robolectric draws no frames: the slide runs as the frames would run it
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			drawers.computeScroll();
		}
		assertTrue(drawers.isDrawerOpen(Gravity.RIGHT));
		return goods.findViewById(R.id.right_view);
	}

	/** Taps a third-level category of a filter tree: the child of a group, then its leaf. */
	static void pickCategory(ExpandableListView tree, int group, int child, int leaf) {
		ExpandableListView sub = (ExpandableListView) tree.getExpandableListAdapter().getChildView(group, child, false, null, tree);
		View row = sub.getExpandableListAdapter().getChildView(0, leaf, false, null, sub).findViewById(R.id.tv_level);
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.performClick();
	}

	/** The colour a row of a filter tree is painted with, 0 when none. */
	static int background(View row) {
		return row.getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.getBackground()).getColor() : 0;
	}

	private static AbstractListAdapter<?> adapter(ListView list) {
		return (AbstractListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static List<Integer> ids(ListView list) {
		List<Integer> ids = new ArrayList<>();
		for (Object g : adapter(list).getList()) {
			ids.add(((GoodInfo) g).getGoods_id());
		}
		return ids;
	}
}
