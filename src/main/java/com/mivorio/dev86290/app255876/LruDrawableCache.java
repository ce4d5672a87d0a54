/*
 * DrawableCache backed by Picasso's LruCache, storing every drawable as a Bitmap under the decimal
 * string of its index. putDrawable reuses a BitmapDrawable's bitmap or renders other drawables
 * into a new bitmap; getDrawable wraps the stored bitmap in a new BitmapDrawable using the
 * resources of a weakly held context.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruDrawableCache implements DrawableCache {
   private final LruCache cache;
   private WeakReference<Context> contextRef = null;

   public LruDrawableCache(Context context) {
      this.cache = new LruCache(context);
      // The weak reference lets the context be collected; once it is, getDrawable returns null
      // even for cached bitmaps, while hasDrawable still reports them.
      this.contextRef = new WeakReference<>(context);
   }

   @Override
   public final boolean hasDrawable(int index) {
      // Index 5 is stored and looked up under the key "5".
      Bitmap value = this.cache.get(Integer.toString(index));
      return value != null;
   }

   @Override
   public final Drawable getDrawable(int index) {
      Bitmap value = this.cache.get(Integer.toString(index));
      Context context = this.contextRef != null ? this.contextRef.get() : null;
      Resources resources = context != null ? context.getResources() : null;
      // A new BitmapDrawable is made on each call, so callers get separate drawables sharing one
      // bitmap.
      return value != null && resources != null ? new BitmapDrawable(resources, value) : null;
   }

   @Override
   public final void putDrawable(int index, Drawable drawable) {
      String key = Integer.toString(index);
      Bitmap bitmap = null;
      if(drawable instanceof BitmapDrawable) {
         bitmap = ((BitmapDrawable)drawable).getBitmap();
      } else {
         // Render non-bitmap drawables into a bitmap of at least 1x1 pixels
         int width = drawable.getIntrinsicWidth();
         // A drawable with no intrinsic size, such as a plain color, reports -1 and is drawn into
         // a 1x1 bitmap.
         if(width <= 0) {
            width = 1;
         }

         int height = drawable.getIntrinsicHeight();
         if(height <= 0) {
            height = 1;
         }

         bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         // Bounds must be set before draw, since a drawable's default bounds are empty and it
         // would paint nothing.
         drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
         drawable.draw(canvas);
      }

      if(bitmap != null) {
         this.cache.set(key, bitmap);
      }

   }
}
