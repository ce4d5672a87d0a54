/*
 * Binds a Podcast4736 screen to the playback service and, on connection, brings the two playlists
 * into step before redrawing the list and the controls. The screen's audioService and serviceBound
 * fields are the state shared with this class: they are set on connect and cleared on disconnect.
 */
package com.mivorio.dev86290.app255876;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects the podcast list screen to the playback service: the screen's playlist and the
 * player's are brought into step, and the list and the player controls follow the player.
 */
final class AudioServiceConnection implements ServiceConnection {
	final Podcast4736 podcast;

	AudioServiceConnection(Podcast4736 podcast) {
		this.podcast = podcast;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		podcast.audioService = (AudioService) ((LocalBinder) service).getService();
		podcast.serviceBound = true;
		if (podcast.pendingPlaylistSync && podcast.playlist != null) {
			boolean playlistSync = podcast.playlist.isSameAs(podcast.audioService.getPlaylist());
			// A pending sync calls playFirstTrack only when the service is in error, or is paused
			// on a different playlist; a service that is playing is left alone.
			if (podcast.audioService.isInError() || (podcast.audioService.isPaused() && !playlistSync))
				Podcast4736.playFirstTrack(podcast);
			Podcast4736.clearPendingPlaylistSync(podcast);
		}
		Podcast4736.syncPlayerPlaylist(podcast, podcast.playlist);
		Podcast4736.refreshList(podcast, podcast.getListView());
		podcast.refreshPlayback();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		podcast.serviceBound = false;
		podcast.audioService = null;
	}
}
