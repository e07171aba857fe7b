/*
 * Checks where each promoted entry on the home screen leads: banner pages, cells of the operation
 * grid, the international brand item in the feed, and the label tabs. Each tap starts an activity.
 * opened takes the next started intent, asserts its target class and returns it, so the test can
 * check the extras it carries. The second test attaches a BannerOnClickListener to a bare view
 * outside the home layout and expects it to open the goods detail from its banner's fields.
 */
package com.caltevel.haiyuehui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.listener.BannerOnClickListener;
import com.caltevel.haiyuehui.model.Banner;
import com.caltevel.haiyuehui.model.SpecialGoods;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.caltevel.haiyuehui.ui.CategoryListActivity;
import com.caltevel.haiyuehui.ui.CategorySelectActivity;
import com.caltevel.haiyuehui.ui.CommonWebActivity;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.view.banner.LoopBannerAdapter;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeEntriesTest extends AppTestBase {

	@Test
	public void j7_promotedEntriesOpenWhatTheyPromote() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.auto_banner)).getChildAt(0);
		GridView operations = main.findViewById(R.id.gv_operation);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.layout_category_tab)).getChildAt(0);
		// All three modules load asynchronously, so the test waits for the banner adapter, five
		// operation cells and four tabs before tapping anything.
		assertTrue(waitFor(() -> banners.getAdapter() != null && operations.getChildCount() == 5 && tabs.getChildCount() == 4));

		// banners: product, then article (a web page of the shop)
		LoopBannerAdapter pages = (LoopBannerAdapter) banners.getAdapter();
		// Tapping the first banner page must open goods 1, and the second must open an article
		// page whose URL is built from StubServer.BASE.
		pages.getItem(0).performClick();
		assertEquals(1, opened(main, GoodDetailActivity.class).getIntExtra("flag_good_id", 0));
		pages.getItem(1).performClick();
		assertEquals(StubServer.BASE + "act=article&op=page&article_id=1",
				opened(main, CommonWebActivity.class).getStringExtra(CommonWebActivity.FLAG_URL));

		// operation grid: category, keyword (its attribute is the search term), brand
		operations.getChildAt(0).performClick();
		assertEquals("1", opened(main, CategoryListActivity.class).getStringExtra("flag_category_id"));
		// Cells 1 and 2 are not tapped; cell 3 is a keyword whose search term arrives as
		// flag_keyword, and cell 4 is a brand marked with FROM_BRAND in flag_from.
		operations.getChildAt(3).performClick();
		assertEquals("面膜", opened(main, CategoryListActivity.class).getStringExtra("flag_keyword"));
		operations.getChildAt(4).performClick();
		Intent brand = opened(main, CategoryListActivity.class);
		assertEquals(CategoryListActivity.FROM_BRAND, brand.getIntExtra("flag_from", 0));
		assertEquals("1", brand.getStringExtra("flag_brand_id"));

		// international brand banner in the feed
		ListView list = ((PullListView) main.findViewById(R.id.pull_grid)).getRefreshableView();
		// The list wraps its adapter in order to add header views, so items are read from the
		// wrapped adapter, and the loop stops at the first SpecialGoods item.
		ListAdapter feed = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int at = 0;
		while (!(feed.getItem(at) instanceof SpecialGoods)) {
			at++;
		}
		feed.getView(at, null, list).performClick();
		assertEquals("1", opened(main, CategoryListActivity.class).getStringExtra("flag_brand_id"));

		// label tabs: "全部分类" → category tree; a label; a category
		tabs.getChildAt(0).performClick();
		opened(main, CategorySelectActivity.class);
		tabs.getChildAt(1).performClick();
		assertEquals("1", opened(main, CategoryListActivity.class).getStringExtra("label_id"));
		tabs.getChildAt(3).performClick();
		assertEquals("3", opened(main, CategoryListActivity.class).getStringExtra("flag_category_id"));
	}

	@Test
	public void bannerListenerBuiltWithoutAScreenOpensFromTheTappedOne() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Banner banner = new Banner();
		banner.relation_type = "product";
		banner.entity_id = "1";
		// The view takes main as its context and the listener gets only the banner, a place name
		// and a position, so the detail screen has to be started from the tapped view.
		View page = new View(main);
		page.setOnClickListener(new BannerOnClickListener(banner, "home_banner", 0));
		page.performClick();
		assertEquals(1, opened(main, GoodDetailActivity.class).getIntExtra("flag_good_id", 0));
	}

	/**
	 * Consumes the next started intent, so calls made one after another see the taps in order; a
	 * wrong target fails with both class names shown.
	 */
	private static Intent opened(MainActivity main, Class<?> screen) {
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}
}
