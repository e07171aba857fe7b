/*
 * Logs a member in directly on the stub server and saves the login flag and the returned token as
 * preferences. It then waits until the start-up work has set a JPush registration id equal to the
 * server's mobileKey for that member. Last, it checks that the application field and the
 * "flag_push_registion_id" preference hold the same id.
 */
package com.caltevel.haiyuehui.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.jpush.android.api.JPushInterface;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;


public class JPushReceiverTest extends AppTestBase {

	@Test
	public void j88_startUpBindsThePushIdToTheLoggedInMember() throws Exception {
		// A member's login is kept before the start-up work queued on the main looper runs.
		String body = post(AppUrls.getInstance().URL_login + "&account=test", "password=123456&access_token=" + NetworkWorker.getInstance().ACCESS_TOKEN);
		PreferencesUtils.putBoolean("isLogin", true);
		PreferencesUtils.putString(AppStatic.ACCESS_TOKEN, new JSONObject(body).getString("access_token"));
		HApplication app = HApplication.getApp();
		// Polls until the registration id is set and equals the key the stub server derives for
		// "test".
		assertTrue(waitFor(() -> !JPushInterface.getRegistrationID(app).isEmpty()
				&& JPushInterface.getRegistrationID(app).equals(StubServer.mobileKey("test"))));
		assertEquals(app.push_regestion_id, PreferencesUtils.getString("flag_push_registion_id"));
		assertEquals(JPushInterface.getRegistrationID(app), app.push_regestion_id);
	}
}
