/*
 * Mutable field holder that builds an AudioItem, either from defaults (empty strings, zero
 * duration, URI source) or as a copy of an existing item whose fields can be changed before
 * build().
 */
package com.mivorio.dev86290.app255876;

public final class AudioItemBuilder {
   String artwork = "";
   String album = "";
   String url = "";
   String title = "";
   String artist = "";
   String genre = "";
   int duration = 0;
   SourceType sourceType;

   public AudioItemBuilder() {
      this.sourceType = SourceType.URI;
   }

   /**
    * item must not be null, since each field is read from it.
    */
   public AudioItemBuilder(AudioItem item) {
      this.url = item.url;
      this.title = item.title;
      this.artist = item.artist;
      this.sourceType = item.sourceType;
      this.album = item.album;
      this.genre = item.genre;
      this.artwork = item.artwork;
      this.duration = item.duration;
   }

   public final AudioItem build() {
      return new AudioItem(this);
   }
}
