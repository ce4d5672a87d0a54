/*
 * Binds an AudioService to an AudioCacheService: on connect it unwraps the local binder and stores
 * the service and a bound flag on the AudioService, and on disconnect it clears both.
 */
package com.mivorio.dev86290.app255876;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioCacheConnection implements ServiceConnection {
   final AudioService service;

   AudioCacheConnection(AudioService service) {
      this.service = service;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      // The cast requires the binder to be a LocalBinder, which holds only for a service in the
      // same process.
      LocalBinder binder = (LocalBinder)service;
      this.service.cacheService = (AudioCacheService)binder.getService();
      this.service.cacheServiceBound = true;
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      this.service.cacheServiceBound = false;
      this.service.cacheService = null;
   }
}
