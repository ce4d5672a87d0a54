/*
 * Handles each request on the IntentService worker thread. It reads the item, asset folder and
 * sound kind from the intent, opens the audio source, copies it into the media store and makes the
 * new entry the default for that kind. Any I/O or runtime failure ends in an ERROR broadcast
 * carrying the exception's message, so the caller hears back either way. Every extra name and
 * action is built from PREFIX.
 */
package com.mivorio.dev86290.app255876;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Makes an episode the phone's ringtone, notification or alarm sound: it copies the episode's
 * audio (from the app's assets, the download cache or its address) into the media store's folder
 * of that kind of sound and sets it as the default of RINGTONE_TYPE. Broadcasts RINGTONE_SET, or
 * ERROR with a message.
 */
public class SetRingtoneService extends IntentService {
	/**
	 * Prefix for every extra name and broadcast action; senders and receivers must use the same
	 * full strings.
	 */
	private static final String PREFIX = "com.mivorio.dev86290.app255876.SetRingtoneService.";

	public SetRingtoneService() {
		super("SetRingtoneService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
		String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
		// Without this extra the sound becomes the ringtone.
		int kind = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
		Intent result;
		try {
			InputStream in = open(item, folder);
			try {
				// store returns only after the whole stream is copied, so the default changes only
				// once the copy has finished.
				RingtoneManager.setActualDefaultRingtoneUri(this, kind, store(in, item, kind));
			} finally {
				// The source stream is closed whether or not storing succeeded.
				in.close();
			}
			result = new Intent(PREFIX + "RINGTONE_SET");
		} catch (IOException | RuntimeException e) {
			result = new Intent(PREFIX + "ERROR");
			// String.valueOf gives the text "null" when the exception has no message, so the extra
			// is never null.
			result.putExtra(PREFIX + "ERROR_MESSAGE", String.valueOf(e.getMessage()));
		}
		result.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(result);
	}

	/**
	 * Picks the source in this order: the bundled asset under folder, then a downloaded copy at
	 * the path AudioCacheMap gives for the URL, then the URL itself over the network.
	 */
	private InputStream open(AudioItem item, String folder) throws IOException {
		if (item.isAsset())
			return getAssets().open(folder + "/" + item.getUrl());
		File cached = new File(new AudioCacheMap().getDownloadPath(item.getUrl()));
		if (cached.exists())
			return new FileInputStream(cached);
		return new URL(item.getUrl()).openStream();
	}

	/**
	 * Adds the sound to the media store in the folder of its kind and returns its address there.
	 */
	private Uri store(InputStream in, AudioItem item, int kind) throws IOException {
		// Notification and alarm kinds get their own folders; every other kind, including
		// ringtone, goes to the ringtones folder.
		String directory = kind == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
				: kind == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
		// The file name and MIME type are guessed from the URL; an unknown type falls back to
		// audio/mpeg.
		String name = URLUtil.guessFileName(item.getUrl(), null, null);
		String type = URLConnection.guessContentTypeFromName(name);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
		values.put(MediaStore.MediaColumns.MIME_TYPE, type != null ? type : "audio/mpeg");
		// For the three known kinds exactly one of these flags is true; any other kind sets none.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, kind == RingtoneManager.TYPE_RINGTONE);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, kind == RingtoneManager.TYPE_NOTIFICATION);
		values.put(MediaStore.Audio.Media.IS_ALARM, kind == RingtoneManager.TYPE_ALARM);
		Uri uri;
		OutputStream out;
		// From Android 10 on, the entry is inserted first with a relative path and written through
		// the content resolver. Older releases write the file straight into the public folder and
		// register its path in the DATA column.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
			uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			out = uri != null ? getContentResolver().openOutputStream(uri) : null;
		} else {
			File folder = Environment.getExternalStoragePublicDirectory(directory);
			// A folder that is missing and cannot be created fails the request, with its path as
			// the message.
			if (!folder.isDirectory() && !folder.mkdirs())
				throw new IOException(folder.getPath());
			File file = new File(folder, name);
			out = new FileOutputStream(file);
			values.put(MediaStore.MediaColumns.DATA, file.getPath());
			uri = getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(file.getPath()), values);
		}
		// A failed insert or output stream leaves nothing to write to, so the request fails with
		// the file name as the message.
		if (uri == null || out == null)
			throw new IOException(name);
		try {
			// Copies in 8 KB chunks until the end of the stream; the output is closed even if a
			// read or write throws.
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1)
				out.write(buffer, 0, count);
		} finally {
			out.close();
		}
		return uri;
	}
}
