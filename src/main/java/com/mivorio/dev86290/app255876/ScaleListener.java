/*
 * Each zoom step is worked out from baseScale and the span at pinch start, not from the previous
 * step. The result is clamped loosely and then applied about the pinch focus.
 */
package com.mivorio.dev86290.app255876;

import android.view.ScaleGestureDetector;

/**
 * Zooms an ImageViewTouch with a pinch: the scale the pinch started from, times how far the
 * fingers have spread since. A pinch suppresses the fling that may follow it.
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private final ImageViewTouch view;
	private float startSpan;

	ScaleListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		startSpan = detector.getCurrentSpan();
		// A zero start span would make onScale divide by zero, so the pinch is refused in that
		// case.
		return startSpan > 0;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Example: baseScale 2 with the span grown from 100 to 150 pixels gives scale 3.
		float scale = view.baseScale * detector.getCurrentSpan() / startSpan;
		// Allowed past the limits while the fingers are down; the view snaps back when they lift.
		scale = Math.max(0.5f, Math.min(scale, view.getMaxZoom() * 1.5f));
		view.zoomTo(scale, detector.getFocusX(), detector.getFocusY());
		view.suppressFling = true;
		return true;
	}
}
