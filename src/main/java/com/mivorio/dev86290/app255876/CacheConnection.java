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
        episode.audioCacheService = (AudioCacheService) ((LocalBinder) service).getService();
        episode.cacheBound = true;
        if (episode.audioCacheService != null) {
            episode.audioCacheService.requestItem("Podcast4736_cache.dat");
            if (episode.playlist != null) {
                // If trackIndex is out of range, no item is found, so no key is bound and only the
                // progress refresh runs.
                AudioItem item = episode.playlist.getItem(episode.trackIndex);
                if (item != null) {
                    episode.bindCacheKey(item.getKey());
                    if (episode.audioService != null) {
                        boolean isThisTrackPlaying = false;
                        // While the service is on this exact track, the current key is left alone,
                        // so the live position is not overridden.
                        if (episode.playlist.isSamePlaylist(episode.audioService.getPlaylist()) && episode.audioService.getCurrentIndex() == episode.trackIndex) {
                            isThisTrackPlaying = true;
                        }
                        if (!isThisTrackPlaying) {
                            episode.setCurrentKey(item.getKey());
                        }
                    } else {
                        episode.setCurrentKey(item.getKey());
                    }
                }
                // Progress refreshes whenever a playlist exists, even when no item was found.
                episode.refreshProgress();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        episode.cacheBound = false;
        episode.audioCacheService = null;
    }
}
