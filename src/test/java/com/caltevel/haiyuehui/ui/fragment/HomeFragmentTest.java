/*
 * Exercises the home feed of MainActivity: its first load, the binding of every row, pull to
 * refresh, the failure view and its retry, the looping banner when paged back, a home request made
 * with an expired token, and where recycled rows put an activity badge. goodsPairs counts the
 * DoubleGoods rows of the pull list. lastItem lets a reloaded adapter be told from the old one by
 * identity. shows searches the view tree for visible text, and drag sends a downward touch
 * gesture. StubServer is stopped to make the home request fail and is restarted in a finally
 * block, so later steps can still reach it.
 */
package com.caltevel.haiyuehui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.HomeGoodsRecyclerAdapter;
import com.caltevel.haiyuehui.adapter.HomeSymbolListAdapter;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.controller.CommonListAdapter;
import com.caltevel.haiyuehui.model.DoubleGoods;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.SpecialGoods;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.view.banner.LoopBannerAdapter;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class HomeFragmentTest extends AppTestBase {

	@Test
	public void j6_homeFeedLoadsRefreshesAndRetries() {
		// A phone's window is in touch mode; Robolectric's starts without it.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullListView pull = main.findViewById(R.id.pull_grid);
		ListView list = pull.getRefreshableView();
		// 2 pairs of the "enjoy" module, then the 10 goods of the goods list in 5 pairs
		assertTrue(waitFor(() -> goodsPairs(list) == 7));

		ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.auto_banner)).getChildAt(0);
		// getRealCount, not getCount, gives the number of distinct banners, which must be three.
		assertEquals(3, ((LoopBannerAdapter) banners.getAdapter()).getRealCount());
		assertEquals(5, ((GridView) main.findViewById(R.id.gv_operation)).getAdapter().getCount());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.layout_category_tab)).getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		assertEquals("全部分类", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("母婴精选", ((TextView) tabs.getChildAt(1)).getText().toString());
		// every row binds; the last pair holds the two oldest goods
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The oldest goods name must appear in a TextView that is actually shown somewhere in the
		// list.
		assertTrue(shows(list, "蓝湾婴儿配方奶粉1段 900g"));

		// pull to refresh: a drag down from the top of the list reloads the modules and the goods
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The last item is kept by reference; a refresh that replaces the items yields a different
		// last item, which the wait below compares by identity.
		Object before = lastItem(list);
		drag(pull);
		// The footer must show right after the drag, while the refresh is under way, and hide
		// again once loading ends.
		assertTrue(pull.isFooterShown());
		assertTrue(waitFor(() -> lastItem(list) != before && goodsPairs(list) == 7 && !pull.isFooterShown()));
		assertEquals(4, tabs.getChildCount());

		// the home request fails: the error view shows; a tap on it reloads once the server is back
		View failure = main.findViewById(R.id.load_failure);
		// While StubServer is down the refreshed home request fails; the server is restarted even
		// if the wait for the error view fails.
		StubServer.stop();
		try {
			drag(pull);
			assertTrue(waitFor(() -> failure.getVisibility() == View.VISIBLE));
		} finally {
			StubServer.start();
		}
		Object failed = lastItem(list);
		// Tapping the failure view reloads, so the view must hide and a new list of seven pairs
		// must appear.
		failure.performClick();
		assertTrue(waitFor(() -> failure.getVisibility() == View.GONE && lastItem(list) != failed && goodsPairs(list) == 7));
	}

	@Test
	public void bannerKeepsItsPagesWhenPagedBack() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.auto_banner)).getChildAt(0);
		// A ViewPager keeps one page on each side of the current one by default, so three children
		// means the current page and both of its neighbours are attached.
		assertTrue(waitFor(() -> banners.getAdapter() != null && banners.getChildCount() == 3));
		LoopBannerAdapter pages = (LoopBannerAdapter) banners.getAdapter();
		int at = banners.getCurrentItem();
		banners.setCurrentItem(at - 1, false);
		// one page back: its left neighbour takes the view that was on the right, and keeps it
		assertTrue(pages.getItem(at - 2).getParent() == banners);
		assertEquals(3, banners.getChildCount());
	}

	@Test
	public void expiredSessionOnHomeClearsTheLoginFlag() {
		// The in-memory flag and the stored preference both start as logged in, and the token is
		// set to one the server treats as expired.
		AppStatic.getInstance().isLogin = true;
		PreferencesUtils.putBoolean("isLogin", true);
		NetworkWorker.getInstance().ACCESS_TOKEN = "0expired0token0";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = ((PullListView) main.findViewById(R.id.pull_grid)).getRefreshableView();
		// The feed must still load its seven pairs while the login flag is cleared, and the stored
		// preference must be cleared as well.
		assertTrue(waitFor(() -> !AppStatic.getInstance().isLogin && goodsPairs(list) == 7));
		assertFalse(PreferencesUtils.getBoolean("isLogin"));
	}

	@Test
	public void aRecycledRowPutsItsBadgeWhereItsGoodSays() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// a badge at the top left (1), then one at the bottom right (9) in the same recycled row
		String top = badged(1), bottom = badged(9);
		Gson gson = new Gson();
		// Rows 0 and 1 are single goods and rows 2 and 3 are pairs with a null right side; each
		// second getView gets the first view as its convertView, so a badge placed top-left must
		// be moved to bottom-right.
		HomeSymbolListAdapter rows = new HomeSymbolListAdapter(main);
		rows.setList(List.of(gson.fromJson(top, GoodInfo.class), gson.fromJson(bottom, GoodInfo.class),
				new DoubleGoods(gson.fromJson(top, GoodInfo.class), null), new DoubleGoods(gson.fromJson(bottom, GoodInfo.class), null)));
		ListView parent = new ListView(main);
		assertBottomRight(rows.getView(1, rows.getView(0, null, parent), parent));
		assertBottomRight(rows.getView(3, rows.getView(2, null, parent), parent));

		HomeGoodsRecyclerAdapter tiles = new HomeGoodsRecyclerAdapter(main);
		tiles.setList(new SpecialGoods[] {gson.fromJson(top, SpecialGoods.class), gson.fromJson(bottom, SpecialGoods.class)});
		RecyclerView row = new RecyclerView(main);
		row.setLayoutManager(new LinearLayoutManager(main, LinearLayoutManager.HORIZONTAL, false));
		HomeGoodsRecyclerAdapter.HomeGoodsRecyclerHolder tile = tiles.createViewHolder(row, 0);
		// One holder is bound to the top-badged goods and then rebound to the bottom-badged one,
		// the way a RecyclerView reuses a holder.
		tiles.bindViewHolder(tile, 0);
		tiles.bindViewHolder(tile, 1);
		assertBottomRight(tile.itemView);

		// a grid row of a goods list (category, shop)
		CommonListAdapter grid = new CommonListAdapter(main);
		grid.setFixedViewMode(true);
		grid.setList(new GoodInfo[] {gson.fromJson(top, GoodInfo.class), gson.fromJson(top, GoodInfo.class),
				gson.fromJson(bottom, GoodInfo.class), gson.fromJson(bottom, GoodInfo.class)});
		// Row 1 reuses the view of row 0, and the badge in its view_left cell must follow the
		// bottom-badged goods.
		assertBottomRight(grid.getView(1, grid.getView(0, null, parent), parent).findViewById(R.id.view_left));
	}

	/**
	 * Builds goods JSON whose id and name come from place; for example, place 9 gives goods_id
	 * "9", goods_name "商品9" and an image_address of 9 as a number, with the image under
	 * StubServer.HOST.
	 */
	private static String badged(int place) {
		return "{\"goods_id\":\"" + place + "\",\"goods_name\":\"商品" + place + "\",\"act_cover_info\":{\"image\":\"" + StubServer.HOST
				+ "/img/act1.png\",\"image_address\":" + place + "}}";
	}

	/**
	 * A badge counts as bottom-right only if its top and left rules are cleared as well as its
	 * bottom and right rules set; getRule returns 0 for a rule that is not set.
	 */
	private static void assertBottomRight(View row) {
		RelativeLayout.LayoutParams badge = (RelativeLayout.LayoutParams) row.findViewById(R.id.iv_goods_activeIcon).getLayoutParams();
		assertEquals(0, badge.getRule(RelativeLayout.ALIGN_PARENT_TOP));
		assertEquals(0, badge.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
		assertEquals(RelativeLayout.TRUE, badge.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
		assertEquals(RelativeLayout.TRUE, badge.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
	}

	/**
	 * Counts the adapter items that are DoubleGoods and ignores single goods and every other kind
	 * of item.
	 */
	private static int goodsPairs(ListView list) {
		ListAdapter a = list.getAdapter();
		int n = 0;
		for (int i = 0; i < a.getCount(); i++) {
			n += a.getItem(i) instanceof DoubleGoods ? 1 : 0;
		}
		return n;
	}

	/**
	 * Precondition: the adapter holds at least one item.
	 */
	private static Object lastItem(ListView list) {
		ListAdapter a = list.getAdapter();
		return a.getItem(a.getCount() - 1);
	}

	/**
	 * Searches depth-first and returns true for the first TextView with exactly this text that
	 * isShown, meaning it and all its ancestors are visible; the loop runs only when v is a
	 * ViewGroup.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** A finger drags down 300 px over the view. */
	private static void drag(View v) {
		// All events share one timestamp; the finger goes down at x 100, y 20, makes fifteen moves
		// from y 40 to y 320 in 20 px steps, and lifts at y 320.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 320; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 320, 0));
	}
}
