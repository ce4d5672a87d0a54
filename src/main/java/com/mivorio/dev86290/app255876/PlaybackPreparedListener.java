/*
 * Bridges MediaPlayer preparation to the controller, setting PREPARED before forwarding onPrepared
 * to the controller's prepared listener, if one is set.
 */
package com.mivorio.dev86290.app255876;

import android.media.MediaPlayer;

final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {

	final PlaybackController controller;
	
	PlaybackPreparedListener(final PlaybackController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onPrepared(final MediaPlayer mp) {
		controller.setState(PlayerState.PREPARED);
		if(controller.onPreparedListener!=null) {
			controller.onPreparedListener.onPrepared(mp);
		}
	}
}
