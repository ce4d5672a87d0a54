/*
 * Ignores every touch event and never reports a pinch in progress, so callers treat every touch as
 * a plain gesture.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.view.MotionEvent;

/**
 * For releases before Android 2.2, which report no pinches.
 */
final class LegacyScaleDetector extends ScaleDetector {
	LegacyScaleDetector(Context context) {
	}

	@Override
	void onTouchEvent(MotionEvent event) {
	}

	@Override
	boolean isInProgress() {
		return false;
	}
}
