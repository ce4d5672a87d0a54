package com.mivorio.dev86290.app255876;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

public final class MetadataTask extends AsyncTask implements Cancellable {
   private MetadataListener listener;

   public MetadataTask(MetadataListener listener) {
      this.listener = listener;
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
               // Offset and length limit reading to this asset's range in the file.
               retriever.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }
            // The artist falls back to the album artist when it is missing.
            return (new AudioMetadataBuilder()).setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)).setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null?retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST):retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST)).setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)).setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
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
            } catch (IOException e) {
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
