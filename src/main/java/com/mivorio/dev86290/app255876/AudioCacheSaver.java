/*
 * Runs on the IntentService worker thread. It takes the AudioCacheMap from the intent, writes it
 * with AudioCacheMap.write into the named private file, replacing what was there, and answers with
 * one broadcast ending in SAVED, ERROR or CANCELLED. It uses the loader's PREFIX, so both services
 * share the same extra names.
 */
package com.mivorio.dev86290.app255876;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the download cache it is given to the app-private file FILENAME and broadcasts SAVED,
 * or ERROR when the file cannot be written.
 */
public class AudioCacheSaver extends IntentService {
	private volatile boolean cancelled;

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra(AudioCacheLoader.PREFIX + "extra.FILENAME");
		AudioCacheMap map = intent.getParcelableExtra(AudioCacheLoader.PREFIX + "extra.AUDIO_CACHE");
		String outcome = "SAVED";
		try {
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
			try {
				map.write(out);
			} finally {
				// Closing flushes the buffer, so a failure at this point still ends as ERROR.
				out.close();
			}
		} catch (IOException | RuntimeException e) {
			// A missing cache extra fails with a NullPointerException and is reported as ERROR as
			// well.
			outcome = "ERROR";
		}
		Intent result = new Intent(AudioCacheLoader.PREFIX + "AudioCacheSaver.broadcast." + (cancelled ? "CANCELLED" : outcome));
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.putExtra(AudioCacheLoader.PREFIX + "extra.FILENAME", filename);
		sendBroadcast(result);
	}

	@Override
	public void onDestroy() {
		cancelled = true;
		super.onDestroy();
	}
}
