/*
 * Decides what to do once Shoutcast info for a stream arrives: an offline stream reports an
 * offline error, an online one restarts playback unless a stop was requested, and a null or empty
 * result reports an access error.
 */
package com.mivorio.dev86290.app255876;

final class StreamLoadListener implements ShoutcastInfoListener {
   final AudioService service;

   StreamLoadListener(AudioService service) {
      this.service = service;
   }

   @Override
   public final void onLoadResult(ShoutcastInfo streamInfo) {
      if(streamInfo != null && streamInfo != ShoutcastInfo.empty()) {
         if(!streamInfo.isOnline()) {
            this.service.reportError(this.service.getString(R.string.shoutcast_stream_offline));
         } else if(!this.service.stopRequested) {
            // The 100 ms delay lets the player reset and the Stopped broadcast below complete
            // before the start runnable runs on the handler.
            this.service.handler.postDelayed(this.service.startRunnable, 100L);
            this.service.player.reset();
            this.service.state = PlaybackState.Stopped;
            this.service.broadcastState();
         } else {
            // A requested stop turns an online stream into an access error instead of a restart.
            this.service.reportError(this.service.getString(R.string.error_accessing_audio_file));
         }
      } else {
         this.service.reportError(this.service.getString(R.string.error_accessing_audio_file));
      }

   }
}
