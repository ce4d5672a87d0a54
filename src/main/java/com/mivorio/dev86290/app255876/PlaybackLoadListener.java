/*
 * Handles a Shoutcast info result for AudioService: a non-empty song title replaces the current
 * item's title when it differs and schedules the next poll, while any other result falls back to
 * reading the stream's own metadata.
 */
package com.mivorio.dev86290.app255876;

final class PlaybackLoadListener implements ShoutcastInfoListener {
   final AudioService service;

   PlaybackLoadListener(AudioService service) {
      this.service = service;
   }

   @Override
   public final void onLoadResult(ShoutcastInfo result) {
      // Cleared before any branch, so the finished loader is released whether or not a title was
      // found.
      this.service.clearShoutcastLoader();
      if(result != null && result != ShoutcastInfo.empty()) {
         String title = result.getSongTitle();
         if(title != null && !"".equals(title)) {
            // Only a changed title rebuilds the item and refreshes the notification and listeners.
            if(this.service.currentItem == null || !title.equals(this.service.currentItem.getTitle())) {
               AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
               builder.title = title;
               this.service.currentItem = builder.build();
               this.service.updateNotification(this.service.getNotificationText());
               this.service.notifyMetadataChanged();
            }

            // Polling uses the fast interval unless the device is on a cellular-only connection.
            long delay = !NetworkUtils.isCellularOnly(this.service)?AudioService.FAST_SHOUTCAST_INTERVAL:AudioService.SLOW_SHOUTCAST_INTERVAL;
            this.service.scheduleShoutcastInfo(this.service.currentItem.getUrl(), delay);
            return;
         }
      }

      // No usable Shoutcast title: fall back to reading the stream metadata
      if(this.service.player != null) {
         this.service.loadStreamMetadata(this.service.player.dataSource);
      }

   }
}
