/*
 * Static steps for a download. openConnection sends the request and rejects error statuses.
 * hasUnacceptableContentType lets the caller test the reported media type against a list.
 * saveToFile streams the body to disk, reports progress to a ProgressListener and deletes the file
 * unless the whole body arrived.
 */
package com.mivorio.dev86290.app255876;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP for downloads: opening a connection, checking what the server answers with, and saving
 * the body to a file.
 */
final class HttpHelper {
	/**
	 * Connects and checks the status: an error status throws with the server's message. Null for
	 * an address that is not http or https.
	 */
	static HttpURLConnection openConnection(String url, String acceptHeader, Map<String, String> headers,
			int connectTimeoutMs, int readTimeoutMs) throws IOException {
		URLConnection opened = new URL(url).openConnection();
		// An https address still passes, since HttpsURLConnection extends HttpURLConnection.
		if (!(opened instanceof HttpURLConnection))
			return null;
		HttpURLConnection connection = (HttpURLConnection) opened;
		connection.setConnectTimeout(connectTimeoutMs);
		connection.setReadTimeout(readTimeoutMs);
		if (acceptHeader != null)
			connection.setRequestProperty("Accept", acceptHeader);
		// getResponseCode sends the request, so the timeouts and the Accept header must be set
		// before it. A 404 becomes an IOException whose message is 404 followed by the server's
		// reason text.
		int status = connection.getResponseCode();
		if (status >= HttpURLConnection.HTTP_BAD_REQUEST) {
			connection.disconnect();
			throw new IOException(status + " " + connection.getResponseMessage());
		}
		return connection;
	}

	/**
	 * Whether the response's media type (without its parameters) is one of the listed ones.
	 */
	static boolean hasUnacceptableContentType(URLConnection connection, Collection<String> contentTypes) {
		String type = connection.getContentType();
		if (type == null)
			return false;
		// For example, "Audio/X-MpegURL; charset=utf-8" is compared as "audio/x-mpegurl".
		type = type.split(";")[0].trim().toLowerCase(Locale.US);
		for (String listed : contentTypes) {
			if (listed.toLowerCase(Locale.US).equals(type))
				return true;
		}
		return false;
	}

	/**
	 * Writes the body to the file, telling the listener the expected size and the bytes written
	 * after each chunk. A download the listener finishes early, one that fails and one that ends
	 * short of its size leave no file behind; the last two throw.
	 */
	static void saveToFile(HttpURLConnection connection, File file, ProgressListener listener) throws IOException {
		long expected = connection.getContentLengthLong();
		// A server that sends no length gives -1, so the listener is told no size and the
		// short-download check is skipped.
		if (expected >= 0)
			listener.addBytes(expected);
		long written = 0;
		boolean complete = false;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = connection.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			boolean stopped = false;
			while (!stopped && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				written += count;
				stopped = listener.isFinished(written);
			}
			// For example, a body that ends after 8192 of 10000 bytes throws; a stop by the
			// listener does not.
			if (!stopped && expected >= 0 && written < expected)
				throw new IOException("Download ended after " + written + " of " + expected + " bytes");
			complete = !stopped;
		} finally {
			if (out != null)
				out.close();
			if (in != null)
				in.close();
			connection.disconnect();
			// Runs after both streams are closed, on every exit: a stop by the listener, an
			// exception or a short body.
			if (!complete)
				file.delete();
		}
	}
}
