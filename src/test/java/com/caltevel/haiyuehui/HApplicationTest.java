/*
 * Checks the application's start-up work against the stub server. That work restores a saved login
 * into AppStatic and NetworkWorker, starts RegionService and creates the database tables. It also
 * keeps the launch ad image and caches categories and hot brands. The tests write preferences or
 * read state, then poll with waitFor, because the start-up work runs later, queued on the main
 * looper and waiting on network answers. logOut clears the in-memory login after every test, so a
 * login restored by one test does not reach the next.
 */
package com.caltevel.haiyuehui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.model.CategoryBrand;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.server.RegionService;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HApplicationTest extends AppTestBase {

	/**
	 * Runs after each test and resets both halves of the login, the AppStatic flag and the
	 * NetworkWorker token, that j83 restores.
	 */
	@After
	public void logOut() {
		AppStatic.getInstance().isLogin = false;
		NetworkWorker.getInstance().ACCESS_TOKEN = "";
	}

	@Test
	public void j83_startUpRestoresTheLoginStartsRegionsAndCreatesTables() {
		// Saved before the main looper first runs, where MyApplication has queued doBusyTransaction.
		PreferencesUtils.putBoolean("isLogin", true);
		PreferencesUtils.putString(AppStatic.ACCESS_TOKEN, "kept-token");
		AppStatic.getInstance().saveUser(new Gson().fromJson("{\"member_id\":\"1\",\"member_name\":\"test\"}", UserInfo.class));
		HApplication app = HApplication.getApp();
		// Polled rather than read once, because the token is copied from preferences by the queued
		// start-up work, not on this thread.
		assertTrue(waitFor(() -> "kept-token".equals(NetworkWorker.getInstance().ACCESS_TOKEN)));
		assertTrue(AppStatic.getInstance().isLogin);
		assertEquals("test", AppStatic.getInstance().getmUserInfo().getMember_name());
		// getNextStartedService hands back the earliest service start not yet taken, so
		// RegionService has to be the first service the application started.
		assertEquals(RegionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Each call to tables() queries sqlite_master afresh, so the poll sees tables created
		// after the wait began.
		assertTrue(waitFor(() -> tables().contains("category") && tables().contains("preferences")));
	}

	@Test
	public void j84_launchAdImageIsKeptOnceItLoads() {
		// The preference is empty until the ad request answers; the wait is on non-empty, then the
		// exact value is checked against the stub server's host.
		assertTrue(waitFor(() -> !PreferencesUtils.getString("launch_ad_image").isEmpty()));
		assertEquals(StubServer.HOST + "/img/launch_ad.png", PreferencesUtils.getString("launch_ad_image"));
	}

	/** Also checks that NetworkWorker and GsonParser read a real answer of the stub server. */
	@Test
	public void j85_categoriesAndHotBrandsAreCached() {
		HApplication app = HApplication.getApp();
		// Waits for three keys in the brand map; the category table checks below run only after
		// this wait.
		assertTrue(waitFor(() -> app.mCategoryBrandMap.size() == 3));
		List<String> children = new ArrayList<>();
		for (CategoryInfo c : CategoryTable.getInstance().getListByParentId("1")) {
			// Id, name and depth are joined, e.g. "11" + "奶粉辅食" + "2" gives "11奶粉辅食2".
			children.add(c.getGc_id() + c.getGc_name() + c.getDeep());
		}
		assertEquals(List.of("11奶粉辅食2", "12尿裤湿巾2"), children);
		// Counts the rows at every depth, not only the children of "1".
		assertEquals(18, CategoryTable.getInstance().getList().size());
		List<String> brands = new ArrayList<>();
		for (CategoryBrand b : app.mCategoryBrandMap.get("1")) {
			brands.add(b.brand_name + b.class_id);
		}
		assertEquals(List.of("蓝湾1", "安贝1"), brands);
	}

	/**
	 * Lists the table names of the database that CategoryTable uses; the cursor is closed before
	 * the list is returned.
	 */
	private static List<String> tables() {
		List<String> names = new ArrayList<>();
		Cursor c = CategoryTable.getInstance().getDatabase().getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (c.moveToNext()) {
			names.add(c.getString(0));
		}
		c.close();
		return names;
	}
}
