/*
 * Feeds interstitial ad events back to its InterstitialAdController. Load results are reported as
 * status text, and on close the ad is dropped and any audio paused for it is resumed. Shared state
 * lives in static fields of InterstitialHelperBase, which this listener reads and clears.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
	final InterstitialAdController controller;

	InterstitialAdListener(InterstitialAdController controller) {
		this.controller = controller;
	}

	@Override
	public final void onAdClosed() {
		// The controller's ad is set to null, so a closed ad is never shown again.
		controller.ad = null;
		Context context = InterstitialHelperBase.pendingContext;
		// Audio is handled only when a context was stored and audioWasPlaying is set.
		if (context != null && InterstitialHelperBase.audioWasPlaying) {
			InterstitialHelperBase.restoreAudio(context);
			// Resume the audio item that was playing before the interstitial was shown
			if (InterstitialHelperBase.pendingAudioItem != null) {
				Intent intent = new Intent("com.mivorio.dev86290.app255876.audio.action.PLAY_IF_PAUSED", null, context,
						AudioService.class);
				intent.putExtra("com.mivorio.dev86290.app255876.extra.AUDIO_ITEM", InterstitialHelperBase.pendingAudioItem);
				context.startService(intent);
				// Cleared so that the same item is not resumed on a later close.
				InterstitialHelperBase.pendingAudioItem = null;
			} else {
				InterstitialHelperBase.audioPausedForAd = false;
			}
		}
		// Cleared on every close, even without audio, so the next ad starts with no stored
		// context.
		InterstitialHelperBase.pendingContext = null;
		controller.onClosed();
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		controller.reportStatus("Failed");
		// Cleared before onFailed runs, so the controller sees no ad while it reacts to the
		// failure.
		controller.ad = null;
		controller.onFailed();
	}

	@Override
	public final void onAdLoaded() {
		controller.reportStatus("Received");
	}
}
