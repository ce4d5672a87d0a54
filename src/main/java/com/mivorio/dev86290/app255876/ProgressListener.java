/*
 * Has no behaviour of its own; each implementer decides what counts as finished.
 */
package com.mivorio.dev86290.app255876;

/**
 * Follows a download: addBytes gets the expected size once it is known, isFinished the bytes
 * written so far after each chunk; true from isFinished stops the download.
 */
interface ProgressListener {
	boolean isFinished(long totalWritten);

	void addBytes(long bytes);
}
