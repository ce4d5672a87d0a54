/*
 * Forwards each download state change seen by the service's loader receiver: the change is
 * broadcast first, then passed to the service's listener when one is set.
 */
package com.mivorio.dev86290.app255876;

final class CacheReceiverListener implements StateListener {
   final AudioCacheService.AudioCacheLoaderReceiver receiver;

   CacheReceiverListener(AudioCacheService.AudioCacheLoaderReceiver receiver) {
      this.receiver = receiver;
   }

   @Override
   public final void onStateChanged(String key, DownloadStatus status) {
      this.receiver.service.broadcastStatusChange(key, status);
      if(this.receiver.service.listener != null) {
         this.receiver.service.listener.onStateChanged(key, status);
      }

   }
}
