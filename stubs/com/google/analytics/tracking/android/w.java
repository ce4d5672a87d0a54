// Stand-in for the analytics library's dispatcher: nothing is queued, so dispatching does nothing.
package com.google.analytics.tracking.android;

public class w {
    private static final w instance = new w();
    private int period;

    public static w a() {
        return instance;
    }

    public void a(int seconds) {
        period = seconds;
    }

    public void c() {
    }
}
