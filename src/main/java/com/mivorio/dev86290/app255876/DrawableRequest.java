/*
 * Pending icon request: the index to load and the listener that receives it.
 */
package com.mivorio.dev86290.app255876;

final class DrawableRequest {
   public int index;
   public DrawableListener listener;
   final IconCache cache;

   DrawableRequest(IconCache cache) {
      this.cache = cache;
   }
}
