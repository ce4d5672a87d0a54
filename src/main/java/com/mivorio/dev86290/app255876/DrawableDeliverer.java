package com.mivorio.dev86290.app255876;

import android.graphics.drawable.Drawable;

final class DrawableDeliverer implements Runnable {
   final DrawableRequest request;
   final Drawable drawable;
   final DrawableLoader loader;

   DrawableDeliverer(DrawableLoader outerIn, DrawableRequest requestIn, Drawable drawableIn) {
      this.loader = outerIn;
      this.request = requestIn;
      this.drawable = drawableIn;
   }

   /**
    * Runs on the handler's thread; a request with a null listener gets nothing.
    */
   @Override
   public final void run() {
      if(this.request.listener != null) {
         this.request.listener.onDrawableLoaded(this.drawable);
      }

   }
}
