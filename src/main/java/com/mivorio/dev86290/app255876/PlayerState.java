/*
 * Lists the player's lifecycle states, IDLE through RELEASED, including ERROR.
 */
package com.mivorio.dev86290.app255876;

public enum PlayerState {
	IDLE,
	ERROR,
	INITIALIZED,
	PREPARING,
	PREPARED,
	STARTED,
	STOPPED,
	PLAYBACK_COMPLETED,
	PAUSED,
	RELEASING,
	RELEASED
}
