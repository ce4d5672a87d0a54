/*
 * A CursorAdapter base for feed lists: each row is inflated from one layout id, subclasses bind
 * the row from the cursor, and a grid can push a cell size that rows read from itemWidth and
 * itemHeight when they bind.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Feed items from the store, one row layout each; a grid gives them their cell size.
 */
abstract class FeedAdapter extends CursorAdapter {
	private final int layoutId;
	int itemWidth;
	int itemHeight;

	FeedAdapter(Context context, Cursor cursor, int layoutId) {
		super(context, cursor, 0);
		this.layoutId = layoutId;
	}

	void setItemSize(int width, int height) {
		itemWidth = width;
		itemHeight = height;
		// Rebinds every visible row so that the new size takes effect at once.
		notifyDataSetChanged();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layoutId, parent, false);
	}

	static String text(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndexOrThrow(column));
	}
}
