/*
 * Static fields shared by every caller; restoreAudio undoes a mute of the music stream and clears
 * audioWasPlaying.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.media.AudioManager;

/**
 * What was done to audio while an interstitial ad showed, so that closing the ad can undo it.
 * Ads are a stand-in in this build and never show.
 */
final class InterstitialHelperBase {
	static Context pendingContext;
	static boolean audioWasPlaying;
	static boolean audioPausedForAd;
	static AudioItem pendingAudioItem;

	/**
	 * Lets music play aloud again after the ad.
	 */
	static void restoreAudio(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Flags 0 change the volume without showing the volume panel or playing a sound.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
		audioWasPlaying = false;
	}
}
