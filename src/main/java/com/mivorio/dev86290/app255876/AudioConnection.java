/*
 * Binds an episode screen to the audio service and reconciles the episode's playlist with the
 * service's once the connection comes up. On connect it stores the service and the bound flag on
 * the episode and refreshes playback. It then either hands the episode's playlist to the service
 * and starts play, adopts the service's playlist, or leaves the service as it is, and may resume a
 * paused track. On disconnect it clears the flag and the field, so later code sees no service.
 */
package com.mivorio.dev86290.app255876;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioConnection implements ServiceConnection {
    final Podcast4736_Episode episode;

    AudioConnection(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a LocalBinder; any other binder makes this cast throw.
        episode.audioService = (AudioService) ((LocalBinder) service).getService();
        if (episode.audioService != null) {
            episode.serviceBound = true;
            episode.refreshPlayback();
            if (episode.playlist != null) {
                Playlist servicePlaylist = episode.audioService.getPlaylist();
                // An absent or empty service playlist means nothing is queued, so the episode's
                // playlist is loaded and playback starts at once.
                if (servicePlaylist == null || servicePlaylist.getSize() == 0) {
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.play();
                } else if (episode.playlist.isStaleFor(servicePlaylist)) {

                    // When the episode's playlist is stale against the service's, the episode
                    // takes the service's playlist and nothing is restarted.
                    episode.playlist = servicePlaylist;
                } else if (servicePlaylist.getState() != PlaybackState.Preparing && servicePlaylist.getState() != PlaybackState.Playing && servicePlaylist.getState() != PlaybackState.Paused) {


                    // The service playlist is non-empty and not newer, and the service is neither
                    // preparing, playing nor paused, so the episode's playlist replaces it and
                    // plays.
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.play();
                }
                episode.invalidateOptionsMenu();
                // Resume happens only when the service is paused, the playlist's current index
                // equals the shown track, and that item matches the service's current item.
                if (episode.audioService != null && episode.playlist.getCurrentIndex() == episode.trackIndex && episode.audioService.state == PlaybackState.Paused) {
                    AudioItem currentItem = episode.playlist.getCurrentItem();
                    if (currentItem != null && currentItem.matches(episode.audioService.getCurrentItem())) {
                        episode.audioService.resumePlayback();
                    }
                }
            } else {
                Playlist servicePlaylist = episode.audioService.getPlaylist();
                // With no playlist of its own, the episode adopts the service's playlist only when the
                // service plays a playlist. Its name must equal this class name, or this class name
                // must contain its folder.
                if (servicePlaylist != null && servicePlaylist.getSize() > 0 && episode.audioService.getPlaybackMode() == episode.audioService.getModeTwo()) {
                    String episodeClassName = episode.getClass().getName();
                    if (episodeClassName.equals(servicePlaylist.getName()) || episodeClassName.contains(servicePlaylist.getFolder())) {
                        episode.playlist = servicePlaylist;
                        episode.showTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        episode.serviceBound = false;
        episode.audioService = null;
    }
}
