/*
 * Holds tag values for an AudioMetadata being built, starting with empty title, artist, album and
 * genre and an empty value list.
 */
package com.mivorio.dev86290.app255876;

import java.util.ArrayList;
import java.util.List;

final class TagBuilder {
   final AudioMetadata outer;
   List<String> values;
   String genre;
   String album;
   String title;
   String artist;

   TagBuilder(AudioMetadata outer) {
      this.outer = outer;
      this.title = "";
      this.artist = "";
      this.album = "";
      this.genre = "";
      this.values = new ArrayList<>();
   }
}
