/*
 * Exercises the shop screen for shop 1 against the stub server: home recommendations, the story
 * page, the goods tab and its search entry, the category and attribute filter, following and
 * unfollowing, and fragments after recreation. Most tests enter through the goods detail's
 * enter-shop button, so the intent under test is the one GoodDetailActivity builds. After each tab
 * click the main looper is idled before the tab's fragment is looked up. Follow state is checked
 * on the button's drawable and in the member's store collection read from the server.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

public class ShopActivityTest extends AppTestBase {

	/** Opens shop 1 the way a goods detail does: its "enter shop" button. */
	private static ShopActivity openShopOne() {
		// Goods 1 belongs to shop 1, which the flag_shop_id assertion below confirms.
		GoodDetailActivity detail = GoodDetailActivityTest.open(1);
		detail.findViewById(R.id.tv_enter_shop).performClick();
		Intent shop = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("flag_shop_id"));
		return Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
	}

	@Test
	public void j67_visitAShopHomeStoryAndGoods() {
		ShopActivity shop = openShopOne();
		assertEquals("商城自营", ((TextView) shop.findViewById(R.id.tv_shop_name)).getText().toString());
		View follow = shop.findViewById(R.id.cb_focus);
		// The follow button becomes visible only once the shop data has arrived, so its visibility
		// marks the end of loading.
		assertTrue(waitFor(() -> follow.getVisibility() == View.VISIBLE));
		// home: the six goods of the shop as recommendations, best sellers first
		ViewGroup recommended = (ViewGroup) ((ViewGroup) shop.findViewById(R.id.layout_goods_recommend)).getChildAt(0);
		assertEquals(6, recommended.getChildCount());
		// Lays the window out at 1080 by 1920 so the recommended views have real bounds before one
		// is clicked.
		layout(shop);
		recommended.getChildAt(0).performClick();
		assertEquals(GoodDetailActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

		shop.findViewById(R.id.tv_shop_story).performClick();
		// The story view is looked up inside the wait because it may not exist right after the tab
		// click. The expected URL is StubServer.BASE with store_id 1.
		assertTrue(waitFor(() -> shop.findViewById(R.id.web_shop_story) != null
				&& (StubServer.BASE + "act=store&op=story&store_id=1").equals(shadowOf((WebView) shop.findViewById(R.id.web_shop_story)).getLastLoadedUrl())));

		shop.findViewById(R.id.tv_shop_goods).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View goodsTab = shop.getSupportFragmentManager().findFragmentByTag(ShopActivity.GOODS).getView();
		ListView goods = ((PullListView) goodsTab.findViewById(R.id.pull_grid)).getRefreshableView();
		// Goods have arrived only when the list holds more rows than its headers and footers
		// together.
		assertTrue(waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > goods.getHeaderViewsCount() + goods.getFooterViewsCount()));
		shop.findViewById(R.id.et_search_prompt_text).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j67_filterAShopsGoodsByAnAttribute() {
		// Waits for the cached category table to hold both children of parent "12" before the shop
		// opens.
		assertTrue(waitFor(() -> CategoryTable.getInstance().getListByParentId("12").size() == 2));
		ShopActivity shop = openShopOne();
		shop.findViewById(R.id.tv_shop_goods).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View goodsTab = shop.getSupportFragmentManager().findFragmentByTag(ShopActivity.GOODS).getView();
		ListView goods = ((PullListView) goodsTab.findViewById(R.id.pull_grid)).getRefreshableView();
		// CategoryListActivityTest.ids reads the goods ids shown in the list, and all six goods
		// must show before any filter.
		assertTrue(waitFor(() -> CategoryListActivityTest.ids(goods).size() == 6));
		goodsTab.findViewById(R.id.rl_sort_out_filter).performClick();
		// The filter tree is looked up in the activity's windowView rather than in its content
		// layout.
		ExpandableListView tree = shop.windowView.findViewById(R.id.exlv_category_filter);
		// The tree must show three top-level groups before a category is picked.
		assertTrue(waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 3));

		// 母婴用品 › 尿裤湿巾 › 湿巾 has no goods, so nothing to pick
		CategoryListActivityTest.pickCategory(tree, 0, 1, 1);
		// The latest popup window is the one the pick opened. Its tv_no_attrs_tip shows when the
		// category has nothing to pick, and tv_left is pressed before the next pick.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(waitFor(() -> popup.findViewById(R.id.tv_no_attrs_tip).getVisibility() == View.VISIBLE));
		popup.findViewById(R.id.tv_left).performClick();

		// 母婴用品 › 奶粉辅食 › 婴儿奶粉: brands first, then 段位; pick 1段
		CategoryListActivityTest.pickCategory(tree, 0, 0, 0);
		// the picked leaf is grey where it shows; its row's view handed to 宝宝辅食 turns white
		ExpandableListView sub = (ExpandableListView) tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree);
		View leaf = sub.getExpandableListAdapter().getChildView(0, 0, false, null, sub).findViewById(R.id.tv_level);
		assertEquals(shop.getResources().getColor(R.color.transparency_grey2), CategoryListActivityTest.background(leaf));
		// The leaf's row is passed as convertView for child 1, as a list recycles rows. The
		// adapter must repaint it white rather than keep the selection grey.
		sub.getExpandableListAdapter().getChildView(0, 1, false, (View) leaf.getParent(), sub);
		assertEquals(shop.getResources().getColor(R.color.white), CategoryListActivityTest.background(leaf));
		// The popup is read again because the second pick opened a new one.
		View attrsPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView attrs = attrsPopup.findViewById(R.id.lv_attrs_filter);
		assertTrue(waitFor(() -> attrs.getAdapter() != null));
		// Row 1 of the attribute list is the 段位 group, after the brand row at 0.
		View grade = attrs.getAdapter().getView(1, null, attrs);
		assertEquals("段位", ((TextView) grade.findViewById(R.id.tv_group_name)).getText().toString());
		GridView cells = grade.findViewById(R.id.gv_attrs_child_in_group);
		TextView first = (TextView) cells.getAdapter().getView(0, null, cells);
		assertEquals("1段", first.getText().toString());
		first.performClick();
		// tv_right applies the picked 1段, after which only goods 1 may remain.
		attrsPopup.findViewById(R.id.tv_right).performClick();
		assertTrue(waitFor(() -> CategoryListActivityTest.ids(goods).equals(List.of(1))));
	}

	@Test
	public void j68_followAndUnfollowAShop() throws Exception {
		ShopActivity shop = openShopOne();
		View follow = shop.findViewById(R.id.cb_focus);
		assertTrue(waitFor(() -> follow.getVisibility() == View.VISIBLE));
		// getCreatedFromResId shows which drawable the background was made from. guanzhu_black
		// means not followed, and guanzhu_red means followed.
		assertEquals(R.drawable.guanzhu_black, shadowOf(follow.getBackground()).getCreatedFromResId());
		// a guest logs in first; the follow goes on when the login answers OK
		follow.performClick();
		// A guest's click starts UserLoginActivity for result instead of following.
		IntentForResult login = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Logs the member in directly, then delivers RESULT_OK as if the login screen had
		// answered, which lets the follow proceed.
		Member.login();
		shadowOf(shop).receiveResult(login.intent, Activity.RESULT_OK, null);
		// The wait needs the button enabled as well as red, so it ends only after the follow
		// request has settled.
		assertTrue(waitFor(() -> follow.isEnabled() && shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.guanzhu_red));
		// The followed-stores answer is searched as JSON text for shop 1's store_id.
		assertTrue(stores().contains("\"store_id\":\"1\""));
		follow.performClick();
		assertTrue(waitFor(() -> follow.isEnabled() && shadowOf(follow.getBackground()).getCreatedFromResId() == R.drawable.guanzhu_black));
		assertTrue(!stores().contains("\"store_id\":\"1\""));
	}

	@Test
	public void aRecreatedShopKeepsOneFragmentATab() {
		// Built straight from an intent with flag_shop_id "1", since only the fragments after
		// recreation are checked.
		ActivityController<ShopActivity> c = Robolectric.buildActivity(ShopActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("flag_shop_id", "1")).setup();
		c.get().findViewById(R.id.tv_shop_goods).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// the screen turns while the goods tab shows
		c.recreate();
		ShopActivity shop = c.get();
		FragmentManager tabs = shop.getSupportFragmentManager();
		// After recreation the manager must hold two fragments, the restored ones, with no
		// duplicates added beside them.
		assertEquals(2, tabs.getFragments().size());
		shop.findViewById(R.id.tv_shop_home).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Switching back to home must show HOME and hide the restored GOODS fragment.
		assertFalse(tabs.findFragmentByTag(ShopActivity.HOME).isHidden());
		assertTrue(tabs.findFragmentByTag(ShopActivity.GOODS).isHidden());
	}

	/**
	 * Fetches page 1 of the member's followed stores and returns its content as a JSON string.
	 */
	private static String stores() throws Exception {
		return Member.content(AppUrls.getInstance().URL_COLLECTION_STORE_LIST + "&curpage=1").toString();
	}

	private static void layout(Activity a) {
		View decor = a.getWindow().getDecorView();
		// Both specs are EXACTLY, so the decor view takes exactly 1080 by 1920 pixels whatever its
		// layout asks for.
		decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 1080, 1920);
	}
}
