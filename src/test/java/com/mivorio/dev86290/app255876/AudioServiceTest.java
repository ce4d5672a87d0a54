/*
 * Drives AudioService directly: intents go straight to onStartCommand, and the main looper's clock
 * stands in for playback time. setUp registers 2.5 s fake media for two episodes, binds a real
 * cache service, and builds a two-track playlist. play() copies the steps the podcast list takes
 * before it sends PLAY. Observations come from service getters, the fake MediaPlayer's shadow, and
 * broadcasts drained through AppServices.broadcasts, so each read sees only what happened since
 * the last one. The last two tests cover SoundboardService and SetRingtoneService the same way.
 */
package com.mivorio.dev86290.app255876;

import static com.mivorio.dev86290.app255876.AppServices.idle;
import static com.mivorio.dev86290.app255876.AppServices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import contenthost.ContentServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
	private static final String PREFIX = "com.mivorio.dev86290.app255876.";
	private static final String LIVE_TITLE = "Live: the morning show with news.";
	private static final String[] EPISODES = { "http://localhost:8089/podcast/episode1.wav",
			"http://localhost:8089/podcast/episode2.wav" };
	private Application app;
	private AudioService audio;
	private Playlist playlist;

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String episode : EPISODES)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(episode), new ShadowMediaPlayer.MediaInfo(2500, 50));
		AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
		// Any bind to the AudioCacheService component receives this instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class), cache.onBind(null));
		audio = Robolectric.buildService(AudioService.class).create().get();
		idle(0);
		// The four arrays run in parallel, one entry per track. Both tracks are of type
		// REMOTE_FILE.
		playlist = new PlaylistExpander("Podcast4736/test", "Test").withTracks(EPISODES, new String[] { "One", "Two" },
				new String[] { "", "" }, new String[] { "REMOTE_FILE", "REMOTE_FILE" }).build();
	}

	/** PLAY as the podcast list sends it after handing the service its playlist. */
	private void play(int index) {
		// The playlist, state sync and user-initiated flag are set before PLAY is sent, so the
		// command sees them. Each call hands over the same playlist object again.
		audio.setPlaylist(playlist);
		audio.syncState();
		audio.setUserInitiated(true);
		Intent intent = new Intent(audio.getPlayAction(), null, app, AudioService.class);
		intent.putExtra(PREFIX + "extra.TRACK_INDEX", index);
		// Player type 2 is expected to come back in the Playing broadcast.
		intent.putExtra(PREFIX + "extra.PLAYER_TYPE", 2);
		audio.onStartCommand(intent, 0, 1);
	}

	private void send(String action) {
		audio.onStartCommand(new Intent(action, null, app, AudioService.class), 0, 1);
	}

	/** The service's broadcasts since the last call, as "ACTION" or "STATE_CHANGED:State". */
	private List<String> broadcasts() {
		return AppServices.broadcasts(PREFIX + "broadcast.", PREFIX + "extra.STATE");
	}

	@Test
	public void playPreparesThenPlaysTheItemAndReportsItsPosition() {
		play(1);
		idle(100);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent playing = null;
		// Keeps the last broadcast whose state extra is Playing. Its item and player type are
		// checked next.
		for (Intent intent : sent)
			if ("Playing".equals(intent.getStringExtra(PREFIX + "extra.STATE")))
				playing = intent;
		AudioItem current = playing.getParcelableExtra(PREFIX + "extra.CURRENT_ITEM");
		assertEquals(EPISODES[1], current.getUrl());
		assertEquals(2, playing.getIntExtra(PREFIX + "extra.PLAYER_TYPE", 0));
		// Reading drains the list, so the check after the next idle sees only later broadcasts.
		List<String> seen = broadcasts();
		assertTrue(seen.indexOf("STATE_CHANGED:Preparing") < seen.indexOf("STATE_CHANGED:Playing"));
		assertTrue(seen.contains("TRACK_CHANGED"));
		// Advances more than a second of playback, so a position update has been sent.
		idle(1100);
		assertTrue(broadcasts().contains("POSITION_CHANGED"));
		assertEquals(PlaybackState.Playing, playlist.getState());
	}

	@Test
	public void pauseResumeStopAndSeek() {
		play(0);
		idle(100);
		send(audio.getPauseAction());
		assertEquals(PlaybackState.Paused, audio.getState());
		// Resuming from Paused reaches Playing at once, with no idle needed for preparation.
		play(0);
		assertEquals(PlaybackState.Playing, audio.getState());
		audio.seekTo(2000);
		idle(0);
		assertTrue(audio.getPosition() >= 2000);
		send(audio.getStopAction());
		assertEquals(PlaybackState.Stopped, audio.getState());
		// A stopped service reports its position as -1.
		assertEquals(-1, audio.getPosition());
	}

	@Test
	public void tracksMoveByTheButtonsAndTheRepeatMode() {
		play(0);
		idle(100);
		send(audio.getNextAction());
		assertEquals(1, audio.getCurrentIndex());
		send(audio.getPreviousAction());
		assertEquals(0, audio.getCurrentIndex());

		// ONE_TRACK: after 2600 ms, past the 2500 ms end, the first track has restarted, so it is
		// still Playing and near its start.
		audio.setRepeatMode(RepeatMode.ONE_TRACK);
		idle(2600);
		assertEquals(0, audio.getCurrentIndex());
		assertEquals(PlaybackState.Playing, audio.getState());
		assertTrue(audio.getPosition() < 500);

		audio.setRepeatMode(RepeatMode.ALL_TRACKS);
		// ALL_TRACKS: starting from the last index, 1, the end of the track wraps around to index
		// 0.
		play(1);
		idle(2700);
		assertEquals(0, audio.getCurrentIndex());

		audio.setRepeatMode(RepeatMode.OFF);
		// OFF: the end of the last track leaves index 1 Stopped. The cache stores 0 as the track's
		// resume position.
		play(1);
		idle(2700);
		assertEquals(1, audio.getCurrentIndex());
		assertEquals(PlaybackState.Stopped, audio.getState());
		assertEquals(0, audio.cacheService.getInt(EPISODES[1]));
	}

	@Test
	public void aFailingSourceIsAnErrorAndFocusLossPauses() {
		play(0);
		idle(100);
		send(audio.getNextAction());
		idle(100);
		// Playing has gained audio focus.
		assertEquals(FocusState.Focused, audio.focusState);
		// A transient loss that allows ducking keeps playback going at volume 0.2. A full loss
		// pauses, and a gain resumes.
		audio.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(PlaybackState.Playing, audio.getState());
		MediaPlayer player = audio.player.mediaPlayer;
		assertEquals(0.2f, shadowOf(player).getLeftVolume(), 0.01f);
		audio.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(PlaybackState.Paused, audio.getState());
		audio.focusHelper.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(PlaybackState.Playing, audio.getState());

		// From now on, setting this URL as a data source throws. The service reports it as an
		// ERROR broadcast carrying the localized message.
		ShadowMediaPlayer.addException(DataSource.toDataSource(EPISODES[0]), new IOException("unreadable"));
		play(0);
		idle(100);
		// The prefix matches only ERROR broadcasts. get(0) is the first one since the last drain.
		List<String> errors = AppServices.broadcasts(PREFIX + "broadcast.ERROR", PREFIX + "extra.ERROR_MESSAGE");
		assertEquals("ERROR:" + app.getString(R.string.error_accessing_audio_file), errors.get(0));
		assertTrue(audio.isInError());

		// After the player fails mid-track, the track played next starts at its beginning.
		play(1);
		idle(100);
		audio.seekTo(2000);
		// Simulates a player error 2 s into the track. The next play of that track must not pick
		// up from 2 s.
		shadowOf(audio.player.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		play(1);
		// 50 ms covers the preparation delay.
		idle(50);
		assertEquals(PlaybackState.Playing, audio.getState());
		assertTrue(audio.getPosition() < 1000);
	}

	@Test
	public void aLiveStreamPlaysOnceOnTheAirAndShowsItsSongTitle() throws Exception {
		String live = "http://localhost:8089/podcast/live";
		// An hour-long fake stream, so it never ends during the test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(live), new ShadowMediaPlayer.MediaInfo(3600000, 50));
		playlist = new PlaylistExpander("Podcast4736/live", "Live").withTracks(new String[] { live },
				new String[] { "Live radio" }, new String[] { "" }, new String[] { "LIVE_STREAM" }).build();
		play(0);
		// Unlike the episodes, a live stream is still Preparing right after PLAY.
		assertEquals(PlaybackState.Preparing, audio.getState());
		// waitFor both sleeps and advances the looper, so work done off the main thread gets time
		// to finish before the check.
		waitFor(() -> audio.getState() == PlaybackState.Playing);
		assertTrue(audio.isStreamActive());
		waitFor(() -> LIVE_TITLE.equals(audio.getCurrentItem().getTitle()));
		assertTrue(broadcasts().contains("NOW_PLAYING_TEXT_CHANGED"));
		// After a stop, the same live item plays again.
		send(audio.getStopAction());
		play(0);
		waitFor(() -> audio.getState() == PlaybackState.Playing);

		// A station whose status page gives no title: the title the stream itself carries shows.
		String untitled = "http://localhost:8090/podcast/live";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(untitled), new ShadowMediaPlayer.MediaInfo(3600000, 50));
		playlist = new PlaylistExpander("Podcast4736/other", "Other").withTracks(new String[] { untitled },
				new String[] { "Other radio" }, new String[] { "" }, new String[] { "LIVE_STREAM" }).build();
		play(0);
		waitFor(() -> LIVE_TITLE.equals(audio.getCurrentItem().getTitle()));
	}

	@Test
	public void theSoundboardRestartsAClipThatIsPlaying() {
		// Created without binding. The playlist is handed over directly, and PLAY carries no
		// player type.
		SoundboardService board = Robolectric.buildService(SoundboardService.class).create().get();
		board.setPlaylist(playlist);
		Intent play = new Intent(board.getPlayAction(), null, app, SoundboardService.class)
				.putExtra(PREFIX + "extra.TRACK_INDEX", 0);
		board.onStartCommand(play, 0, 1);
		idle(1100);
		assertEquals(PlaybackState.Playing, board.getState());
		assertTrue(board.getPosition() >= 1000);
		// The same PLAY intent, sent again after 1.1 s of play, moves the position back near 0.
		board.onStartCommand(play, 0, 2);
		idle(0);
		assertTrue(board.getPosition() < 100);
		// This stop intent has no component. It reaches the service only because it is passed
		// straight to onStartCommand.
		board.onStartCommand(new Intent(board.getStopAction()), 0, 3);
		assertEquals(PlaybackState.Stopped, board.getState());
	}

	@Test
	public void aCachedEpisodeBecomesTheRingtone() throws Exception {
		// Copies the content host's file to the cache's download path, so the episode counts as
		// downloaded without a fetch.
		byte[] sound = Files.readAllBytes(new File("stubs/contenthost/files/podcast/episode2.wav").toPath());
		File cached = new File(new AudioCacheMap().getDownloadPath(EPISODES[1]));
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), sound);
		Intent intent = new Intent(app, SetRingtoneService.class);
		intent.putExtra(PREFIX + "SetRingtoneService.AUDIO_ITEM", playlist.getItem(1));
		intent.putExtra(PREFIX + "SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
		intent.putExtra(PREFIX + "SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The failure message is the ERROR_MESSAGE extra of the last broadcast, which shows why
		// the ringtone was not set. The check expects the last action to be RINGTONE_SET.
		assertEquals(sent.get(sent.size() - 1).getStringExtra(PREFIX + "SetRingtoneService.ERROR_MESSAGE"), PREFIX + "SetRingtoneService.RINGTONE_SET", sent.get(sent.size() - 1).getAction());
		Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
		// The default ringtone URI must resolve to exactly the cached bytes.
		assertArrayEquals(sound, app.getContentResolver().openInputStream(ringtone).readAllBytes());
	}
}
