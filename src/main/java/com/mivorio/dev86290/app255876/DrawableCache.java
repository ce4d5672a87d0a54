/*
 * Cache of drawables keyed by integer icon index, with lookup, fetch and store.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;

public interface DrawableCache {
   boolean hasDrawable(int index);

   Drawable getDrawable(int index);

   void putDrawable(int index, Drawable drawable);
}
