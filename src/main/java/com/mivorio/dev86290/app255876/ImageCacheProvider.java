/*
 * Exposes a single static SoftBitmapCache to Volley through the ImageLoader.ImageCache interface,
 * keyed by the string Volley passes.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

/**
 * The one image cache the feed screens' Volley image loaders share, over a SoftBitmapCache.
 */
final class ImageCacheProvider {
	private static final SoftBitmapCache bitmaps = new SoftBitmapCache();
	private static final ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
		@Override
		public Bitmap getBitmap(String url) {
			// Null tells Volley's ImageLoader that the image is not cached, so it fetches the
			// image.
			return bitmaps.contains(url) ? bitmaps.get(url) : null;
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			bitmaps.put(url, bitmap);
		}
	};

	static ImageLoader.ImageCache getImageCache() {
		return imageCache;
	}
}
