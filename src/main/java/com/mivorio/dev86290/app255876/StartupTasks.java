/*
 * Single static entry point for work every top-level screen does on creation; it only applies the
 * analytics opt-out.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;

/**
 * Runs once at the end of each top-level screen's onCreate.
 */
public final class StartupTasks {
	public static void run(Activity activity) {
		// The stored analytics choice reaches the tracker before anything is sent.
		AnalyticsHelper.applyOptOut(activity);
	}
}
