/*
 * Displays remote images in ImageViews, or loads them only into the caches for a listener, through
 * the framework's ImageLoader singleton. Each public method picks a placeholder, a fade time and a
 * corner radius and passes them to options(), which builds Universal Image Loader options with
 * memory and disk caching turned on. Listeners of the framework's own type go through wrap() to
 * become the library's listener type before the library calls them.
 */
package com.core.framework.image.image13;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.core.framework.R;
import com.core.framework.image.universalimageloader.core.ImageLoader;
import com.core.framework.image.universalimageloader.core.assist.FailReason;
import com.core.framework.image.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Loads images into views through the framework ImageLoader (memory + disk cache). Without a
 * placeholder argument img_list_default_core shows while loading, for an empty url and on failure.
 */
public class Image13lLoader {
    /**
     * Created lazily by getInstance(); the synchronized getter keeps threads from building two
     * instances.
     */
    private static Image13lLoader instance;
    /**
     * Shares the one framework ImageLoader, which is configured on its first getInstance(), so
     * every load here uses the same caches that clearMemoryCache() empties.
     */
    protected final ImageLoader mLoader = ImageLoader.getInstance();

    public static synchronized Image13lLoader getInstance() {
        if (instance == null) {
            instance = new Image13lLoader();
        }
        return instance;
    }

    protected Image13lLoader() {
    }

    /**
     * A stubRes of 0 means no placeholder. roundPx wins over fadeMs: options(stub, 300, 8) gives
     * rounded corners with no fade, and when both are 0 the library's default displayer is kept.
     */
    private static DisplayImageOptions options(int stubRes, int fadeMs, int roundPx) {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        // One drawable covers all three states, so a blank url and a failed load look the same as
        // a load still in progress.
        if (stubRes != 0) {
            b.showImageOnLoading(stubRes).showImageForEmptyUri(stubRes).showImageOnFail(stubRes);
        }
        if (roundPx > 0) {
            b.displayer(new RoundedBitmapDisplayer(roundPx));
        } else if (fadeMs > 0) {
            b.displayer(new FadeInBitmapDisplayer(fadeMs));
        }
        return b.build();
    }

    public void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, R.drawable.img_list_default_core);
    }

    /** stubRes: placeholder while loading, for an empty url and on failure. */
    public void loadImage(String url, ImageView imageView, int stubRes) {
        // The options are rebuilt on each call; they hold nothing that changes between calls.
        mLoader.displayImage(url, imageView, options(stubRes, 0, 0));
    }

    /** roundPx: corner radius in px, 0 for square corners. */
    public void loadImage(String url, ImageView imageView, int stubRes, int roundPx) {
        mLoader.displayImage(url, imageView, options(stubRes, 0, roundPx));
    }

    public void loadImage(String url, ImageView imageView, ImageLoadingListener listener) {
        mLoader.displayImage(url, imageView, options(R.drawable.img_list_default_core, 0, 0), wrap(listener));
    }

    /** Loads into the caches only; the bitmap goes to the listener. */
    public void loadImage(String url, ImageLoadingListener listener) {
        // With stubRes 0 there is no placeholder, and there is no view for one to show in anyway.
        mLoader.loadImage(url, options(0, 0, 0), wrap(listener));
    }

    public void loadImageFade(String url, ImageView imageView) {
        // The bitmap fades in over 300 ms, replacing the default placeholder once it has loaded.
        mLoader.displayImage(url, imageView, options(R.drawable.img_list_default_core, 300, 0));
    }

    /** Fades in without a placeholder. */
    public void loadNoStubImageFade(String url, ImageView imageView) {
        mLoader.displayImage(url, imageView, options(0, 300, 0));
    }

    public void clearMemoryCache() {
        mLoader.clearMemoryCache();
    }

    /**
     * Adapts the framework listener to the library's interface. A null l is allowed: every
     * callback then does nothing, and a failure reason is rewrapped in the framework's FailReason
     * subclass before it is passed on.
     */
    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(final ImageLoadingListener l) {
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            public void onLoadingStarted(String uri, View view) {
                if (l != null) l.onLoadingStarted(uri, view);
            }

            public void onLoadingFailed(String uri, View view, com.nostra13.universalimageloader.core.assist.FailReason r) {
                if (l != null) l.onLoadingFailed(uri, view, new FailReason(r));
            }

            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                if (l != null) l.onLoadingComplete(uri, view, bitmap);
            }

            public void onLoadingCancelled(String uri, View view) {
                if (l != null) l.onLoadingCancelled(uri, view);
            }
        };
    }
}
