package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ArrayList;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getName();

    final BitmapCache cache;
    final Handler handler = new Handler();
    /** Guarded by its own lock, which also guards workerRunning. */
    final ArrayList<ImageRequest> pending;
    /** Cleared by the worker, under pending's lock, once it has found the queue empty. */
    boolean workerRunning;
    private final LoaderWorker loaderRunnable = new LoaderWorker(this);
    private Thread loaderThread = new Thread(loaderRunnable);

    private ImageLoader(BitmapCache cache) {
        this.cache = cache;
        pending = new ArrayList<ImageRequest>();
    }

    public static ImageLoader create() {
        return new ImageLoader(new SoftBitmapCache());
    }

    /**
     * Returns a drawable at once on a cache hit. Otherwise it queues the request, returns null and
     * delivers later through the callback.
     */
    public Drawable load(String url, DrawableCallback callback) {
        if (cache.contains(url)) {
            Bitmap b = cache.get(url);
            if (b != null) {
                return new BitmapDrawable(b);
            }
        }

        ImageRequest req = new ImageRequest(this);
        req.url = url;
        req.callback = callback;
        synchronized (pending) {
            pending.add(req);

            // A thread cannot be restarted, so a terminated worker, or one that has found the queue
            // empty and is ending, is replaced by a new thread running the same runnable.
            if (loaderThread.getState() == Thread.State.NEW) {
                loaderThread.start();
            } else if (!workerRunning || loaderThread.getState() == Thread.State.TERMINATED) {
                loaderThread = new Thread(loaderRunnable);
                loaderThread.start();
            }
            workerRunning = true;
        }
        return null;
    }
}
