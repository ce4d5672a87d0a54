package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.widget.Toast;

final class ToastRunnable
    implements Runnable {

    public ToastRunnable(String s, Context context)
    {
        message = s;
        // Keeps only the application context, so a queued toast holds no Activity.
        this.context = context.getApplicationContext();
    }

    public final void run()
    {
        if(context != null)
        {
            // 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, message, 0).show();
        }
    }

    private final String message;
    private final Context context;
}
