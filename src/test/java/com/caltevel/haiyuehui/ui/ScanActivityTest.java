/*
 * Feeds decoded texts straight into ScanActivity.onHandleDecode, skipping the camera, and checks
 * how each kind of text is routed. Every test opens the scan screen from MainActivity's scan icon,
 * so it carries the intent and request code that this caller uses. A goods link with an id opens
 * the goods detail and finishes. A partner register link is returned to the caller as RESULT_OK
 * with "register_url" and finishes. Empty, id-less and non-web texts only raise a toast and leave
 * the screen open.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.stubserver.StubServer;
import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ScanActivityTest extends AppTestBase {

	/** The scan screen as the home scan icon starts it (for result 333, through MainActivity). */
	private static ScanActivity openScanFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling the main looper runs work MainActivity posted during start-up before the icon is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.iv_scan).performClick();
		IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		// Checking the request code ties the helper to MainActivity.REQUEST_CODE_SCAN, so a change
		// in how the scan is started fails here.
		assertEquals(MainActivity.REQUEST_CODE_SCAN, scan.requestCode);
		return Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
	}

	@Test
	public void j5_scanAGoodsCodeOpensItsDetail() {
		ScanActivity scan = openScanFromHome();
		// The trailing space after the id is part of the input, and the expected id 3 shows it is
		// tolerated.
		scan.onHandleDecode(StubServer.BASE + "act=goods&op=index&goods_id=3 ", BarcodeFormat.QR_CODE, null);
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
		// A missing extra would read as the default 0, so the assertion tells a parsed id from
		// none.
		assertEquals(3, next.getIntExtra("flag_good_id", 0));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void partnerRegisterCodeIsHandedBackToTheCaller() {
		ScanActivity scan = openScanFromHome();
		String code = StubServer.BASE + "act=login&op=register&partner=7";
		scan.onHandleDecode(code, BarcodeFormat.QR_CODE, null);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		// The full scanned text is handed back unchanged, including the partner parameter.
		assertEquals(code, shadowOf(scan).getResultIntent().getStringExtra("register_url"));
		assertTrue(scan.isFinishing());
	}

	@Test
	public void emptyCodeOrGoodsCodeWithoutIdIsRejected() {
		ScanActivity scan = openScanFromHome();
		// The empty text gives the 无效二维码 toast. A goods link without goods_id gives 参数缺失 instead.
		scan.onHandleDecode("", BarcodeFormat.QR_CODE, null);
		assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
		scan.onHandleDecode(StubServer.BASE + "act=goods&op=index", BarcodeFormat.QR_CODE, null);
		assertEquals("参数缺失", ShadowToast.getTextOfLatestToast());
		assertFalse(scan.isFinishing());
	}

	@Test
	public void aCodeThatIsNoWebAddressIsRejected() {
		ScanActivity scan = openScanFromHome();
		for (String code : new String[] {"WIFI:S:home;T:WPA;P:secret;;", "mailto:a@b.c"}) {
			// The toast record is reset each round, so the text read belongs to this code and not
			// the previous one.
			ShadowToast.reset();
			scan.onHandleDecode(code, BarcodeFormat.QR_CODE, null);
			assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(scan.isFinishing());
	}
}
