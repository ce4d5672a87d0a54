/*
 * Collects a path and playback settings through chained setters and turns them into a Playlist
 * with no items. The playlist is named after the app, has a blank description, image, link and
 * author, and its creation time is now. Shuffle and repeat default to SEQUENTIAL and OFF when not
 * set.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

/**
 * Builds the playlist that a screen starts from: its path and settings, without tracks. The
 * playlist manager expands it with the tracks.
 */
final class PlaylistBuilder {
	private final Context context;
	private String path;
	private String episodeActivity = "";
	private PlaylistOrigin origin;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;

	PlaylistBuilder(Context context) {
		this.context = context;
	}

	PlaylistBuilder setPath(String path) {
		this.path = path;
		return this;
	}

	PlaylistBuilder withActivity(Activity activity) {
		return this;
	}

	PlaylistBuilder setOrigin(PlaylistOrigin origin) {
		this.origin = origin;
		return this;
	}

	PlaylistBuilder setShuffleMode(ShuffleMode mode) {
		this.shuffleMode = mode;
		return this;
	}

	PlaylistBuilder setRepeatMode(RepeatMode mode) {
		this.repeatMode = mode;
		return this;
	}

	PlaylistBuilder setEpisodeActivity(String className) {
		this.episodeActivity = className;
		return this;
	}

	/**
	 * Null without a path.
	 */
	Playlist build() {
		// Null and the empty string both stop here, before any playlist is made.
		if (path == null || path.length() == 0)
			return null;
		Playlist playlist = new Playlist(path, context.getString(R.string.app_name), "", "", "", "",
				episodeActivity, Collections.<AudioItem>emptyList(), System.currentTimeMillis());
		playlist.setShuffleMode(shuffleMode);
		playlist.setRepeatMode(repeatMode);
		return playlist;
	}
}
