/*
 * A mutable cache entry with package-visible fields, whose defaults describe an episode the cache
 * does not know.
 */
package com.mivorio.dev86290.app255876;

/**
 * One episode's entry in the download cache: whether its file is downloaded, its state, its
 * resume position in milliseconds (-1 for none) and the local file's path.
 */
final class CacheItem {
	/**
	 * Every empty() call returns this one shared instance, so any change to its fields is seen by
	 * all of its holders.
	 */
	private static final CacheItem EMPTY = new CacheItem();

	boolean cached;
	DownloadStatus state = DownloadStatus.NONE;
	int position = -1;
	String path = "";

	/**
	 * The entry of an episode the cache does not know.
	 */
	static CacheItem empty() {
		return EMPTY;
	}

	boolean isCached() {
		return cached;
	}

	DownloadStatus getState() {
		return state;
	}
}
