// Stand-in for the analytics library's entry point (the real SDK is not served). It keeps the
// opt-out flag and hands out trackers that log what they are given and send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private boolean optOut;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * Always a new tracker, whereas the library reuses one tracker per tracking id.
     */
    public Tracker getTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public void setAppOptOut(boolean optOut) {
        this.optOut = optOut;
    }

    public boolean getAppOptOut() {
        return optOut;
    }
}
