/*
 * Takes each parsed item as ContentValues, edits that same object for this channel, and stores it
 * through the content resolver. The edits drop media columns, shorten descriptions and stamp the
 * row; the store step tries an update and inserts only when the update matched nothing.
 */
package com.mivorio.dev86290.app255876;

import android.content.ContentResolver;
import android.content.ContentValues;

/**
 * Writes parsed feed items of one channel into the feed store. An item the channel already holds
 * (the same video id, or else the same link) is updated, any other inserted; either way it is
 * stamped with the time of this write, so a refresh can drop the items it did not see.
 */
final class FeedSink {
	private static final int TRUNCATED_LENGTH = 200;

	private final ContentResolver resolver;
	private final long channelId;
	private final boolean supportsMedia;
	private final boolean truncate;

	FeedSink(ContentResolver resolver, long channelId, boolean supportsMedia, boolean truncate) {
		this.resolver = resolver;
		this.channelId = channelId;
		this.supportsMedia = supportsMedia;
		this.truncate = truncate;
	}

	void addItem(ContentValues item) {
		if (!supportsMedia) {
			item.remove("thumb");
			item.remove("media_url");
		}
		String description = item.getAsString("description");
		if (truncate && description != null && description.length() > TRUNCATED_LENGTH)
			item.put("description", description.substring(0, TRUNCATED_LENGTH) + "…");
		item.put("channel_id", channelId);
		item.put("last_update", DateParser.getCurrentDate());
		// The chosen key column is also the one matched in the where clause, so an item with a
		// video id is found by that id even when its link differs.
		String key = item.containsKey("video_id") ? "video_id" : "link";
		int updated = resolver.update(DataContentProvider.CONTENT_URI_RSS_ITEM, item, "channel_id = ? AND " + key + " = ?",
				new String[] { String.valueOf(channelId), String.valueOf(item.getAsString(key)) });
		if (updated == 0) {
			// has_been_read is put only on insert, so an update keeps the read flag that the row
			// already has.
			item.put("has_been_read", false);
			resolver.insert(DataContentProvider.CONTENT_URI_RSS_ITEM, item);
		}
	}
}
