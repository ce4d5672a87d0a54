/*
 * Relays a download state change for AudioCacheService: it broadcasts the key and status, then
 * hands them to the service's listener when one is set.
 */
package com.mivorio.dev86290.app255876;

final class CacheStateListener implements StateListener {
   final AudioCacheService service;

   CacheStateListener(AudioCacheService service) {
      this.service = service;
   }

   @Override
   public final void onStateChanged(String key, DownloadStatus status) {
      this.service.broadcastStatusChange(key, status);
      if(this.service.listener != null) {
         this.service.listener.onStateChanged(key, status);
      }

   }
}
