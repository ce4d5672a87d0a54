/*
 * Passes the player's broadcasts to the list activity, but only while isPlaylistActive() holds,
 * that is, while the player is working on the activity's own playlist. Otherwise every broadcast
 * is dropped. A state change redraws the list and calls refreshPlayback to update the status line
 * and timers. A position change moves the seek bar and the time label. A player error replaces the
 * status line.
 */
package com.mivorio.dev86290.app255876;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Podcast4736$AudioServiceReceiver extends BroadcastReceiver {
	final Podcast4736 activity;

	public Podcast4736$AudioServiceReceiver(Podcast4736 podcast) {
		super();
		activity = podcast;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// This check lets a player that is busy with another playlist leave this screen untouched.
		if (activity.isPlaylistActive()) {
			if ("com.mivorio.dev86290.app255876.broadcast.STATE_CHANGED".equals(action)) {
				intent.getStringExtra("com.mivorio.dev86290.app255876.extra.STATE");
				intent.getIntExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 0);
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				activity.refreshPlayback();
			} else if ("com.mivorio.dev86290.app255876.broadcast.POSITION_CHANGED".equals(action)) {
				// Update position (and resume position)
				if (activity.seekBar != null) {
					// The position defaults to 0 when the extra is missing. It is in the same
					// millisecond unit that formatTime expects, and refreshPlayback sets the seek
					// bar's maximum from getDuration.
					int newPosition = intent.getIntExtra("com.mivorio.dev86290.app255876.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(newPosition);
					Podcast4736.setCurrentTimeText(activity, Podcast4736.formatTime(newPosition));
				} else {
					Podcast4736.isVerboseLogging();
				}
			} else if ("com.mivorio.dev86290.app255876.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Podcast4736.isNowPlayingLookupEnabled();
			} else if ("com.mivorio.dev86290.app255876.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.mivorio.dev86290.app255876.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.ERROR_MESSAGE");
				// Only a null message is skipped. An empty string still blanks the status line.
				if (errorMessage != null) {
					Podcast4736.showStatus(activity, errorMessage);
				}
			}
		}
	}
}
