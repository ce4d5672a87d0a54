/*
 * Three end-of-track behaviours: stop, replay the track, or loop the whole list.
 */
package com.mivorio.dev86290.app255876;

/**
 * What a playlist does when a track ends.
 */
enum RepeatMode {
	OFF, ONE_TRACK, ALL_TRACKS
}
