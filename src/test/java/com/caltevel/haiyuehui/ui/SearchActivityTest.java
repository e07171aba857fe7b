/*
 * Walks the search flow from a category's goods list. The category screen's search box starts
 * SearchActivity, the hot-search grid is awaited, and a query is submitted through the keyboard's
 * done action. The CategoryListActivity that results must show the query and list only goods
 * within the browsed category. Each next screen is built by hand from the intent the previous one
 * started. A second case clears the saved history and expects the no-history hint.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.core.framework.store.DB.beans.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class SearchActivityTest extends AppTestBase {

	@Test
	public void j10_searchWithinTheCategoryBeingBrowsed() {
		// the goods of 面部护理, whose search box opens the search screen
		Activity from = Robolectric.buildActivity(Activity.class).get();
		CategoryListActivity.invoke(from, CategoryListActivity.FROM_CATEGORY, "", "21", "", false);
		CategoryListActivity category = Robolectric.buildActivity(CategoryListActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
		category.findViewById(R.id.et_search_prompt_text).performClick();
		Intent open = shadowOf(category).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		GridView hot = search.findViewById(R.id.layout_hot_search);
		// Waits until the hot words have loaded and include 奶粉, reading them from the grid
		// adapter's backing list.
		assertTrue(waitFor(() -> hot.getAdapter().getCount() > 0 && ((List<?>) ((AbstractListAdapter<?>) hot.getAdapter()).getList()).contains("奶粉")));

		// 花漾 makes a mask (面部护理) and a shower gel (身体护理): only the mask is in scope
		EditText box = search.findViewById(R.id.et_search_prompt_text);
		// The leading space is deliberate. The results box must show 花漾 without it, and the saved
		// history must end with it.
		box.setText(" 花漾");
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Search history is one string in Preferences under "search_string", and the
		// just-submitted query must be its last part.
		assertTrue(Preferences.getInstance().get("search_string").endsWith("花漾"));
		Intent found = shadowOf(search).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), found.getComponent().getClassName());
		CategoryListActivity results = Robolectric.buildActivity(CategoryListActivity.class, found).setup().get();
		assertEquals("花漾", ((TextView) results.findViewById(R.id.et_search_prompt_text)).getText().toString());
		ListView list = ((PullListView) results.findViewById(R.id.pull_listview)).getRefreshableView();
		// The list's adapter is a HeaderViewListAdapter because of header rows, so the goods
		// adapter is unwrapped to read its items.
		AbstractListAdapter<?> goods = (AbstractListAdapter<?>) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Both conditions are needed: a size of 1 seen while loading is still running could be a
		// passing state.
		assertTrue(waitFor(() -> goods.getList().size() == 1 && !results.isLoading()));
		assertEquals(5, ((GoodInfo) goods.getList().get(0)).getGoods_id());
	}

	@Test
	public void withNoHistoryTheHintShows() {
		// History is cleared before the screen is built, because the hint's visibility is checked
		// right after creation.
		Preferences.getInstance().save("search_string", "");
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertTrue(search.findViewById(R.id.tv_no_history).isShown());
	}
}
