/*
 * Checks the version gate and the update download, plus the register screen's agreement page and
 * the post-change notice screen. oldVersion sets the installed version code to 0, below the stub
 * server's versions, so MainActivity's start-up check shows the forced update dialog. updateDialog
 * waits for a showing dialog with a given text. downloads follows the update button to the
 * VersionS service and on to the installer intent. The test that reaches the settings screen
 * dismisses the start-up dialog first.
 */
package com.caltevel.haiyuehui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltevel.haiyuehui.AppTestBase;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.server.VersionS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

public class UpdateTest extends AppTestBase {

	/** The installed app's version code becomes 0, below the server's minimum and newest (1). */
	private static Application oldVersion() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric keeps the app's package info mutable, so setting versionCode here changes
		// what the app reads from the PackageManager.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		return app;
	}

	private static Dialog updateDialog(String text) {
		// Polls until the newest dialog is showing and its update text view exists and holds
		// exactly the given text. The null check means a different dialog is waited past instead
		// of failing.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updateTextTv) != null
				&& text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_updateTextTv)).getText().toString())));
		return ShadowDialog.getLatestDialog();
	}

	/** The download service that a dialog's "update" button starts, run until it hands the package to the installer. */
	private static void downloads(Application app) {
		// Advances the main looper by 200 ms so delayed work from the click runs and the service
		// start is recorded.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent start = shadowOf(app).getNextStartedService();
		// Recorded service starts are consumed in order, skipping others until VersionS. If none
		// matches, start ends null and assertNotNull fails.
		while (start != null && !start.getComponent().getClassName().equals(VersionS.class.getName())) {
			start = shadowOf(app).getNextStartedService();
		}
		assertNotNull(start);
		assertTrue(start.getBooleanExtra("isUpdateDownload", false));
		// Robolectric does not run a started service by itself, so it is built from the recorded
		// intent and given one start command with flags 0 and start id 1.
		Robolectric.buildService(VersionS.class, start).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		// A one-element array carries the intent out of the lambda, which cannot assign a local.
		// The first activity started afterwards must be a view intent with the package-archive
		// MIME type.
		assertTrue(waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
	}

	@Test
	public void j79_tooOldAVersionMustUpdateAtStart() {
		Application app = oldVersion();
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = updateDialog("您的版本过旧，请下载最新版本");
		// dialog_update_liji is the update button, which starts the download.
		dialog.findViewById(R.id.dialog_update_liji).performClick();
		downloads(app);
	}

	@Test
	public void cancellingTheForcedUpdateExitsTheApp() {
		oldVersion();
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog dialog = updateDialog("您的版本过旧，请下载最新版本");
		TextView cancel = dialog.findViewById(R.id.dialog_update_shaohou);
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		// In the forced dialog the second button reads 取消 and kills the process. ShadowProcess
		// only records the kill, so the test can check it.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void j80_checkForUpdatesFromMyInfo() throws Exception {
		Application app = oldVersion();
		Member.login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Start-up shows the forced dialog first, and it is dismissed so the settings path
		// underneath can be followed.
		updateDialog("您的版本过旧，请下载最新版本").dismiss();
		main.findViewById(R.id.main_myLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The TAB5 fragment exists only after the tab click and the looper idle above.
		main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAB5).getView().findViewById(R.id.f_my_settingTv).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, open).setup().get();
		info.findViewById(R.id.myInfo_updateLayout).performClick();
		// From settings, version 0 gives the optional dialog 发现新版本:1.0 with 立即更新 and 稍后更新, not the
		// forced one.
		Dialog dialog = updateDialog("发现新版本:1.0");
		TextView now = dialog.findViewById(R.id.dialog_update_liji);
		assertEquals("立即更新", now.getText().toString());
		assertEquals("稍后更新", ((TextView) dialog.findViewById(R.id.dialog_update_shaohou)).getText().toString());
		now.performClick();
		downloads(app);
	}

	@Test
	public void j81_userAgreementFromTheRegisterScreen() throws Exception {
		RegisterActivityV2 register = Robolectric.buildActivity(RegisterActivityV2.class).setup().get();
		register.findViewById(R.id.tv_contact_server1).performClick();
		Intent open = shadowOf(register).getNextStartedActivity();
		assertEquals(ProtocollActivity.class.getName(), open.getComponent().getClassName());
		ProtocollActivity protocol = Robolectric.buildActivity(ProtocollActivity.class, open).setup().get();
		// Robolectric's WebView shadow records the last URL passed to loadUrl.
		String url = shadowOf((WebView) protocol.findViewById(R.id.protocoll_webView)).getLastLoadedUrl();
		assertNotNull(url);
		assertTrue(url.startsWith(AppUrls.getInstance().URL_protocoll));
		// Member.call fetches the same URL, so the page text itself is checked for the agreement
		// title.
		assertTrue(Member.call(url).contains("用户注册协议"));
	}

	@Test
	public void j82_postChangeNoticeReturnsToMain() {
		UpdateNoticeActivity notice = Robolectric.buildActivity(UpdateNoticeActivity.class).setup().get();
		assertEquals("修改提示", ((TextView) notice.findViewById(R.id.baseTitle_milddleTv)).getText().toString());
		notice.findViewById(R.id.updateNotice_okBtn).performClick();
		// The OK button starts MainActivity, sets RESULT_OK and finishes the notice.
		assertEquals(MainActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
		assertTrue(notice.isFinishing());
	}
}
