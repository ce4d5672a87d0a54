/*
 * onCreate sets up the action bar and list taps, then resolves channelId, loads the stored items
 * and asks for a fetch, in that order. Every later query, fetch and tap keys off channelId. The
 * broadcast receiver exists only between onStart and onStop, so updates sent while the screen is
 * stopped are missed until a later broadcast or a new onCreate. This class owns the adapter's
 * cursor: loadItems closes a replaced adapter's cursor and onDestroy closes the last one.
 */
package com.mivorio.dev86290.app255876;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

/**
 * A screen over one feed channel. It finds (or adds) the channel of getFeedUrl/getFeedTitle,
 * fetches the feed through RssService, and hands the channel's stored items to the subclass as an
 * adapter; FEED_STARTING and FEED_PROCESSED for its URL show the refresh spinner and reload the
 * items. Subclasses set their own content view before calling onCreate.
 */
abstract class RSSActivityBase extends SherlockActivity {
	/**
	 * Prepended to both broadcast actions and to the name of the refresh-date preference file.
	 */
	static final String PREFIX = "com.mivorio.dev86290.app255876.";
	/**
	 * The receiver acts on these only when their URL extra equals getFeedUrl.
	 */
	static final String FEED_STARTING = PREFIX + "intent.action.FEED_STARTING";
	static final String FEED_PROCESSED = PREFIX + "intent.action.FEED_PROCESSED";
	/** A feed refreshed longer ago than this is fetched again when the screen opens. */
	private static final long MAX_AGE_MILLIS = 60 * 60 * 1000;

	/**
	 * Stays -1 until onCreate resolves it; onStart passes it to the navigation update.
	 */
	private int activityIndex = -1;
	/**
	 * -1 until findChannel returns; loadItems, refresh and the taps all use it.
	 */
	long channelId = -1;
	/**
	 * Null until the menu is created, so showRefreshing may have no item to change.
	 */
	private MenuItem refreshItem;
	/**
	 * Remembers the spinner state so that a menu created after a broadcast still shows it.
	 */
	private boolean refreshing;
	private BroadcastReceiver feedReceiver;

	protected abstract ContentType getContentType();

	protected abstract FeedAdapter createAdapter(Cursor cursor);

	protected abstract void setAdapter(FeedAdapter adapter);

	protected abstract FeedAdapter getAdapter();

	/**
	 * The screen's list, whose taps the base handles; null for a screen that wires its own view.
	 */
	protected abstract ListView getListView();

	protected abstract String getFeedUrl();

	protected abstract String getFeedTitle();

	protected abstract int getItemLayout();

	/**
	 * Rows of text only, which need no media from the feed.
	 */
	protected abstract boolean isTextLayout();

	/**
	 * Whether the detail screen may step to the previous and next items.
	 */
	protected abstract boolean isPagingEnabled();

	protected abstract void onLayoutFinished();

	protected abstract void onLayoutReset();

	protected abstract Class<?> getDetailActivityClass();

	protected abstract void configureIntent(Intent intent);

	/**
	 * The screen Home/Up leads to, or null for the app's default.
	 */
	protected abstract Intent createIntent();

