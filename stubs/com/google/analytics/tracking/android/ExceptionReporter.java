// Stand-in for the analytics library's exception reporter: it logs the uncaught exception and
// hands it on to the handler that was installed before it.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    /**
     * Ignores the tracker, service manager and context; the library sends an exception hit.
     */
    public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
            Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Log.d("Analytics", "exception", error);
        if (previous != null) previous.uncaughtException(thread, error);
    }
}
