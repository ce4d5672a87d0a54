/*
 * Runnable posted to the loader's handler that passes a freshly downloaded bitmap to its request's
 * callback as a drawable.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class BitmapDeliverer implements Runnable {
    final Bitmap bitmap;
    final ImageRequest request;
    final LoaderWorker worker;

    BitmapDeliverer(LoaderWorker worker, ImageRequest req, Bitmap bmp) {
        this.worker = worker;
        request = req;
        bitmap = bmp;
    }

    @Override
    public void run() {
        // A request without a callback gets nothing, though the worker has already cached the
        // bitmap.
        if (request.callback != null) {
            Drawable d = new BitmapDrawable(bitmap);
            request.callback.onDrawableLoaded(d);
        }
    }
}
