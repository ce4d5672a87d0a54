/*
 * A guard table for MediaPlayer calls. Each constant lists the PlayerState values in which the
 * call is valid, collected into an EnumSet, and isAllowedIn tests membership. The tracked flag
 * separates calls that change the player from queries that only read it.
 */
package com.mivorio.dev86290.app255876;

import java.util.EnumSet;

/**
 * The calls PlaybackController makes on its MediaPlayer, each with the player states the platform
 * allows it in. While the player is being released, or after, nothing is allowed.
 */
enum PlayerAction {
	/**
	 * Allowed in no state and not tracked.
	 */
	NONE(false),
	SET_VOLUME(true, PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
			PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
	SEEK_TO(true, PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
	/**
	 * Allowed in IDLE only, so a player that has been used must be reset before it takes a new
	 * source.
	 */
	SET_DATA_SOURCE(true, PlayerState.IDLE),
	SET_LOOPING(true, PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
			PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
	IS_PLAYING(false, PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED, PlayerState.PREPARED,
			PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
	PAUSE(true, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
	/**
	 * RESET and RELEASE are the only calls allowed in ERROR.
	 */
	RESET(true, PlayerState.IDLE, PlayerState.ERROR, PlayerState.INITIALIZED, PlayerState.PREPARING,
			PlayerState.PREPARED, PlayerState.STARTED, PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED,
			PlayerState.PAUSED),
	RELEASE(true, PlayerState.IDLE, PlayerState.ERROR, PlayerState.INITIALIZED, PlayerState.PREPARING,
			PlayerState.PREPARED, PlayerState.STARTED, PlayerState.STOPPED, PlayerState.PLAYBACK_COMPLETED,
			PlayerState.PAUSED),
	GET_CURRENT_POSITION(false, PlayerState.IDLE, PlayerState.INITIALIZED, PlayerState.STOPPED,
			PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
	/**
	 * STOPPED is absent, so a stopped player must go through PREPARE_ASYNC before START.
	 */
	START(true, PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.PLAYBACK_COMPLETED),
	PREPARE_ASYNC(true, PlayerState.INITIALIZED, PlayerState.STOPPED),
	STOP(true, PlayerState.PREPARED, PlayerState.STARTED, PlayerState.STOPPED, PlayerState.PAUSED,
			PlayerState.PLAYBACK_COMPLETED),
	/**
	 * Unlike GET_CURRENT_POSITION, this call is not allowed in IDLE or INITIALIZED, where no media
	 * has been prepared.
	 */
	GET_DURATION(false, PlayerState.PREPARED, PlayerState.STARTED, PlayerState.PAUSED, PlayerState.STOPPED,
			PlayerState.PLAYBACK_COMPLETED);

	private final boolean tracked;
	/**
	 * Each constant gets its own set, filled by the constructor from the varargs; duplicate states
	 * collapse into one entry.
	 */
	private final EnumSet<PlayerState> allowedIn = EnumSet.noneOf(PlayerState.class);

	PlayerAction(boolean tracked, PlayerState... allowedIn) {
		this.tracked = tracked;
		for (PlayerState state : allowedIn)
			this.allowedIn.add(state);
	}

	/**
	 * Whether the controller records this call as its last action; queries are not recorded.
	 */
	boolean isTracked() {
		return tracked;
	}

	boolean isAllowedIn(PlayerState state) {
		return allowedIn.contains(state);
	}
}
