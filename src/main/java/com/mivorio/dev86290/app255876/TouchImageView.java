/*
 * An ImageView drawn through its own matrix: onMeasure fits the bitmap into the view and centres
 * it. The touch and scale listeners built in the constructor get this view, whose package-visible
 * zoom and translation fields they can use. canScrollHorizontally reads the matrix so parents can
 * tell whether a horizontal drag should go to the image.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	Matrix drawMatrix;

	int touchMode = TouchListener.NONE;

	PointF lastTouch = new PointF();
	PointF startTouch = new PointF();

	/**
	 * Set by onMeasure: the fit size, the centring offsets and the translation limits at the
	 * current zoom.
	 */
	float viewWidth, viewHeight, fitWidth, fitHeight, maxTransX, maxTransY;
	float bitmapWidth, bitmapHeight, transX, transY;
	float minZoom = 1.f;
	float maxZoom = 3.f;
	float currentZoom = 1.f;
	float[] matrixValues;

	ScaleGestureDetector scaleDetector;
	Context context;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		this.context = context;
		scaleDetector = new ScaleGestureDetector(context,
				new TouchScaleListener(this));
		drawMatrix = new Matrix();
		// Placeholder only. The first onMeasure with an image calls setScale, which replaces the
		// whole matrix.
		drawMatrix.setTranslate(1f, 1f);
		matrixValues = new float[9];
		setImageMatrix(drawMatrix);
		setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new TouchListener(this));
	}

	@Override
	public boolean canScrollHorizontally(int direction)
	{
		this.drawMatrix.getValues(this.matrixValues);
		float currentXTranslate = Math.abs(matrixValues[Matrix.MTRANS_X]);
		// Example: fitWidth 1080 at zoom 2 gives 2160; with translate magnitude 500, view width
		// 1080 and direction 1, 499 is above 0 and 1579 is below 2160, so it can scroll.
		float imageWidth = Math.round(fitWidth * currentZoom);
		//check if width is bigger than screen, if it is not then no scrolling possible
		if (imageWidth < viewWidth) return false;
		//check if we're already at an edge
		if ((currentXTranslate - direction) <= 0) return false;
		if ((currentXTranslate + viewWidth - direction) >= imageWidth) return false;
		return true;
	}		

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Nothing is fitted until an image has given the bitmap's size.
		if (bitmapWidth == 0 || bitmapHeight == 0)
			return;
		// Example: a 1080x1920 view and a 540x540 bitmap give scale min(2, 3.56) = 2, transX 0,
		// transY 420, fit size 1080x1080, and at zoom 1 maxTransX 0 and maxTransY -840.
		float scale = Math.min(viewWidth / bitmapWidth, viewHeight
				/ bitmapHeight);
		drawMatrix.setScale(scale, scale);
		setImageMatrix(drawMatrix);
		// Each measure resets zoom to 1, so any zoom is lost when the view is re-measured.
		currentZoom = 1;
		transY = viewHeight - bitmapHeight * scale;
		transX = viewWidth - bitmapWidth * scale;
		transY /= 2f;
		transX /= 2f;
		drawMatrix.postTranslate(transX, transY);
		fitWidth = viewWidth - transX * 2;
		fitHeight = viewHeight - transY * 2;
		maxTransX = viewWidth * currentZoom - viewWidth - transX * 2
				* currentZoom;
		maxTransY = viewHeight * currentZoom - viewHeight - transY * 2
				* currentZoom;
		setImageMatrix(drawMatrix);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (bm != null) {
			bitmapWidth = bm.getWidth();
			bitmapHeight = bm.getHeight();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) drawable;
			if (bd.getBitmap() != null) {
				bitmapWidth = bd.getBitmap().getWidth();
				bitmapHeight = bd.getBitmap().getHeight();
			}
		}
	}

	@Override
	public void setImageResource(int resId) {
		setMaxZoom(3.f);
		super.setImageResource(resId);
		// Passing the resource's drawable through setImageDrawable records its bitmap size;
		// fitting waits for the next onMeasure.
		setImageDrawable(getDrawable());
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}
}
