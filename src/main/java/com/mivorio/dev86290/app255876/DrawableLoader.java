/*
 * Runnable that drains IconCache's pending request list and delivers drawables through IconCache's
 * handler. Each request is answered from the drawable cache when possible; otherwise the icon is
 * read from the held TypedArray, reloaded from the context's resources if that reference was
 * cleared, stored in the drawable cache and posted to the listener.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class DrawableLoader implements Runnable {
   final IconCache cache;

   DrawableLoader(IconCache cache) {
      this.cache = cache;
   }

   @Override
   public final void run() {
      // Locking on the loader keeps two run() calls on this instance from draining the list at
      // once; it does not lock the list itself.
      synchronized(this) {
         while(this.cache.items.size() > 0) {
            DrawableRequest item = this.cache.items.remove(0);
            if(item != null) {
               boolean hit = this.cache.drawableCache.hasDrawable(item.index);

               // hasDrawable alone is not enough, since getDrawable can still return null, as
               // LruDrawableCache does once its context is gone.
               if(hit && this.cache.drawableCache.getDrawable(item.index) != null) {
                  this.cache.handler.post(new CachedDrawableDeliverer(this, item));
               } else {
                  Context context = this.cache.contextRef != null ? this.cache.contextRef.get() : null;
                  TypedArray icons = this.cache.iconsRef != null ? this.cache.iconsRef.get() : null;
                  if(icons == null && context != null) {
                     this.cache.reloadIcons(context.getResources());
                     icons = this.cache.iconsRef != null ? this.cache.iconsRef.get() : null;
                  }

                  // A negative or out-of-range index, a lost context or missing icons drop the
                  // request silently, with no callback.
                  if(context != null && icons != null && item != null && item.index >= 0 && item.index < 16777215 && item.index < icons.length()) {
                     // A resource that cannot be found drops only this request; the loop goes on
                     // with the next one.
                     try {
                        Drawable drawable = icons.getDrawable(item.index);
                        if(drawable != null) {
                           this.cache.drawableCache.putDrawable(item.index, drawable);
                           this.cache.handler.post(new DrawableDeliverer(this, item, drawable));
                        }
                     } catch (Resources.NotFoundException e) {
                     }
                  }
               }
            }
         }

      }
   }
}
