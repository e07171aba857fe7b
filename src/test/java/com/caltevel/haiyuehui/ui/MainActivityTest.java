/*
 * Drives the launch screen and the main screen under Robolectric and checks what each user action
 * leads to. Covered are the launch advert, bottom-tab switching, fragments surviving recreation,
 * the cart badge after a server-side add, the two-press exit and the scan-then-login flow. The
 * main looper is paused, so each test idles it by hand before reading views or fragments that
 * depend on posted work. Tests share the app's preferences and NetworkWorker's token, and read
 * server answers through AppTestBase's waitFor polling.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.caltevel.haiyuehui.ui.fragment.DiscoverFragment;
import com.caltevel.haiyuehui.ui.fragment.FishionFragment;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTestBase {

	/** MainActivity after the application's start-up work (logged out, fresh preferences). */
	private static MainActivity startMain() {
		// setup() takes the activity through create, start and resume; the idle then runs whatever
		// start-up posted to the main looper, such as fragment commits, so callers see a settled
		// screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void j1_launchShowsTheAdThenOpensMain() {
		// Storing the advert URL before the launch screen is built makes it load that remote image
		// instead of the bundled one.
		PreferencesUtils.putString("launch_ad_image", StubServer.HOST + "/img/launch_ad.png");
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		ImageView ad = launch.findViewById(R.id.iv_advertisement);
		// The image arrives asynchronously, so the test polls until the view holds a decoded
		// bitmap.
		assertTrue(waitFor(() -> ad.getDrawable() instanceof BitmapDrawable));
		assertEquals(ImageView.ScaleType.CENTER_CROP, ad.getScaleType());
		// Advancing the looper clock by 2000 ms runs the delayed hand-off to MainActivity; without
		// it no next activity would have been started yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launch.isFinishing());
	}

	@Test
	public void launchWithoutAdShowsTheBundledImage() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		ImageView ad = launch.findViewById(R.id.iv_advertisement);
		// With no advert preference, the drawable is the one inflated from the app_launch
		// resource, identified by the shadow's source resource id.
		assertEquals(R.drawable.app_launch, shadowOf(ad.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void j2_switchTheBottomTabs() {
		MainActivity main = startMain();
		// Logged out, the My tab does not switch fragments but sends the user to the login screen.
		main.findViewById(R.id.main_myLayout).performClick();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.main_goodBusLayout).performClick();
		Intent cart = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonWebActivity.class.getName(), cart.getComponent().getClassName());
		// startsWith rather than equals because the cart URL may carry further parameters after
		// the base address.
		assertTrue(cart.getStringExtra(CommonWebActivity.FLAG_URL).startsWith(AppUrls.getInstance().URL_WAP_SHOP_CART));
		main.findViewById(R.id.main_fishionLayout).performClick();
		// The tab switch is a fragment transaction; idling commits it before the tag lookup.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB2) instanceof DiscoverFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB2).isVisible());
		main.findViewById(R.id.main_catergroyLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB3) instanceof FishionFragment);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB3).isVisible());
		// The earlier tab is hidden, not removed: it is still found by its tag but is no longer
		// visible.
		assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB2).isVisible());
	}

	@Test
	public void recreatedMainKeepsItsTabsAndAddsNoSecondHome() throws Exception {
		// The controller is kept, not just the activity, so the same screen can be recreated
		// later.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().findViewById(R.id.main_catergroyLayout).performClick();
		// Lets the requests started by the category tab finish before the screen is torn down.
		settleRequests();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate() saves state, destroys the activity and builds a new one that restores the
		// saved fragments, as on a configuration change.
		MainActivity main = screen.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly the restored home and category fragments; a third would mean the new instance
		// added another home fragment on top of the restored one.
		assertEquals(2, main.getSupportFragmentManager().getFragments().size());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB3).isVisible());
		main.findViewById(R.id.main_homeLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB1).isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB3).isVisible());
	}

	@Test
	public void j3_cartBadgeFollowsTheServer() throws Exception {
		MainActivity main = startMain();
		TextView badge = main.findViewById(R.id.main_goodBusNumTv);
		// The first count request hands the app its guest token.
		assertTrue(waitFor(() -> !PreferencesUtils.getString(AppStatic.ACCESS_TOKEN).isEmpty()));
		// A one-slot array lets the callback lambda hand the response body back to the test
		// thread.
		String[] added = new String[1];
		HttpRequester goods = new HttpRequester();
		goods.mParams.put("goods_id", "1");
		goods.mParams.put("quantity", "1");
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_Cart_add, (status, body) -> added[0] = body, goods);
		assertTrue(waitFor(() -> added[0] != null));
		// The expected badge text comes from the server's reply, so the check holds whatever the
		// cart held before.
		String count = new JSONObject(added[0]).getJSONObject("content").getString("cart_goods_num");
		// This broadcast makes the main screen ask the server for the count again; the badge
		// changes only when that answer arrives, hence the polling.
		main.sendBroadcast(new Intent("GoodBusNum"));
		assertTrue(waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(count)));
	}

	@Test
	public void j4_secondBackPressExits() {
		MainActivity main = startMain();
		main.onBackPressed();
		// The first press only warns with the exit toast and leaves the activity running.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次就退出"));
		assertFalse(main.isFinishing());
		// The clock has not moved since the first press, so this one counts as the second and ends
		// both the activity and the process.
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backPressAfterTwoSecondsAsksAgain() {
		MainActivity main = startMain();
		main.onBackPressed();
		// Advancing 2000 ms lets the first press lapse, so the next press is treated as a first
		// one again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		main.onBackPressed();
		assertFalse(main.isFinishing());
	}

	@Test
	public void loginAfterAPartnerScanReturnsWithoutCrash() {
		MainActivity main = startMain();
		main.findViewById(R.id.iv_scan).performClick();
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		String registerUrl = StubServer.BASE + "act=login&op=register";
		// Feeding the scanner a result with register_url makes the logged-out main screen store
		// that URL on the application and start login for a result.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("register_url", registerUrl));
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(registerUrl, HApplication.getApp().bindPartnerURL);
		// Clears the started-activity queue so the final check sees only what the login result
		// itself triggers.
		shadowOf(main).clearNextStartedActivities();
		// The login screen binds the partner itself and answers RESULT_OK with no data.
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
		// A RESULT_OK with null data must start nothing further and must not throw.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
