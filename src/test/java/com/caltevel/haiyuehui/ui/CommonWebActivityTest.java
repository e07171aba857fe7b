/*
 * Checks the cart web page reached from a goods detail's cart icon. Adding goods 9 to the cart as
 * a guest yields a token. The detail's cart icon must then start CommonWebActivity with the
 * shop-cart URL plus that token, and the built web activity must load exactly that URL. The page
 * HTML is fetched directly to check its quantity, total and bridge calls. The registered
 * JavaScript interface is then called by hand to check the intents it starts.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.listener.JSInvokeJavaInterface;
import com.core.framework.net.NetworkWorker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class CommonWebActivityTest extends AppTestBase {

	@Test
	public void j18_cartPageFromTheDetailCartIcon() throws Exception {
		GoodDetailActivityTest.asGuest();
		// The add is made as a guest, and its JSON answer carries the access_token that the cart
		// URL must later include.
		String added = GoodDetailActivityTest.fetch(AppUrls.getInstance().URL_Cart_add + "&goods_id=9&quantity=1");
		GoodDetailActivityTest.useToken(new JSONObject(added).getString("access_token"), false);
		GoodDetailActivity detail = GoodDetailActivityTest.open(9);
		detail.findViewById(R.id.iv_shopcart_in_title).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		String url = intent.getStringExtra(CommonWebActivity.FLAG_URL);
		assertEquals(AppUrls.getInstance().URL_WAP_SHOP_CART + "&access_token=" + NetworkWorker.getInstance().ACCESS_TOKEN, url);
		CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.web_fishion);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The page lists the goods; its quantity links edit the cart on the server.
		String html = GoodDetailActivityTest.fetch(url + "&do=set&goods_id=9&quantity=3");
		assertTrue(html.contains("可可岛黑巧克力 100g") && html.contains("</a> 3 <a") && html.contains("合计：<span class=\"price\">￥105.00"));
		// Its buttons call the bridge: the goods name opens the detail, a guest's "去结算" asks for login.
		assertTrue(html.contains("window.android.goodsDetailPage(&#39;9&#39;)") && html.contains("window.android.toLoginPage()"));
		// Robolectric keeps the object registered under JS_BRIDGE_NAME, so the test calls the same
		// methods the page's links name.
		JSInvokeJavaInterface bridge = (JSInvokeJavaInterface) shadowOf(web).getJavascriptInterface(BaseWebActivity.JS_BRIDGE_NAME);
		bridge.goodsDetailPage("9");
		Intent goods = shadowOf(page).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(9, goods.getIntExtra("flag_good_id", 0));
		bridge.toLoginPage();
		IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login is started for a result with request code 2, not with startActivity.
		assertEquals(2, login.requestCode);
	}
}
