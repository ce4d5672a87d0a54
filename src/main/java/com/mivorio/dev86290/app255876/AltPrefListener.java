/*
 * Handles a change to the analytics checkbox. Turning it off reports the change and dispatches
 * queued hits at once; turning it on reports the change. It returns true, so the new value is
 * kept.
 */
package com.mivorio.dev86290.app255876;

import android.preference.Preference;

import com.google.analytics.tracking.android.GAServiceManager;

final class AltPrefListener implements
		Preference.OnPreferenceChangeListener {
	AltPrefListener() {
	}

	@Override
	public final boolean onPreferenceChange(Preference pref,
			Object newValue) {
		// newValue must be a Boolean, as a CheckBoxPreference supplies; anything else throws
		// ClassCastException.
		final boolean enabled = ((Boolean) newValue).booleanValue();

		if (!enabled) {
			AnalyticsHelper.sendAllEvent("Analytics", "Disabled in Prefs", null);
			GAServiceManager.getInstance().dispatchLocalHits();
		}

		NullTracker tracker = NullTrackerHolder.INSTANCE;
		
		if (enabled) {
			AnalyticsHelper.sendAllEvent("Analytics", "Enabled in Prefs", null);
		}
		return true;
	}
}
