/*
 * Tells playlist logic whether the user or the end of a track moved it on.
 */
package com.mivorio.dev86290.app255876;

/**
 * Why a playlist moves to its next track: the listener asked, or the track ended by itself.
 */
enum TrackAdvance {
	MANUAL, AUTOMATIC
}
