/*
 * Runs off the main thread to bring the podcast list's cache entries in line with storage and with
 * the audio service, then redraws the list if anything changed. For each playlist item with a
 * cache entry it clears the cached flag when media is unmounted or the file is gone. With an audio
 * service bound it also starts queued downloads, resets stale playing or streaming marks, and
 * writes the live state of the service's current track. doInBackground returns whether any state
 * was written, and onPostExecute uses that to call notifyDataSetChanged on the main thread.
 */
package com.mivorio.dev86290.app255876;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.BaseAdapter;

/**
 * Takes no input and publishes no progress; the result is true when at least one cache entry's
 * state was written.
 */
final class CacheLoadTask extends AsyncTask<Void, Integer, Boolean> {
    final Podcast4736 podcast;

    public CacheLoadTask(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    protected final Boolean doInBackground(Void... params) {
        // Becomes true on any write, so the list redraw can be skipped when nothing changed.
        boolean stateChanged = false;

        if (podcast.playlist != null && podcast.audioCacheService != null) {
            String mediaState = Environment.getExternalStorageState();
            // Read-only mounts count as mounted here, so a cached file on read-only media is still
            // kept.
            boolean mediaMounted = Environment.MEDIA_MOUNTED.equals(mediaState) ||
                    Environment.MEDIA_MOUNTED_READ_ONLY.equals(mediaState);

            // Downloads depend on a separate storage check from the mount test above.
            boolean allowDownload = FileUtils.isExternalStorageMounted();

            if (podcast.audioService != null) {
                boolean isSamePlaylist = podcast.playlist.isSameAs(
                        podcast.audioService.getPlaylist());

                // Only the service's own playlist has a meaningful current item; otherwise
                // AudioItem.empty() is compared, and the later checks also require isSamePlaylist.
                AudioItem currentItem = isSamePlaylist ?
                        podcast.audioService.getCurrentItem() : AudioItem.empty();

                int size = podcast.playlist.getSize();
                for (int i = 0; i < size; i++) {
                    // Cancellation is checked once per item, so a cancelled task stops between
                    // items and keeps the writes already made.
                    if (isCancelled()) {
                        break;
                    }

                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUrl();
                        boolean isCurrentTrack = item.matches(currentItem);

                        if (podcast.audioCacheService.isPresent(key)) {
                            CacheItem cacheInfo = podcast.audioCacheService.getItem(key);
                            boolean retain = false;

                            if (cacheInfo.isCached()) {
                                // A cached entry is kept only when media is mounted and
                                // the cached file is present. Otherwise its flag is set to false.
                                if (mediaMounted && Podcast4736.isCachedFilePresent(podcast, key)) {
                                    retain = true;
                                }
                                if (!retain) {
                                    podcast.audioCacheService.putBoolean(key, false);
                                    stateChanged = true;
                                }
                            }

                            DownloadStatus status = cacheInfo.getState();
                            // A queued item is downloaded only when storage allows it, it has an
                            // enclosure, and its metadata is not empty.
                            if (allowDownload && status == DownloadStatus.QUEUED) {
                                if (item.hasEnclosure() && !item.getMetadata().isEmpty()) {
                                    podcast.audioCacheService.downloadFile(item.getUrl(), false, false);
                                }
                            } else if (status == DownloadStatus.PLAYING ||
                                    status == DownloadStatus.STREAMING) {
                                // A playing or streaming mark on any item other than the service's
                                // current track is left over, so it is reset. For example, if item
                                // 2 is marked playing but the service is on item 5 of the same
                                // playlist, item 2 becomes STOPPED.
                                if (!isSamePlaylist || !isCurrentTrack) {
                                    podcast.audioCacheService.setState(key, DownloadStatus.STOPPED);
                                    stateChanged = true;
                                }
                            }
                        }

                        // The current track's state is then written from the live service, whether
                        // or not it had a cache entry; streaming wins over playing, and a service
                        // neither playing nor paused writes nothing.
                        if (isSamePlaylist && isCurrentTrack) {
                            if (podcast.audioService.isPlaying()) {
                                if (podcast.audioService.isStreaming()) {
                                    podcast.audioCacheService.setState(key, DownloadStatus.STREAMING);
                                    stateChanged = true;
                                } else {
                                    podcast.audioCacheService.setState(key, DownloadStatus.PLAYING);
                                    stateChanged = true;
                                }
                            } else if (podcast.audioService.isPaused()) {
                                podcast.audioCacheService.setState(key, DownloadStatus.PAUSED);
                                stateChanged = true;
                            }
                        }
                    }
                }
            } else {
                // Without an audio service only the cached-flag check runs; no download or
                // playback state is touched.
                int size = podcast.playlist.getSize();
                for (int i = 0; i < size; i++) {
                    if (isCancelled()) {
                        break;
                    }

                    AudioItem item = podcast.playlist.getItem(i);
                    if (item != null) {
                        String key = item.getUrl();
                        if (podcast.audioCacheService.isPresent(key)) {
                            CacheItem cacheInfo = podcast.audioCacheService.getItem(key);
                            boolean retain = false;

                            if (cacheInfo.isCached()) {
                                if (mediaMounted && Podcast4736.isCachedFilePresent(podcast, key)) {
                                    retain = true;
                                }
                                if (!retain) {
                                    podcast.audioCacheService.putBoolean(key, false);
                                    stateChanged = true;
                                }
                            }
                        }
                    }
                }
            }
        } else if (podcast.playlist != null) {
            AudioCacheService audioCacheService = podcast.audioCacheService;
        }

        return stateChanged;
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Boolean changed) {
        // A cancelled task, or a run with no changes, leaves the list as it is.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
