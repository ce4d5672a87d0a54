/*
 * Handles the result of deleting a cached file for AudioCacheService: on success it stores false
 * under the name, resets its state to READY and broadcasts the deletion; on failure it broadcasts
 * an error naming the path.
 */
package com.mivorio.dev86290.app255876;

final class FileDeleteListener implements DeleteCallback {
   final String name;
   final String path;
   final AudioCacheService service;

   FileDeleteListener(AudioCacheService service, String name, String path) {
      this.service = service;
      this.name = name;
      this.path = path;
   }

   @Override
   public final void onDeleteResult(boolean success) {
      if(success) {
         this.service.cacheMap.putBoolean(this.name, false);
         this.service.cacheMap.setState(this.name, DownloadStatus.READY);
         this.service.broadcastDeleted(this.name, this.path);
      } else {
         this.service.broadcastErrorMessage(this.name, this.service.getString(R.string.unable_to_delete_file, this.path));
      }

   }
}
