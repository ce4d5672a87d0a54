/*
 * Adapts a Playlist to a list view. Each row, reused or newly inflated, is filled from the item at
 * that position, and the PlaybackStore supplies the row's download status. The playlist and the
 * store can both be swapped later, and each swap redraws every row. A null playlist counts as
 * empty, and a null store leaves the status blank.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

/**
 * The podcast's episodes as list rows: title, duration or date, where the episode stands in the
 * download cache and in playback, and a mark on the track being played.
 */
final class PlaylistAdapter extends BaseAdapter {
	private final Context context;
	private Playlist playlist;
	private PlaybackStore store;

	PlaylistAdapter(Context context, Playlist playlist, AudioCacheService store) {
		this.context = context;
		this.playlist = playlist;
		this.store = store;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
		// The list re-reads its count and rows only after this notice.
		notifyDataSetChanged();
	}

	void setPlaybackStore(PlaybackStore store) {
		this.store = store;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return playlist != null ? playlist.getSize() : 0;
	}

	@Override
	public Object getItem(int position) {
		return playlist != null ? playlist.getItem(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.playlist_item, parent, false);
		AudioItem item = playlist.getItem(position);
		((TextView) row.findViewById(R.id.title_text)).setText(item.getTitle());
		Date date = DateParser.parse(item.getDate());
		// Duration comes before date. A positive duration is shown through TimeFormat; otherwise
		// the parsed date is shown, and an unparseable date leaves the text empty.
		String detail = item.getDuration() > 0 ? TimeFormat.formatSeconds(item.getDuration())
				: date != null ? DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE) : "";
		((TextView) row.findViewById(R.id.track_text)).setText(detail);
		((TextView) row.findViewById(R.id.status_text)).setText(getStatusText(item));
		// A Stopped playlist marks no row even at its current index. INVISIBLE, unlike GONE, keeps
		// the marker's space, so the row text does not shift.
		boolean current = playlist.isCurrentIndex(position) && playlist.getState() != PlaybackState.Stopped;
		row.findViewById(R.id.now_playing).setVisibility(current ? View.VISIBLE : View.INVISIBLE);
		return row;
	}

	/**
	 * Downloading, playing and the like as the cache has them; otherwise whether the episode is
	 * downloaded.
	 */
	private String getStatusText(AudioItem item) {
		if (store == null)
			return "";
		DownloadStatus state = store.getState(item.getUrl());
		// These four states are replaced by what isReady says about the file. Any other state is
		// shown as the store reports it.
		if (state == DownloadStatus.NONE || state == DownloadStatus.READY || state == DownloadStatus.STOPPED
				|| state == DownloadStatus.DOWNLOADED)
			state = store.isReady(item.getUrl()) ? DownloadStatus.DOWNLOADED : DownloadStatus.NONE;
		return state == DownloadStatus.NONE ? "" : state.getDisplayText(context);
	}
}
