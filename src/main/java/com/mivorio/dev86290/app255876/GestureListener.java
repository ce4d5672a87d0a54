/*
 * Turns gestures reported by a GestureDetector into calls on the ImageViewTouch; every pan goes
 * through panBy, which keeps the image within the view's edges.
 */
package com.mivorio.dev86290.app255876;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on an ImageViewTouch: a double tap steps the zoom, a drag or fling pans a zoomed image.
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final ImageViewTouch view;

	GestureListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// The two-float zoomTo animates this step over 200 ms.
		view.zoomTo(view.computeZoomStep(view.getScale(), view.getMaxZoom()), 200f);
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (view.getScale() <= 1f)
			return false;
		// distanceX and distanceY are the previous position minus the current one, so they are
		// negated to move the image with the finger.
		view.panBy(-distanceX, -distanceY);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (view.suppressFling || view.getScale() <= 1f)
			return false;
		// The pan is a quarter of the velocity in pixels per second: a 2000 px/s fling jumps the
		// image 500 px, and edge clamping then limits the move.
		view.panBy(velocityX / 4f, velocityY / 4f);
		return true;
	}
}
