/*
 * Keeps three matrices. baseMatrix fits and centres the bitmap in the view, suppMatrix holds the
 * user's zoom and pan on top of it, and displayMatrix, their product, is what the view draws with.
 * Every change goes through center, which shifts suppMatrix until the mapped image sits within the
 * view's edges and then pushes the product to the view. fit runs when a bitmap is set and when a
 * layout changes size; it keeps suppMatrix unless a reset is asked for.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that fits its bitmap into the view and lets it be zoomed (scale 1 is the fitted
 * size) and panned, never further than the image's edges.
 */
abstract class ImageViewTouchBase extends ImageView {
	private static final long FRAME_MILLIS = 16;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	/**
	 * A scratch array that every getScale call reuses.
	 */
	private final float[] values = new float[9];
	private final Handler handler = new Handler();
	private BitmapHolder bitmap = new BitmapHolder(null);
	private float maxZoom = 3f;

	ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		// Runs inside this constructor, before a subclass's own field initializers have run.
		initialize();
	}

	protected void initialize() {
	}

	/**
	 * Called whenever the zoom changes.
	 */
	protected void onScaleChanged(float scale) {
	}

	/**
	 * Shows the bitmap; reset returns to the fitted size.
	 */
	public void setImage(BitmapHolder bitmap, boolean reset) {
		this.bitmap = bitmap;
		Bitmap shown = bitmap.getBitmap();
		super.setImageDrawable(shown != null ? new BitmapDrawable(getResources(), shown) : null);
		if (reset)
			suppMatrix.reset();
		fit();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// The view's own constructor may set a drawable before this class is set up.
		if (suppMatrix != null && drawable instanceof BitmapDrawable)
			setImage(new BitmapHolder(((BitmapDrawable) drawable).getBitmap()), true);
		else
			super.setImageDrawable(drawable);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
			fit();
	}

	private void fit() {
		Bitmap shown = bitmap.getBitmap();
		baseMatrix.reset();
		if (shown != null && getWidth() > 0 && getHeight() > 0) {
			// A 200 by 200 bitmap in a 400 by 800 view gets the scale min(2, 4) = 2 and is moved
			// down 200 px to centre it.
			float scale = Math.min((float) getWidth() / shown.getWidth(), (float) getHeight() / shown.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - shown.getWidth() * scale) / 2f, (getHeight() - shown.getHeight() * scale) / 2f);
		}
		center();
	}

	float getMaxZoom() {
		return maxZoom;
	}

	float getScale() {
		suppMatrix.getValues(values);
		// Only suppMatrix is read, so 1 means the fitted size whatever the base scale is.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Zooms to the scale around a point of the view.
	 */
	void zoomTo(float scale, float centerX, float centerY) {
		// Going from scale 2 to scale 3 posts a factor of 1.5 about the given point.
		float factor = scale / getScale();
		suppMatrix.postScale(factor, factor, centerX, centerY);
		center();
		onScaleChanged(getScale());
	}

	/**
	 * Zooms to the scale around the view's centre, a step each frame over the duration.
	 */
	void zoomTo(final float scale, final float durationMs) {
		final float startScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With a 200 ms duration and 100 ms gone, done is 0.5, so a zoom from 1 to 3 is at
				// 2. Frames repost every 16 ms until done reaches 1, which lands exactly on the
				// target.
				float done = Math.min(durationMs, SystemClock.uptimeMillis() - startTime) / durationMs;
				zoomTo(startScale + (scale - startScale) * done, getWidth() / 2f, getHeight() / 2f);
				if (done < 1f)
					handler.postDelayed(this, FRAME_MILLIS);
			}
		});
	}

	void panBy(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		center();
	}

	/**
	 * Keeps the image within the view: centred where it is smaller, edge to edge where larger.
	 */
	private void center() {
		Bitmap shown = bitmap.getBitmap();
		if (shown != null) {
			displayMatrix.set(baseMatrix);
			// postConcat applies suppMatrix after baseMatrix, so the user's zoom works on the
			// fitted image.
			displayMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, shown.getWidth(), shown.getHeight());
			displayMatrix.mapRect(rect);
			suppMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		}
		// Also runs with no bitmap, so the view still gets the base matrix.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		setImageMatrix(displayMatrix);
	}

	/**
	 * Returns the offset that brings the span from start to end within 0 to size on one axis. A
	 * 300 px span at 50 in a 500 px view is smaller than the view, so it moves by 100 - 50 = 50 to
	 * be centred. An 800 px span starting at 20 moves by -20 so that its left edge meets the
	 * view's, and one ending at 400 moves by +100 to meet the right edge.
	 */
	private static float shift(float start, float end, int size) {
		if (end - start < size)
			return (size - (end - start)) / 2f - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}
}
