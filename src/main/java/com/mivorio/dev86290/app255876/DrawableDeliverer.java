/*
 * Runnable posted by DrawableLoader after it loads and caches a drawable; it hands that same
 * drawable to the request's listener on the handler's thread, or does nothing without a listener.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;

final class DrawableDeliverer implements Runnable {
   final DrawableRequest request;
   final Drawable drawable;
   final DrawableLoader loader;

   DrawableDeliverer(DrawableLoader loader, DrawableRequest request, Drawable drawable) {
      this.loader = loader;
      this.request = request;
      this.drawable = drawable;
   }

   @Override
   public final void run() {
      if(this.request.listener != null) {
         this.request.listener.onDrawableLoaded(this.drawable);
      }

   }
}
