// Stand-in for the analytics library's dispatcher: nothing is queued, so dispatching does nothing.
package com.google.analytics.tracking.android;

public class GAServiceManager {
    private static final GAServiceManager instance = new GAServiceManager();
    private int period;

    public static GAServiceManager getInstance() {
        return instance;
    }

    /**
     * Only stored; the library dispatches on this period.
     */
    public void setLocalDispatchPeriod(int seconds) {
        period = seconds;
    }

    public void dispatchLocalHits() {
    }
}
