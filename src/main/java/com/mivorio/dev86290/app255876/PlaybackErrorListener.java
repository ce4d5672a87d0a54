/*
 * Bridges MediaPlayer errors to the controller, setting ERROR before handing the error to the
 * controller's error listener.
 */
package com.mivorio.dev86290.app255876;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

	final PlaybackController controller;
	
	PlaybackErrorListener(final PlaybackController controller) {
		this.controller = controller;
	}
	
	@Override
	public final boolean onError(final MediaPlayer mp, final int what, final int extra) {
		controller.setState(PlayerState.ERROR);
		if(controller.onErrorListener!=null) {
			// The client's answer says whether the error was handled; returning false makes
			// MediaPlayer go on to call its completion listener.
			return controller.onErrorListener.onError(mp, what, extra);
		}
		return false;
	}
}
