/*
 * String-keyed bitmap cache whose values are soft references, so the garbage collector may reclaim
 * bitmaps while their keys remain.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public final class SoftBitmapCache implements BitmapCache {
    private final HashMap<String, SoftReference<Bitmap>> entries;

    public SoftBitmapCache() {
        super();
        entries = new HashMap<String, SoftReference<Bitmap>>();
    }

    public Bitmap get(String key) {
        // The key must be present, since get on an absent key returns null and dereferencing it
        // throws; a present key whose bitmap was reclaimed returns null.
        return entries.get(key).get();
    }

    public void put(String key, Bitmap value) {
        entries.put(key, new SoftReference<Bitmap>(value));
    }

    public boolean contains(String key) {
        return entries.containsKey(key);
    }
}
