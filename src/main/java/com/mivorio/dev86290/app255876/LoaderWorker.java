/*
 * Background loop of the image loader. It takes requests one at a time from the shared pending
 * list and posts a delivery for cached or newly downloaded bitmaps to the loader's handler. It
 * exits when the list is empty.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;

final class LoaderWorker implements Runnable {
    final ImageLoader loader;

    LoaderWorker(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        synchronized (this) {
            while (true) {
                ImageRequest req;
                synchronized (loader.pending) {
                    if (loader.pending.size() == 0) {
                        // Cleared under the lock load uses, so load sees an ending worker and
                        // starts a new thread.
                        loader.workerRunning = false;
                        break;
                    }
                    req = loader.pending.remove(0);
                }
                if (loader.cache.contains(req.url) && loader.cache.get(req.url) != null) {
                    loader.handler.post(new CachedDeliverer(this, req));
                    continue;
                }
                Bitmap b = ImageDownloader.downloadBitmap(req.url);
                // A failed download delivers nothing, so its callback is never called.
                if (b != null) {
                    loader.cache.put(req.url, b);
                    loader.handler.post(new BitmapDeliverer(this, req, b));
                }
            }
        }
    }
}
