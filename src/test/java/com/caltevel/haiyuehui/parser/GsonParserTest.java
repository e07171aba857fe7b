/*
 * Fetches a goods-list page from the stub server through NetworkWorker.get and waits until the
 * callback has stored the body. It then parses the body with GsonParser.parseToWrapper into a
 * BeanWraper of GoodInfo and checks the total page count and the order of the goods ids.
 */
package com.caltevel.haiyuehui.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.BeanWraper;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.core.framework.net.NetworkWorker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GsonParserTest extends AppTestBase {

	/** A page of the stub server's goods list (paging family B), read as the list screens read it. */
	@Test
	public void parseToWrapperReadsAGoodsPageOfTheServer() {
		String[] body = new String[1];
		// The callback's second argument is the body; it goes into a one-slot array because a
		// lambda cannot assign a local.
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_GOODS_LIST + "&cate_id=1&key=3&order=1&curpage=1", (s, r) -> body[0] = r);
		assertTrue(waitFor(() -> body[0] != null));
		BeanWraper<GoodInfo> page = GsonParser.getInstance().parseToWrapper(body[0], GoodInfo.class);
		assertEquals(1, page.getTotalPage());
		List<Integer> ids = new ArrayList<>();
		for (GoodInfo g : page.items) {
			ids.add(g.goods_id);
		}
		// The ids are checked in the order the server lists them for this query, not sorted, so
		// the parser has to keep the list order.
		assertEquals(List.of(3, 4, 2, 1), ids);
	}
}
