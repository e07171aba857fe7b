/*
 * Exercises the evaluation centre and both review screens against the stub server, logged in as a
 * member through MemberOrders. Most tests first create a fresh order, so their goods show under
 * the pending tab. They then open the screen as the my-tab entry or the order list would, and wait
 * for loaded rows before tapping. tab and rowOf find an order's row inside a tab's pull list, and
 * newestComment reads back what a submitted review stored on the server. The tests cover listing,
 * a failed reload, recreation, a whole-order review with recycled comment boxes, and a
 * single-goods review with a photo.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.core.framework.net.HttpRequester;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

public class EvaluateListActivityTest extends AppTestBase {

	/** The list of the evaluation centre's tab (0 待评价, 1 已评价). */
	private static ListView tab(EvaluateListActivity a, int index) {
		// The list lives in the view of fragments[index], so that fragment must already have a
		// view; the PullListView's refreshable view is the ListView returned.
		return ((PullListView) a.fragments[index].getView().findViewById(R.id.f_evaluate_lv)).getRefreshableView();
	}

	private static int rowOf(ListView lv, String orderId) {
		// Scans every adapter position, headers and footers included, and skips entries that are
		// not GoodInfo. It returns the first whose order_id matches, or -1, which the tests use
		// both to wait for a row and to wait for it to go.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (lv.getAdapter().getItem(i) instanceof GoodInfo && orderId.equals(((GoodInfo) lv.getAdapter().getItem(i)).order_id)) {
				return i;
			}
		}
		return -1;
	}

	/** The member's newest comment as the server lists it. */
	private static JSONObject newestComment() throws Exception {
		// Asks the evaluation list for type evaluated, page 1, and returns the first entry of the
		// array under content → coutent, which the tests take as the newest comment.
		HttpRequester p = new HttpRequester();
		p.mParams.put("type", "evaluated");
		p.mParams.put("curpage", "1");
		return MemberOrders.call(AppUrls.getInstance().URL_evaluate_list, p).getJSONObject("content").getJSONArray("coutent").getJSONObject(0);
	}

	@Test
	public void j30_evaluationCenterListsPendingAndEvaluatedGoods() throws Exception {
		MemberOrders.login();
		// The fresh order's id picks out a pending row that only this test created.
		String id = MemberOrders.newOrder(5, "40").getString("order_id");
		EvaluateListActivity a = Robolectric.buildActivity(EvaluateListActivity.class, MemberOrders.fromMyTab(R.id.f_my_daipinglunLayout)).setup().get();
		ListView pending = tab(a, 0);
		assertTrue(waitFor(() -> rowOf(pending, id) >= 0));
		View v = MemberOrders.row(pending, rowOf(pending, id));
		assertEquals("花漾补水面膜 10片", ((TextView) v.findViewById(R.id.item_evaluateList_nameTv)).getText().toString());

		// 已评价: the seeded comments with their score and text
		((ViewGroup) a.findViewById(R.id.evaluateList_SimpleViewPagerIndicator)).getChildAt(1).performClick();
		ListView done = tab(a, 1);
		// Data rows start after the headers, so the first comment sits at position top in the
		// adapter and among the children. The wait needs both, since child views exist only after
		// layout.
		int top = done.getHeaderViewsCount();
		assertTrue(waitFor(() -> done.getAdapter().getCount() > top && done.getChildCount() > top));
		GoodInfo c = (GoodInfo) done.getAdapter().getItem(top);
		View first = done.getChildAt(top);
		assertEquals(c.geval_content, ((TextView) first.findViewById(R.id.item_evaluateList_aready_contentTv)).getText().toString());
		assertEquals(c.geval_scores + "分", ((TextView) first.findViewById(R.id.item_evaluateList_aready_gradeTv)).getText().toString());
	}

	@Test
	public void aRefreshThatFailsKeepsThePendingRows() throws Exception {
		MemberOrders.login();
		String id = MemberOrders.newOrder(5, "40").getString("order_id");
		EvaluateListActivity a = Robolectric.buildActivity(EvaluateListActivity.class, MemberOrders.fromMyTab(R.id.f_my_daipinglunLayout)).setup().get();
		ListView pending = tab(a, 0);
		assertTrue(waitFor(() -> rowOf(pending, id) >= 0));
		// the server can't be reached while the tabs are switched there and back, each reloading
		ViewGroup titles = a.findViewById(R.id.evaluateList_SimpleViewPagerIndicator);
		// With the stub server stopped, both tab reloads fail. Restarting it in finally brings it
		// back even if the wait fails.
		StubServer.stop();
		try {
			titles.getChildAt(1).performClick();
			titles.getChildAt(0).performClick();
			assertTrue(waitFor(() -> a.fragments[0].getView().findViewById(R.id.load_failure).isShown()));
		} finally {
			StubServer.start();
		}
		// The row loaded before the failure is still in the adapter, so a failed reload leaves the
		// list as it was.
		assertTrue(rowOf(pending, id) >= 0);
	}

	@Test
	public void evaluationCenterComesBackAfterARecreation() throws Exception {
		MemberOrders.login();
		ActivityController<EvaluateListActivity> c = Robolectric.buildActivity(EvaluateListActivity.class,
				MemberOrders.fromMyTab(R.id.f_my_daipinglunLayout)).setup();
		// the screen turns: the fragment manager brings both tabs back itself
		c.recreate();
		// recreate replaces the activity, so the instance is read from the controller only
		// afterwards. The 已评价 tab must then load into the fragment that fragments[1] holds.
		EvaluateListActivity a = c.get();
		((ViewGroup) a.findViewById(R.id.evaluateList_SimpleViewPagerIndicator)).getChildAt(1).performClick();
		ListView done = tab(a, 1);
		int top = done.getHeaderViewsCount();
		// The wait needs a row whose geval_content is set, which is what the evaluated list loads.
		assertTrue(waitFor(() -> done.getAdapter().getCount() > top && ((GoodInfo) done.getAdapter().getItem(top)).geval_content != null));
	}

	@Test
	public void j31_evaluateAWholeOrder() throws Exception {
		MemberOrders.login();
		JSONObject o = MemberOrders.newOrder(7, "40");
		// the order list's "立即评价" hands over the order as it listed it
		GoodEvaluateActivity a = Robolectric.buildActivity(GoodEvaluateActivity.class,
				new Intent().putExtra("order", MemberOrders.info(o))).setup().get();
		ListView lv = a.findViewById(R.id.goodEvaluate_lv);
		shadowOf(Looper.getMainLooper()).idle();
		View row = lv.getChildAt(0);
		// a finger taps the fourth star
		RatingBar stars = row.findViewById(R.id.item_goodEvaluate_ratingBar);
		// x lies 70% of the way across the bar between its paddings; the 4.0分 asserted below shows
		// this lands on the fourth star.
		float x = stars.getPaddingLeft() + (stars.getWidth() - stars.getPaddingLeft() - stars.getPaddingRight()) * 0.7f;
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point make a tap, after which the score label and the word
		// beside it follow the rating.
		stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, stars.getHeight() / 2f, 0));
		stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, stars.getHeight() / 2f, 0));
		assertEquals("4.0分 满意", ((TextView) row.findViewById(R.id.item_goodEvaluate_gradeTv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.item_goodEvaluate_evaluateTv)).getText());
		((EditText) row.findViewById(R.id.item_goodEvaluate_contentEdt)).setText("香味很好闻");
		// Clicking the anonymous box once makes the stored comment carry geval_isanonymous 1, as
		// checked below.
		a.findViewById(R.id.goodEvaluate_nimingBox).performClick();
		a.findViewById(R.id.goodEvaluate_okTv).performClick();
		// The comment is read back only after the success toast has shown and the activity is
		// finishing.
		assertTrue(waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing()));
		JSONObject c = newestComment();
		assertEquals("香味很好闻", c.getString("geval_content"));
		assertEquals(o.getString("order_id"), c.getString("geval_orderid"));
		assertEquals(1, c.getInt("geval_isanonymous"));
		assertEquals(4, c.getInt("geval_scores"));
	}

	@Test
	public void aRecycledCommentBoxWritesOnlyIntoTheGoodsItShows() throws Exception {
		MemberOrders.login();
		JSONObject o = MemberOrders.newOrder(7, "40");
		// a long order: eight goods lines, more than the screen holds
		JSONArray lines = new JSONArray();
		for (int id = 1; id <= 8; id++) {
			lines.put(new JSONObject(o.getJSONArray("extend_order_goods").getJSONObject(0).toString()).put("goods_id", id));
		}
		o.put("extend_order_goods", lines);
		GoodEvaluateActivity a = Robolectric.buildActivity(GoodEvaluateActivity.class,
				new Intent().putExtra("order", MemberOrders.info(o))).setup().get();
		ListView lv = a.findViewById(R.id.goodEvaluate_lv);
		shadowOf(Looper.getMainLooper()).idle();
		// no star touched yet: the first goods starts at the score of the others
		assertEquals("1.0分", ((TextView) lv.getChildAt(0).findViewById(R.id.item_goodEvaluate_gradeTv)).getText().toString());
		((EditText) lv.getChildAt(0).findViewById(R.id.item_goodEvaluate_contentEdt)).setText("第一件很好");
		// Selecting one row at a time, with an idle after each, makes the list scroll step by
		// step, recycling the views of rows that leave the screen.
		for (int row = 1; row <= 7; row++) {
			lv.setSelection(row);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the rows now shown reuse the views of the first rows, and show no review yet
		for (int i = 0; i < lv.getChildCount(); i++) {
			EditText box = lv.getChildAt(i).findViewById(R.id.item_goodEvaluate_contentEdt);
			assertEquals("", box.getText().toString());
			box.setText("一般" + i);
		}
		// At the end of the list, the last child shows item 7, so item 7's map holds the last text
		// typed, while item 0 keeps its own review.
		assertEquals("一般" + (lv.getChildCount() - 1), ((Map<?, ?>) lv.getAdapter().getItem(7)).get("evaluate"));
		assertEquals("第一件很好", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("evaluate"));
	}

	@Test
	public void j32_reviewOneGoodsWithAPhoto() throws Exception {
		MemberOrders.login();
		String id = MemberOrders.newOrder(9, "40").getString("order_id");
		EvaluateListActivity list = Robolectric.buildActivity(EvaluateListActivity.class,
				MemberOrders.fromMyTab(R.id.f_my_daipinglunLayout)).setup().get();
		ListView pending = tab(list, 0);
		assertTrue(waitFor(() -> rowOf(pending, id) >= 0));
		// The row's 评价 button starts GoodEvaluate2Activity for a result, and that intent is reused
		// to build the review screen.
		MemberOrders.row(pending, rowOf(pending, id)).findViewById(R.id.item_evaluateList_evaluateTv).performClick();
		IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(GoodEvaluate2Activity.class.getName(), asked.intent.getComponent().getClassName());

		GoodEvaluate2Activity a = Robolectric.buildActivity(GoodEvaluate2Activity.class, asked.intent).setup().get();
		((RatingBar) a.findViewById(R.id.goodEvaluate2_ratingBar)).setRating(4);
		assertEquals("4.0分", ((TextView) a.findViewById(R.id.goodEvaluate2_gradeTv)).getText().toString());
		((EditText) a.findViewById(R.id.goodEvaluate2_contentEdt)).setText("口感细腻");

		// the add cell → "本地获取" → the gallery answers with a picture
		GridView grid = a.findViewById(R.id.goodEvaluate2_ivGridview);
		// With no picture yet, position 0 is the add cell; clicking it opens a sheet whose second
		// item is 本地获取.
		grid.performItemClick(null, 0, 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		ViewGroup items = sheet.findViewById(R.id.lLayout_content);
		assertEquals("本地获取", ((TextView) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A 40×30 PNG is written to a temp file and returned as the picked URI, with external
		// storage reported as mounted before the result arrives.
		File png = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric's legacy graphics cannot decode a file into an ImageView (setImageURI), so the preview grid is not drawn
		grid.setVisibility(View.GONE);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The grid now holds the picked picture and the add cell, hence 2.
		assertEquals(2, grid.getAdapter().getCount());

		a.findViewById(R.id.baseTitle_rightTv).performClick();
		assertTrue(waitFor(() -> "评价成功！".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing()));
		JSONObject c = newestComment();
		assertEquals("口感细腻", c.getString("geval_content"));
		assertEquals(4, c.getInt("geval_scores"));
		assertEquals(1, c.getJSONArray("geval_image").length());
		// back in the evaluation centre the pending tab reloads without the reviewed goods
		shadowOf(list).receiveResult(asked.intent, shadowOf(a).getResultCode(), null);
		assertTrue(waitFor(() -> rowOf(pending, id) < 0));
	}

	@Test
	public void aRejectedReviewKeepsTheAddPhotoCell() throws Exception {
		MemberOrders.login();
		GoodInfo line = MemberOrders.info(MemberOrders.newOrder(9, "40")).getExtend_order_goods().get(0);
		GoodEvaluate2Activity a = Robolectric.buildActivity(GoodEvaluate2Activity.class, new Intent().putExtra("GoodInfo", line)).setup().get();
		// no star given: the server asks for a score and the user stays to try again
		a.findViewById(R.id.baseTitle_rightTv).performClick();
		assertTrue(waitFor(() -> "请为商品评分".equals(ShadowToast.getTextOfLatestToast())));
		GridView grid = a.findViewById(R.id.goodEvaluate2_ivGridview);
		// After the rejected submit, the grid still holds just the add cell, and tapping it still
		// opens the picture sheet.
		assertEquals(1, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals("本地获取", ((TextView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(1)).getText().toString());
	}
}
