/*
 * Callback that sets a loaded drawable on an ImageView, held by a soft reference so a pending load
 * does not keep the view from being reclaimed.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewTarget implements DrawableCallback {
    private final SoftReference<ImageView> viewRef;
    private final String expectedTag;

    public ImageViewTarget(ImageView view, String expectedTag) {
        this.viewRef = new SoftReference<ImageView>(view);
        this.expectedTag = expectedTag;
    }

    public void onDrawableLoaded(Drawable drawable) {
        ImageView view = viewRef.get();
        if (view != null) {
            String tag = (String) view.getTag();
            // The tag names the URL the view still wants, compared ignoring case; another tag
            // means the view now wants a different image, and a null tag accepts anything. The tag
            // is cleared after the drawable is set.
            boolean stillRequired = tag != null ? tag.equalsIgnoreCase(expectedTag) : true;
            if (stillRequired) {
                view.setImageDrawable(drawable);
                view.setTag(null);
            }
        }
    }
}
