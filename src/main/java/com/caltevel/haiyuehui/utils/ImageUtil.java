/*
 * Turns camera and gallery picks into files under one external-storage folder.
 * getImageAbsolutePath resolves a gallery Uri to a path. bitmap2File downsamples that file and
 * hands the bitmap to saveImage, which writes it as JPEG. When decoding or saving fails,
 * bitmap2File returns the source path, so callers get a path either way.
 */
package com.caltevel.haiyuehui.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照、相册图片的保存与压缩
 */
public class ImageUtil {

	/** 图片目录，以分隔符结尾 */
	public static String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/haiyuehui/images/";

	/**
	 * 把图片按最长边不超过 1280 像素缩小并以 JPEG 存到 filePath/newName，返回新路径；失败时返回原路径
	 */
	public static String bitmap2File(String srcPath, String newName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// A bounds-only decode reads width and height without allocating pixels. An unreadable
		// file leaves them at -1, which skips the loop and makes the full decode below return
		// null.
		BitmapFactory.decodeFile(srcPath, opts);
		int size = 1;
		// The sample size doubles until the longest side fits. For a 4000x3000 photo the longest
		// side goes 4000, 2000, then 1000 at size 4, so the photo decodes at about 1000x750.
		while (Math.max(opts.outWidth, opts.outHeight) / size > 1280) {
			size *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		File file = saveImage(bitmap, newName);
		return file == null ? srcPath : file.getAbsolutePath();
	}

	/** 相册返回的 Uri 转成文件路径 */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// Asks the media provider for the file-path column, and the cursor is closed in
			// finally whatever happens.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Falls back to the Uri's own path when the query fails or returns no row.
		return uri.getPath();
	}

	/** 保存图片到 filePath/name，失败返回 null */
	public static File saveImage(Bitmap bitmap, String name) {
		File dir = new File(filePath);
		if (!dir.exists()) {
			// mkdirs also creates missing parent folders. A folder that cannot be created shows up
			// as an exception when the stream opens, which returns null.
			dir.mkdirs();
		}
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
