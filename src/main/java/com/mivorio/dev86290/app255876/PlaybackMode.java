/*
 * Package-private enum with two constants, STREAM and DOWNLOAD_AND_PLAY.
 */
package com.mivorio.dev86290.app255876;

enum PlaybackMode {
	STREAM,
	DOWNLOAD_AND_PLAY
}
