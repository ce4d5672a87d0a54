/*
 * Runnable that has AudioService load stream metadata for a given address when it runs.
 */
package com.mivorio.dev86290.app255876;

final class PrepareUrlTask implements Runnable {
   final String url;
   final AudioService service;

   PrepareUrlTask(AudioService service, String url) {
      this.service = service;
      this.url = url;
   }

   @Override
   public final void run() {
      this.service.loadStreamMetadata(this.url);
   }
}
