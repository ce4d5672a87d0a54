/*
 * Releases the given MediaPlayer when run on its own thread.
 */
package com.mivorio.dev86290.app255876;

import android.media.MediaPlayer;

final class PlayerReleaser implements Runnable {

	private MediaPlayer player;
	
	PlayerReleaser(MediaPlayer player) {
		this.player = player;
	}
	
	@Override
	public final void run() {
		if(player!=null) {
			player.release();
			// Clearing the field makes a second run do nothing.
			player = null;
		}
	}
}
