/*
 * Binds one cursor row to a video list entry, reading the title, pubdate and thumb columns through
 * FeedAdapter's text helper.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Date;

/**
 * Video rows: title, publication date and the thumbnail, which Picasso fetches and caches.
 */
final class VideoFeedAdapter extends FeedAdapter {
	VideoFeedAdapter(Context context, Cursor cursor, int layoutId) {
		super(context, cursor, layoutId);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.title)).setText(text(cursor, "title"));
		// A date that is missing or cannot be parsed leaves the date field blank.
		Date date = DateParser.parse(text(cursor, "pubdate"));
		((TextView) view.findViewById(R.id.date)).setText(date != null
				? DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)
				: "");
		ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
		String url = text(cursor, "thumb");
		// Row views are reused, so a row without a thumbnail clears the image; otherwise an
		// earlier row's picture would stay.
		if (url != null)
			Picasso.with(context).load(url).into(thumb);
		else
			thumb.setImageDrawable(null);
	}
}
