/*
 * Covers the member's gift cards: buying them, binding a physical card, the card detail, gift card
 * orders, choosing a card to pay with, and the HYB balance with top-up and paging. Most tests log
 * in a fresh member through newMember, so the lists start empty and counts are exact. Server-side
 * set-up goes through the member's token: order() places a card order, and newCard() marks it paid
 * with StubServer and reads back the card's number and password. Dialog steps find the last dialog
 * still showing and tap views by their visible text.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.GoodCardInfo;
import com.caltevel.haiyuehui.model.GoodCardOrderInfo;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Gift cards and the HYB coin. */
public class MyGoodCardListActivityTest extends MemberTestBase {

	/** The member orders one card of the category: {card_id, pay_sn}. */
	private static JSONObject order(String cate) throws Exception {
		// The order is placed with the token of whoever logged in last, so it belongs to that
		// member.
		return new JSONObject(get(AppUrls.getInstance().URL_goodCard_buy + "&count=1&cate_id=" + cate)).getJSONObject("content");
	}

	/** A paid card, bound to no one: {card_sn, card_password}. */
	private static JSONObject newCard(String cate) throws Exception {
		// newCard reads the first item of the order's detail, which with a count of one is the
		// only card ordered.
		JSONObject o = order(cate);
		assertTrue(StubServer.markPaid(o.getString("pay_sn")));
		return new JSONObject(get(AppUrls.getInstance().URL_order_goodCard_detail + "&id=" + o.getString("card_id")))
				.getJSONObject("content").getJSONArray("items").getJSONObject(0);
	}

	/**
	 * Fills a field of the last dialog still showing; a dialog must be up, since dialogView()
	 * returns null otherwise.
	 */
	private static void type(int id, String text) {
		((EditText) dialogView().findViewById(id)).setText(text);
	}

