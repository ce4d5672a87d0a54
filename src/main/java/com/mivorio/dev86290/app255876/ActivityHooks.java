/*
 * Static lifecycle calls from the screens. attach, create, resume, pause and destroy go to one
 * shared DisabledAnnouncementBanner, while the start, stop, restart, back and pre-launch calls do
 * nothing.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad hooks the screens call in their lifecycle: the banner and interstitial ads
 * never show here, so a deferred action runs at once.
 */
public final class ActivityHooks {
	private static final AnnouncementBanner banner = new DisabledAnnouncementBanner();

	public static void attach(Activity activity, LinearLayout content, AdConfig mode, boolean flag) {
		banner.show(activity, content, mode);
	}

	public static void onCreate(Activity activity) {
		banner.show(activity);
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onResume(Activity activity) {
		banner.onResume(activity);
	}

	public static void onPause(Activity activity) {
		banner.onPause(activity);
	}

	public static void onDestroy(Activity activity) {
		banner.onDestroy(activity);
	}

	public static void onRestart() {
	}

	public static void onBackPressed(Activity activity) {
	}

	public static void beforeLaunch() {
	}

	/**
	 * The action runs synchronously on the calling thread before this method returns.
	 */
	public static void runAfterAd(Activity activity, Runnable action) {
		action.run();
	}
}
