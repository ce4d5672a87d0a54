/*
 * Static helpers that turn milliseconds, seconds and byte counts into display text; sizes are
 * formatted by the platform Formatter for the context.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.text.format.Formatter;

/**
 * Texts for playback times ("m:ss") and download sizes.
 */
final class TimeFormat {
	static String formatMillis(int millis) {
		// Integer division drops the remainder: 61999 ms gives 61 s, shown as "1:01".
		return formatSeconds(millis / 1000);
	}

	static String formatSeconds(int seconds) {
		// Minutes never wrap into hours: 3725 seconds shows as "62:05".
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * Fills the format with the bytes done and the total, as file sizes.
	 */
	static String formatByteProgress(Context context, long progress, long total, String format) {
		return String.format(format, Formatter.formatFileSize(context, progress), Formatter.formatFileSize(context, total));
	}

	static String formatBytes(Context context, long bytes, String format) {
		return String.format(format, Formatter.formatFileSize(context, bytes));
	}

	/**
	 * A byte count in kilobytes, for a progress bar's int range.
	 */
	static int scaleBytes(long bytes) {
		// Example: 5,000,000 bytes gives 4882.
		return (int) (bytes / 1024);
	}
}
