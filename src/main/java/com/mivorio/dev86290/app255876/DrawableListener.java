/*
 * Callback that receives a drawable once a requested icon has been loaded.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;

public interface DrawableListener {
   void onDrawableLoaded(Drawable drawable);
}
