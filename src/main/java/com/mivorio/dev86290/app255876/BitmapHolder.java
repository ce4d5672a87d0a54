/*
 * Wraps one Bitmap fixed at construction; getBitmap returns it as given, which may be null.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;

/**
 * The bitmap a zoomable image view shows; it may hold none.
 */
final class BitmapHolder {
	private final Bitmap bitmap;

	BitmapHolder(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	Bitmap getBitmap() {
		return bitmap;
	}
}
