/*
 * Runnable that DrawableLoader posts to the cache's handler when a requested icon is already
 * cached; it fetches the drawable again at run time and gives it to the request's listener,
 * skipping delivery if the listener is unset or the entry is gone.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;

final class CachedDrawableDeliverer implements Runnable {
   final DrawableRequest request;
   final DrawableLoader loader;

   CachedDrawableDeliverer(DrawableLoader loader, DrawableRequest request) {
      this.loader = loader;
      this.request = request;
   }

   @Override
   public final void run() {
      if(this.request.listener != null) {
         Drawable drawable = this.loader.cache.drawableCache.getDrawable(this.request.index);
         if(drawable != null) {
            this.request.listener.onDrawableLoaded(drawable);
         }
      }

   }
}
