package com.mivorio.dev86290.app255876;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects the podcast list screen to the cache service. On connect it wires the service into the
 * screen and list adapter; on disconnect it detaches both.
 */
final class PodcastCacheConnection implements ServiceConnection {
    final Podcast4736 podcast;

    PodcastCacheConnection(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The service field is set before cacheBound, so code that checks the flag finds the
        // service already assigned.
        podcast.audioCacheService = (AudioCacheService) ((LocalBinder) service).getService();
        podcast.cacheBound = true;

        podcast.audioCacheService.requestItem("Podcast4736_cache.dat");

        Podcast4736.updateMenuState();

        // Auto-start is enabled only when the audio service already holds this screen's playlist.
        if (podcast.audioService != null && podcast.playlist != null &&
                podcast.playlist.isSamePlaylist(podcast.audioService.getPlaylist())) {
            podcast.audioService.setAutoStart(true);
        }

        PodcastListAdapter mAdapter = (PodcastListAdapter) podcast.getListAdapter();
        if (mAdapter != null)
            mAdapter.setPlaybackStore(podcast.audioCacheService);

        Podcast4736.updateTrackDisplay(podcast);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // The adapter is given null so it stops reading from a service that is gone.
        podcast.cacheBound = false;
        Podcast4736.clearCacheState(podcast);
        Podcast4736.updateMenuState();

        PodcastListAdapter mAdapter = (PodcastListAdapter) podcast.getListAdapter();
        if (mAdapter != null) {
            mAdapter.setPlaybackStore(null);
        }
    }
}
