package com.mivorio.dev86290.app255876;

/**
 * Why a playlist moves to its next track.
 */
enum TrackAdvance {
	MANUAL
}
