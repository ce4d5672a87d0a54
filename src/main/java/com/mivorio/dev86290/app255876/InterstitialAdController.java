/*
 * Holds the action to run after an ad and runs it once, on whichever comes first, the close or the
 * failure.
 */
package com.mivorio.dev86290.app255876;

/**
 * An interstitial ad before an action: once the ad closes or fails to load, the action runs.
 * Ads are a stand-in in this build and never show.
 */
final class InterstitialAdController {
	Object ad;
	private Runnable pending;

	InterstitialAdController(Runnable pending) {
		this.pending = pending;
	}

	void reportStatus(String status) {
		AnalyticsHelper.sendAllEvent("AdMob Interstitial", status, null);
	}

	void onClosed() {
		runPending();
	}

	void onFailed() {
		runPending();
	}

	private void runPending() {
		Runnable action = pending;
		// Cleared before the action runs, so a second close or failure, or a call from inside the
		// action, finds nothing to run.
		pending = null;
		if (action != null)
			action.run();
	}
}
