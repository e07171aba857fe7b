/*
 * Covers goods and shop favourites for a member. It collects from a goods detail, toggles the
 * heart on a shop's goods cards, and works the collected-goods list with open, add to cart and
 * remove. It also refreshes that list after removal elsewhere and checks the followed-shops list.
 * Logins and direct server calls go through Member, and collected checks the member's collection
 * on the server rather than the UI. Tests that change the seeded favourites, follows or cart call
 * the server at their end to restore them. row binds a fresh view for a data position counted past
 * the headers.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavouritesTest extends AppTestBase {

	@Test
	public void j65_collectAndUncollectAGoodsOnItsDetail() throws Exception {
		GoodDetailActivity detail = GoodDetailActivityTest.open(1);
		TextView collect = detail.findViewById(R.id.tv_collection);
		assertEquals("收藏", collect.getText().toString());
		// a guest is sent to log in first; the collect goes on when the login answers OK
		collect.performClick();
		// A guest's tap starts UserLoginActivity for a result instead of collecting.
		IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		Member.login();
		// Clearing the flag first lets the assert below show that this collect set it.
		AppStatic.isRefrshHome = false;
		// The member is logged in before the OK answer, so the detail resumes the pending collect
		// with a session.
		shadowOf(detail).receiveResult(login.intent, Activity.RESULT_OK, null);
		// The wait requires both the 已收藏 label and the button enabled again before the server is
		// checked.
		assertTrue(waitFor(() -> collect.getText().toString().equals("已收藏") && collect.isEnabled()));
		assertTrue(collected(1));
		assertTrue(AppStatic.isRefrshHome);
		collect.performClick();
		assertTrue(waitFor(() -> collect.getText().toString().equals("收藏") && collect.isEnabled()));
		assertFalse(collected(1));
	}

	@Test
	public void goodsCardHeartCollectsAndUncollects() throws Exception {
		Member.login();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra("flag_shop_id", "1");
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, open).setup().get();
		ListView cards = ((PullListView) shop.getSupportFragmentManager().findFragmentByTag(ShopActivity.HOME).getView()
				.findViewById(R.id.pull_grid)).getRefreshableView();
		// The adapter must hold data entries beyond its headers and footers before any card is
		// read.
		assertTrue(waitFor(() -> cards.getAdapter().getCount() > cards.getHeaderViewsCount() + cards.getFooterViewsCount()));
		// best sellers in pairs: the first card of the second row is goods 3, not collected
		View card = row(cards, 1);
		CheckBox heart = card.findViewById(R.id.view_left).findViewById(R.id.cb_collection);
		GoodInfo goods = (GoodInfo) cards.getAdapter().getItem(cards.getHeaderViewsCount() + 2);
		assertFalse(heart.isChecked());
		heart.performClick();
		// After each tap, the GoodInfo's favorites flag, the checkbox and the server collection
		// must all agree.
		assertTrue(waitFor(() -> goods.favorites) && heart.isChecked() && collected(3));
		heart.performClick();
		assertTrue(waitFor(() -> !goods.favorites) && !heart.isChecked() && !collected(3));
		// tapped once more and scrolled before the answer: the card now shows the first row
		GoodInfo first = (GoodInfo) cards.getAdapter().getItem(cards.getHeaderViewsCount());
		boolean firstCollected = first.favorites;
		heart.performClick();
		// The card is rebound to the first row before the answer arrives. The answer must still
		// mark goods 3, and the first row's goods must keep the flag it had.
		cards.getAdapter().getView(cards.getHeaderViewsCount(), card, cards);
		assertTrue(waitFor(() -> goods.favorites) && first.favorites == firstCollected && collected(3));
		// The last tap collected goods 3, so it is removed again here.
		Member.call(AppUrls.getInstance().URL_COLLECTION_DEL + "&type=goods&fav_id=3");
	}

	@Test
	public void j66_myCollectedGoodsOpenAddToCartAndRemove() throws Exception {
		Member.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_myLayout).performClick();
		// The collect entry belongs to the my tab, so it is looked up only once it exists.
		waitFor(() -> main.findViewById(R.id.f_my_collectLayout) != null);
		main.findViewById(R.id.f_my_collectLayout).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MyGoodCollectActivity.class.getName(), open.getComponent().getClassName());
		MyGoodCollectActivity mine = Robolectric.buildActivity(MyGoodCollectActivity.class, open).setup().get();
		ListView list = ((PullListView) mine.findViewById(R.id.myGoodCollec_lv)).getRefreshableView();
		int h = list.getHeaderViewsCount();
		// seeded favourites: goods 5, then goods 2
		assertTrue(waitFor(() -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2));
		// The first data row sits at position h, and clicking it opens goods 5's detail.
		list.performItemClick(row(list, 0), h, 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(5, detail.getIntExtra("flag_good_id", 0));

		row(list, 0).findViewById(R.id.item_goodcollect_goodBusTv).performClick();
		TextView badge = mine.findViewById(R.id.myGoodCollect_cartNumTv);
		// The badge is made visible and shows the app-wide cart count held in
		// AppStatic.goodBusNum.
		assertTrue(waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()) && badge.getVisibility() == View.VISIBLE));
		assertEquals(String.valueOf(AppStatic.goodBusNum), badge.getText().toString());
		// Takes the unit just added back out of the member's cart.
		undoCartAdd("5");

		row(list, 0).findViewById(R.id.item_goodcollect_deleteIv).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否将该商品移除收藏？", ((TextView) confirm.findViewById(R.id.dialog_confirm_tv)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm_okTv).performClick();
		// The wait requires both the removal toast and exactly one data row left.
		assertTrue(waitFor(() -> "删除收藏成功！".equals(ShadowToast.getTextOfLatestToast())
				&& list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1));
		assertFalse(collected(5));
		// Collects goods 5 again to restore the seed.
		Member.call(AppUrls.getInstance().URL_COLLECTION_GOODS + "&goods_id=5");
	}

	@Test
	public void collectedGoodsRemovedElsewhereLeaveTheListOnRefresh() throws Exception {
		Member.login();
		MyGoodCollectActivity mine = Robolectric.buildActivity(MyGoodCollectActivity.class, MemberTestBase.fromMyTab(R.id.f_my_collectLayout)).setup().get();
		ListView list = ((PullListView) mine.findViewById(R.id.myGoodCollec_lv)).getRefreshableView();
		int h = list.getHeaderViewsCount();
		assertTrue(waitFor(() -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 2));
		// both are taken out of the collection on their detail pages, then the list is pulled
		Member.call(AppUrls.getInstance().URL_COLLECTION_DEL + "&type=goods&fav_id=5");
		Member.call(AppUrls.getInstance().URL_COLLECTION_DEL + "&type=goods&fav_id=2");
		// Calling onRefresh directly acts as a pull. With both favourites removed on the server,
		// the empty view must show and no data rows remain.
		mine.onRefresh();
		View empty = mine.findViewById(R.id.myGoodCollect_noDataView);
		assertTrue(waitFor(() -> empty.isShown()));
		assertEquals(0, list.getAdapter().getCount() - h - list.getFooterViewsCount());
		// Both seeded favourites are collected again.
		Member.call(AppUrls.getInstance().URL_COLLECTION_GOODS + "&goods_id=2");
		Member.call(AppUrls.getInstance().URL_COLLECTION_GOODS + "&goods_id=5");
	}

	@Test
	public void j69_followedShopsOpenAndUnfollow() throws Exception {
		Member.login();
		LikeShopActivity likes = Robolectric.buildActivity(LikeShopActivity.class, MemberTestBase.fromMyTab(R.id.f_my_likeShopTv)).setup().get();
		ListView list = ((PullListView) likes.findViewById(R.id.baseList2_lv)).getRefreshableView();
		int h = list.getHeaderViewsCount();
		// seeded: the member follows shop 2
		assertTrue(waitFor(() -> list.getAdapter().getCount() - h - list.getFooterViewsCount() == 1));
		View shop = row(list, 0);
		assertEquals("澳洲直邮馆", ((TextView) shop.findViewById(R.id.item_likeshop_nameTv)).getText().toString());
		list.performItemClick(shop, h, 0);
		Intent open = shadowOf(likes).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("2", open.getStringExtra("flag_shop_id"));

		TextView edit = likes.findViewById(R.id.baseTitle_rightTv);
		// The title's right text switches the list to edit mode, showing 完成 and a delete icon on
		// each row.
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		View delete = row(list, 0).findViewById(R.id.item_likeshop_deleteIv);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否取消对该商铺的关注？", ((TextView) confirm.findViewById(R.id.dialog_confirm_tv)).getText().toString());
		confirm.findViewById(R.id.dialog_confirm_okTv).performClick();
		TextView empty = likes.findViewById(R.id.viewNodata_noTv);
		assertTrue(waitFor(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()) && empty.isShown()));
		assertEquals("您还未收藏任何店铺", empty.getText().toString());
		// Follows shop 2 again to restore the seed.
		Member.call(AppUrls.getInstance().URL_COLLECTION_STORE + "&store_id=2");
	}

	private static boolean collected(int goodsId) {
		try {
			// Searches the JSON text of page 1 of the member's collected goods for
			// "goods_id":"<id>", with the id written as a string. Any failure becomes an
			// AssertionError, so waitFor lambdas can call this without declaring exceptions.
			return Member.content(AppUrls.getInstance().URL_COLLECTION_GOODS_LIST + "&curpage=1").toString().contains("\"goods_id\":\"" + goodsId + "\"");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A fresh view of the list's index-th data row, bound by its adapter. */
	static View row(ListView list, int index) {
		// With a null convert view the adapter builds a new view, so this row is not one the list
		// shows; index 0 is the first position after the headers.
		return list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
	}

	/** Takes back the one unit of the goods just added to the member's cart (the cart page's "－" link). */
	private static void undoCartAdd(String goodsId) throws Exception {
		String cart = AppUrls.getInstance().URL_WAP_SHOP_CART;
		// Finds the first link for this goods in the cart page and captures its quantity;
		// (?:amp;)? accepts the & written raw or as &amp;.
		Matcher less = Pattern.compile("goods_id=" + goodsId + "&(?:amp;)?quantity=(\\d+)").matcher(Member.call(cart));
		assertTrue(less.find());
		// A captured 0 means the line was new before the add, so it is deleted. Otherwise the line
		// is set back to the captured number, e.g. a line raised from 1 to 2 has quantity=1 and is
		// set to 1.
		Member.call(cart + (less.group(1).equals("0") ? "&do=del&goods_id=" + goodsId : "&do=set&goods_id=" + goodsId + "&quantity=" + less.group(1)));
	}
}
