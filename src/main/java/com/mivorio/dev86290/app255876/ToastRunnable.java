/*
 * Shows a short toast with a stored message when run. The constructor keeps the application
 * context instead of the caller's, and run shows nothing if that context is null.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable
    implements Runnable {

    public ToastRunnable(String message, Context context)
    {
        this.message = message;
        this.context = context.getApplicationContext();
    }

    public final void run()
    {
        if(context != null)
        {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private final String message;
    private final Context context;
}
