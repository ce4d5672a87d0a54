/*
 * Delivers a loaded drawable to an ImageView only if the view is still reachable and still tagged
 * with the expected integer id. A view re-tagged for another item in the meantime keeps its own
 * image.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewTagCallback implements DrawableListener {
	private final SoftReference<ImageView> imageRef;
	private final int tagId;

	public ImageViewTagCallback(ImageView imageView, int id) {
		this.imageRef = new SoftReference<>(imageView);
		this.tagId = id;
	}

	@Override
	public final void onDrawableLoaded(final Drawable drawable) {
		if (this.imageRef != null) {
			ImageView imageView = this.imageRef.get();

			if (imageView != null) {
				Object tag = imageView.getTag();

				// Clearing the tag marks the request as done, so a second delivery for the same id
				// is ignored.
				if (tag instanceof Integer && (Integer) tag == this.tagId) {
					imageView.setTag(null);
					imageView.setImageDrawable(drawable);
				}
			}
		}
	}
}
