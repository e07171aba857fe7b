package com.caltevel.haiyuehui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltevel.haiyuehui.stubserver.StubServer;

import com.core.framework.net.NetworkWorker;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Starts the stub shop server once, and idles the main looper until a screen shows what a test waits for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** Lets the requests a test started answer within it, not in the next test. */
	@After
	public void settleRequests() throws Exception {
		Field f = NetworkWorker.class.getDeclaredField("mExecutor");
		f.setAccessible(true);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(NetworkWorker.getInstance());
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}

	/** The body of a form POSTed straight to the stub server, for set-up logins: a password goes in the body. */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Runs the main looper until the condition holds, five seconds at most. */
	protected static boolean waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return done.getAsBoolean();
	}
}
