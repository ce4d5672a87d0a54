/*
 * Turns the cache service's broadcasts into effects on the list activity passed to the
 * constructor. Status changes and a load of the activity's own cache file redraw the list. A
 * finished or already-cached download of a playlist item that was requested with autoplay starts
 * that item playing. Deleting a playlist item's file and any non-empty error message are reported
 * in toasts. The handlers read and write the activity's package-visible playlist and audioService
 * fields directly, so they act only while the activity keeps the receiver registered, from onStart
 * to onStop.
 */
package com.mivorio.dev86290.app255876;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class Podcast4736$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * Activity whose playlist, list adapter and services every handler works on; set once in the
	 * constructor.
	 */
	final Podcast4736 activity;

	public Podcast4736$AudioCacheServiceReceiver(Podcast4736 podcast) {
		super();
		activity = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Podcast4736.isAutoplayEnabled();
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADED".equals(action) ||
				"com.mivorio.dev86290.app255876.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			// A missing or empty URI ends handling here. The index stays -1 when there is no
			// playlist or the URI is not in it, and then nothing plays.
			if ((fromUri != null) && (fromUri.length() > 0)) {
				int index = -1;
				if (activity.playlist != null) {
					index = activity.playlist.indexOfUri(fromUri);
				}
				// Playback starts only for items of this playlist whose download was started with
				// AUTOPLAY true, as the "download and play" context item does.
				if ((index != -1) && intent.getBooleanExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", false)) {
					// The service is given the activity's playlist first, so the TRACK_INDEX below
					// refers to the same list. If the service is not bound yet, only the play
					// intent is sent.
					if (activity.audioService != null) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.syncState();
						activity.audioService.setUserInitiated(Podcast4736.isAutoplayEnabled());
					}
					Intent playIntent = new Intent("com.mivorio.dev86290.app255876.audio.action.PLAY", null, activity, AudioService.class);
					playIntent.putExtra("com.mivorio.dev86290.app255876.extra.TRACK_INDEX", index);
					playIntent.putExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 2);
					activity.startService(playIntent);
					// Binds to the player only when it is neither bound nor binding, so later
					// player broadcasts find a connected service.
					activity.startAudioService();
				}
			}
		} else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.DELETED".equals(action)) {
			String fromUri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			if ((fromUri != null) && (fromUri.length() > 0) && (activity.playlist != null)
					&& (activity.playlist.indexOfUri(fromUri) != -1)) {
				Toast.makeText(activity, R.string.downloaded_file_deleted, Toast.LENGTH_LONG).show();
			}
		} else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.LOADED".equals(action)) {
			String filename = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
			// Only a load of this exact cache file starts a new CacheLoadTask and redraws the
			// list. LOADED broadcasts for any other file are ignored.
			if ((filename != null) && filename.equals("Podcast4736_cache.dat")) {
				Podcast4736.startCacheLoad(activity);
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.CANCELLED".equals(action)) {
		} else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.ERROR".equals(action)) {
			String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.ERROR_MESSAGE");
			// A null or empty message shows no toast.
			if ((errorMessage != null) && (errorMessage.length() > 0)) {
				Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}
}
