/*
 * doInBackground fetches the status page beside the first URL given, strips its markup and splits
 * out the on-air flag and the song title. onPostExecute then hands the result to the listener on
 * the main thread. Every network or format failure yields the empty info instead of an exception.
 */
package com.mivorio.dev86290.app255876;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a SHOUTcast server's status page (/7.html on the stream's host and port: listeners,
 * status, peak, maximum, unique listeners, bit rate and song title, comma-separated) in the
 * background. ShoutcastInfo.empty() when the server does not answer so.
 */
final class ShoutcastInfoTask extends AsyncTask<String, Void, ShoutcastInfo> implements Cancellable {
	private final ShoutcastInfoListener listener;

	ShoutcastInfoTask(ShoutcastInfoListener listener) {
		this.listener = listener;
	}

	@Override
	protected ShoutcastInfo doInBackground(String... urls) {
		try {
			URL stream = new URL(urls[0]);
			// A path starting with a slash replaces the stream URL's path and keeps scheme, host
			// and port; a non-HTTP URL throws ClassCastException, which is caught below.
			HttpURLConnection connection = (HttpURLConnection) new URL(stream, "/7.html").openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (com.mivorio.dev86290.app255876)");
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[1024];
				int count;
				// Reading stops once the page holds 8192 bytes or more; the size check runs before
				// each write.
				while ((count = in.read(buffer)) != -1 && page.size() < 8192)
					page.write(buffer, 0, count);
			} finally {
				in.close();
				connection.disconnect();
			}
			String body = page.toString("UTF-8").replaceAll("<[^>]*>", "").trim();
			// The limit 7 keeps commas inside the song title: for "3,1,10,100,5,128,Artist, Song",
			// field 6 is "Artist, Song", and field 1 being "1" means on the air.
			String[] fields = body.split(",", 7);
			if (fields.length < 7)
				return ShoutcastInfo.empty();
			return new ShoutcastInfo("1".equals(fields[1].trim()), fields[6].trim());
		} catch (IOException | ClassCastException e) {
			return ShoutcastInfo.empty();
		}
	}

	@Override
	protected void onPostExecute(ShoutcastInfo info) {
		listener.onLoadResult(info);
	}
}
