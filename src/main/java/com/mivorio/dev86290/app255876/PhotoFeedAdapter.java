/*
 * Binds photo grid cells. Once the grid has set a size, each cell's NetworkImageView takes
 * itemWidth and itemHeight. The view is given the thumb URL, or media_url when there is no thumb,
 * with the static loader that every instance shares.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Photo cells: each item's thumbnail, fetched through the image loader all instances share, at
 * the grid's cell size; the text layout adds the title.
 */
final class PhotoFeedAdapter extends FeedAdapter {
	/**
	 * Passed to every cell at bind time, so setImageLoader has to run before cells bind.
	 */
	private static ImageLoader imageLoader;

	PhotoFeedAdapter(Context context, Cursor cursor, int layoutId) {
		super(context, cursor, layoutId);
	}

	static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		NetworkImageView photo = (NetworkImageView) view.findViewById(R.id.photo);
		// Zero until setItemSize runs, so until then the layout's own size is kept.
		if (itemWidth > 0) {
			ViewGroup.LayoutParams params = photo.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			photo.setLayoutParams(params);
		}
		String thumb = text(cursor, "thumb");
		photo.setImageUrl(thumb != null ? thumb : text(cursor, "media_url"), imageLoader);
		TextView title = (TextView) view.findViewById(R.id.title);
		// Layouts without a title view show the photo alone.
		if (title != null)
			title.setText(text(cursor, "title"));
	}
}
