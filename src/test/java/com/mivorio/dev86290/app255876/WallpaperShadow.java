/*
 * Replaces WallpaperManager.setBitmap so that setting a wallpaper only stores the bitmap in a
 * static field that a test can read back.
 */
package com.mivorio.dev86290.app255876;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the wallpaper a test sets: Robolectric 4.18.1's own WallpaperManager shadow needs a class
 * that SDK 35 lacks.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
	/**
	 * Static, so it is shared by every WallpaperManager and outlives a single test; it stays null
	 * until setBitmap runs.
	 */
	static Bitmap wallpaper;

	@Implementation
	protected void setBitmap(Bitmap bitmap) {
		wallpaper = bitmap;
	}
}
