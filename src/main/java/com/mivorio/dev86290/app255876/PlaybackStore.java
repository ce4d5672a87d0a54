/*
 * Key-value store for cached downloads, with typed values, a download status per key, paths and
 * presence checks, plus state-change listeners and a download folder.
 */
package com.mivorio.dev86290.app255876;

public interface PlaybackStore {
   String getString(String key);

   CacheItem getItem(String key);

   String getPath(String key);

   String getDownloadPath(String key);

   DownloadStatus getState(String key);

   boolean isPresent(String key);

   boolean isReady(String key);

   void putString(String key, String value);

   void putBoolean(String key, boolean value);

   void putInt(String key, int value);

   void setState(String key, DownloadStatus status);

   void putItem(String key, int value, DownloadStatus status);

   int getInt(String key);

   void addListener(StateListener listener);

   String getDownloadFolder();
}
