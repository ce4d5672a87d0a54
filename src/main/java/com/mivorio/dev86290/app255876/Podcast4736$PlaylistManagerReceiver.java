/*
 * Applies the playlist manager's broadcasts to the list activity. LOADED and EXPANDED both take
 * the manager's current playlist. They put repeat back to its default and reapply the shuffle
 * mode, then carry the player's position over and rebuild the list. LOADED also saves the accepted
 * list, and EXPANDED also stops the refresh spinner. NOT_LOADED falls back to expanding, which
 * later answers with EXPANDED or ERROR, and an ERROR_EXPANDING status also stops the spinner.
 */
package com.mivorio.dev86290.app255876;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast4736$PlaylistManagerReceiver extends BroadcastReceiver {
	/**
	 * Activity whose playlist, service and list this receiver replaces and refreshes.
	 */
	final Podcast4736 activity;

	public Podcast4736$PlaylistManagerReceiver(Podcast4736 podcast) {
		super();
		activity = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is computed before activity.playlist is replaced. It records whether the player
			// had no playlist or still held the old one. Computed after the swap, it would compare
			// against the new list. Only a player that was following this screen is pointed at the
			// new list.
			boolean playlistSync = ((activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSameAs(activity.playlist)));
			// Every loaded playlist starts with repeat set to defaultRepeatMode(), which is OFF,
			// whatever the saved list held.
			RepeatMode repeatMode = Podcast4736.defaultRepeatMode();
			ShuffleMode shuffleMode = activity.getShuffleMode();
			Playlist newPlaylist = Podcast4736_PlaylistManager.getCurrentPlaylist();
			// When the manager has no playlist, the activity keeps its old one and nothing else
			// changes.
			if (newPlaylist != null) {
				// Replace current playlist with the just loaded known good one.
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setShuffleMode(shuffleMode);
				// syncPlayerPlaylist carries the player's current index and state over to the new
				// list before the adapter is given it.
				Podcast4736.syncPlayerPlaylist(activity, activity.playlist);
				Podcast4736.refreshList(activity, activity.getListView());
				// The accepted list is written back to the playlist file through the manager.
				activity.savePlaylist();
				if (playlistSync) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.syncState();
				}
				Podcast4736.shouldExpandAfterLoad();
				Podcast4736.isVerboseLogging();
				Podcast4736.isAutoplayEnabled();
				// The options menu is rebuilt so that "go to current track" reflects the new
				// playlist.
				activity.invalidateOptionsMenu();
			}
		} else if ("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// After getting not loaded, expand playlist now.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same before-the-swap check as in the LOADED branch.
			boolean playlistSync = ((activity.audioService != null) && ((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSameAs(activity.playlist)));
			RepeatMode repeatMode = Podcast4736.defaultRepeatMode();
			ShuffleMode shuffleMode = activity.getShuffleMode();
			Playlist newPlaylist = Podcast4736_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setShuffleMode(shuffleMode);
				Podcast4736.syncPlayerPlaylist(activity, activity.playlist);
				Podcast4736.refreshList(activity, activity.getListView());
				if (playlistSync) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.syncState();
				}
				Podcast4736.isAutoplayEnabled();
				activity.invalidateOptionsMenu();
			}
			// The spinner is hidden even when no playlist arrived.
			activity.hideRefreshProgress();
		} else if ("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws IllegalArgumentException for any text that is not the name of a
				// PlaylistStatus constant.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
				switch (playlistStatus) {
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
