/*
 * Classifies an audio item's URL; only LIVE_STREAM answers true to isLiveStream, and constants are
 * looked up by name.
 */
package com.mivorio.dev86290.app255876;

/**
 * What an audio item's URL points at. The podcast's track-types array names these constants.
 * URI leaves the decision to the URL's scheme.
 */
enum SourceType {
	URI,
	REMOTE_FILE,
	LIVE_STREAM,
	ASSET,
	LOCAL_FILE,
	EXTERNAL_LINK;

	boolean isLiveStream() {
		return this == LIVE_STREAM;
	}
}
