/*
 * Empty bodies mean a subclass, such as an anonymous one passed to Image13lLoader.loadImage,
 * overrides only the events it cares about, while Image13lLoader's wrapper can still call all
 * four.
 */
package com.core.framework.image.universalimageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * ImageLoadingListener that ignores every event; override the ones you need.
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
