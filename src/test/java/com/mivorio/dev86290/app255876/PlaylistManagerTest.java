/*
 * Tests Podcast4736_PlaylistManager, an intent service that expands a playlist from string-array
 * resources, saves it to and loads it from FILENAME, and reports each outcome as a broadcast whose
 * STATUS extra names the reason. The current playlist is static state on the manager, so setUp
 * clears it and expand sets it before sending EXPAND. load sends LOAD with a maximum age and
 * returns the newest broadcast, since every handled intent appends to the application's broadcast
 * list. Further tests cover cancelling an expansion and passing playlists and items through a
 * Parcel.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Package prefix that every action and extra name in these intents starts with.
	 */
	private static final String PREFIX = "com.mivorio.dev86290.app255876.";
	private static final String FILENAME = "Podcast4736_playlist.json";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The current playlist is static and would otherwise carry over from an earlier test.
		Podcast4736_PlaylistManager.setCurrentPlaylist(null);
	}

	/** The EXPAND intent as Podcast4736.expandPlaylist sends it, after it has set the playlist to expand. */
	private void expand() {
		// EXPAND fills in the playlist already set here, so the builder must run first; the path's
		// first segment is what getFolder later returns.
		Podcast4736_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(app)
				.setPath("Podcast4736/podcast_playlist_255876_86290_4736").setOrigin(PlaylistOrigin.MANUAL)
				.setShuffleMode(ShuffleMode.SEQUENTIAL).setRepeatMode(RepeatMode.OFF)
				.setEpisodeActivity(PREFIX + "Podcast4736_Episode").build());
		Intent intent = new Intent(PREFIX + "Podcast4736.PlaylistManager.action.EXPAND", null, app, Podcast4736_PlaylistManager.class);
		// Four parallel arrays: index i of each describes the same track.
		intent.putExtra(PREFIX + "PlaylistManager.extra.FILES_RES_ID", R.array.Podcast4736_track_files);
		intent.putExtra(PREFIX + "PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast4736_track_titles);
		intent.putExtra(PREFIX + "PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast4736_track_descriptions);
		intent.putExtra(PREFIX + "PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast4736_track_types);
		intent.putExtra(PREFIX + "PlaylistManager.extra.FILENAME", FILENAME);
		// Asking for a save after expanding is why a PLAYLIST_SAVED broadcast follows
		// PLAYLIST_EXPANDED.
		intent.putExtra(PREFIX + "PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		Robolectric.buildIntentService(Podcast4736_PlaylistManager.class, intent).handleIntent();
	}

	/**
	 * maxAge is in milliseconds; a saved file older than it is reported with the STALE status.
	 */
	private Intent load(long maxAge) {
		Intent intent = new Intent(PREFIX + "Podcast4736.PlaylistManager.action.LOAD", null, app, Podcast4736_PlaylistManager.class);
		intent.putExtra(PREFIX + "PlaylistManager.extra.FILENAME", FILENAME);
		intent.putExtra(PREFIX + "PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		Robolectric.buildIntentService(Podcast4736_PlaylistManager.class, intent).handleIntent();
		return lastBroadcast();
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The last element is the broadcast the most recent intent sent; with none sent, get(-1)
		// throws.
		return sent.get(sent.size() - 1);
	}

	@Test
	public void expandBuildsThePlaylistFromTheArraysAndSavesIt() {
		expand();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(PREFIX + "Podcast4736.PlaylistManager.broadcast.PLAYLIST_EXPANDED", sent.get(0).getAction());
		assertEquals(PREFIX + "Podcast4736.PlaylistManager.broadcast.PLAYLIST_SAVED", sent.get(1).getAction());

		Playlist playlist = Podcast4736_PlaylistManager.getCurrentPlaylist();
		String[] files = app.getResources().getStringArray(R.array.Podcast4736_track_files);
		String[] titles = app.getResources().getStringArray(R.array.Podcast4736_track_titles);
		String[] descriptions = app.getResources().getStringArray(R.array.Podcast4736_track_descriptions);
		String[] types = app.getResources().getStringArray(R.array.Podcast4736_track_types);
		assertEquals(files.length, playlist.getSize());
		for (int i = 0; i < files.length; i++) {
			AudioItem item = playlist.getItem(i);
			assertEquals(files[i], item.getUrl());
			assertEquals(titles[i], item.getTitle());
			assertEquals(descriptions[i], item.getDescription());
			// The types array holds SourceType constant names, compared through name().
			assertEquals(types[i], item.getSource().name());
		}
		assertTrue(playlist.getItem(2).isLiveStream());
		assertTrue(playlist.getItem(0).hasEnclosure());
		assertEquals("Podcast4736", playlist.getFolder());
		assertTrue(app.getFileStreamPath(FILENAME).exists());
	}

	@Test
	public void loadGivesTheSavedPlaylistBackOrSaysWhyNot() throws Exception {
		// Nothing has been saved yet, so the status is NOT_FOUND; 86400000 ms is one day.
		Intent missing = load(86400000L);
		assertEquals(PREFIX + "Podcast4736.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED", missing.getAction());
		assertEquals("NOT_FOUND", missing.getStringExtra(PREFIX + "PlaylistManager.extra.STATUS"));

		expand();
		Playlist saved = Podcast4736_PlaylistManager.getCurrentPlaylist();
		// Cleared so that the LOADED result can only have come from the file.
		Podcast4736_PlaylistManager.setCurrentPlaylist(null);
		assertEquals(PREFIX + "Podcast4736.PlaylistManager.broadcast.PLAYLIST_LOADED", load(86400000L).getAction());
		Playlist loaded = Podcast4736_PlaylistManager.getCurrentPlaylist();
		assertTrue(loaded.matches(saved));
		assertFalse(loaded.isStaleFor(saved));
		assertEquals(saved.getItem(1).getDescription(), loaded.getItem(1).getDescription());
		assertEquals(PlaylistStatus.FRESH, Podcast4736_PlaylistManager.readStatus(app));

		// Sleeping 5 ms makes the file older than the 1 ms limit used next.
		Thread.sleep(5);
		Intent stale = load(1L);
		assertEquals("STALE", stale.getStringExtra(PREFIX + "PlaylistManager.extra.STATUS"));

		// Mode 0 overwrites the saved file with JSON that is cut off before its closing brace, and
		// loading it yields ERROR_LOADING.
		FileOutputStream out = app.openFileOutput(FILENAME, 0);
		out.write("{\"id\": \"Podcast4736/x\"".getBytes("UTF-8"));
		out.close();
		assertEquals("ERROR_LOADING", load(0L).getStringExtra(PREFIX + "PlaylistManager.extra.STATUS"));
	}

	@Test
	public void cancelStopsAnExpansion() {
		Intent cancel = new Intent(PREFIX + "Podcast4736.PlaylistManager.action.CANCEL", null, app, Podcast4736_PlaylistManager.class);
		Intent expandIntent = new Intent(PREFIX + "Podcast4736.PlaylistManager.action.EXPAND", null, app, Podcast4736_PlaylistManager.class);
		Podcast4736_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(app).setPath("Podcast4736/p").build());
		// The CANCEL intent goes through onStartCommand first, then EXPAND is handed straight to
		// onHandleIntent on the same instance. This way the expansion runs after the cancel has
		// been received.
		Podcast4736_PlaylistManager service = Robolectric.buildIntentService(Podcast4736_PlaylistManager.class, cancel).create().get();
		service.onStartCommand(cancel, 0, 1);
		service.onHandleIntent(expandIntent);
		Intent error = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(PREFIX + "Podcast4736.PlaylistManager.broadcast.ERROR", error.getAction());
		assertEquals("CANCELLED_EXPANDING", error.getStringExtra(PREFIX + "PlaylistManager.extra.STATUS"));
		// A cancelled expansion must send no PLAYLIST_EXPANDED broadcast at all.
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			assertFalse(sent.getAction().endsWith("PLAYLIST_EXPANDED"));
	}

	@Test
	public void itemsAndPlaylistsSurviveAParcel() {
		expand();
		Playlist playlist = Podcast4736_PlaylistManager.getCurrentPlaylist();
		playlist.setCurrentIndex(1);
		playlist.setState(PlaybackState.Paused);
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(playlist, 0);
		parcel.writeParcelable(playlist.getItem(1), 0);
		// Rewinding to position 0 lets the two objects be read back in the order they were
		// written.
		parcel.setDataPosition(0);
		Playlist copy = parcel.readParcelable(Playlist.class.getClassLoader());
		AudioItem item = parcel.readParcelable(AudioItem.class.getClassLoader());
		assertTrue(copy.matches(playlist));
		assertEquals(1, copy.getCurrentIndex());
		assertEquals(PlaybackState.Paused, copy.getState());
		assertTrue(item.matches(playlist.getItem(1)));
		assertEquals(playlist.getItem(1).getDescription(), item.getDescription());
		// Track 1 is a remote file according to the types array.
		assertEquals(SourceType.REMOTE_FILE, item.getSource());
		assertNotNull(copy.getCurrentItem());
	}
}
