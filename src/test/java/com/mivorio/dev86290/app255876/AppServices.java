/*
 * Sets up one shared fake runtime for the screen tests, and its constructor must run before
 * anything else here. It starts the local content server, registers fake media for every podcast
 * track, and creates one AudioCacheService and one AudioService. It registers their binders so
 * that bind calls from the app get those same instances. Activities and services only queue their
 * started intents, so run() must be called after each user action to deliver them. The static
 * helpers advance the main looper's clock, wait on background threads, and read broadcasts; the
 * tests in this package share them.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import contenthost.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The app's services under Robolectric as the system would run them: the content server is up,
 * the playback and cache services exist for whoever binds them, and run() carries out what the
 * screens and services start. The podcast's episodes play for 2.5 s each, the live stream for an
 * hour.
 */
final class AppServices {
	final Application app = RuntimeEnvironment.getApplication();
	final AudioCacheService cache;
	final AudioService audio;

	AppServices() throws IOException {
		ContentServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		for (String url : app.getResources().getStringArray(R.array.Podcast4736_track_files)) {
			// MediaInfo takes a duration and a preparation delay in milliseconds. Each track
			// prepares 50 ms after setDataSource, so idling 100 ms after a play is enough to reach
			// Playing.
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(url.endsWith("live") ? 3600000 : 2500, 50);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
			// The same info is registered under the track's download path, so a cached copy plays
			// exactly like the streamed URL.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new AudioCacheMap().getDownloadPath(url)), info);
		}
		cache = Robolectric.buildService(AudioCacheService.class).create().get();
		bindable(cache, cache.onBind(null), "AudioCache.action.START");
		audio = Robolectric.buildService(AudioService.class).create().get();
		bindable(audio, audio.onBind(null), "audio.action.START", "audio.action.PLAY");
		// Runs the main-looper tasks that the two service creations posted.
		idle(0);
	}

	/** The binder a bind with one of these actions gets. */
	private void bindable(Object service, IBinder binder, String... actions) {
		for (String action : actions) {
			// The bind intent must match the one the app builds: the package prefix joined to the
			// action, no data, and the service class as its component. Only a matching bind gets
			// the registered binder.
			Intent intent = new Intent("com.mivorio.dev86290.app255876." + action, null, app, service.getClass());
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, service.getClass()), binder);
		}
	}

	static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the background threads and the main looper run until the condition holds, at most 3 s. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each of the up to 300 rounds sleeps 10 ms, which gives real threads time to run, and
		// then advances the looper 10 ms for posted work. That gives about 3 s of both.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
		// Fails the calling test if the condition still does not hold after the last round.
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * The broadcasts since the last call whose action starts with the prefix, by the action's last
	 * part, with ":" and the extra where they carry it, e.g. "STATE_CHANGED:Playing".
	 */
	static List<String> broadcasts(String prefix, String extra) {
		Application app = RuntimeEnvironment.getApplication();
		List<String> seen = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			String action = sent.getAction();
			if (action.startsWith(prefix))
				seen.add(action.substring(action.lastIndexOf('.') + 1)
						+ (sent.hasExtra(extra) ? ":" + sent.getStringExtra(extra) : ""));
		}
		// Clearing the list means the next call sees only broadcasts sent after this one.
		shadowOf(app).clearBroadcastIntents();
		return seen;
	}

	/** The podcast list as the app starts it, once its playlist is expanded. */
	Podcast4736 showPodcast() {
		// Clears the shared current playlist before the activity is built, so a playlist set
		// earlier does not carry over.
		Podcast4736_PlaylistManager.setCurrentPlaylist(null);
		Podcast4736 podcast = Robolectric.buildActivity(Podcast4736.class).setup().get();
		run();
		return podcast;
	}

	/** Hands every started intent to its service until none is left. */
	void run() {
		Intent started;
		// Runs posted main-looper work first, since it may start services that the loop below must
		// see.
		idle(0);
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			String name = started.getComponent().getClassName();
			// AudioService and AudioCacheService intents go to the single instances built in the
			// constructor. That way the started commands and the bound binders reach the same
			// object. The flags are always 0 and the start id is always 1.
			if (name.equals(AudioService.class.getName())) {
				audio.onStartCommand(started, 0, 1);
			} else if (name.equals(AudioCacheService.class.getName())) {
				cache.onStartCommand(started, 0, 1);
			} else {
				try {
					// Any other service is built fresh for each intent as an IntentService and
					// handled on this thread. A class that is not an IntentService makes
					// asSubclass throw.
					Class<? extends IntentService> service = Class.forName(name).asSubclass(IntentService.class);
					Robolectric.buildIntentService(service, started).create().handleIntent();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			// Lets the handled command's posted work run, including any further service starts,
			// before the queue is read again.
			idle(0);
		}
	}
}
