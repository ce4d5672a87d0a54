// Stand-in for the analytics library's entry point (the real SDK is not served). It keeps the
// opt-out flag and hands out trackers that log what they are given and send nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ap {
    private static ap instance;
    private boolean optOut;

    public static synchronized ap a(Context context) {
        if (instance == null) instance = new ap();
        return instance;
    }

    public bi a(String trackingId) {
        return new bi(trackingId);
    }

    public void b(boolean optOut) {
        this.optOut = optOut;
    }

    public boolean c() {
        return optOut;
    }
}