	@Test
	public void j59_buyGiftCards() throws Exception {
		// A brand-new member has no cards, so the no-data text appears once the list request
		// answers.
		login(newMember(), "123456");
		MyGoodCardListActivity mine = Robolectric.buildActivity(MyGoodCardListActivity.class).setup().get();
		View none = mine.findViewById(R.id.myGoodCardList_noDataTv);
		assertTrue(waitFor(none::isShown));
		none.performClick();
		GoodCardSpecialActivity buy = Robolectric.buildActivity(GoodCardSpecialActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView cards = buy.findViewById(R.id.gcSpecial_lv);
		// The buy screen lists three card categories from the stub server.
		assertTrue(waitFor(() -> cards.getAdapter().getCount() == 3));
		View row = cards.getAdapter().getView(1, null, cards);
		// Row 1 is the 200 card; one tap on plus raises its quantity from one to two before
		// buying, giving an order of 2 × 200.00 = 400.00.
		row.findViewById(R.id.item_gcspecial_jiaTv).performClick();
		row.findViewById(R.id.item_gcspecial_buyTv).performClick();
		// Buying finishes this screen and starts the payment screen with the new order's pay_sn.
		assertTrue(waitFor(buy::isFinishing));
		Intent pay = shadowOf(buy).getNextStartedActivity();
		assertEquals(WayPayActivity.class.getName(), pay.getComponent().getClassName());
		// an unpaid order of two 200 cards
		JSONObject o = new JSONObject(get(AppUrls.getInstance().URL_order_good_list)).getJSONObject("content").getJSONArray("items").getJSONObject(0);
		// The newest order heads the server's list, and its pay_sn must be the one handed to
		// payment.
		assertEquals(pay.getStringExtra("pay_sn"), o.getString("pay_sn"));
		assertEquals("400.00", o.getString("card_amount"));
	}

	@Test
	public void j60_bindAPhysicalCardWithNoCardsYet() throws Exception {
		login(newMember(), "123456");
		// A paid category-1 card, worth the 100.00 the balance query shows below.
		JSONObject card = newCard("1");
		MyGoodCardListActivity mine = Robolectric.buildActivity(MyGoodCardListActivity.class, fromMyTab(R.id.f_my_goodCardTv)).setup().get();
		assertTrue(waitFor(() -> mine.findViewById(R.id.myGoodCardList_noDataLayout).isShown()));
		mine.findViewById(R.id.myGoodCardList_okBtn).performClick();
		type(R.id.dialog_goodcard_idEdt, card.getString("card_sn"));
		type(R.id.dialog_goodcard_pwEdt, card.getString("card_password"));
		TextView balance = dialogView().findViewById(R.id.dialog_goodcard_lookTv);
		// Querying first fills the dialog's balance line from the server; the following OK
		// performs the binding.
		tapInDialog("查询");
		assertTrue(waitFor(() -> "可用余额：100.00元".equals(balance.getText().toString())));
		tapInDialog("确定");
		seeInDialog("绑定成功");
		tapInDialog("确定");
		// the success dialog's OK lists the card; its row opens the detail
		ListView list = mine.findViewById(R.id.myGoodCardList_lv);
		// The success dialog's OK reloads the list, which now holds the one bound card.
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
		assertFalse(mine.findViewById(R.id.myGoodCardList_noDataLayout).isShown());
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(MyGoodCardDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row's click passes the clicked card's rec_id to the detail screen.
		assertEquals(((GoodCardInfo) list.getAdapter().getItem(0)).getRec_id(), detail.getStringExtra("rec_id"));
	}

	@Test
	public void j61_giftCardDetail() throws Exception {
		loginTest();
		JSONObject seeded = new JSONObject(get(AppUrls.getInstance().URL_goodCard_userList)).getJSONArray("content").getJSONObject(0);
		MyGoodCardDetailActivity d = Robolectric.buildActivity(MyGoodCardDetailActivity.class,
				new Intent().putExtra("rec_id", seeded.getString("rec_id"))).setup().get();
		TextView id = d.findViewById(R.id.mygcdetail_idTv);
		// The card-number heading appears only after the detail request answers; the history list
		// beside it must then have rows.
		assertTrue(waitFor(() -> ("卡号：" + seeded.optString("card_sn")).equals(id.getText().toString())));
		assertTrue(((ListView) d.findViewById(R.id.mygcdetail_lv)).getAdapter().getCount() > 0);
		// the bind dialog closes first; the server then refuses a wrong password
		d.findViewById(R.id.mygcdetail_bindingLayout).performClick();
		// A number and password that match no card, so the bind request fails and the refusal is
		// shown as a toast.
		type(R.id.dialog_bindingGC_idEdt, "8800000001");
		type(R.id.dialog_bindingGC_pwEdt, "000000");
		tapInDialog("绑定");
		assertTrue(waitFor(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void j62_giftCardOrders() throws Exception {
		login(newMember(), "123456");
		JSONObject card = newCard("2");
		// Two orders now: the paid category-2 one, worth 200.00, and a newer unpaid category-1
		// one.
		order("1");
		GoodCardOrderActivity a = Robolectric.buildActivity(GoodCardOrderActivity.class, fromMyTab(R.id.f_my_goodCardOrderTv)).setup().get();
		ListView lv = ((PullListView) a.findViewById(R.id.baseList2_lv)).getRefreshableView();
		// Three adapter rows: one header row, then the orders newest first, so the unpaid one is
		// at 1 and the paid one at 2.
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3));
		// the paid order (second row) opens its detail
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_shopping_payTv).performClick();
		GoodCardOrderDetailActivity d = Robolectric.buildActivity(GoodCardOrderDetailActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		TextView money = d.findViewById(R.id.goodCO_moneyTv);
		assertTrue(waitFor(() -> "购卡金额：200.00元".equals(money.getText().toString())));
		ListView cards = d.findViewById(R.id.goodCO_lv);
		// The detail lists the card bought by that order, compared by card number.
		assertEquals(card.getString("card_sn"), ((GoodCardInfo) cards.getAdapter().getItem(0)).getCard_sn());
		// the unpaid one is cancelled
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_shopping_cancelTv).performClick();
		seeInDialog("是否取消该订单？");
		tapInDialog("确定");
		assertTrue(waitFor(() -> "删除订单成功！".equals(ShadowToast.getTextOfLatestToast()) && lv.getAdapter().getCount() == 2));
		assertEquals(1, new JSONObject(get(AppUrls.getInstance().URL_order_good_list)).getJSONObject("content").getJSONArray("items").length());
	}

	/** The member's cards, as the order screen hands them to the card picker. */
	private static GoodCardOrderInfo[] myCards() throws Exception {
		// The server's card list is parsed into the same type the order screen passes to the
		// picker.
		return new Gson().fromJson(new JSONObject(get(AppUrls.getInstance().URL_goodCard_userList)).getJSONArray("content").toString(),
				GoodCardOrderInfo[].class);
	}

	private static GoodCardListActivity picker(GoodCardOrderInfo[] cards) {
		// The picker takes the cards as an ArrayList extra under MyGoodCardList.
		return Robolectric.buildActivity(GoodCardListActivity.class,
				new Intent().putExtra("MyGoodCardList", new ArrayList<>(Arrays.asList(cards)))).setup().get();
	}

	@Test
	public void j63_pickAGiftCardToPayWith() throws Exception {
		loginTest();
		GoodCardOrderInfo[] cards = myCards();
		// Only the picker's copy is changed, so the 50.00 shown after the query must come from the
		// card that was passed in.
		cards[0].setCard_blance("50.00");
		GoodCardListActivity a = picker(cards);
		// Selecting the first card and pressing OK opens the password dialog.
		shadowOf((ListView) a.findViewById(R.id.goodCardListMy_lv)).performItemClick(0);
		a.findViewById(R.id.goodCardListMy_okBtn).performClick();
		type(R.id.dialog_goodcard_pwEdt, "000000");
		tapInDialog("确定");
		// The wrong password is refused with a toast and the dialog stays up, so the right
		// password is typed into the same field.
		assertTrue(waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(R.id.dialog_goodcard_pwEdt, cards[0].getCard_password());
		tapInDialog("查询");
		seeInDialog("可用余额：50.00");
		tapInDialog("确定");
		assertTrue(waitFor(a::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent back = shadowOf(a).getResultIntent();
		// The result carries the chosen card's index, 0, with its number and password.
		assertEquals(0, back.getIntExtra("goodCard", -1));
		assertEquals(cards[0].getCard_sn(), back.getStringExtra("cardsn_callback"));
		assertEquals(cards[0].getCard_password(), back.getStringExtra("cardpass_callback"));
	}

	@Test
	public void aGiftCardRowShowsItsAmountBesideItsName() throws Exception {
		loginTest();
		GoodCardOrderInfo[] cards = myCards();
		View lv = picker(cards).findViewById(R.id.goodCardListMy_lv);
		// find() matches whole texts of shown views only, so the amount must appear exactly as ¥
		// followed by the amount.
		assertTrue(waitFor(() -> find(lv, "¥" + cards[0].getCard_amount()) != null && find(lv, cards[0].getCard_name()) != null));
	}

	@Test
	public void j64_hybBalanceTopUpAndPaging() throws Exception {
		login(newMember(), "123456");
		JSONObject card = newCard("1");
		// The HYB screen is opened by the My tab's money entry.
		HYBActivity a = Robolectric.buildActivity(HYBActivity.class, fromMyTab(R.id.f_my_moneyLayout)).setup().get();
		TextView whole = a.findViewById(R.id.hyb_price1Tv);
		// The balance is split in two: the whole part here and the decimals in a second view; a
		// new member's whole part is 0.
		assertTrue(waitFor(() -> "0".equals(whole.getText().toString())));
		a.findViewById(R.id.hyb_rechargeBtn).performClick();
		type(R.id.dialog_goodcard_idEdt, card.getString("card_sn"));
		type(R.id.dialog_goodcard_pwEdt, card.getString("card_password"));
		tapInDialog("确定");
		seeInDialog("绑定成功");
		tapInDialog("确定");
		PullListView pull = a.findViewById(R.id.hyb_lv);
		// After binding the 100.00 card, the whole part reads 100 and the history has more than
		// its header row.
		assertTrue(waitFor(() -> "100".equals(whole.getText().toString()) && pull.getRefreshableView().getAdapter().getCount() > 1));
		assertEquals(".00", ((TextView) a.findViewById(R.id.hyb_price2Tv)).getText().toString());
		// a pull down reloads; then a pull up at the end finds no further page
		drag(pull, true);
		assertTrue(pull.isFooterShown());
		assertTrue(waitFor(() -> !pull.isFooterShown()));
		// A drag up at the end asks for the next page; there is none, so a toast says there is
		// nothing more.
		drag(pull, false);
		assertTrue(waitFor(() -> "已经没有更多了".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void hybRefreshAfterTheNextPageShowsTheFirstPageAgain() throws Exception {
		login(newMember(), "123456");
		// six bound cards make twelve history rows: two pages
		JSONObject o = new JSONObject(get(AppUrls.getInstance().URL_goodCard_buy + "&count=6&cate_id=1")).getJSONObject("content");
		assertTrue(StubServer.markPaid(o.getString("pay_sn")));
		JSONArray cards = new JSONObject(get(AppUrls.getInstance().URL_order_goodCard_detail + "&id=" + o.getString("card_id")))
				.getJSONObject("content").getJSONArray("items");
		// Each card is bound straight through the server with its number and password.
		for (int i = 0; i < cards.length(); i++) {
			JSONObject c = cards.getJSONObject(i);
			get(AppUrls.getInstance().URL_goodCard_bind + "&card_sn=" + c.getString("card_sn") + "&card_pass=" + c.getString("card_password"));
		}
		HYBActivity a = Robolectric.buildActivity(HYBActivity.class, fromMyTab(R.id.f_my_moneyLayout)).setup().get();
		PullListView pull = a.findViewById(R.id.hyb_lv);
		ListAdapter rows = pull.getRefreshableView().getAdapter();
		// the list's header row, then a page of ten; a first refresh lets the end be pulled too
		assertTrue(waitFor(() -> rows.getCount() == 11));
		drag(pull, true);
		assertTrue(waitFor(() -> !pull.isFooterShown()));
		// the next page, then a refresh from the top
		pull.getRefreshableView().setSelection(10);
		drag(pull, false);
		assertTrue(waitFor(() -> rows.getCount() == 13));
		// Back at the top, a drag down refreshes; a count of 11 afterwards shows that the refresh
		// replaced the rows with page one instead of adding to them.
		pull.getRefreshableView().setSelectionFromTop(1, 5);
		drag(pull, true);
		assertTrue(pull.isFooterShown());
		assertTrue(waitFor(() -> !pull.isFooterShown()));
		assertEquals(11, rows.getCount());
	}
}
