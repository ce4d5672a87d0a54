/*
 * Handles every touch on a TouchImageView. Each event first goes to the view's pinch detector;
 * then single-finger down, move and up drive a drag that translates drawMatrix, clamped by
 * keepInBounds. The state is shared on the view (touchMode, lastTouch, startTouch and the matrix),
 * which TouchScaleListener also changes. The matrix is applied to the view again after every
 * event.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds a TouchImageView's pinch detector and pans the zoomed image with a drag; a touch that
 * hardly moves is a click.
 */
final class TouchListener implements View.OnTouchListener {
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Movement under 3 pixels on both axes between down and up counts as a click.
	 */
	private static final int CLICK = 3;

	private final TouchImageView view;

	TouchListener(TouchImageView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		view.scaleDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			view.lastTouch.set(x, y);
			view.startTouch.set(x, y);
			view.touchMode = DRAG;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves are ignored once a pinch has set ZOOM, or after a second finger lifted and set
			// NONE, so the image does not jump.
			if (view.touchMode == DRAG) {
				view.drawMatrix.postTranslate(x - view.lastTouch.x, y - view.lastTouch.y);
				keepInBounds(view);
				view.lastTouch.set(x, y);
			}
			break;
		case MotionEvent.ACTION_UP:
			view.touchMode = NONE;
			if (Math.abs(x - view.startTouch.x) < CLICK && Math.abs(y - view.startTouch.y) < CLICK)
				view.performClick();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			view.touchMode = NONE;
			break;
		}
		view.setImageMatrix(view.drawMatrix);
		return true;
	}

	/**
	 * Keeps the zoomed image within the view: centred along a side where it is smaller, edge to
	 * edge where it is larger.
	 */
	static void keepInBounds(TouchImageView view) {
		// Reads the current translation and shifts by the difference to its bounded value.
		view.drawMatrix.getValues(view.matrixValues);
		float x = view.matrixValues[Matrix.MTRANS_X];
		float y = view.matrixValues[Matrix.MTRANS_Y];
		view.drawMatrix.postTranslate(bound(x, view.fitWidth * view.currentZoom, view.viewWidth) - x,
				bound(y, view.fitHeight * view.currentZoom, view.viewHeight) - y);
	}

	private static float bound(float offset, float size, float viewSize) {
		if (size <= viewSize)
			return (viewSize - size) / 2f;
		return Math.max(viewSize - size, Math.min(offset, 0));
	}
}
