package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * The view's Integer tag marks the request it is waiting for. A drawable is applied only if the
 * tag still equals tagId, so a reused view keeps its newer image.
 */
public final class ImageViewTagCallback implements com.mivorio.dev86290.app255876.DrawableListener {
	private final SoftReference<ImageView> imageRef;
	private final int tagId;

	public ImageViewTagCallback(ImageView pv, int id) {
		this.imageRef = new SoftReference<>(pv);
		this.tagId = id;
	}

	@Override
	public final void onDrawableLoaded(final Drawable drawable) {
		SoftReference<ImageView> refImage = this.imageRef;

		if (refImage != null) {
			ImageView pv = refImage.get();

			if (pv != null) {
				Object objTag;

				objTag = pv.getTag();

				if (objTag != null) {
					if (objTag instanceof Integer) {
						final Integer idTag = (Integer) objTag;
						int idValue;

						idValue = idTag.intValue();

						if (idValue == this.tagId) {
							// The tag is cleared first, so a repeated callback with the same id
							// changes nothing.
							pv.setTag(null);
							pv.setImageDrawable(drawable);
						}
					}
				}
			}
		}
	}
}
