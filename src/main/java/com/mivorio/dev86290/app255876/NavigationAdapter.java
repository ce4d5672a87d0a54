/*
 * Adapts the titles array resource to navigation rows, reusing rows through convertView. The
 * position serves as both the item id and the icon key. Each row shows whatever icons.load returns
 * at once, and the ImageViewTagCallback holding the row's image view and position is handed over
 * for later results.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The screen table as action-bar navigation rows: the title with its icon, which IconCache
 * loads in the background.
 */
final class NavigationAdapter extends BaseAdapter {
	private final Context context;
	private final String[] titles;
	private final IconCache icons;

	NavigationAdapter(Context context) {
		this.context = context;
		this.titles = context.getResources().getStringArray(R.array.activity_000_titles);
		this.icons = new IconCache(new LruDrawableCache(context), context);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.navigation_item, parent, false);
		((TextView) row.findViewById(R.id.navigation_title)).setText(titles[position]);
		ImageView icon = (ImageView) row.findViewById(R.id.navigation_icon);
		// The tag names the icon this row waits for, so a recycled row ignores older loads.
		icon.setTag(Integer.valueOf(position));
		Drawable cached = icons.load(position, new ImageViewTagCallback(icon, position));
		// Set even when load returns null, which clears the icon that a recycled row still showed.
		icon.setImageDrawable(cached);
		return row;
	}
}
