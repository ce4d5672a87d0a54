/*
 * Reads the whole body into memory and measures the image with a bounds-only decode. It then picks
 * a sample size through SampleSizeCalculator and decodes again at that size.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image and decodes it no larger than 1024 pixels a side.
 */
final class ImageDownloader {
	/**
	 * Null when the image cannot be fetched or decoded.
	 */
	static Bitmap downloadBitmap(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = connection.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1)
					bytes.write(buffer, 0, count);
			} finally {
				// The stream is closed and the connection dropped even when reading fails.
				in.close();
				connection.disconnect();
			}
			byte[] data = bytes.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only the size fields of options are filled and no
			// pixels are allocated.
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = SampleSizeCalculator.calculateSampleSize(options, 1024, 1024);
			options.inJustDecodeBounds = false;
			// decodeByteArray also gives null for bytes that are not an image.
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			return null;
		}
	}
}
