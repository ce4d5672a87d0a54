/*
 * Checks the feed screens against the local content server. Each screen only queues a RssService
 * intent. runFeedService handles those intents on this thread, checks that no other service was
 * started, and then idles once so the parsed results reach the screen. The photo tests go on to
 * the detail screen: one waits for its image to load, saves it as wallpaper under the
 * WallpaperShadow, and saves it to a file. A second test builds the detail screen's zoomable view
 * on its own and feeds it raw touch events. The last test selects entries in the home screen's
 * navigation list.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import contenthost.ContentServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
	private Application app;

	@BeforeClass
	public static void startServer() throws Exception {
		ContentServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Runs the feed fetches the screens asked for, as the system would, and returns the last. */
	private Intent runFeedService() {
		// Returns null when no fetch was started.
		Intent started, last = null;
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			assertEquals(RssService.class.getName(), started.getComponent().getClassName());
			Robolectric.buildIntentService(RssService.class, started).create().handleIntent();
			last = started;
		}
		shadowOf(Looper.getMainLooper()).idle();
		return last;
	}

	@Test
	public void photoGridShowsACellPerPhotoAndRefreshFetchesAgain() {
		Flickr3283 activity = Robolectric.buildActivity(Flickr3283.class).setup().get();
		Intent fetch = runFeedService();
		// The fetch carries the configured feed URL and a flag marking the photo grid as its
		// caller.
		assertEquals(app.getString(R.string.Flickr3283_rss_feed_url), fetch.getStringExtra("URL"));
		assertTrue(fetch.getBooleanExtra("FLICKR_ACTIVITY", false));
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// One cell per photo in the stub feed, four in all. A refresh fetches again and keeps the
		// same count.
		assertEquals(4, grid.getAdapter().getCount());

		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		assertEquals(app.getString(R.string.Flickr3283_rss_feed_url), runFeedService().getStringExtra("URL"));
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	@Config(shadows = WallpaperShadow.class)
	public void aTapOpensThePhotoWhichCanBecomeTheWallpaper() throws Exception {
		Flickr3283 activity = Robolectric.buildActivity(Flickr3283.class).setup().get();
		runFeedService();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Clicks position 1 with id 1. The started intent asks the detail screen to enable
		// wallpaper, download and text.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(RSSPhotoContentActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getBooleanExtra("PHOTO_WALLPAPER", false));
		assertTrue(detail.getBooleanExtra("PHOTO_DOWNLOAD", false));
		assertTrue(detail.getBooleanExtra("PHOTO_TEXT", false));

		final RSSPhotoContentActivity photo = Robolectric.buildActivity(RSSPhotoContentActivity.class, detail).setup().get();
		assertEquals("", photo.getSupportActionBar().getTitle());
		// The image loads on another thread, so this waits until the view holds a BitmapDrawable.
		AppServices.waitFor(() -> ((ImageViewTouch) photo.findViewById(R.id.photo)).getDrawable() instanceof BitmapDrawable);
		assertTrue(shadowOf(photo).clickMenuItem(R.id.wallpaper));
		// WallpaperShadow keeps the bitmap it was given. Its 320-pixel width is checked here.
		assertEquals(320, WallpaperShadow.wallpaper.getWidth());
		// The photo has no title, so it is saved under its row id.
		assertTrue(shadowOf(photo).clickMenuItem(R.id.download));
		// The expected toast is the photo_saved string with a regex in place of the path. The path
		// must end in digits and ".png".
		assertTrue(ShadowToast.getTextOfLatestToast().matches(app.getString(R.string.photo_saved, ".*/\\d+\\.png")));
	}

	@Test
	public void thePhotoZoomsOnADoubleTapAndPansOnlyWithinItsEdges() {
		// Built without an intent. A 320×240 bitmap is set directly, and idling lets the view lay
		// it out.
		RSSPhotoContentActivity activity = Robolectric.buildActivity(RSSPhotoContentActivity.class).setup().get();
		ImageViewTouch view = (ImageViewTouch) activity.findViewById(R.id.photo);
		view.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart form a double tap. Idling 500 ms lets the zoom to scale 2 finish.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2f, view.getScale(), 0.01f);

		// The photo fills the view's width, so at twice that size its left edge is half a view
		// width out; a long drag to the right stops at the edge.
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		assertEquals(-x, values[Matrix.MTRANS_X], 0.5f);
		t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The second move goes far beyond half a view width. So the edge clamp, not the drag
		// distance, decides where the photo ends up.
		view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 100, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + 600, y, 0));
		view.getImageMatrix().getValues(values);
		assertEquals(0f, values[Matrix.MTRANS_X], 0.5f);
	}

	@Test
	public void videoListOpensLinksAndRefreshesThroughItsListener() {
		Youtube58326 activity = Robolectric.buildActivity(Youtube58326.class).setup().get();
		assertTrue(runFeedService().getBooleanExtra("YOU_TUBE_FEED", false));
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Three entries in the stub video feed. Clicking the first one starts a VIEW intent for
		// its link.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8089/videos/vid003.html", view.getDataString());

		// A refresh fetches the configured feed URL again.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
		assertEquals(app.getString(R.string.Youtube58326_feed_url), runFeedService().getStringExtra("URL"));
	}

	@Test
	public void theNavigationListReachesBothScreens() {
		Website129809 home = Robolectric.buildActivity(Website129809.class).setup().get();
		// Selecting navigation positions 5 and 6 starts the two feed screens. The 100 ms idle lets
		// the selection's posted work start each one.
		home.getSupportActionBar().setSelectedNavigationItem(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Flickr3283.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.getSupportActionBar().setSelectedNavigationItem(6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Youtube58326.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
