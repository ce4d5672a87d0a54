/*
 * Exercises AudioCacheService with its worker IntentServices run by hand. The cache queues each
 * job as a started service, and runStartedServices handles them in order on this thread. A test
 * that needs a download in flight instead runs FileDownloader on its own thread and delivers the
 * cancel intent while it runs. Results are read from the cache's state getters, the files on disk,
 * and the cache broadcasts, which are drained on each read. The local content server supplies the
 * bytes and the failing responses.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import contenthost.ContentServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadCacheTest {
	private static final String PREFIX = "com.mivorio.dev86290.app255876.";
	private static final String EPISODE = "http://localhost:8089/podcast/episode1.wav";
	private static final String EPISODE2 = "http://localhost:8089/podcast/episode2.wav";
	private Application app;
	private AudioCacheService cache;

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cache = bind();
	}

	/** The cache service as the podcast screens bind it. */
	private AudioCacheService bind() {
		Intent start = new Intent(PREFIX + "AudioCache.action.START", null, app, AudioCacheService.class);
		// The START intent is passed both to build the service and to onBind. The LocalBinder
		// hands back the service instance itself.
		LocalBinder binder = (LocalBinder) Robolectric.buildService(AudioCacheService.class, start).create().get().onBind(start);
		return (AudioCacheService) binder.getService();
	}

	/** Runs the intent services the cache service started, as the system would. */
	private void runStartedServices() {
		Intent started;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			// Picks the class by the name's suffix: FileDownloader, any name ending in "Saver" for
			// AudioCacheSaver, and every other name for AudioCacheLoader.
			Class<? extends IntentService> service = started.getComponent().getClassName().endsWith("FileDownloader")
					? FileDownloader.class : started.getComponent().getClassName().endsWith("Saver")
					? AudioCacheSaver.class : AudioCacheLoader.class;
			Robolectric.buildIntentService(service, started).create().handleIntent();
			// Idling after each job runs the status changes and broadcasts posted back to the main
			// thread before the next job starts.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The cache's broadcasts since the last call, as "ACTION" or "STATUS_CHANGE:STATUS". */
	private List<String> cacheBroadcasts() {
		return AppServices.broadcasts(PREFIX + "AudioCache.broadcast.", PREFIX + "extra.STATUS");
	}

	/**
	 * Counts PROGRESS broadcasts without clearing them. The count covers everything since the last
	 * clear.
	 */
	private int progressBroadcasts() {
		int count = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if (sent.getAction().equals(PREFIX + "FileDownloader.broadcast.PROGRESS"))
				count++;
		return count;
	}

	@Test
	public void aDownloadEndsCachedWithTheServersBytes() throws Exception {
		assertTrue(cache.downloadFile(EPISODE, false, false));
		runStartedServices();
		assertTrue(progressBroadcasts() > 1);
		// The exact order: queued, then downloading, then downloaded, each followed by its event
		// broadcast.
		assertEquals(List.of("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "DOWNLOADING",
				"STATUS_CHANGE:DOWNLOADED", "DOWNLOADED"), cacheBroadcasts());
		assertTrue(cache.isReady(EPISODE));
		assertArrayEquals(Files.readAllBytes(new File("stubs/contenthost/files/podcast/episode1.wav").toPath()),
				Files.readAllBytes(new File(cache.getPath(EPISODE)).toPath()));

		// A second request for a cached file still returns true. It starts no download and only
		// reports READY and ALREADY_IN_CACHE.
		assertTrue(cache.downloadFile(EPISODE, false, false));
		assertEquals(List.of("STATUS_CHANGE:READY", "ALREADY_IN_CACHE"), cacheBroadcasts());
	}

	@Test
	public void aCancelledDownloadLeavesNoFileAndDeleteRemovesACachedOne() throws Exception {
		cache.downloadFile(EPISODE, false, false);
		Intent download = shadowOf(app).getNextStartedService();
		final FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, download).create().get();
		// The download runs on its own thread so that a cancel can arrive while bytes are still
		// coming in.
		Thread worker = new Thread(() -> downloader.onHandleIntent(download));
		worker.start();
		AppServices.waitFor(() -> cache.getState(EPISODE) == DownloadStatus.DOWNLOADING);
		cache.downloadFile(EPISODE2, false, false);
		// The second download's intent is taken off the queue here and handled only after the
		// cancel.
		Intent queued = shadowOf(app).getNextStartedService();
		cache.cancelDownload(EPISODE);
		Intent cancel = shadowOf(app).getNextStartedService();
		// Delivers the cancel to the downloader that is running, as the system would while
		// onHandleIntent is busy.
		downloader.onStartCommand(cancel, 0, 3);
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadStatus.CANCELLED, cache.getState(EPISODE));
		assertFalse(new File(cache.getPath(EPISODE)).exists());
		assertFalse(cache.isReady(EPISODE));
		// The downloads queued behind the cancelled one still run.
		downloader.onHandleIntent(queued);
		// The cancel intent, handled again after the fact, leaves the second file downloaded.
		downloader.onHandleIntent(cancel);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DownloadStatus.DOWNLOADED, cache.getState(EPISODE2));

		cache.downloadFile(EPISODE, false, false);
		runStartedServices();
		cacheBroadcasts();
		assertTrue(cache.deleteCachedFile(EPISODE));
		// Deletion finishes in the background. This polls up to 500 times at 10 ms, about 5 s,
		// until the file stops being ready.
		for (int i = 0; i < 500 && cache.isReady(EPISODE); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(List.of("STATUS_CHANGE:READY", "DELETED"), cacheBroadcasts());
		assertFalse(new File(cache.getPath(EPISODE)).exists());
		// After a delete the file's state returns to READY, not DOWNLOADED.
		assertEquals(DownloadStatus.READY, cache.getState(EPISODE));
	}

	@Test
	public void resumePositionsAndStatesSurviveASaveAndALoad() {
		cache.putInt(EPISODE, 61000);
		cache.setState(EPISODE, DownloadStatus.PAUSED);
		// SAVE_CACHE with a file name starts the saver. runStartedServices then writes the
		// positions and states.
		cache.onStartCommand(new Intent(PREFIX + "AudioCache.action.SAVE_CACHE").putExtra(PREFIX + "extra.FILENAME", "Podcast4736_cache.dat"), 0, 1);
		runStartedServices();
		assertTrue(cacheBroadcasts().contains("SAVED"));

		AudioCacheService fresh = bind();
		// A fresh service knows no position for the episode until it loads the saved file.
		assertEquals(-1, fresh.getInt(EPISODE));
		fresh.onStartCommand(new Intent(PREFIX + "AudioCache.action.LOAD_CACHE").putExtra(PREFIX + "extra.FILENAME", "Podcast4736_cache.dat"), 0, 1);
		runStartedServices();
		assertTrue(cacheBroadcasts().contains("LOADED"));
		assertEquals(61000, fresh.getInt(EPISODE));
		assertEquals(DownloadStatus.PAUSED, fresh.getState(EPISODE));
	}

	@Test
	public void aPageAMissingFileOrAnotherSchemeIsAnErrorAndNothingIsCached() {
		// Each case pairs a URL with the exact error text expected: a page of the wrong content
		// type, a missing file, and an unsupported scheme, whose message is localized.
		String[][] cases = { { "http://localhost:8089/podcast/moved.html", "Unacceptable content-type." },
				{ "http://localhost:8089/podcast/gone.wav", "404 Not Found" },
				{ "ftp://localhost:8089/podcast/episode1.wav", app.getString(R.string.error_unable_to_start_download) } };
		for (String[] failing : cases) {
			String url = failing[0];
			cache.downloadFile(url, false, false);
			runStartedServices();
			Intent error = null;
			for (Intent sent : shadowOf(app).getBroadcastIntents())
				if (sent.getAction().equals(PREFIX + "AudioCache.broadcast.ERROR"))
					error = sent;
			assertEquals(url, error.getStringExtra(PREFIX + "extra.FILE"));
			assertEquals(failing[1], error.getStringExtra(PREFIX + "extra.ERROR_MESSAGE"));
			assertEquals(DownloadStatus.ERROR, cache.getState(url));
			assertFalse(cache.isReady(url));
			assertFalse(new File(cache.getPath(url)).exists());
			// Clears the broadcasts so the next case finds only its own ERROR.
			shadowOf(app).clearBroadcastIntents();
		}
	}
}
