/*
 * Keeps one lazily created, app-wide loader, and the synchronized getter stops concurrent first
 * calls from creating two.
 */
package com.caltevel.haiyuehui.utils;

import com.core.framework.image.image13.Image13lLoader;

/**
 * 应用的图片加载器：即框架的 Image13lLoader（同一套加载方法和缓存），以 getInstance() 取得。
 */
public class Image13Loader extends Image13lLoader {

	private static Image13Loader instance;

	public static synchronized Image13Loader getInstance() {
		if (instance == null) {
			instance = new Image13Loader();
		}
		return instance;
	}
}
