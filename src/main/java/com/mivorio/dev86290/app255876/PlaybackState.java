/*
 * Playback lifecycle states of the player: stopped, preparing, playing and paused.
 */
package com.mivorio.dev86290.app255876;

enum PlaybackState {
   Stopped,
   Preparing,
   Playing,
   Paused;
}
