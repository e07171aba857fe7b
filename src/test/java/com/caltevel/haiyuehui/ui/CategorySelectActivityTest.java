/*
 * Drives the category picker end to end under Robolectric. It waits for the start-up work to fill
 * the category table and the hot-brand map, then builds the picker and selects a top-level
 * category. It then checks the second-level rows, their third-level grids, the hot-brand grid and
 * the search box. Each tap that leaves the screen is checked through list, which takes the next
 * started intent and asserts its target and source, so each step only reads the category id the
 * intent carries. The taps have to be checked in order, because each list call consumes one
 * started intent.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.core.framework.image.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CategorySelectActivityTest extends AppTestBase {

	@Test
	public void j8_pickACategoryOrHotBrandFromTheTree() {
		// the start-up work caches the server's category tree and hot brands
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is filled from this cache, so it is built only once there are three top-level
		// categories (parent id "0") and three hot-brand entries.
		assertTrue(waitFor(() -> CategoryTable.getInstance().getListByParentId("0").size() == 3
				&& HApplication.getApp().mCategoryBrandMap.size() == 3));
		CategorySelectActivity tree = Robolectric.buildActivity(CategorySelectActivity.class).setup().get();
		ListView parents = tree.findViewById(R.id.listView);
		ListView second = tree.findViewById(R.id.listview);
		// Idling the main looper lets the lists lay out their rows, so getChildAt returns a real
		// row and not null.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("母婴用品", ((TextView) parents.getChildAt(0).findViewById(R.id.parent_category_name)).getText().toString());

		// pick 美妆个护: its sub categories, each with its third level, and its hot brands
		parents.performItemClick(parents.getChildAt(1), 1, 1);
		ListAdapter subs = second.getAdapter();
		// The second list holds one hot-brand row ahead of the two sub-category rows, hence 1 + 2.
		// Position 0 is read below as the brand row and position 1 as 面部护理.
		assertEquals(1 + 2, subs.getCount());
		View row = subs.getView(1, null, second);
		assertEquals("面部护理", ((TextView) row.findViewById(R.id.child_category_name)).getText().toString());
		GridView thirds = row.findViewById(R.id.gv_child_category);
		assertEquals(2, thirds.getAdapter().getCount());
		// scrolled back, the cell that showed 精华 is handed 面膜: it shows 面膜's picture
		View cell = thirds.getAdapter().getView(1, null, thirds);
		thirds.getAdapter().getView(0, null, thirds);
		// Passing cell as the convert view rebinds a view first bound to position 1 so that it
		// shows position 0. The wait below requires its bitmap to be one the image loader's memory
		// cache holds for position 0's thumbnail URI.
		thirds.getAdapter().getView(0, cell, thirds);
		ImageView icon = cell.findViewById(R.id.child_category_icon);
		String mask = ((CategoryInfo) thirds.getAdapter().getItem(0)).getThumb_bananer();
		assertTrue(waitFor(() -> icon.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(mask,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) icon.getDrawable()).getBitmap())));
		thirds.getAdapter().getView(0, null, thirds).performClick();
		// A third-level cell opens the goods list for its own id, while the row's tv_more opens it
		// for the row's second-level category.
		assertEquals("211", list(tree).getStringExtra("flag_category_id"));
		row.findViewById(R.id.tv_more).performClick();
		assertEquals("21", list(tree).getStringExtra("flag_category_id"));

		// Row 0 of the second list is the hot-brand row, whose grid shows two brands.
		GridView brands = subs.getView(0, null, second).findViewById(R.id.gv_child_category);
		assertEquals(2, brands.getAdapter().getCount());
		brands.getAdapter().getView(1, null, brands).performClick();
		// a hot brand opens the goods of its category
		assertEquals("2", list(tree).getStringExtra("flag_category_id"));

		tree.findViewById(R.id.fragment_catergroy_searchLayout).performClick();
		// The search box starts SearchActivity rather than the goods list, so its intent is read
		// directly and not through list.
		assertEquals(SearchActivity.class.getName(), shadowOf(tree).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Takes the next intent the picker started and asserts it opens CategoryListActivity with
	 * FROM_CATEGORY as flag_from. The caller then reads flag_category_id from it. If no intent is
	 * pending, getNextStartedActivity returns null and the first assert fails.
	 */
	private static Intent list(CategorySelectActivity tree) {
		Intent next = shadowOf(tree).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CategoryListActivity.FROM_CATEGORY, next.getIntExtra("flag_from", 0));
		return next;
	}
}
