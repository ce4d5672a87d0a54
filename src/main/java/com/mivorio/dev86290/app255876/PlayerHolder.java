/*
 * Holds one PlaybackController reference, fixed when constructed.
 */
package com.mivorio.dev86290.app255876;

public final class PlayerHolder {

	final PlaybackController controller;
	
	public PlayerHolder(PlaybackController controller) {
		this.controller = controller;
	}
}
