package com.mivorio.dev86290.app255876;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads an episode's tags from its address (or a local path) in the background, for the track
 * info dialog. AudioMetadata.empty() when they cannot be read.
 */
final class MetadataTrackInfoTask extends AsyncTask<String, Void, AudioMetadata> implements Cancellable {
	private MetadataListener listener;

	MetadataTrackInfoTask(MetadataListener listener) {
		this.listener = listener;
	}

	@Override
	protected AudioMetadata doInBackground(String... urls) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (urls[0].matches("(?i)https?:.*"))
				retriever.setDataSource(urls[0], new HashMap<String, String>());
			else
				retriever.setDataSource(urls[0]);
			return new AudioMetadataBuilder().setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
					.setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST))
					.setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
					.setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
					.setDuration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
					.setGenre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)).build();
		} catch (RuntimeException e) {
			return AudioMetadata.empty();
		} finally {
			try {
				retriever.release();
			} catch (IOException e) {
				// nothing more to free
			}
		}
	}

	@Override
	protected void onCancelled() {
		listener = null;
	}

	@Override
	protected void onPostExecute(AudioMetadata metadata) {
		if (!isCancelled() && listener != null)
			listener.onMetadataLoaded(metadata);
	}
}
