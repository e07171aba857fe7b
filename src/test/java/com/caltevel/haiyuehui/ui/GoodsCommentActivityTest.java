/*
 * One test covering the review list of goods 1 as a guest. It waits for at least three reviews,
 * likes the first, and checks the new count and the refusal of a second like.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.view.pulltorefreshgrid.PullToRefreshStaggeredGridView;
import com.caltevel.haiyuehui.view.pulltorefreshgrid.StaggeredGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GoodsCommentActivityTest extends AppTestBase {

	@Test
	public void j13_readAllReviewsAndLikeOne() {
		GoodDetailActivityTest.asGuest();
		GoodsCommentActivity a = Robolectric.buildActivity(GoodsCommentActivity.class,
				new Intent().putExtra("flag_good_id", 1)).setup().get();
		StaggeredGridView grid = ((PullToRefreshStaggeredGridView) a.findViewById(R.id.pull_listview)).getRefreshableView();
		// Rows appear only after the review request returns.
		assertTrue(waitFor(() -> grid.getChildCount() >= 3));
		TextView praise = grid.getChildAt(0).findViewById(R.id.tv_praise);
		// The count is read before the tap, so the expected value does not depend on likes left by
		// earlier runs.
		String before = praise.getText().toString();
		praise.performClick();
		assertTrue(waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		// The label 赞 stands for zero likes and becomes "1". A number goes up by one, for example
		// "4" becomes "5".
		assertEquals(before.equals("赞") ? "1" : String.valueOf(Integer.parseInt(before) + 1),
				((TextView) grid.getChildAt(0).findViewById(R.id.tv_praise)).getText().toString());
		grid.getChildAt(0).findViewById(R.id.tv_praise).performClick();
		// A second like of the same review is refused with the already-liked toast.
		assertEquals("您已点过赞", ShadowToast.getTextOfLatestToast());
	}
}
