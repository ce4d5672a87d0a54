/*
 * Runnable that asks AudioService to load Shoutcast info for a given address when it runs.
 */
package com.mivorio.dev86290.app255876;

final class PlayUrlTask implements Runnable {
   final String url;
   final AudioService service;

   PlayUrlTask(AudioService service, String url) {
      this.service = service;
      this.url = url;
   }

   @Override
   public final void run() {
      this.service.loadShoutcastInfo(this.url);
   }
}