	protected abstract boolean isHomeAsUpEnabled();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.initialize(this);
		// Resolved only once per instance.
		if (activityIndex == -1)
			activityIndex = ActionBarHelper.getActivityIndex(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.configure(actionBar, false, isHomeAsUpEnabled());
			ActionBarHelper.applyNavigation(this, actionBar, activityIndex);
		}
		ListView listView = getListView();
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					handleItemClick(position);
				}
			});
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					handleItemLongClick(position);
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;
				}
			});
		}
		ActivityHooks.onCreate(this);
		// The channel must be known before the two calls below, because both query and fetch by
		// its id.
		channelId = findChannel();
		loadItems();
		refresh(false);
		StartupTasks.run(this);
	}

	/**
	 * The channel row of this feed, added when the store has none yet.
	 */
	private long findChannel() {
		// Matches on the link column; if several rows share the URL, the first one returned is
		// used.
		Cursor cursor = getContentResolver().query(DataContentProvider.CONTENT_URI_CHANNEL, new String[] { "_id" },
				"link = ?", new String[] { getFeedUrl() }, null);
		try {
			if (cursor.moveToFirst())
				return cursor.getLong(0);
		} finally {
			cursor.close();
		}
		ContentValues channel = new ContentValues();
		channel.put("title", getFeedTitle());
		channel.put("link", getFeedUrl());
		// The insert returns the new row's URI, whose last segment is the id.
		return ContentUris.parseId(getContentResolver().insert(DataContentProvider.CONTENT_URI_CHANNEL, channel));
	}

	/**
	 * Queries the channel's items, newest first, and hands them to the subclass.
	 */
	final void loadItems() {
		onLayoutReset();
		FeedAdapter old = getAdapter();
		Cursor cursor = getContentResolver().query(DataContentProvider.CONTENT_URI_RSS_ITEM, null, "channel_id = ?",
				new String[] { String.valueOf(channelId) }, "pubdate DESC");
		// The new adapter is installed before the old cursor is closed, so the list never holds a
		// closed cursor.
		setAdapter(createAdapter(cursor));
		if (old != null && old.getCursor() != null)
			old.getCursor().close();
		onLayoutFinished();
	}

	/**
	 * Fetches the feed; unless forced, only when the last refresh is older than an hour.
	 */
	void refresh(boolean force) {
		// The last refresh time is stored per channel under its id as a date string. When it is
		// missing or unparseable, lastDate is null and the feed is always fetched.
		String last = getSharedPreferences(PREFIX + "RssRefreshDates", MODE_PRIVATE).getString(String.valueOf(channelId), null);
		Date lastDate = DateParser.parse(last);
		// For example, a refresh 30 minutes ago gives 1,800,000 ms, under 3,600,000, so nothing is
		// fetched. After 61 minutes the feed is fetched.
		if (!force && lastDate != null && System.currentTimeMillis() - lastDate.getTime() < MAX_AGE_MILLIS)
			return;
		Intent intent = new Intent(this, RssService.class);
		intent.putExtra("CHANNEL_ID", channelId);
		intent.putExtra("URL", getFeedUrl());
		// Text layouts ask the service not to handle feed media.
		intent.putExtra("MEDIA_SUPPORT", !isTextLayout());
		// The flag chosen depends on the content type: SHOW_RSS_CONTENT sets FLICKR_ACTIVITY, and
		// every other type sets YOU_TUBE_FEED.
		intent.putExtra(getContentType() == ContentType.SHOW_RSS_CONTENT ? "FLICKR_ACTIVITY" : "YOU_TUBE_FEED", true);
		intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
		startService(intent);
	}

	/**
	 * Shows the item: its detail screen with the channel and the item's position, or its link.
	 */
	void handleItemClick(int position) {
		FeedAdapter adapter = getAdapter();
		// A position the cursor can no longer reach, or a missing adapter or cursor, does nothing.
		if (adapter == null || adapter.getCursor() == null || !adapter.getCursor().moveToPosition(position))
			return;
		Intent intent;
		if (getContentType() == ContentType.SHOW_RSS_CONTENT) {
			intent = new Intent(this, getDetailActivityClass());
			intent.putExtra("CHANNEL_ID", channelId);
			intent.putExtra("POSITION", position);
			intent.putExtra("PAGING", isPagingEnabled());
			configureIntent(intent);
		} else {
			// Other content types open the item's link with whatever app handles ACTION_VIEW.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FeedAdapter.text(adapter.getCursor(), "link")));
		}
		ActivityHooks.runAfterAd(this, new StartActivityRunnable(this, intent));
	}

	/**
	 * A long press marks the item read.
	 */
	void handleItemLongClick(int position) {
		FeedAdapter adapter = getAdapter();
		if (adapter != null && adapter.getCursor() != null && adapter.getCursor().moveToPosition(position)) {
			ContentValues read = new ContentValues();
			read.put("has_been_read", true);
			// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _id
			// column.
			long id = adapter.getCursor().getLong(adapter.getCursor().getColumnIndexOrThrow("_id"));
			getContentResolver().update(ContentUris.withAppendedId(DataContentProvider.CONTENT_URI_RSS_ITEM, id), read, null, null);
		}
	}

	private void showRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
		// The flag is stored even when the menu does not exist yet. A null action view restores
		// the normal refresh icon.
		if (refreshItem != null && refreshing)
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		else if (refreshItem != null)
			refreshItem.setActionView(null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ActionBarHelper.inflateMenu(getSupportMenuInflater(), menu);
		refreshItem = menu.findItem(R.id.refresh);
		if (refreshing)
			showRefreshing(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.refresh) {
			// A forced refresh skips the one-hour age check.
			refresh(true);
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			Intent up = createIntent();
			if (up != null) {
				// CLEAR_TOP removes any activities above the target when it is already in the
				// task.
				up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityLauncher.launchIntent(this, up);
				return true;
			}
		}
		// Also reached when createIntent returns null for Home.
		return ActionBarHelper.onMenuItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return id == 0 ? AboutDialogHelper.createAboutDialog(this) : super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// The analytics notice is refreshed every time the dialog is shown, not only when it is
		// created.
		if (id == 0)
			AboutDialogHelper.updateAnalyticsNotice(dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);
		ActionBarHelper.updateNavigation(getSupportActionBar(), activityIndex);
		// A new receiver is made on every start and released in onStop.
		feedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (!getFeedUrl().equals(intent.getStringExtra("URL")))
					return;
				// Any other action here is FEED_PROCESSED, which hides the spinner and reloads the
				// items.
				boolean starting = FEED_STARTING.equals(intent.getAction());
				showRefreshing(starting);
				if (!starting)
					loadItems();
			}
		};
		IntentFilter filter = new IntentFilter(FEED_STARTING);
		filter.addAction(FEED_PROCESSED);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// From API 33 the flag limits delivery to broadcasts from this app; older versions take no
		// flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			registerReceiver(feedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(feedReceiver, filter);
		AnalyticsHelper.trackActivityStart(this, getFeedTitle());
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHooks.onResume(this);
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart.
		unregisterReceiver(feedReceiver);
		feedReceiver = null;
		ActivityHooks.onStop(this);
		AnalyticsHelper.dispatchActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		FeedAdapter adapter = getAdapter();
		// Closes the cursor of the adapter installed last; earlier cursors were closed in
		// loadItems.
		if (adapter != null && adapter.getCursor() != null)
			adapter.getCursor().close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}
}
