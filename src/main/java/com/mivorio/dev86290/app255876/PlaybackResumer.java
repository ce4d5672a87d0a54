/*
 * Runnable that calls AudioService.resumePlayback when it runs.
 */
package com.mivorio.dev86290.app255876;

final class PlaybackResumer implements Runnable {
   final AudioService service;

   PlaybackResumer(AudioService service) {
      this.service = service;
   }

   @Override
   public final void run() {
      this.service.resumePlayback();
   }
}
