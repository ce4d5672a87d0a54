// Stand-in for the analytics library's activity tracker: it logs activity starts and dispatches.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {
    private static EasyTracker instance;

    private EasyTracker() {
        super("activity");
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) instance = new EasyTracker();
        return instance;
    }

    /**
     * Only logs, whereas the library's activityStart can send a screen-view hit for the activity.
     */
    public void activityStart(Activity activity) {
        Log.d("Analytics", "start " + activity.getClass().getSimpleName());
    }

    public void dispatchLocalHits() {
        Log.d("Analytics", "dispatch");
    }
}
