/*
 * Receives a drawable once an asynchronous image load delivers it.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
