/*
 * Holds one Google Analytics tracker, shared through AnalyticsManagerHolder, which the helper uses
 * as its custom back end. init must run before any send, since it creates the tracker. Every send
 * returns quietly while the tracker is null or sendEnabled is false, and screen sends also need
 * disabled to be false. The first init that creates a tracker also copies the library opt-out into
 * the stored preference and installs a crash reporter.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsManager {
	/**
	 * Both switches are private and only read in this class.
	 */
	private static boolean disabled = true;
	private static boolean sendEnabled = false;

	private Context appContext;

	private Tracker defaultTracker;

	private GoogleAnalytics analytics;

	AnalyticsManager() {
	}

	public static AnalyticsManager getInstance() {
		return AnalyticsManagerHolder.INSTANCE;
	}

	public static boolean isDisabled() {
		return AnalyticsManager.disabled;
	}

	public final void init(Context context) {
		boolean firstInit;
		boolean optOut;

		// Taken before the assignments below, so the one-time setup runs only when appContext was
		// still null on entry and a tracker now exists.
		firstInit = (this.appContext == null);

		if ((context != null) && (AnalyticsManager.sendEnabled)) {
			// The application context is kept so that this long-lived object holds no activity.
			this.appContext = context.getApplicationContext();
			this.analytics = GoogleAnalytics.getInstance(context);
			this.defaultTracker = this.analytics.getTracker("UA-XXXXXXXX-X");
			this.defaultTracker.set("&aip", "1");
			this.defaultTracker.set("&av", "4.5.1");
		}

		if ((firstInit) && (this.defaultTracker != null)) {
			// The library opt-out is stored inverted into enable_analytics, so the checkbox
			// matches the library's state.
			optOut = GoogleAnalytics.getInstance(this.appContext).getAppOptOut();

			AnalyticsHelper.savePreference(this.appContext, !optOut);

			GAServiceManager.getInstance().setLocalDispatchPeriod(300);
			// The previous default handler is passed in, so the reporter hands each crash on to it
			// after recording it.
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(
					this.defaultTracker, GAServiceManager.getInstance(),
					Thread.getDefaultUncaughtExceptionHandler(), this.appContext));
		}

	}

	public final void sendEmptyEvent() {
		if (!AnalyticsManager.disabled) {
			// Sends an event with empty strings and value 0; it goes out only if sendEvent's own
			// checks also pass.
			this.sendEvent("", "", "", Long.valueOf(0));
		}
	}

	public final void sendEvent(String category, String action, String label,
			Long value) {
		if ((this.defaultTracker != null) && (AnalyticsManager.sendEnabled)) {
			// A null label is replaced by the package name string, so every sent event carries a
			// label.
			if (label == null) {
				label = "com.mivorio.dev86290.app255876";
			}

			this.defaultTracker.send(MapBuilder.createEvent(category, action, label, value).build());
		}
	}

	public final void sendScreen(String screen) {
		if (!AnalyticsManager.disabled) {
			this.sendScreenView(screen);
		}
	}

	public final void sendScreenView(String screen) {
		if ((this.defaultTracker != null) && (AnalyticsManager.sendEnabled)
				&& !AnalyticsManager.disabled) {
			this.defaultTracker.set("&cd", screen);
			this.defaultTracker.send(MapBuilder.createAppView().build());
		}
	}

	public final void setOptOut(boolean optOut) {
		// Has no effect until init has set the analytics instance.
		if (this.analytics != null) {
			this.analytics.setAppOptOut(optOut);
		}
	}
}
