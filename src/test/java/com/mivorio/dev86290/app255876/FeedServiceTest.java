/*
 * Tests that RssService fetches feeds from the locally started ContentServer and stores each
 * feed's items through DataContentProvider under one channel. It also checks that the service
 * broadcasts a starting and a processed action and reports read failures as toasts. setUp inserts
 * a channel row whose id every fetch sends and every items() query filters on. fetch drives one
 * intent through the service, then drains the main looper so that posted broadcasts and toasts
 * have landed. items() reads the stored rows back, newest first, for the assertions.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import contenthost.ContentServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedServiceTest {
	/**
	 * Base URL of the served feeds; fetch prefixes it to bare file names, and the setUp channel
	 * uses it as its link.
	 */
	private static final String FEEDS = "http://localhost:8089/feeds/";
	private Application app;
	private long channelId;

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the whole class, before any setUp, since every test fetches from it.
		ContentServer.start();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ContentValues channel = new ContentValues();
		channel.put("title", "Feed");
		channel.put("link", FEEDS);
		// parseId takes the trailing row id from the URI the insert returns; items() only sees
		// rows stored under this id.
		channelId = ContentUris.parseId(app.getContentResolver().insert(DataContentProvider.CONTENT_URI_CHANNEL, channel));
	}

	/**
	 * The kind argument names a boolean extra that is set to true and selects the feed flavour.
	 * removeOld becomes REMOVE_ITEMS_NOT_IN_FEED, which lets a refresh delete stored items missing
	 * from the feed.
	 */
	private void fetch(String feed, String kind, boolean removeOld) {
		Intent intent = new Intent(app, RssService.class);
		intent.putExtra("CHANNEL_ID", channelId);
		intent.putExtra("URL", feed.contains(":") ? feed : FEEDS + feed);
		intent.putExtra("MEDIA_SUPPORT", true);
		// Passing "MEDIA_SUPPORT" as kind just sets the same extra a second time, so no flavour
		// flag is added.
		intent.putExtra(kind, true);
		intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeOld);
		IntentServiceController<RssService> service = Robolectric.buildIntentService(RssService.class, intent).create();
		// A collection while the feed loads takes nothing the service still needs.
		System.gc();
		// handleIntent runs the service's work on the test thread, and idling the main looper
		// afterwards delivers anything the service posted there, such as toasts.
		service.handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Copies every column of each row as a string into a ContentValues. The pubdate DESC order
	 * makes index 0 the newest item.
	 */
	private List<ContentValues> items() {
		Cursor cursor = app.getContentResolver().query(DataContentProvider.CONTENT_URI_RSS_ITEM, null,
				"channel_id = ?", new String[] { String.valueOf(channelId) }, "pubdate DESC");
		List<ContentValues> rows = new ArrayList<ContentValues>();
		while (cursor.moveToNext()) {
			ContentValues row = new ContentValues();
			for (String column : cursor.getColumnNames())
				row.put(column, cursor.getString(cursor.getColumnIndex(column)));
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	@Test
	public void photoFeedItemsAreStoredWithTheirMedia() {
		fetch("photos.rss", "FLICKR_ACTIVITY", false);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The starting broadcast must come first and the processed one second; the processed one
		// carries the URL that was fetched.
		assertEquals("com.mivorio.dev86290.app255876.intent.action.FEED_STARTING", sent.get(0).getAction());
		assertEquals("com.mivorio.dev86290.app255876.intent.action.FEED_PROCESSED", sent.get(1).getAction());
		assertEquals(FEEDS + "photos.rss", sent.get(1).getStringExtra("URL"));

		List<ContentValues> items = items();
		assertEquals(4, items.size());
		ContentValues newest = items.get(0);
		assertEquals("Yellow square", newest.getAsString("title"));
		assertEquals("http://localhost:8089/photos/yellow.html", newest.getAsString("link"));
		assertEquals("http://localhost:8089/photos/yellow.png", newest.getAsString("media_url"));
		assertEquals("http://localhost:8089/photos/yellow_thumb.png", newest.getAsString("thumb"));
		assertEquals("2026-11-05 09:00:00.000", newest.getAsString("pubdate"));
	}

	@Test
	public void videoFeedEntriesKeepTheirVideoIdsThumbnailsAndDates() {
		fetch("videos.atom", "YOU_TUBE_FEED", false);
		List<ContentValues> items = items();
		assertEquals(3, items.size());
		ContentValues newest = items.get(0);
		assertEquals("Third video", newest.getAsString("title"));
		assertEquals("vid003", newest.getAsString("video_id"));
		assertEquals("http://localhost:8089/videos/vid003.html", newest.getAsString("link"));
		assertEquals("http://localhost:8089/photos/blue_thumb.png", newest.getAsString("thumb"));
		assertEquals("2026-11-15 10:00:00.000", newest.getAsString("pubdate"));
		assertEquals("The third sample video.", newest.getAsString("description"));
	}

	@Test
	public void aRefreshDropsTheItemsTheFeedNoLongerHolds() {
		fetch("photos.rss", "MEDIA_SUPPORT", false);
		// Refetching without removal leaves the count at four, so items already stored are not
		// stored again.
		fetch("photos_later.rss", "MEDIA_SUPPORT", false);
		assertEquals(4, items().size());
		// With removal on, only the items the later feed holds remain: three, none of them "Red
		// square".
		fetch("photos_later.rss", "MEDIA_SUPPORT", true);
		List<ContentValues> items = items();
		assertEquals(3, items.size());
		for (ContentValues item : items)
			assertTrue(!item.getAsString("title").equals("Red square"));
		// Index 2 is the oldest of the three remaining items, because items() sorts newest first.
		assertEquals("A green square.", items.get(2).getAsString("description"));

		// A refresh whose feed cannot be read keeps what is stored.
		fetch("broken.rss", "MEDIA_SUPPORT", true);
		assertEquals(3, items().size());
	}

	@Test
	public void errorsAreShownAndNothingIsWritten() {
		// Each failure shows its own error string as the latest toast. Neither the parse failure
		// nor the unresolvable host stores any item, so the channel stays empty.
		fetch("broken.rss", "MEDIA_SUPPORT", false);
		assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
		fetch("http://feeds.invalid/photos.rss", "FLICKR_ACTIVITY", false);
		assertEquals(app.getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());
		assertEquals(0, items().size());
	}
}
