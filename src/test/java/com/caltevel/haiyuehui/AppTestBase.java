package com.caltevel.haiyuehui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltevel.haiyuehui.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** Starts the stub shop server once, and idles the main looper until a screen shows what a test waits for. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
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
