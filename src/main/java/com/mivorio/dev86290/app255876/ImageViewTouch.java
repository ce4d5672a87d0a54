/*
 * Image view that adds pinch zoom and gesture handling on top of ImageViewTouchBase. initialize
 * picks a scale detector by API level, creates a gesture detector, and connects both to listeners
 * that hold this view. onTouchEvent feeds the scale detector first and the gesture detector only
 * when no pinch is running. When a finger lifts, it brings the scale back into the range 1 to
 * maxZoom. computeZoomStep cycles through zoom levels using a step of one third of the max zoom,
 * recomputed each time an image is set.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch extends ImageViewTouchBase {
	
	ScaleDetector scaleDetector;
	protected GestureDetector gestureDetector;
	/**
	 * The scale left by the last change made outside a pinch; during a pinch it keeps the value
	 * from before the gesture.
	 */
	protected float baseScale;
	protected boolean suppressFling;
	protected float zoomStep;
	/**
	 * 1 while stepping up, -1 once the next call should go to maxZoom and then back to 1.
	 */
	protected int zoomDirection;
	
	protected int touchSlop;
	protected ScaleListener scaleListener;
	protected GestureListener gestureListener;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Steps the zoom up towards maxZoom, then jumps to maxZoom and back to 1
	protected final float computeZoomStep(float scale, float maxZoom) {
		// With maxZoom 3 and zoomStep 1: scale 1 gives 2 (1+2 <= 3); scale 2 fails the test (2+2 >
		// 3), flips the direction and gives 3; the next call gives 1 and starts over.
		float next = maxZoom;
		if (zoomDirection == 1) {
			if (scale + zoomStep * 2.0f <= maxZoom)
				next = scale + zoomStep;
			else
				zoomDirection = -1;
		}
		else {
			next = 1.0f;
			zoomDirection = 1;
		}
		return next;
	}
	
	@Override
	protected final void initialize() {
		super.initialize();
		
		touchSlop = ViewConfiguration.getTouchSlop();

		gestureListener = new GestureListener(this);
		scaleListener = new ScaleListener(this);
		
		// Below API level 8 (Froyo), the legacy scale detector is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			scaleDetector = new LegacyScaleDetector(getContext());
		else
			scaleDetector = new FroyoScaleDetector(getContext());
		scaleDetector.listener = scaleListener;
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
			gestureDetector = new GestureDetector(getContext(), gestureListener);
		else
			gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

		baseScale = 1f;
		zoomDirection = 1;
	}
	
	@Override
	protected final void onScaleChanged(float scale) {
		super.onScaleChanged(scale);
		if (!scaleDetector.isInProgress())
			baseScale = scale;
	}
	
	@Override
	public final void setImage(final BitmapHolder bitmap, final boolean reset) {
		super.setImage(bitmap, reset);

		// e.g. a maxZoom of 3 gives steps of 1 for computeZoomStep.
		zoomStep = getMaxZoom() / 3.0f;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress())
			gestureDetector.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// When a finger lifts, a scale outside 1 to maxZoom is zoomed back to the nearest
			// limit, e.g. 0.8 back to 1.
			if (getScale() < 1f) {
				zoomTo(1f, 50f);
			}
			if (getScale() > getMaxZoom()) {
				zoomTo(getMaxZoom(), 500f);
			}
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			suppressFling = false;
			break;
		}

		// Always consumes the event so that the detectors keep receiving the rest of the gesture.
		return true;
	}
}
