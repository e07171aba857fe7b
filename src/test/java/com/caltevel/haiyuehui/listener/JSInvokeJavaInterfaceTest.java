/*
 * Drives the WebView's JavaScript bridge the way a page's button would. page fetches the HTML
 * again from the stub server, at the URL the WebView last loaded. calls picks the first onclick
 * script that starts with a given bridge call. run splits that script into a method name and
 * string arguments, then invokes the matching @JavascriptInterface method on a thread named
 * JavaBridge. After each call the main looper is idled, so whatever the bridge posted has run
 * before the tests read the next started activity or the latest toast.
 */
package com.caltevel.haiyuehui.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.caltevel.haiyuehui.ui.BaseWebActivity;
import com.caltevel.haiyuehui.ui.CommonWebActivity;
import com.caltevel.haiyuehui.ui.FishionDetailActivity;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.ui.SearchActivity;
import com.core.framework.store.sharePer.PreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JSInvokeJavaInterfaceTest extends AppTestBase {

	@Test
	public void j90_pageButtonsRunTheAppsNativeActions() throws Exception {
		// a guest's empty cart (main tab Cart) offers "去逛逛"
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits for a saved access token before tapping the cart, so the cart page is opened with
		// a token in place.
		assertTrue(waitFor(() -> !PreferencesUtils.getString(AppStatic.ACCESS_TOKEN).isEmpty()));
		main.findViewById(R.id.main_goodBusLayout).performClick();
		CommonWebActivity cart = Robolectric.buildActivity(CommonWebActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The cart of a member with nothing in it offers the lookAround button that is tapped
		// here.
		run(cart, calls(page(cart), "lookAround"));
		Intent home = shadowOf(cart).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The home intent has to select TAB1 through the "tag" extra, not only start MainActivity.
		assertEquals(MainActivity.TAB1, home.getStringExtra("tag"));

		// an article page (home banner) links its keywords and related articles through commonJumpToPage
		CommonWebActivity article = articlePage();
		String html = page(article);
		// The page has several commonJumpToPage buttons; the prefix with "type":8 selects the
		// keyword link among them.
		run(article, calls(html, "commonJumpToPage('{\"type\":8"));
		assertEquals(SearchActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		run(article, calls(html, "commonJumpToPage('{\"type\":4"));
		Intent related = shadowOf(article).getNextStartedActivity();
		assertEquals(FishionDetailActivity.class.getName(), related.getComponent().getClassName());
		// The id 2 comes from the payload of the related article's button.
		assertEquals(2, related.getIntExtra("flag_fishion_id", 0));
	}

	/**
	 * Opens CommonWebActivity on the stub server's article 1 page, handed over through the
	 * FLAG_URL extra.
	 */
	private static CommonWebActivity articlePage() {
		return Robolectric.buildActivity(CommonWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommonWebActivity.class)
				.putExtra(CommonWebActivity.FLAG_URL, StubServer.BASE + "act=article&op=page&article_id=1")).setup().get();
	}

	@Test
	public void jumpWithAWrongCodeIsRefused() throws Exception {
		CommonWebActivity web = articlePage();
		// Swaps the first hex digit after "code":" for x, so the payload no longer carries a
		// matching code; the bridge must answer with the 非法操作 toast and start nothing.
		String jump = calls(page(web), "commonJumpToPage").replaceFirst("\"code\":\"[0-9a-f]", "\"code\":\"x");
		run(web, jump);
		assertEquals("非法操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(web).getNextStartedActivity());
	}

	/** The HTML of the page the screen's WebView loads, as the stub server serves it. */
	private static String page(CommonWebActivity web) throws Exception {
		// The HTML is fetched again from the last loaded URL, so it is what the server serves now,
		// not a copy taken from the WebView.
		String url = shadowOf((WebView) web.findViewById(R.id.web_fishion)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The first button script of the page that calls the bridge as call begins. */
	private static String calls(String html, String call) {
		// Only double-quoted onclick attributes are scanned.
		Matcher m = Pattern.compile("onclick=\"([^\"]*)\"").matcher(html);
		while (m.find()) {
			// &amp; is decoded last, so "&amp;quot;" becomes "&quot;" and not a double quote.
			String js = m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
			// call is matched as a prefix, e.g. "lookAround" also matches "lookAround('x')".
			if (js.startsWith("window." + BaseWebActivity.JS_BRIDGE_NAME + "." + call)) {
				return js;
			}
		}
		// Fails the test when no button of the page makes the call.
		throw new AssertionError("no " + call + " on the page");
	}

	/** Runs a bridge call as the page's script does: on the WebView's own bridge thread. */
	private static void run(CommonWebActivity web, String js) throws Exception {
		// matches() needs the whole script to be one call: group 1 is the method name, and group 2
		// is everything up to the last ")".
		Matcher call = Pattern.compile("window\\.\\w+\\.(\\w+)\\((.*)\\)").matcher(js);
		assertTrue(call.matches());
		List<Object> args = new ArrayList<>();
		// Only single-quoted arguments are collected; escaped quotes and backslashes inside them
		// are kept by the pattern, then unescaped below.
		Matcher arg = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(call.group(2));
		while (arg.find()) {
			args.add(arg.group(1).replace("\\'", "'").replace("\\\\", "\\"));
		}
		Object bridge = shadowOf((WebView) web.findViewById(R.id.web_fishion)).getJavascriptInterface(BaseWebActivity.JS_BRIDGE_NAME);
		for (Method m : bridge.getClass().getMethods()) {
			// A method is chosen by name, argument count and annotation; the first match in
			// getMethods order is used.
			if (m.getName().equals(call.group(1)) && m.getParameterCount() == args.size() && m.isAnnotationPresent(JavascriptInterface.class)) {
				Throwable[] failed = new Throwable[1];
				// Calls the method off the main thread, as bridge calls run in a WebView; join
				// waits for it before the main looper is idled.
				Thread t = new Thread(() -> {
					try {
						m.invoke(bridge, args.toArray());
					} catch (Throwable e) {
						// The lambda cannot assign a local, so the failure goes into a one-slot
						// array and is rethrown after join.
						failed[0] = e;
					}
				}, "JavaBridge");
				t.start();
				t.join();
				if (failed[0] != null) {
					throw new AssertionError(failed[0]);
				}
				// Runs what the bridge posted to the main looper, e.g. an activity start, before
				// the caller reads it.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Reached when no annotated method has this name and argument count.
		throw new AssertionError("the bridge has no " + js);
	}
}
