/*
 * Downloads an update package on a background thread, then opens the system installer.
 * onStartCommand starts work only when the intent carries isUpdateDownload true, no download is
 * running and the URL from AppStatic is non-empty. download writes update.apk, then posts to the
 * main thread either to launch the installer or to show a failure toast. isDownloading is set in
 * onStartCommand and cleared in that posted task, which also stops the service, so both touch it
 * only on the main thread.
 */
package com.caltevel.haiyuehui.server;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.caltevel.haiyuehui.common.AppStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：把 AppStatic.down_url 指向的安装包下载到本应用的外部文件目录，完成后交给系统安装器。
 */
public class VersionS extends Service {
	/**
	 * Bound to the main looper so the result task can show toasts, start the installer and reset
	 * isDownloading on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Blocks a second start while a download runs; a repeated start intent during a download is
	 * ignored.
	 */
	private boolean isDownloading;

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding returns nothing.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read once and captured by the thread, so a later change to down_url does not affect a
		// running download.
		final String url = AppStatic.getInstance().down_url;
		if (intent != null && intent.getBooleanExtra("isUpdateDownload", false) && !isDownloading) {
			if (TextUtils.isEmpty(url)) {
				// No URL: the service stops at once without a toast.
				stopSelf();
			} else {
				isDownloading = true;
				Toast.makeText(this, "开始下载新版本", Toast.LENGTH_SHORT).show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						download(url);
					}
				}).start();
			}
		}
		// The system does not recreate the service after killing it, so an interrupted download is
		// not restarted.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		File dir = getExternalFilesDir(null);
		// Falls back to internal storage when no external files directory is available; the fixed
		// name overwrites any earlier package.
		final File apk = new File(dir != null ? dir : getFilesDir(), "update.apk");
		boolean ok = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 15 s to connect and 30 s between reads; a timeout throws an IOException and ends as
			// a failure.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 leaves ok false and writes no file.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apk);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
					// Set only after the last chunk is written, so a stream that breaks midway
					// counts as failure.
					ok = true;
				} finally {
					out.close();
					in.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Copied into a final local so the posted task can capture it.
		final boolean success = ok;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (success) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					// A file: URI to the downloaded package, typed with the package-archive MIME
					// type so the installer handles it.
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// Needed because a Service has no activity task to launch into.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					Toast.makeText(VersionS.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				}
				// Cleared before stopSelf so a later start intent is accepted again.
				isDownloading = false;
				stopSelf();
			}
		});
	}
}
