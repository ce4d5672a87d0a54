/*
 * Runnable posted when a queued request's URL is already cached; it reads the bitmap from the
 * cache when it runs and passes it to the callback as a drawable.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class CachedDeliverer implements Runnable {
    final ImageRequest request;
    final LoaderWorker worker;

    CachedDeliverer(LoaderWorker worker, ImageRequest request) {
        this.worker = worker;
        this.request = request;
    }

    @Override
    public void run() {
        if (request.callback != null) {
            Bitmap b = worker.loader.cache.get(request.url);
            // The soft reference may be cleared between the worker's check and this run, so a null
            // bitmap delivers nothing.
            if (b != null) {
                Drawable d = new BitmapDrawable(b);
                request.callback.onDrawableLoaded(d);
            }
        }
    }
}
