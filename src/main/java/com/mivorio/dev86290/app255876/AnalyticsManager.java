package com.mivorio.dev86290.app255876;

import android.content.Context;

/**
 * Single shared instance from getInstance. With disabled starting true and sendEnabled false, init
 * creates no tracker and nothing is sent.
 */
public final class AnalyticsManager {
	private static boolean disabled = true;
	private static boolean sendEnabled = false;

	private Context appContext;

	private com.google.analytics.tracking.android.bi defaultTracker;

	private com.google.analytics.tracking.android.ap easyTracker;

	private AnalyticsManager() {
	}

	AnalyticsManager(byte unused) {
		this();
	}

	public static AnalyticsManager getInstance() {
		return AnalyticsManagerHolder.INSTANCE;
	}

	public static boolean isDisabled() {
		return AnalyticsManager.disabled;
	}

	public final void init(Context context) {
		boolean enableDone;
		boolean optOutSend;

		// Read before setup, so the steps below run only if appContext was null on entry and a
		// tracker now exists.
		enableDone = (this.appContext == null);

		if ((context != null) && (AnalyticsManager.sendEnabled)) {
			this.appContext = context.getApplicationContext();
			this.easyTracker = com.google.analytics.tracking.android.ap.a(context);
			this.defaultTracker = this.easyTracker.a("UA-XXXXXXXX-X");
			this.defaultTracker.a("&aip", "1");
			this.defaultTracker.a("&av", "4.5.1");
		}

		if ((enableDone) && (this.defaultTracker != null)) {
			optOutSend = com.google.analytics.tracking.android.ap.a(this.appContext).c();

			// Stores the negation of the value read here under the same key the preference screen
			// uses.
			AnalyticsHelper.savePreference(this.appContext, !optOutSend);

			com.google.analytics.tracking.android.w.a().a(300);
			// The previous default handler is passed to the new one.
			Thread.setDefaultUncaughtExceptionHandler(new com.google.analytics.tracking.android.t(
					this.defaultTracker, com.google.analytics.tracking.android.w.a(),
					Thread.getDefaultUncaughtExceptionHandler(), this.appContext));
		}

	}

	public final void sendEmptyEvent() {
		if (!AnalyticsManager.disabled) {
			this.sendEvent("", "", "", Long.valueOf(0));
		}
	}

	public final void sendEvent(String category, String action, String label,
			Long value) {
		if ((this.defaultTracker != null) && (AnalyticsManager.sendEnabled)) {
			if (label == null) {
				// A null label becomes the package name, so every event sent carries a label.
				label = "com.mivorio.dev86290.app255876";
			}

			this.defaultTracker.a(com.google.analytics.tracking.android.av.a(category, action, label,
					value).a());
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
			this.defaultTracker.a("&cd", screen);
			this.defaultTracker.a(com.google.analytics.tracking.android.av.b().a());
		}
	}

	public final void setOptOut(boolean optOut) {
		if (this.easyTracker != null) {
			this.easyTracker.b(optOut);
		}
	}
}
