package com.mivorio.dev86290.app255876;

final class MetadataResultListener implements MetadataListener {
   final AudioService service;

   MetadataResultListener(AudioService service) {
      this.service = service;
   }

   @Override
   public final void onMetadataLoaded(AudioMetadata metadata) {
      // Only a non-empty result replaces the title; the finished task is cleared in every case.
      if(metadata != null && metadata != AudioMetadata.empty()) {
         AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
         builder.title = metadata.getTitle();
         this.service.currentItem = builder.build();
         this.service.updateNotification(this.service.getNotificationText());
         this.service.notifyMetadataChanged();
      }

      this.service.clearMetadataTask();
   }
}
