/*
 * Checks that RegionService fills the region table from the stub server and stops itself, and that
 * it skips the request once "region_first" is "false". It also checks RegionDB's lookups by parent
 * id and by id. @Before empties the table and resets AppStatic.finishRegion, the flag the tests
 * wait on.
 */
package com.caltevel.haiyuehui.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.db.RegionDB;
import com.caltevel.haiyuehui.model.RegionInfo;
import com.core.framework.store.sharePer.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class RegionServiceTest extends AppTestBase {

	/**
	 * Resetting finishRegion makes each wait cover this test's service, not one started earlier.
	 */
	@Before
	public void emptyRegionTable() {
		RegionDB.getInstance().getDatabase().execSql("DELETE FROM region");
		AppStatic.finishRegion = false;
	}

	@Test
	public void j86_regionServiceFillsTheRegionTableAndStops() {
		// startCommand(0, 1) delivers a start with flags 0 and start id 1.
		RegionService service = Robolectric.buildService(RegionService.class).create().startCommand(0, 1).get();
		assertTrue(waitFor(() -> AppStatic.finishRegion));
		assertTrue(shadowOf(service).isStoppedBySelf());
		// After the first fill, region_first is "false"; the next test sets that value itself to
		// take the skip path.
		assertEquals("false", PreferencesUtils.getString("region_first"));
		// Each entry is the id joined to the name, in the order getRegionList returns them.
		assertEquals(List.of("110000北京市", "310000上海市", "440000广东省", "330000浙江省"), names("0"));
		assertEquals(List.of("440103荔湾区", "440106天河区"), names("440100"));
	}

	@Test
	public void regionServiceAsksForTheListOnlyUntilRegionFirstIsSet() {
		// With region_first already "false", the service still sets finishRegion and stops; the
		// table stays as empty as @Before left it.
		PreferencesUtils.putString("region_first", "false");
		RegionService service = Robolectric.buildService(RegionService.class).create().startCommand(0, 1).get();
		assertTrue(waitFor(() -> AppStatic.finishRegion));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(RegionDB.getInstance().getRegionList("0").isEmpty());
	}

	@Test
	public void j87_regionLookups() {
		RegionDB db = RegionDB.getInstance();
		RegionInfo city = new RegionInfo();
		city.setArea_id("990100");
		city.setArea_name("测试市");
		city.setArea_parent_id("990000");
		city.setArea_deep("2");
		db.addRegion(city, false);
		assertEquals(List.of("990100测试市"), names("990000"));
		// Looks a row up by id and depth; an unknown id gives null, and a city with no children
		// gives an empty list.
		assertEquals("990000", db.getRegionByID("990100", 2).getArea_parent_id());
		assertNull(db.getRegionByID("990101", 2));
		assertTrue(db.getRegionList("990100").isEmpty());
	}

	/**
	 * Joins the id and name of each child of parentId, e.g. "440103" + "荔湾区".
	 */
	private static List<String> names(String parentId) {
		List<String> l = new ArrayList<>();
		for (RegionInfo r : RegionDB.getInstance().getRegionList(parentId)) {
			l.add(r.getArea_id() + r.getArea_name());
		}
		return l;
	}
}
