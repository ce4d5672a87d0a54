// Stand-in for the analytics library's activity tracker: it logs activity starts and stops.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class p extends bi {
    private static p instance;

    private p() {
        super("activity");
    }

    public static synchronized p a(Context context) {
        if (instance == null) instance = new p();
        return instance;
    }

    public void a(Activity activity) {
        Log.d("Analytics", "start " + activity.getClass().getSimpleName());
    }

    public void a() {
        Log.d("Analytics", "stop");
    }
}
