/*
 * Applies a stream's title or station name to AudioService's current item and schedules the next
 * metadata poll. A usable title updates the item and resets the retry count; otherwise a usable
 * station name may stand in, the retry count rises and a retry interval is used. Polling continues
 * only while the retry count is below a network-dependent maximum, and the service state is
 * broadcast at the end on every path.
 */
package com.mivorio.dev86290.app255876;

final class StreamResolveListener implements StreamInfoListener {
   final AudioService service;

   StreamResolveListener(AudioService service) {
      this.service = service;
   }

   @Override
   public final void onStreamInfo(String title, String stationName) {
      boolean fastNetwork = !NetworkUtils.isCellularOnly(this.service);
      // A configured interval of 5000 ms, for example, is raised to 10000 ms below.
      long refreshDelay = fastNetwork?AudioService.FAST_METADATA_INTERVAL:AudioService.SLOW_METADATA_INTERVAL;
      // Poll no more often than every 10 seconds
      if(refreshDelay < 10000L) {
         refreshDelay = 10000L;
      }

      // A null, empty or "unspecified" title, in any letter case, counts as missing.
      if(title != null && !"".equals(title) && !"unspecified".equalsIgnoreCase(title)) {
         if(this.service.currentItem == null || !title.equals(this.service.currentItem.getTitle())) {
            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.title = title;
            this.service.currentItem = builder.build();
            this.service.updateNotification(this.service.getNotificationText());
            this.service.notifyMetadataChanged();
         }

         // A good title resets the retry count, so polling goes on at the normal interval.
         this.service.resetMetadataRetries();
      } else {
         // Without a title, a usable station name that differs from the current title is shown as
         // the title instead.
         if(stationName != null && !"".equals(stationName) && !"unspecified".equalsIgnoreCase(stationName) && (this.service.currentItem == null || !stationName.equals(this.service.currentItem.getTitle()))) {
            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.title = stationName;
            this.service.currentItem = builder.build();
            this.service.updateNotification(this.service.getNotificationText());
            this.service.notifyMetadataChanged();
         }

         // Each missing title counts as one retry, even when the station name was shown instead.
         ++this.service.metadataRetryCount;
         // The retry interval replaces the normal one, so the 10-second floor does not apply here;
         // a value of 120000 ms is cut to 60000 below.
         refreshDelay = fastNetwork?AudioService.FAST_METADATA_RETRY_INTERVAL:AudioService.SLOW_METADATA_RETRY_INTERVAL;
         // Retry at least once a minute
         if(refreshDelay > 60000L) {
            refreshDelay = 60000L;
         }
      }

      this.service.clearMetadataLoader();
      // With a maximum of 3, misses raise the count to 1 and 2 with a poll scheduled each time;
      // the third miss makes it 3 and no further poll is scheduled here.
      int maxRetries = fastNetwork?AudioService.FAST_MAX_METADATA_RETRIES:AudioService.SLOW_MAX_METADATA_RETRIES;
      if(this.service.metadataRetryCount < maxRetries) {
         // currentItem must be non-null here, since its URL selects the stream to poll.
         this.service.scheduleStreamMetadata(this.service.currentItem.getUrl(), refreshDelay);
      }

      this.service.broadcastState();
   }
}
