/*
 * Callback told when the download status for a key changes.
 */
package com.mivorio.dev86290.app255876;

public interface StateListener {
   void onStateChanged(String key, DownloadStatus status);
}
