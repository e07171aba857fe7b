/*
 * Scans codes from the camera preview. The camera is opened in onResume and released in onPause,
 * and the preview starts once both a camera and a surface exist, whichever comes second. Frames
 * are requested one at a time with a one-shot callback, and each is decoded on a new thread. The
 * outcome is posted back to the main thread, which either hands a found code to onHandleDecode or
 * asks for the next frame. The decoding flag keeps decodes from overlapping and stops requests
 * after a success.
 */
package com.caltevel.haiyuehui.components.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.caltevel.haiyuehui.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：打开摄像头预览，逐帧用 zxing 解码，解出内容后交给 onHandleDecode（子类处理）。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Shared by the decode threads. Only one decode runs at a time because of the decoding flag,
	 * and the reader is reset after every attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Posts decode results back to the main thread, where camera and decoding are read and
	 * changed.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** A frame is being decoded, or a code was found; no new frame is asked for meanwhile. */
	private boolean decoding;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open throws a RuntimeException when no camera can be opened, and the activity
			// then closes.
			camera = Camera.open();
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Cleared so that a scan paused in the middle of a decode can request frames again.
		decoding = false;
		// The surface may not exist yet; in that case surfaceCreated starts the preview.
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The frame callback is removed before stopping and releasing, so no frame is
			// delivered for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		if (camera == null) {
			return;
		}
		try {
			// If the surface cannot be attached, the preview is not started and no frame is
			// requested.
			camera.setPreviewDisplay(surfaceHolder);
		} catch (java.io.IOException e) {
			return;
		}
		camera.startPreview();
		// Only the next frame is delivered; the main-thread handler in onPreviewFrame requests
		// each further one.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so onResume does not start a preview on a destroyed surface.
		surfaceHolder = null;
	}

	/**
	 * One NV21 preview frame: decoded off the main thread; no code found asks for the next frame.
	 */
	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoding || data == null || cam == null) {
			return;
		}
		decoding = true;
		// The whole preview frame is used with no crop; PlanarYUVLuminanceSource reads only the
		// leading luminance plane of the NV21 data.
		final Camera.Size size = cam.getParameters().getPreviewSize();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
						0, 0, size.width, size.height, false);
				Result result = null;
				try {
					result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException e) {
					// no code in this frame
				} finally {
					// Reset in finally, so state from this frame does not carry over to the next
					// attempt.
					reader.reset();
				}
				final Result found = result;
				// A thumbnail bitmap is built only when a code was found.
				final Bitmap barcode = found == null ? null : Bitmap.createBitmap(source.renderThumbnail(),
						source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// After a success, decoding stays true, so no more frames are requested.
						if (found != null) {
							onHandleDecode(found.getText(), found.getBarcodeFormat(), barcode);
						} else if (camera != null) {
							decoding = false;
							camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 解码成功：result 为二维码内容，type 为码制，barcode 为该帧的缩略图。子类覆盖以处理结果。
	 */
	public void onHandleDecode(String result, BarcodeFormat type, Bitmap barcode) {
		// Without an override, the scanner simply closes.
		finish();
	}
}
