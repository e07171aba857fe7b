package com.caltevel.haiyuehui.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.common.AppUrls;
import com.core.framework.net.NetworkWorker;

import org.json.JSONObject;
import org.junit.Test;

public class StubServerTest extends AppTestBase {

	@Test
	public void serverStopsAndStartsAgain() throws Exception {
		StubServer.stop();
		assertFalse(StubServer.isRunning());
		assertEquals(-1, guestToken()[0]);
		StubServer.start();
		assertTrue(StubServer.isRunning());
		Object[] answer = guestToken();
		assertEquals(200, answer[0]);
		JSONObject env = new JSONObject((String) answer[1]);
		assertEquals(0, env.get("status"));
		assertFalse(env.getString("access_token").isEmpty());
	}

	/** {HTTP status, body} of a guest-token request through the app's NetworkWorker. */
	private static Object[] guestToken() {
		Object[] out = new Object[2];
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_LOGIN_TEMP_TOKEN, (s, r) -> {
			out[0] = s;
			out[1] = r;
		});
		assertTrue(waitFor(() -> out[0] != null));
		return out;
	}
}
