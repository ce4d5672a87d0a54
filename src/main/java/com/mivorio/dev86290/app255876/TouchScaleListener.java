/*
 * Pinch callbacks for TouchImageView. Begin sets ZOOM so TouchListener stops dragging, each step
 * scales drawMatrix about the focus and clamps the position again, and end returns to NONE.
 */
package com.mivorio.dev86290.app255876;

import android.view.ScaleGestureDetector;

/**
 * Zooms a TouchImageView with a pinch, between its minimum and maximum zoom, keeping the image
 * within the view.
 */
final class TouchScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	private final TouchImageView view;

	TouchScaleListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		view.touchMode = TouchListener.ZOOM;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		float zoom = Math.max(view.minZoom, Math.min(view.currentZoom * factor, view.maxZoom));
		// The factor is recomputed after clamping so the matrix matches currentZoom: at zoom 2.8
		// with max 3, a raw factor of 1.2 becomes 3/2.8, about 1.07.
		factor = zoom / view.currentZoom;
		view.currentZoom = zoom;
		view.drawMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		TouchListener.keepInBounds(view);
		view.setImageMatrix(view.drawMatrix);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		view.touchMode = TouchListener.NONE;
	}
}
