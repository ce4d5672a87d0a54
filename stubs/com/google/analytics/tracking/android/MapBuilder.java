// Stand-in for the analytics library's hit builder: event and screen-view hits as field maps.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects an analytics hit's fields in a map keyed by field code, and build() returns a copy of
 * that map.
 */
public class MapBuilder {
    private final Map<String, String> fields = new HashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("&t", "event");
        builder.fields.put("&ec", category);
        builder.fields.put("&ea", action);
        builder.fields.put("&el", label);
        builder.fields.put("&ev", value == null ? null : value.toString());
        return builder;
    }

    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.fields.put("&t", "appview");
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(fields);
    }
}
