/*
 * Holds a playlist's JSON form and its timestamp, filled either from a Playlist or from a saved
 * file, and writes that JSON out as UTF-8 bytes. state goes PENDING, RUNNING, then DONE or ERROR.
 * Setting CANCELLED from another thread stops a load between reads.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A playlist as its saved file holds it: JSON text with the playlist's identity, texts, items and
 * the time it was expanded. state may be set from another thread to cancel a load.
 */
final class PlaylistCache {
	volatile TaskState state = TaskState.PENDING;
	long timestamp;
	JSONObject json;

	PlaylistCache() {
	}

	PlaylistCache(Playlist playlist) {
		try {
			json = playlist.toJson();
			// If this throws, json stays set, timestamp stays 0 and state becomes ERROR.
			timestamp = json.getLong("timestamp");
		} catch (JSONException e) {
			state = TaskState.ERROR;
		}
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	/**
	 * Reads the app-private file; a missing file throws FileNotFoundException, and content that is
	 * not a saved playlist an IOException.
	 */
	void load(Context context, String filename) throws IOException {
		InputStream in = context.openFileInput(filename);
		try {
			// A cache cancelled before load starts keeps CANCELLED. The loop then never reads, and
			// the call returns with json unchanged.
			if (state == TaskState.PENDING)
				state = TaskState.RUNNING;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			// Cancellation is checked before each read of up to 8192 bytes, so a cancel takes
			// effect within one chunk.
			while (!isCancelled() && (count = in.read(buffer)) != -1)
				bytes.write(buffer, 0, count);
			if (isCancelled())
				return;
			json = new JSONObject(bytes.toString("UTF-8"));
			timestamp = json.getLong("timestamp");
			state = TaskState.DONE;
		} catch (JSONException e) {
			state = TaskState.ERROR;
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	void write(DataOutputStream out) throws IOException {
		if (json == null)
			throw new IOException("Nothing to save");
		// Only the JSON text is written, with no length or header around it.
		out.write(json.toString().getBytes("UTF-8"));
	}
}
