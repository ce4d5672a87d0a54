/*
 * Maps three content URIs onto two SQLite tables and runs queries and writes through a
 * FeedDatabaseHelper that is created lazily. Every operation picks its table with table(). For a
 * single-item URI it adds an _id clause and the id argument. After a change it notifies observers
 * of the same URI, and query cursors watch their URI so they hear of those changes.
 */
package com.mivorio.dev86290.app255876;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

/**
 * The feed store: channels and their items in FeedDatabaseHelper's youtubefeed.db. Selections
 * come with their values as arguments; a URI ending in an id narrows them to that row.
 */
public final class DataContentProvider extends ContentProvider {
	static final String AUTHORITY = "com.mivorio.dev86290.app255876.feeds";
	public static final Uri CONTENT_URI_RSS_ITEM = Uri.parse("content://" + AUTHORITY + "/items");
	public static final Uri CONTENT_URI_CHANNEL = Uri.parse("content://" + AUTHORITY + "/channels");

	private static final int ITEMS = 1;
	private static final int ITEM = 2;
	private static final int CHANNELS = 3;
	private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		matcher.addURI(AUTHORITY, "items", ITEMS);
		// The '#' wildcard matches only numeric segments, so items/abc is rejected; there is no
		// single-row channel URI.
		matcher.addURI(AUTHORITY, "items/#", ITEM);
		matcher.addURI(AUTHORITY, "channels", CHANNELS);
	}

	private FeedDatabaseHelper helper;

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The helper is created on first use rather than in onCreate. The method is synchronized
	 * because provider calls can arrive on several binder threads at once.
	 */
	private synchronized FeedDatabaseHelper getHelper() {
		if (helper == null)
			helper = new FeedDatabaseHelper(getContext());
		return helper;
	}

	private static String table(Uri uri) {
		switch (matcher.match(uri)) {
		case ITEMS:
		case ITEM:
			return "youtubefeed_entry";
		case CHANNELS:
			return "youtubefeed_channel";
		default:
			// Any other URI, including a channels/<id> form, makes every operation, getType
			// included, throw IllegalArgumentException.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	private static boolean isRow(Uri uri) {
		int match = matcher.match(uri);
		return match == ITEM;
	}

	private static String selection(Uri uri, String selection) {
		// Example: items/42 with the selection "title = ?" becomes "(title = ?) AND (_id = ?)",
		// with "42" added to the arguments, so the id is bound rather than spliced into the SQL.
		return isRow(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
	}

	private static String[] arguments(Uri uri, String[] arguments) {
		return isRow(uri) ? DatabaseUtils.appendSelectionArgs(arguments, new String[] { uri.getLastPathSegment() })
				: arguments;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = getHelper().getReadableDatabase().query(table(uri), projection, selection(uri, selection),
				arguments(uri, selectionArgs), null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// Example: items/7 gives the vnd.android.cursor.item/ form ending in ".item", while
		// channels gives the dir form ending in ".channel".
		String kind = table(uri).endsWith("channel") ? "channel" : "item";
		return (isRow(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + AUTHORITY + "." + kind;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insertOrThrow throws SQLException on failure, for example on a constraint violation,
		// instead of returning -1.
		long id = getHelper().getWritableDatabase().insertOrThrow(table(uri), null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = getHelper().getWritableDatabase().update(table(uri), values, selection(uri, selection),
				arguments(uri, selectionArgs));
		// Observers are told only when some row changed; a count of zero sends no notification.
		if (count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = getHelper().getWritableDatabase().delete(table(uri), selection(uri, selection),
				arguments(uri, selectionArgs));
		if (count > 0)
			getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
