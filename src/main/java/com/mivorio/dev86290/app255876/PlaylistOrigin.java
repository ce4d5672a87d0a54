/*
 * MANUAL is the only origin there is.
 */
package com.mivorio.dev86290.app255876;

/**
 * How a playlist came to be.
 */
enum PlaylistOrigin {
	MANUAL
}
