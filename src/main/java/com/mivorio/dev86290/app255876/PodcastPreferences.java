/*
 * A preference screen built from the podcast_prefs resource plus the analytics settings. A static
 * reader lets any context get the chosen PlaybackMode.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

/**
 * The podcast's preferences: how an episode that is not downloaded plays, and the analytics
 * opt-out.
 */
public class PodcastPreferences extends SherlockPreferenceActivity {
	static final String PLAYBACK_MODE = "playback_mode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.podcast_prefs);
		AnalyticsHelper.setupPreferences(this);
	}

	/**
	 * STREAM unless download-and-play has been chosen.
	 */
	static PlaybackMode getPlaybackMode(Context context) {
		String mode = PreferenceManager.getDefaultSharedPreferences(context).getString(PLAYBACK_MODE,
				PlaybackMode.STREAM.name());
		try {
			// A stored name that matches no PlaybackMode constant falls back to STREAM instead of
			// throwing.
			return PlaybackMode.valueOf(mode);
		} catch (IllegalArgumentException e) {
			return PlaybackMode.STREAM;
		}
	}
}
