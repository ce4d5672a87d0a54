// Stand-in for the analytics library's tracker: it keeps the fields it is given and logs each
// hit instead of sending it.
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    final Map<String, String> fields = new HashMap<String, String>();
    final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<String, String>(fields);
        all.putAll(hit);
        Log.d("Analytics", trackingId + " " + all);
    }
}
