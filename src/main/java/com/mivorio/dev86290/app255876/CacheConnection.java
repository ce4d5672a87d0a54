/*
 * Connects an episode screen to the cache service, then loads stored state for the shown track.
 * Once bound it requests the cache file and updates the status for the track at trackIndex. It
 * restores that track's stored position unless the audio service is on that very track, then
 * refreshes playback. Disconnect clears the flag and the field.
 */
package com.mivorio.dev86290.app255876;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {
    final Podcast4736_Episode episode;

    CacheConnection(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        episode.cacheService = (AudioCacheService) ((LocalBinder) service).getService();
        // The bound flag is set even when the binder returns a null service; in that case nothing
        // below runs.
        episode.cacheServiceBound = true;
        if (episode.cacheService != null) {
            // The cache entry is requested before any status or progress lookup for the track.
            episode.cacheService.requestItem("Podcast4736_cache.dat");
            if (episode.playlist != null) {
                AudioItem item = episode.playlist.getItem(episode.trackIndex);
                if (item != null) {
                    episode.updateStatusFor(item.getUrl());
                    if (episode.audioService != null) {
                        boolean isThisTrackPlaying = false;
                        // While the service is on this exact track, the stored position is not applied,
                        // so the live position is not overridden.
                        if (episode.playlist.isSameAs(episode.audioService.getPlaylist()) && episode.audioService.getCurrentIndex() == episode.trackIndex) {
                            isThisTrackPlaying = true;
                        }
                        if (!isThisTrackPlaying) {
                            episode.updateProgressFor(item.getUrl());
                        }
                    } else {
                        // With no audio service nothing is playing here, so the stored position is
                        // applied.
                        episode.updateProgressFor(item.getUrl());
                    }
                }
                episode.refreshPlayback();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        episode.cacheServiceBound = false;
        episode.cacheService = null;
    }
}
