/*
 * Runs on the IntentService worker thread. It opens the named app-private file, reads it through
 * AudioCacheMap's stream constructor, and answers with one broadcast whose action ends in
 * CANCELLED, ERROR or LOADED. The filename is echoed in every reply so that a receiver can match
 * the reply to its request.
 */
package com.mivorio.dev86290.app255876;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the download cache from the app-private file FILENAME and broadcasts LOADED with it; a
 * file that does not exist yet loads as an empty cache.
 */
public class AudioCacheLoader extends IntentService {
	static final String PREFIX = "com.mivorio.dev86290.app255876.";
	/**
	 * Volatile because onDestroy sets it on the main thread while onHandleIntent reads it on the
	 * worker thread.
	 */
	private volatile boolean cancelled;

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra(PREFIX + "extra.FILENAME");
		AudioCacheMap map = null;
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
			try {
				map = new AudioCacheMap(in);
			} finally {
				in.close();
			}
		} catch (FileNotFoundException e) {
			map = new AudioCacheMap();
		} catch (IOException | IllegalArgumentException e) {
			map = null;
		}
		Intent result = new Intent(PREFIX + "AudioCacheLoader.broadcast."
				+ (cancelled ? "CANCELLED" : map == null ? "ERROR" : "LOADED"));
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra(PREFIX + "extra.FILENAME", filename);
		if (map != null && !cancelled)
			result.putExtra(PREFIX + "extra.AUDIO_CACHE", map);
		sendBroadcast(result);
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}
}
