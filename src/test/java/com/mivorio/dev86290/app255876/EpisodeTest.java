/*
 * Drives the episode screen as a user would. A fresh AppServices and podcast list are built per
 * test. A tap on a list row yields the started intent, from which the screen is built. Every click
 * is followed by services.run(), so the screen's service intents reach the shared audio and cache
 * services. Checks read the screen's views and menu next to the services' state, so they confirm
 * that the screen follows what the services report.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EpisodeTest {
	private AppServices services;
	private Podcast4736 podcast;
	private String[] files;

	@Before
	public void setUp() throws Exception {
		services = new AppServices();
		files = services.app.getResources().getStringArray(R.array.Podcast4736_track_files);
		podcast = services.showPodcast();
	}

	/** The episode screen as a tap in the list opens it. */
	private Podcast4736_Episode open(int index) {
		// The list only records the activity it starts. The screen is built from that intent, and
		// the services it starts are then run.
		shadowOf(podcast.getListView()).performItemClick(index);
		Intent intent = shadowOf(podcast).getNextStartedActivity();
		Podcast4736_Episode episode = Robolectric.buildActivity(Podcast4736_Episode.class, intent).setup().get();
		services.run();
		return episode;
	}

	private static String text(Podcast4736_Episode episode, int id) {
		return ((TextView) episode.findViewById(id)).getText().toString();
	}

	private void play(Podcast4736_Episode episode) {
		episode.findViewById(R.id.play).performClick();
		services.run();
		// Covers the 50 ms preparation delay.
		AppServices.idle(100);
	}

	@Test
	public void theScreenShowsTheEpisodeOfItsTrackIndex() {
		Podcast4736_Episode episode = open(1);
		assertEquals("Episode 2: Going further", text(episode, R.id.title_text));
		// The one-based position out of the playlist's three tracks.
		assertEquals("2 of 3", text(episode, R.id.track_text));
		assertEquals("A longer look at the questions listeners sent in.", text(episode, R.id.description_text));
		play(episode);
		// The 2500 ms fake duration shows as "0:02".
		assertEquals("0:02", text(episode, R.id.time_total));

		// Opened without a track index, the screen shows no episode and offers nothing to download.
		Podcast4736_Episode none = Robolectric.buildActivity(Podcast4736_Episode.class,
				new Intent(services.app, Podcast4736_Episode.class)).setup().get();
		// The menu is created and prepared by hand, so the item's visibility reflects what the
		// screen's prepare step decided.
		RoboMenu menu = new RoboMenu(none);
		none.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		none.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertFalse(menu.findItem(R.id.download).isVisible());
	}

	@Test
	public void playStreamsOrDownloadsThenPlaysAndTheSeekBarFollowsAndMoves() {
		Podcast4736_Episode episode = open(0);
		play(episode);
		assertEquals(PlaybackState.Playing, services.audio.getState());
		// In the default mode the player streams the track's URL.
		assertEquals(files[0], services.audio.player.dataSource);
		assertEquals(View.VISIBLE, episode.findViewById(R.id.pause).getVisibility());
		AppServices.idle(1100);
		assertEquals("0:01", text(episode, R.id.time_current));
		SeekBar seekBar = (SeekBar) episode.findViewById(R.id.seekbar);
		// fromUser is true. The progress of 2000 acts as milliseconds, since the position ends at
		// 2000 or more.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
		AppServices.idle(0);
		assertTrue(services.audio.getPosition() >= 2000);
		episode.findViewById(R.id.pause).performClick();
		services.run();
		assertEquals(PlaybackState.Paused, services.audio.getState());

		// commit() writes synchronously, so the next screen already sees DOWNLOAD_AND_PLAY. It
		// then plays the cached file path instead of the URL.
		PreferenceManager.getDefaultSharedPreferences(services.app).edit().putString("playback_mode", "DOWNLOAD_AND_PLAY").commit();
		Podcast4736_Episode second = open(1);
		play(second);
		assertTrue(services.cache.isReady(files[1]));
		assertEquals(services.cache.getPath(files[1]), services.audio.player.dataSource);
		assertEquals(PlaybackState.Playing, services.audio.getState());
	}

	@Test
	public void theDownloadMenuDownloadsCancelsDeletesRewindsAndStops() throws Exception {
		final Podcast4736_Episode episode = open(1);
		assertTrue(shadowOf(episode).clickMenuItem(R.id.download));
		Intent download = shadowOf(services.app).getNextStartedService();
		FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, download).create().get();
		Thread worker = new Thread(() -> downloader.onHandleIntent(download));
		worker.start();
		// Polls up to 300 times at 5 ms until the downloader thread reports DOWNLOADING, so the
		// cancel below arrives mid-transfer.
		for (int i = 0; i < 300 && services.cache.getState(files[1]) != DownloadStatus.DOWNLOADING; i++) {
			Thread.sleep(5);
			AppServices.idle(0);
		}
		assertTrue(shadowOf(episode).clickMenuItem(R.id.cancel_download));
		// The cancel that the menu started is delivered to the running downloader.
		downloader.onStartCommand(shadowOf(services.app).getNextStartedService(), 0, 2);
		worker.join();
		AppServices.idle(0);
		assertEquals(DownloadStatus.CANCELLED, services.cache.getState(files[1]));
		assertFalse(new File(services.cache.getPath(files[1])).exists());

		assertTrue(shadowOf(episode).clickMenuItem(R.id.download));
		Intent again = shadowOf(services.app).getNextStartedService();
		FileDownloader second = Robolectric.buildIntentService(FileDownloader.class, again).create().get();
		worker = new Thread(() -> second.onHandleIntent(again));
		worker.start();
		// The screen's handling of each broadcast is watched one at a time: the bar shows while
		// the bytes come in.
		boolean barShown = false;
		// Main-looper tasks run one at a time, and visibility is checked after each one. Idling
		// all at once could hide the moment the bar is shown. The loop ends once the worker has
		// finished and nothing is queued.
		while (worker.isAlive() || !shadowOf(Looper.getMainLooper()).isIdle()) {
			if (shadowOf(Looper.getMainLooper()).isIdle())
				Thread.sleep(5);
			else
				shadowOf(Looper.getMainLooper()).runOneTask();
			barShown |= episode.findViewById(R.id.download_progress).getVisibility() == View.VISIBLE;
		}
		assertTrue(barShown);
		assertEquals(View.GONE, episode.findViewById(R.id.download_progress).getVisibility());
		assertTrue(services.cache.isReady(files[1]));
		RoboMenu menu = new RoboMenu(episode);
		episode.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		episode.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		assertTrue(menu.findItem(R.id.delete).isVisible());
		assertTrue(shadowOf(episode).clickMenuItem(R.id.delete));
		// The delete finishes in the background. This polls up to about 3 s until the file is no
		// longer ready.
		for (int i = 0; i < 300 && services.cache.isReady(files[1]); i++) {
			Thread.sleep(10);
			AppServices.idle(0);
		}
		assertFalse(new File(services.cache.getPath(files[1])).exists());
		assertEquals(services.app.getString(R.string.status_deleted), text(episode, R.id.status_text));

		play(episode);
		AppServices.idle(1100);
		assertTrue(shadowOf(episode).clickMenuItem(R.id.rewind));
		AppServices.idle(0);
		// Rewind moves a position past 1 s back to under 500 ms.
		assertTrue(services.audio.getPosition() < 500);
		assertTrue(shadowOf(episode).clickMenuItem(R.id.stop));
		services.run();
		assertEquals(PlaybackState.Stopped, services.audio.getState());
	}

	@Test
	public void theScreenFollowsThePlayersTrackAndUpLeadsToTheList() {
		// A context item with group 15 and id 0, sent to the list, starts a track. The "1 of 3"
		// below shows it is the first.
		RoboMenuItem play = new RoboMenuItem(0);
		play.setGroupId(15);
		podcast.onContextItemSelected(play);
		services.run();
		Podcast4736_Episode episode = open(1);
		assertEquals("2 of 3", text(episode, R.id.track_text));
		assertTrue(shadowOf(episode).clickMenuItem(R.id.goto_current_track));
		assertEquals("1 of 3", text(episode, R.id.track_text));

		// NEXT sent to the audio service moves it to the second track, and the open screen's title
		// follows.
		services.audio.onStartCommand(new Intent(services.audio.getNextAction()), 0, 1);
		AppServices.idle(0);
		assertEquals("Episode 2: Going further", text(episode, R.id.title_text));

		assertTrue(shadowOf(episode).clickMenuItem(android.R.id.home));
		Intent up = shadowOf(episode).getNextStartedActivity();
		assertEquals(Podcast4736.class.getName(), up.getComponent().getClassName());
		// Up starts the list with CLEAR_TOP set.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
}
