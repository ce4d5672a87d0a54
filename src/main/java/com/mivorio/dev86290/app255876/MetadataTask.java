package com.mivorio.dev86290.app255876;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.util.HashMap;

public final class MetadataTask extends AsyncTask implements Cancellable {
   private MetadataListener listener;

   public MetadataTask(MetadataListener listenerIn) {
      this.listener = listenerIn;
   }

   /**
    * Reads tags from an asset's descriptor, a file's path or an address, and closes the descriptor
    * when done; a null source or any runtime failure in the retriever yields AudioMetadata.empty().
    */
   private static AudioMetadata doInBackground(Object source) {
      if(source != null) {
         MediaMetadataRetriever retriever = new MediaMetadataRetriever();
         try {
            if(source instanceof String) {
               String path = (String)source;
               if(path.matches("(?i)https?:.*")) {
                  retriever.setDataSource(path, new HashMap<String, String>());
               } else {
                  retriever.setDataSource(path);
               }
            } else {
               AssetFileDescriptor descriptor = (AssetFileDescriptor)source;
               // Offset and length limit reading to this asset's range in the file; artist falls
               // back to album artist when key 2 is missing.
               retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }
            // Keys: 7 title, 2 artist, 13 album artist, 1 album, 8 year, 9 duration, 6 genre
            return (new AudioMetadataBuilder()).setTitle(retriever.extractMetadata(7)).setArtist(retriever.extractMetadata(2) != null?retriever.extractMetadata(2):retriever.extractMetadata(13)).setAlbum(retriever.extractMetadata(1)).setYear(retriever.extractMetadata(8)).setDuration(retriever.extractMetadata(9)).setGenre(retriever.extractMetadata(6)).build();
         } catch (IllegalArgumentException e) {
            e.printStackTrace();
         } catch (RuntimeException e) {
            e.printStackTrace();
         } finally {
            // Runs after the builder has read every key, so the retriever is released on success
            // and failure alike.
            // Newer platforms declare release as throwing IOException.
            try {
               retriever.release();
               if(source instanceof AssetFileDescriptor) {
                  ((AssetFileDescriptor)source).close();
               }
            } catch (java.io.IOException e) {
               e.printStackTrace();
            }
         }
      }

      return AudioMetadata.empty();
   }

   @Override
   protected final Object doInBackground(Object[] fd) {
      return doInBackground(fd[0]);
   }

   @Override
   protected final void onCancelled() {
      // Dropping the listener keeps a late result from being delivered.
      this.listener = null;
   }

   @Override
   protected final void onPostExecute(Object result) {
      AudioMetadata metadata = (AudioMetadata)result;
      // Nothing is delivered once cancelled or without a listener.
      if(!this.isCancelled() && this.listener != null) {
         this.listener.onMetadataLoaded(metadata);
      }

   }
}
