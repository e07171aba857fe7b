package com.caltevel.haiyuehui.parser;

import static org.junit.Assert.assertEquals;

import com.caltevel.haiyuehui.model.BeanWraper;
import com.caltevel.haiyuehui.model.Voucher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

public class BeanWraperTest {

	@Test
	public void pageTotalIsReadUnderEachKeyTheServerUses() {
		BeanWraper<Voucher> w = new Gson().fromJson("{\"page_total\":3,\"items\":[{},{}]}",
				new TypeToken<BeanWraper<Voucher>>() {}.getType());
		assertEquals(3, w.getTotalPage());
		assertEquals(2, w.getItemsCount());
		w.pageTotal = 4;
		assertEquals(4, w.getTotalPage());
		w.total_page = 5;
		assertEquals(5, w.getTotalPage());
	}
}
