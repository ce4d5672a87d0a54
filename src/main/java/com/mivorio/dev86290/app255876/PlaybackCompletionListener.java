/*
 * Bridges MediaPlayer completion to the controller by setting PLAYBACK_COMPLETED, then passing the
 * event to the controller's completion listener if one is set.
 */
package com.mivorio.dev86290.app255876;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final PlaybackController controller;
	
	PlaybackCompletionListener(final PlaybackController controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onCompletion(final MediaPlayer mp) {
		// The state changes first, so a client listener that queries the controller sees the
		// completed state.
		controller.setState(PlayerState.PLAYBACK_COMPLETED);
		if(controller.onCompletionListener!=null) {
			controller.onCompletionListener.onCompletion(mp);
		}
	}
}
