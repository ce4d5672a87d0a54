/*
 * Routes analytics calls to up to three back ends chosen by static flags: EasyTracker,
 * AnalyticsManager and NullTracker. initialize stores the application context that sendEvent and
 * sendScreen need, so EasyTracker events sent before it are dropped. The user's choice lives in
 * the default shared preference enable_analytics: it is read here, written by savePreference and
 * edited through the checkbox that setupPreferences adds. sendAllEvent fans one event out to each
 * back end whose flag is on.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

public final class AnalyticsHelper {
	/**
	 * The three flags are private and no code in this class assigns them, so as written
	 * EasyTracker is on and the other two back ends are off.
	 */
	private static boolean enabled = true;
	private static boolean customTrackerEnabled = false;
	private static boolean nullTrackerEnabled = false;
	/**
	 * Set by initialize; while it is null, sendEvent and sendScreen do nothing.
	 */
	private static Context appContext;

	static void applyOptOut(final Context context) {
		// The library opt-out is touched only when some back end is on. The stored value is
		// inverted because the library flag means opted out.
		if (AnalyticsHelper.isAnyEnabled()) {
			boolean analyticsEnabled = AnalyticsHelper.readAnalyticsEnabled(context);
			GoogleAnalytics.getInstance(context).setAppOptOut(!analyticsEnabled);
		}
	}

	static void dispatchActivity(final Activity activity) {
		if (AnalyticsHelper.enabled) {
			// Sends hits queued by EasyTracker now rather than waiting for the dispatch period.
			EasyTracker.getInstance(activity).dispatchLocalHits();
		}
		if (customTrackerEnabled) {
			AnalyticsManager.getInstance().sendEmptyEvent();
		}
		if (nullTrackerEnabled) {
			NullTracker tracker = NullTrackerHolder.INSTANCE;
		}
	}

	static void trackActivityStart(final Activity activity, String screen) {
		if (AnalyticsHelper.enabled) {
			// EasyTracker works from the activity itself; the screen argument is passed only to
			// AnalyticsManager.
			EasyTracker.getInstance(activity).activityStart(activity);
		}
		if (customTrackerEnabled) {
			AnalyticsManager.getInstance().sendScreen(screen);
		}
		if (nullTrackerEnabled) {
			NullTracker tracker = NullTrackerHolder.INSTANCE;
		}
	}

	static void flushNullTracker() {
		if (nullTrackerEnabled) {
			NullTracker tracker = NullTrackerHolder.INSTANCE;
		}
	}

	static void flushTrackers() {
		if (nullTrackerEnabled) {
			NullTracker tracker = NullTrackerHolder.INSTANCE;
		}
	}

	static void initialize(Context context) {
		// Kept in a static field and reused for every later EasyTracker send, so the context
		// passed in should outlive activities.
		AnalyticsHelper.appContext = context;
		if (customTrackerEnabled) {
			AnalyticsManager.getInstance().init(context);
		}
		if (nullTrackerEnabled) {
			NullTracker tracker = NullTrackerHolder.INSTANCE;
		}
	}

	static boolean isAnyEnabled() {
		return AnalyticsHelper.enabled || customTrackerEnabled
				|| nullTrackerEnabled;
	}

	static boolean readAnalyticsEnabled(Context context) {
		// Returns false when there is no context or no preferences. It returns true when the key
		// was never written, so a fresh install counts as enabled.
		boolean analyticsEnabled = false;
		if (context != null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			if (prefs != null) {
				analyticsEnabled = prefs.getBoolean("enable_analytics", true);
			}
		}
		return analyticsEnabled;
	}

	static void reportAdClicked() {
		AnalyticsHelper.sendAllEvent("AdMob", "Clicked", null);
	}

	static void reportAdFailed() {
		AnalyticsHelper.sendAllEvent("AdMob", "Failed (Nothing Received)", null);
	}

	static void reportAdReceived() {
		AnalyticsHelper.sendAllEvent("AdMob", "Received", null);
	}

	static void savePreference(Context context, boolean value) {
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		if (context != null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			if (prefs != null) {
				editor = prefs.edit();
				editor.putBoolean("enable_analytics", value);
				// commit writes synchronously, so a read right after it sees the new value.
				editor.commit();
			}
		}
	}

	/**
	 * Sends to EasyTracker, then AnalyticsManager, then the null tracker; each step checks its own
	 * flag, so back ends that are off are skipped.
	 */
	static void sendAllEvent(String category, String action, String label) {
		AnalyticsHelper.sendEvent(category, action, label);
		AnalyticsHelper.sendLocalEvent(category, action, label);
		AnalyticsHelper.flushNullTracker();
	}
	
	static void sendEvent(String category, String action, String label) {
		// The flag selects this back end, and the context check skips sends made before
		// initialize.
		if (AnalyticsHelper.enabled && appContext != null) {
			EasyTracker tracker = EasyTracker.getInstance(appContext);
			tracker.send(MapBuilder.createEvent(category, action, label, null).build());
		}
	}

	static void sendLocalEvent(String category, String action, String label) {
		if (customTrackerEnabled) {
			// AnalyticsManager has its own disabled switch, checked on top of this class's flag.
			if (!AnalyticsManager.isDisabled()) {
				AnalyticsManager.getInstance().sendEvent(category, action, label, null);
			}
		}
	}

	static void sendLocalScreen(String screen) {
		if (customTrackerEnabled) {
			AnalyticsManager.getInstance().sendScreenView(screen);
		}
	}

	static void sendScreen(String screen) {
		if (AnalyticsHelper.enabled && appContext != null) {
			Tracker tracker = EasyTracker.getInstance(appContext);
			// The screen name is set on the tracker itself, so it also stays on later hits sent
			// through the same tracker.
			tracker.set("&cd", screen);
			tracker.send(MapBuilder.createAppView().build());
		}
	}

	static void setupPreferences(
			SherlockPreferenceActivity context) {
		// The analytics checkbox from R.xml.analytics_prefs is added only when some back end is
		// on.
		if (AnalyticsHelper.isAnyEnabled()) {
			context.addPreferencesFromResource(R.xml.analytics_prefs);
			CheckBoxPreference prefEnable = (CheckBoxPreference) context
					.findPreference("enable_analytics");
			if ((prefEnable != null)
					&& (PreferenceManager.getDefaultSharedPreferences(context) != null)) {
					final AnalyticsPrefListener optListener = new AnalyticsPrefListener(
							context);
					prefEnable.setOnPreferenceChangeListener(optListener);
					// A preference holds one change listener, so a later set call replaces the
					// earlier one. With AnalyticsManager on, DefaultPrefListener handles changes;
					// with only the null tracker on, AltPrefListener does; otherwise
					// AnalyticsPrefListener stays.
					if (AnalyticsHelper.customTrackerEnabled) {
						prefEnable.setOnPreferenceChangeListener(new DefaultPrefListener());
					} else if (AnalyticsHelper.nullTrackerEnabled) {
						prefEnable.setOnPreferenceChangeListener(new AltPrefListener());
					}
			}
		}
	}
}
