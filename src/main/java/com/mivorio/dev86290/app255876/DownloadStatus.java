/*
 * Eleven states, each tied to a string resource, so getDisplayText gives the label in the
 * context's current language.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;

/**
 * Where an episode stands in the download cache and in playback. Sent as name() and read back
 * with valueOf; NONE stands for an episode the cache does not know.
 */
enum DownloadStatus {
	/**
	 * Because values are sent by name, renaming a constant makes valueOf throw
	 * IllegalArgumentException for names sent earlier; reordering the constants does not.
	 */
	NONE(R.string.download_status_none),
	QUEUED(R.string.download_status_queued),
	DOWNLOADING(R.string.download_status_downloading),
	DOWNLOADED(R.string.download_status_downloaded),
	CANCELLED(R.string.download_status_cancelled),
	ERROR(R.string.download_status_error),
	READY(R.string.download_status_ready),
	PLAYING(R.string.download_status_playing),
	STREAMING(R.string.download_status_streaming),
	PAUSED(R.string.download_status_paused),
	STOPPED(R.string.download_status_stopped);

	private final int textId;

	DownloadStatus(int textId) {
		this.textId = textId;
	}

	String getDisplayText(Context context) {
		return context.getString(textId);
	}
}
