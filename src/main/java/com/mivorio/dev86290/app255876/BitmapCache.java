/*
 * Declares a string-keyed bitmap cache with lookup, membership test and insert.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;

public interface BitmapCache {
    boolean contains(String key);
    Bitmap get(String key);
    void put(String key, Bitmap value);
}
