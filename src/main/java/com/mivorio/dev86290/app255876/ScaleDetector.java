/*
 * Base for pinch detectors: callers pass every touch event to onTouchEvent and ask isInProgress
 * whether a pinch is under way.
 */
package com.mivorio.dev86290.app255876;

import android.view.MotionEvent;

/**
 * Detects pinches in the touch events it is given and reports them to its listener.
 */
abstract class ScaleDetector {
	ScaleListener listener;

	abstract void onTouchEvent(MotionEvent event);

	abstract boolean isInProgress();
}
