/*
 * Exercises two bottom tabs of MainActivity: the discover tab, which lists its parent categories
 * from CategoryTable whenever it is shown, and the fashion feed, whose FishionFragment adapter is
 * read directly. main builds the activity and drains the main looper. feed then switches to the
 * fashion tab and waits for four articles, so each feed test starts from the same list. The feed
 * tests find an article by title through at, open it from its row and check the detail screen's
 * title, time line, body, related items and keyword buttons. They also like an article once and
 * expect a second like to be refused.
 */
package com.caltevel.haiyuehui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.Fishion;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.ui.CategoryListActivity;
import com.caltevel.haiyuehui.ui.FishionDetailActivity;
import com.caltevel.haiyuehui.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class FishionFragmentTest extends AppTestBase {

	/**
	 * Idling the main looper runs the work posted during start-up before the caller looks at any
	 * views.
	 */
	private static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static FishionFragment feed(MainActivity main) {
		main.findViewById(R.id.main_catergroyLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is looked up by the MainActivity.TAB3 tag; its articles load
		// asynchronously, hence the wait for four items.
		FishionFragment feed = (FishionFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB3);
		assertTrue(waitFor(() -> feed.mAdapter.getCount() == 4));
		return feed;
	}

	@Test
	public void j70_discoverTabFillsItsCategoriesWhenShownAgain() {
		MainActivity main = main();
		// the start-up category download has filled the table; it is empty when the tab first shows
		assertTrue(waitFor(() -> !CategoryTable.getInstance().getListByParentId("0").isEmpty()));
		// The downloaded rows are copied before the table is cleaned, so the same rows can be
		// saved back later in the test.
		List<CategoryInfo> all = new ArrayList<>(CategoryTable.getInstance().getList());
		int top = CategoryTable.getInstance().getListByParentId("0").size();
		CategoryTable.getInstance().cleanTable();
		main.findViewById(R.id.main_fishionLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DiscoverFragment discover = (DiscoverFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB2);
		ListView parents = discover.getView().findViewById(R.id.listView);
		// With the table emptied, the first showing of the tab must list no parents at all.
		assertEquals(0, parents.getAdapter().getCount());
		CategoryTable.getInstance().saveList(all);
		// Going to home and back shows the tab again, which must reread the refilled table and
		// list exactly as many parents as the top-level count taken before.
		main.findViewById(R.id.main_homeLayout).performClick();
		main.findViewById(R.id.main_fishionLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(top, parents.getAdapter().getCount());
	}

	@Test
	public void j71_fashionFeedLoadsAndOpensAnArticle() {
		MainActivity main = main();
		FishionFragment feed = feed(main);
		// Builds the row for the article without a convertView; at fails the test if the title is
		// not in the feed.
		View row = feed.mAdapter.getView(at(feed, "新手妈妈奶粉选购指南"), null, (ViewGroup) feed.getView());
		assertEquals("看懂配方表", ((TextView) row.findViewById(R.id.tv_brand)).getText().toString());
		row.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(FishionDetailActivity.class.getName(), open.getComponent().getClassName());
		// The extra is read with get and String.valueOf, so the check passes whether the id is
		// stored as a string or as a number.
		assertEquals("1", String.valueOf(open.getExtras().get("flag_fishion_id")));
	}

	@Test
	public void j72_readAnArticleWithItsKeywordsAndRelated() {
		MainActivity main = main();
		FishionFragment feed = feed(main);
		feed.mAdapter.getView(at(feed, "新手妈妈奶粉选购指南"), null, (ViewGroup) feed.getView()).performClick();
		FishionDetailActivity article = Robolectric.buildActivity(FishionDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView title = article.findViewById(R.id.tv_fishion_title);
		assertTrue(waitFor(() -> title.getText().toString().equals("新手妈妈奶粉选购指南")));
		// The time line must be a four-digit year, two-digit month and day joined by hyphens, then
		// two spaces, a bar and two spaces, then the read count followed by " 阅读".
		assertTrue(((TextView) article.findViewById(R.id.tv_fishion_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}  \\|  \\d+ 阅读"));
		assertTrue(shadowOf((WebView) article.findViewById(R.id.webview_html)).getLastLoadData().data.length() > 0);
		assertEquals(2, ((RecyclerView) article.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
		ViewGroup keywords = article.findViewById(R.id.layout_hot_search);
		assertEquals(2, keywords.getChildCount());
		// The first keyword button must open CategoryListActivity carrying "奶粉"; only the text of
		// the extras is checked, because no key is asserted.
		keywords.getChildAt(0).performClick();
		Intent search = shadowOf(article).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getExtras().toString().contains("奶粉"));
	}

	@Test
	public void j73_likeAFashionArticleOnce() {
		MainActivity main = main();
		FishionFragment feed = feed(main);
		int at = at(feed, "换季护肤三步走");
		Fishion article = (Fishion) feed.mAdapter.getItem(at);
		// isgood holds the like count and belongs to the same Fishion object the adapter serves,
		// so the wait sees the update in place.
		int likes = article.isgood;
		TextView praise = feed.mAdapter.getView(at, null, (ViewGroup) feed.getView()).findViewById(R.id.tv_praise);
		praise.performClick();
		assertTrue(waitFor(() -> article.isgood == likes + 1));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		// A fresh getView binds the row again, and it must show the raised count with the button
		// selected; a tap on the selected button only gives a toast.
		TextView again = feed.mAdapter.getView(at, null, (ViewGroup) feed.getView()).findViewById(R.id.tv_praise);
		assertEquals(String.valueOf(likes + 1), again.getText().toString());
		assertTrue(again.isSelected());
		again.performClick();
		assertEquals("您已点过赞", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the first adapter position whose article_title equals the title; if none matches, an
	 * AssertionError carrying the title fails the test.
	 */
	private static int at(FishionFragment feed, String title) {
		for (int i = 0; i < feed.mAdapter.getCount(); i++) {
			if (title.equals(((Fishion) feed.mAdapter.getItem(i)).article_title)) {
				return i;
			}
		}
		throw new AssertionError(title);
	}
}
