package com.core.framework.image.universalimageloader.core;

import com.core.framework.app.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The framework's image loader: Universal Image Loader set up once with memory and disk caches.
 * Image13lLoader loads through this instance, so clearMemoryCache/clearDiscCache clear its caches.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
            instance.init(new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisc(true).build().options)
                    .build());
        }
        return instance;
    }

    private ImageLoader() {
    }
}
