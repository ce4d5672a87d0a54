/*
 * Tests the Podcast4736 episode list screen together with the playlist manager, audio service and
 * download cache that AppServices sets up and shows. Each test acts through a click, a tap or a
 * menu selection, then calls services.run() before checking state, and AppServices.idle with a
 * millisecond count where playback or the time display must move on. The tests cover row contents,
 * opening the episode screen, the transport buttons and repeat box, the context menu's actions and
 * the options menu with its preferences screen.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PodcastListTest {
	private static final String PREFIX = "com.mivorio.dev86290.app255876.";
	private AppServices services;
	private Podcast4736 podcast;
	private String[] files;

	@Before
	public void setUp() throws Exception {
		services = new AppServices();
		files = services.app.getResources().getStringArray(R.array.Podcast4736_track_files);
		podcast = services.showPodcast();
	}

	private String text(int id) {
		// Returns the text of one of the screen's TextViews, found by id.
		return ((TextView) podcast.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view for the position from the adapter, so the status reflects current
	 * data rather than a row already on screen.
	 */
	private String rowStatus(int position) {
		ListView list = podcast.getListView();
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.status_text)).getText().toString();
	}

	/**
	 * The group id picks the action and the item id the list position. For example, (14, 1)
	 * streams the second episode, as the first check in the context menu test shows.
	 */
	private void contextItem(int group, int position) {
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		podcast.onContextItemSelected(item);
		services.run();
	}

	@Test
	public void theListShowsTheEpisodesTheManagerExpands() {
		ListView list = podcast.getListView();
		assertEquals(files.length, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Episode 2: Going further", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
		assertTrue(services.app.getFileStreamPath("Podcast4736_playlist.json").exists());
	}

	@Test
	public void aTapOpensTheEpisodeScreen() {
		shadowOf(podcast.getListView()).performItemClick(1);
		Intent episode = shadowOf(podcast).getNextStartedActivity();
		assertEquals(Podcast4736_Episode.class.getName(), episode.getComponent().getClassName());
		assertEquals(1, episode.getIntExtra("TRACK_INDEX", -1));
	}

	@Test
	public void theButtonsControlThePlayerAndTheScreenFollowsIt() {
		podcast.findViewById(R.id.play).performClick();
		services.run();
		// Playback has to reach the Playing state before the title and time are checked.
		AppServices.idle(100);
		assertEquals(PlaybackState.Playing, services.audio.getState());
		assertEquals("Listening to Episode 1: Getting started", text(R.id.track_title));
		// After another 1100 ms the position is past one second, which the screen shows as "0:01".
		AppServices.idle(1100);
		assertEquals("0:01", text(R.id.time_current));

		podcast.findViewById(R.id.pause).performClick();
		services.run();
		assertEquals(PlaybackState.Paused, services.audio.getState());
		podcast.findViewById(R.id.next).performClick();
		services.run();
		assertEquals(1, services.audio.getCurrentIndex());
		podcast.findViewById(R.id.prev).performClick();
		services.run();
		assertEquals(0, services.audio.getCurrentIndex());
		podcast.findViewById(R.id.stop).performClick();
		services.run();
		assertEquals(PlaybackState.Stopped, services.audio.getState());
		assertEquals(services.app.getString(R.string.no_track), text(R.id.track_title));
		// Makes the shadow player throw when files[1] is set as its source, so moving to that
		// track shows the error text in place of a title.
		ShadowMediaPlayer.addException(DataSource.toDataSource(files[1]), new IOException("unreadable"));
		podcast.findViewById(R.id.next).performClick();
		services.run();
		assertEquals(services.app.getString(R.string.error_accessing_audio_file), text(R.id.track_title));

		// The repeat box steps through the modes, one tap each.
		for (int mode : new int[] { R.string.repeating_current_song, R.string.repeating_all_songs, R.string.repeat_is_off }) {
			// Each tap moves one step through current song, all songs, then off, announcing the
			// new mode in a toast.
			podcast.findViewById(R.id.indicator_repeat_box).performClick();
			assertEquals(services.app.getString(mode), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void theContextMenuStreamsDownloadsDeletesRewindsAndShares() throws Exception {
		contextItem(14, 1);
		AppServices.idle(100);
		assertEquals(PlaybackState.Playing, services.audio.getState());
		assertEquals(files[1], services.audio.player.dataSource);

		contextItem(12, 0);
		assertTrue(services.cache.isReady(files[0]));
		assertEquals(services.app.getString(R.string.download_status_downloaded), rowStatus(0));

		// An int of 5000 is stored in the cache under the episode's URL, and group 18 must set it
		// back to 0.
		services.cache.putInt(files[0], 5000);
		contextItem(18, 0);
		assertEquals(0, services.cache.getInt(files[0]));

		contextItem(19, 0);
		// Deletion finishes in the background, so the test waits until the cache no longer reports
		// the file ready before checking the toast and the blank status.
		AppServices.waitFor(() -> !services.cache.isReady(files[0]));
		assertEquals(services.app.getString(R.string.downloaded_file_deleted), ShadowToast.getTextOfLatestToast());
		assertEquals("", rowStatus(0));

		contextItem(4, 1);
		Intent share = shadowOf(podcast).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is "Listening to ", the title, a space, then the episode URL.
		assertEquals("Listening to Episode 2: Going further " + files[1], share.getStringExtra(Intent.EXTRA_TEXT));

		contextItem(11, 0);
		AppServices.idle(100);
		// Group 11 plays from the cache's local path for the episode rather than from its URL.
		assertEquals(services.cache.getPath(files[0]), services.audio.player.dataSource);
		assertEquals(PlaybackState.Playing, services.audio.getState());
	}

	@Test
	public void theOptionsMenuRefreshesRepeatsFindsTheCurrentEpisodeAndOpensPreferences() {
		// Makes position 1 the current track, as the later goto_current_track check shows.
		contextItem(15, 1);
		RoboMenu menu = new RoboMenu(podcast);
		podcast.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem refresh = menu.findItem(R.id.refresh);
		assertTrue(shadowOf(podcast).clickMenuItem(R.id.refresh));
		// The refresh item carries an action view while the refresh is running; it is cleared once
		// the services have run, leaving the playlist status SAVED.
		assertNotNull(refresh.getActionView());
		services.run();
		assertNull(refresh.getActionView());
		assertEquals(PlaylistStatus.SAVED, Podcast4736_PlaylistManager.readStatus(podcast));

		assertTrue(shadowOf(podcast).clickMenuItem(R.id.repeat_mode_all));
		// The repeat choice is stored as "ALL_TRACKS" in the SoundBoardActivity preferences.
		assertEquals("ALL_TRACKS", podcast.getSharedPreferences(PREFIX + "SoundBoardActivity", 0).getString("REPEAT_MODE", null));

		assertTrue(shadowOf(podcast).clickMenuItem(R.id.goto_current_track));
		Intent episode = shadowOf(podcast).getNextStartedActivity();
		assertEquals(Podcast4736_Episode.class.getName(), episode.getComponent().getClassName());
		assertEquals(1, episode.getIntExtra("TRACK_INDEX", -1));

		assertTrue(shadowOf(podcast).clickMenuItem(R.id.preferences));
		Intent preferences = shadowOf(podcast).getNextStartedActivity();
		// The preferences screen is built from the intent the menu started. Playback mode defaults
		// to STREAM, and setting the list preference is reflected by getPlaybackMode.
		PodcastPreferences screen = Robolectric.buildActivity(PodcastPreferences.class, preferences).setup().get();
		assertEquals(PlaybackMode.STREAM, PodcastPreferences.getPlaybackMode(podcast));
		((ListPreference) screen.findPreference("playback_mode")).setValue("DOWNLOAD_AND_PLAY");
		assertEquals(PlaybackMode.DOWNLOAD_AND_PLAY, PodcastPreferences.getPlaybackMode(podcast));
		assertNotNull(screen.findPreference("enable_analytics"));
	}
}
