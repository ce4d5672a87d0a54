/*
 * Connects the podcast list screen to the cache service. On connect it stores the service,
 * requests the cache file, and turns on auto-start when the audio service plays this same
 * playlist. It then gives the list adapter the service as its playback store and starts the cache
 * load. On disconnect it clears the flag and the playlist listener and detaches the store from the
 * adapter.
 */
package com.mivorio.dev86290.app255876;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PodcastCacheConnection implements ServiceConnection {
    final Podcast4736 podcast;

    PodcastCacheConnection(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The service field is set before audioCacheBound, so code that checks the flag finds the
        // service already assigned.
        podcast.audioCacheService = (AudioCacheService) ((LocalBinder) service).getService();
        podcast.audioCacheBound = true;

        podcast.audioCacheService.requestItem("Podcast4736_cache.dat");

        Podcast4736.isVerboseLogging();

        if (podcast.audioService != null && podcast.playlist != null &&
                podcast.playlist.isSameAs(podcast.audioService.getPlaylist())) {
            podcast.audioService.setAutoStart(true);
        }

        PlaylistAdapter mAdapter = (PlaylistAdapter) podcast.getListAdapter();
        if (mAdapter != null)
            mAdapter.setPlaybackStore(podcast.audioCacheService);

        // The cache load starts last, once the adapter already holds the store.
        Podcast4736.startCacheLoad(podcast);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        podcast.audioCacheBound = false;
        Podcast4736.clearPlaylistListener(podcast);
        Podcast4736.isVerboseLogging();

        PlaylistAdapter mAdapter = (PlaylistAdapter) podcast.getListAdapter();
        if (mAdapter != null) {
            mAdapter.setPlaybackStore(null);
        }
    }
}
