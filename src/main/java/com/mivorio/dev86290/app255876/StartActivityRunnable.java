/*
 * Holds a context and an intent, and calls startActivity with them only when run is called, on
 * whatever thread or queue runs it.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.Intent;

public final class StartActivityRunnable implements Runnable
{
    private final Context context;
    private final Intent intent;

    public StartActivityRunnable(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }

    public final void run()
    {
        context.startActivity(intent);
    }
}
