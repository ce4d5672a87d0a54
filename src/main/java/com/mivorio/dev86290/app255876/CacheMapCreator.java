/*
 * Parcelable creator that rebuilds an AudioCacheMap through its Parcel constructor and makes typed
 * AudioCacheMap arrays.
 */
package com.mivorio.dev86290.app255876;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheMapCreator implements Parcelable.Creator {
   @Override
   public final Object[] newArray(int size) {
      return new AudioCacheMap[size];
   }

   @Override
   public final Object createFromParcel(Parcel in) {
      return new AudioCacheMap(in);
   }
}
