/*
 * Wraps Universal Image Loader's display options behind a builder of its own, so callers in this
 * package set caching and the bitmap config without naming the library's builder; the inner
 * builder keeps the library's builder and build() wraps its result.
 */
package com.core.framework.image.universalimageloader.core;

import android.graphics.Bitmap;

/**
 * Display options, over Universal Image Loader's own.
 */
public final class DisplayImageOptions {
    /**
     * Package-private so ImageLoader.getInstance() can pass the built library options straight
     * into its configuration.
     */
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder b =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        /**
         * Keeps the older "Disc" spelling but sets the library's cacheOnDisk.
         */
        public Builder cacheOnDisc(boolean cache) {
            b.cacheOnDisk(cache);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            b.cacheInMemory(cache);
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            b.bitmapConfig(config);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(b.build());
        }
    }
}
