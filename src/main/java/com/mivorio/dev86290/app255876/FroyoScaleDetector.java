/*
 * Adapts the platform ScaleGestureDetector to the ScaleDetector shape. Touch events go into the
 * platform detector, which calls back into this object. Each callback is forwarded unchanged to
 * the inherited listener, along with its return value.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinches through the platform's ScaleGestureDetector (Android 2.2 and later).
 */
final class FroyoScaleDetector extends ScaleDetector implements ScaleGestureDetector.OnScaleGestureListener {
	private final ScaleGestureDetector detector;

	FroyoScaleDetector(Context context) {
		detector = new ScaleGestureDetector(context, this);
	}

	@Override
	void onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
	}

	@Override
	boolean isInProgress() {
		return detector.isInProgress();
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return listener.onScaleBegin(detector);
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		return listener.onScale(detector);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		listener.onScaleEnd(detector);
	}
}
